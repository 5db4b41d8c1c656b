package app.verify;

import android.content.Intent;

import c.c.a.b.n.c_2;
import c.c.a.b.n.h_2;
import c.c.c.p.e_2;

import com.vellefen.containerpaydriver.auth.VerifyPhoneNumberActivity;
import com.vellefen.containerpaydriver.initial.InitialActivity;

/**
 * Completion listener for VerifyPhoneNumberActivity. It navigates only when task.d() is true;
 * otherwise the user stays on the current screen.
 */
public final class PhoneVerifiedListener<TResult> implements c_2<e_2> {
    @Override
    public final void a(h_2<e_2> task) {
        // On success, restart from the initial screen in a fresh task
        if (task.d()) {
            Intent intent = new Intent(activity, InitialActivity.class);
            intent.addFlags(335577088);
            activity.startActivity(intent);
        }
    }

    public PhoneVerifiedListener(VerifyPhoneNumberActivity verifyPhoneNumberActivity) {
        this.activity = verifyPhoneNumberActivity;
    }

    public final VerifyPhoneNumberActivity activity;
}
