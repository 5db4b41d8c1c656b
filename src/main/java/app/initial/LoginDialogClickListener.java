/*
 * Handles the OK button of the non-driver error dialog built by InitialUserCallback, opening
 * LoginActivity from that callback's InitialActivity whatever button or dialog is passed.
 */
package app.initial;

import android.content.DialogInterface;
import android.content.Intent;

import com.vellefen.containerpaydriver.auth.LoginActivity;

public final class LoginDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.parent.activity, LoginActivity.class);
        this.parent.activity.startActivity(intent);
    }

    public LoginDialogClickListener(InitialUserCallback initialUserCallback) {
        this.parent = initialUserCallback;
    }

    public final InitialUserCallback parent;
}
