/*
 * Opens LoginActivity from the held InitialActivity each time it runs; it adds no intent flags and
 * does not finish the initial screen.
 */
package app.initial;

import android.content.Intent;

import com.vellefen.containerpaydriver.auth.LoginActivity;
import com.vellefen.containerpaydriver.initial.InitialActivity;

public final class GoToLoginRunnable implements Runnable {
    public GoToLoginRunnable(InitialActivity initialActivity) {
        this.activity = initialActivity;
    }

    public final InitialActivity activity;

    @Override
    public final void run() {
        Intent intent = new Intent(this.activity, LoginActivity.class);
        this.activity.startActivity(intent);
    }
}
