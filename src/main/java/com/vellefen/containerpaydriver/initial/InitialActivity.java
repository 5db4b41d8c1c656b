/*
 * Routes the start screen by sign-in state. While resumed it listens for FirebaseAuth changes, and
 * each change waits 400 ms before acting. With no user signed in it opens LoginActivity. With a
 * signed-in user it arms a 5-second GoToLoginRunnable on handler and subscribes to that user's
 * documents in the "users" and "driver" collections through InitialUserCallback and
 * InitialDriverCallback, keeping both registrations in the listener fields.
 */
package com.vellefen.containerpaydriver.initial;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.vellefen.containerpaydriver.R;
import com.vellefen.containerpaydriver.auth.LoginActivity;
import app.initial.GoToLoginRunnable;
import app.initial.InitialDriverCallback;
import app.initial.InitialUserCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

public final class InitialActivity extends AppCompatActivity {
    /**
     * Registration for the users-document subscription, replaced each time a signed-in auth
     * callback runs.
     */
    public ListenerRegistration userListener;
    public ListenerRegistration driverListener;
    public boolean hasUserRecord;
    public boolean hasDriverRecord;
    public boolean isNavigating;
    public final FirebaseAuth auth = FirebaseAuth.getInstance();
    public final FirebaseAuth.AuthStateListener authStateListener = new FirebaseAuth.AuthStateListener() {
        @Override
        public final void onAuthStateChanged(FirebaseAuth firebaseAuth) {
            // The user is read now, not when the delayed task runs, so the task acts on the state
            // at callback time.
            final FirebaseUser user = InitialActivity.this.auth.getCurrentUser();
            // This delay uses a fresh Handler, not the handler field, so
            // removeCallbacksAndMessages below cannot cancel it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (user == null) {
                        // Opens LoginActivity without finishing this one.
                        Intent intent = new Intent(InitialActivity.this, LoginActivity.class);
                        InitialActivity.this.startActivity(intent);
                    } else {
                        InitialActivity activity = InitialActivity.this;
                        String uid = user.getUid();

                        // A null token removes every pending task on handler, so a repeated auth
                        // callback restarts the 5-second timer instead of adding a second one.
                        activity.handler.removeCallbacksAndMessages(null);
                        activity.handler.postDelayed(new GoToLoginRunnable(activity), 5000L);
                        FirebaseFirestore instance = FirebaseFirestore.getInstance();
                        // Both documents use the auth uid as their id.
                        ListenerRegistration userRegistration = instance.collection("users").document(uid)
                                .addSnapshotListener(new InitialUserCallback(activity));
                        activity.userListener = userRegistration;

                        ListenerRegistration driverRegistration = instance.collection("driver").document(uid)
                                .addSnapshotListener(new InitialDriverCallback(activity));
                        activity.driverListener = driverRegistration;
                    }
                }
            }, 400L);
        }
    };
    /**
     * Created in the constructor on the thread that builds the activity, and that thread's looper
     * runs the posted tasks.
     */
    public final Handler handler;

    public InitialActivity() {
        this.handler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getResources();
        int nightMode = resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Only UI_MODE_NIGHT_NO and UI_MODE_NIGHT_YES set a theme; an undefined night mode leaves
        // the theme and status bar as they are.
        if (nightMode != Configuration.UI_MODE_NIGHT_NO) {
            if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                setTheme(R.style.DarkTheme);
                Window window = getWindow();
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_dark));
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
        setContentView(R.layout.activity_initial);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adding the listener triggers an immediate callback with the current user, so routing
        // starts again on every resume.
        this.auth.addAuthStateListener(this.authStateListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing it here stops routing callbacks as soon as the activity leaves the foreground.
        // onResume adds it back.
        this.auth.removeAuthStateListener(this.authStateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.auth.removeAuthStateListener(this.authStateListener);
    }
}
