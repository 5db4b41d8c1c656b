/*
 * Handles taps on the two buttons of the phone-verification screen, chosen by the position set at
 * construction. Position 0 forwards a back press to the activity's dispatcher. Position 1 joins
 * the activity's stored verification id with the typed code into a Firebase phone credential,
 * signs in, and hands the result to a PhoneVerifiedListener bound to the activity.
 */
package com.vellefen.containerpaydriver.auth;

import android.view.View;
import android.widget.EditText;

import com.vellefen.containerpaydriver.R;
import app.verify.PhoneVerifiedListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

/**
 * Position 0 handles the back button and 1 the next button of the target VerifyPhoneNumberActivity.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int position;
    public final VerifyPhoneNumberActivity target;

    @Override
    public final void onClick(View view) {
        if (this.position != 0) {
            if (this.position != 1) {
                // Only 0 and 1 are wired up; any other position makes throw null raise a
                // NullPointerException.
                throw null;
            } else if (!"".equals(this.target.verificationId)) {
                String verificationId = this.target.verificationId;
                EditText ed_verify_otp = (EditText) this.target.findViewCached(R.id.ed_verify_otp);
                final String verificationCode = ed_verify_otp.getText().toString();
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, verificationCode);
                FirebaseAuth authProvider = this.target.auth;
                Task<AuthResult> signIn = authProvider.signInWithCredential(credential);
                // Passing the activity scopes the completion listener to its lifecycle, so the
                // listener is dropped if the activity stops first.
                signIn.addOnCompleteListener(this.target, new PhoneVerifiedListener(this.target));
            }
        } else {
            this.target.getOnBackPressedDispatcher().onBackPressed();
            return;
        }
    }

    public ButtonClickListener(int position, VerifyPhoneNumberActivity target) {
        this.position = position;
        this.target = target;
    }
}
