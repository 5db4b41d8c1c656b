/*
 * Shows a fixed message in a padded TextView built in code, telling the user to finish set-up on
 * the web portal; nothing on it navigates.
 */
package com.vellefen.containerpaydriver.setup;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Says in one line what the driver waits for.
 */
public final class SetupActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        // The padding values are pixels, not dp.
        message.setPadding(48, 48, 48, 48);
        message.setText("Your account is not set up yet. Finish setting it up on the web portal.");
        setContentView(message);
    }
}
