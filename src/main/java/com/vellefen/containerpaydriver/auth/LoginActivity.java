/*
 * Reads the typed number, trimmed, and opens VerifyPhoneNumberActivity with it in the extra
 * "phone"; a blank entry opens nothing.
 */
package com.vellefen.containerpaydriver.auth;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.vellefen.containerpaydriver.R;

/**
 * Takes the phone number without "+65" and opens VerifyPhoneNumberActivity with it.
 */
public final class LoginActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.btn_login_next).setOnClickListener(view -> {
            String phone = ((EditText) findViewById(R.id.ed_login_phone)).getText().toString().trim();
            // Trimming first means input made only of spaces also counts as empty and starts
            // nothing, as LoginTest checks with an empty field.
            if (!phone.isEmpty()) {
                startActivity(new Intent(this, VerifyPhoneNumberActivity.class).putExtra("phone", phone));
            }
        });
    }
}
