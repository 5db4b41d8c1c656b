package app.verify;

import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import com.vellefen.containerpaydriver.auth.VerifyPhoneNumberActivity;
import com.vellefen.containerpaydriver.initial.InitialActivity;

/**
 * Completion listener for VerifyPhoneNumberActivity. It navigates only when task.isSuccessful() is true;
 * otherwise the user stays on the current screen.
 */
public final class PhoneVerifiedListener implements OnCompleteListener<AuthResult> {
    @Override
    public final void onComplete(Task<AuthResult> task) {
        // On success, restart from the initial screen in a fresh task
        if (task.isSuccessful()) {
            Intent intent = new Intent(activity, InitialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    public PhoneVerifiedListener(VerifyPhoneNumberActivity verifyPhoneNumberActivity) {
        this.activity = verifyPhoneNumberActivity;
    }

    public final VerifyPhoneNumberActivity activity;
}
