// Stand-in for Firebase Auth's phone provider: "sends" a fresh 6-digit code through FirebaseAuth
// and hands its verification id to onCodeSent on the main thread; a number that is not "+" and 8
// to 15 digits fails onVerificationFailed instead.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class PhoneAuthProvider {
    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        if (!options.phoneNumber.matches("\\+\\d{8,15}")) {
            options.auth.post(() -> options.callbacks.onVerificationFailed(
                    new FirebaseException("Not a valid phone number: " + options.phoneNumber)));
            return;
        }
        String verificationId = options.auth.sendCode(options.phoneNumber);
        options.auth.post(() -> options.callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }
}
