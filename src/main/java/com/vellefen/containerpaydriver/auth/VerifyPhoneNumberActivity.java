/*
 * Drives the SMS code step of phone sign-in. onCreate picks a theme and keeps the next button
 * disabled until the code field holds exactly six characters. onStart reads the "phone" extra,
 * shows it and asks Firebase to send a code. The callback stores the returned id in
 * verificationId, where ButtonClickListener reads it when next is tapped. The resend button
 * repeats the same request.
 */
package com.vellefen.containerpaydriver.auth;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.vellefen.containerpaydriver.R;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class VerifyPhoneNumberActivity extends AppCompatActivity {
    /**
     * Set in onStart before verification starts, and read by ButtonClickListener to sign in; it is
     * null until the first onStart.
     */
    public FirebaseAuth auth;
    public HashMap viewCache;
    /**
     * Empty means no code has been sent yet, and ButtonClickListener ignores taps on next while it
     * is empty.
     */
    public String verificationId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getResources();
        int nightMode = resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // For UI_MODE_NIGHT_UNDEFINED neither branch runs, so no theme or status bar colour is set
        // here.
        if (nightMode != Configuration.UI_MODE_NIGHT_NO) {
            if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                setTheme(R.style.DarkTheme);
                Window window = getWindow();
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_dark2));
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(0);
            }
        } else {
            setTheme(R.style.LightTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = getWindow().getDecorView();
                // Dark status bar icons on a light background
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_light));
        }
        // Inflation comes after setTheme above, so the views use the chosen theme.
        setContentView(R.layout.activity_verify_phone_number);
        setSupportActionBar((Toolbar) findViewCached(R.id.toolbar_verify));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        RelativeLayout rlt_verify_next = (RelativeLayout) findViewCached(R.id.rlt_verify_next);
        // Disabled at start because the field is empty; only the watcher below turns it back on.
        rlt_verify_next.setEnabled(false);
        findViewCached(R.id.ed_verify_otp).requestFocus();
        ((EditText) findViewCached(R.id.ed_verify_otp)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A null sequence counts as length 0 and so disables the button.
                int length = s != null ? s.length() : 0;
                // The "next" button is only active once a full 6-digit code is entered
                if (length == 6) {
                    RelativeLayout rlt_verify_next = (RelativeLayout) VerifyPhoneNumberActivity.this.findViewCached(R.id.rlt_verify_next);
                    rlt_verify_next.setEnabled(true);
                    ((TextView) VerifyPhoneNumberActivity.this.findViewCached(R.id.txt_verify_next)).setTextColor(ContextCompat.getColor(VerifyPhoneNumberActivity.this, R.color.colorBlue));
                    return;
                }
                // Any other length, such as 7 after a paste, disables the button and greys its
                // label.
                RelativeLayout rlt_verify_next = (RelativeLayout) VerifyPhoneNumberActivity.this.findViewCached(R.id.rlt_verify_next);
                rlt_verify_next.setEnabled(false);
                ((TextView) VerifyPhoneNumberActivity.this.findViewCached(R.id.txt_verify_next)).setTextColor(ContextCompat.getColor(VerifyPhoneNumberActivity.this, R.color.colorLightGrey));
            }
        });
        // One listener class serves both buttons, told apart by the position argument: 0 for back,
        // 1 for next.
        findViewCached(R.id.rlt_verify_back).setOnClickListener(new ButtonClickListener(0, this));
        findViewCached(R.id.rlt_verify_next).setOnClickListener(new ButtonClickListener(1, this));
    }

    @Override
    public void onStart() {
        super.onStart();
        this.auth = FirebaseAuth.getInstance();
        final String phonenumber = getIntent().getStringExtra("phone");
        // With no extra or an empty one, no code is requested and the resend button gets no click
        // handler.
        if (!"".equals(phonenumber) && phonenumber != null) {
            TextView txt_verify_phone = (TextView) findViewCached(R.id.txt_verify_phone);
            txt_verify_phone.setText(phonenumber);
            // onStart runs on every return to the foreground, so each start requests a new code,
            // and its onCodeSent replaces verificationId.
            startPhoneVerification(phonenumber);
            findViewCached(R.id.rlt_resend_otp).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    VerifyPhoneNumberActivity.resendCode(VerifyPhoneNumberActivity.this, phonenumber);
                }
            });
        }
    }

    public final void startPhoneVerification(String phonenumber) {
        PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationStateChangedCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                // ButtonClickListener later pairs this id with the typed code to build the
                // credential.
                VerifyPhoneNumberActivity.this.verificationId = verificationId;
            }

            // Left empty, so even automatic verification does not sign in; the user must type the
            // code and tap next.
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // Shows the Firebase error text as a long toast; verificationId keeps its previous
                // value.
                Toast.makeText(VerifyPhoneNumberActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        };
        // The fixed prefix is prepended, so the "phone" extra must hold the number without it; for
        // example "12345678" becomes "+6512345678".
        String fullPhonenumber = "+65" + phonenumber;

        PhoneAuthOptions phoneAuthOptions = PhoneAuthOptions.newBuilder(auth)
                .setPhoneNumber(fullPhonenumber)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(verificationStateChangedCallbacks)
                .build();

        PhoneAuthProvider.verifyPhoneNumber(phoneAuthOptions);
    }

    public static final void resendCode(VerifyPhoneNumberActivity activity, String phonenumber) {
        activity.startPhoneVerification(phonenumber);
    }

    /**
     * Looks up each view once and caches it by boxed id, so the watcher's repeated lookups skip
     * findViewById. A missing view is stored as null, and because a null entry reads like a miss,
     * it is searched for again on the next call.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
