package app.initial;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertController;

import app.Labels;
import app.SharedPrefManager;
import app.model.User;

import c.c.c.n;
import c.c.c.w.f_2;
import c.c.c.w.g_2;
import c.c.c.w.k;
import c.c.e.j;

import com.vellefen.containerpaydriver.initial.InitialActivity;
import com.vellefen.containerpaydriver.setup.SetupActivity;

import java.util.Map;

/**
 * Handles the response carrying user fields: caches a User as JSON under "user", sets
 * hasUserRecord and hasDriverRecord, and routes to setup or shows the role error dialog. An
 * exception or a failed response check does nothing.
 */
public final class InitialFailureCallback<T> implements g_2 {

    @Override
    public void a(Object t, k apiException) {
        f_2 response = (f_2) t;
        if (apiException != null) {
            apiException.getLocalizedMessage();
        } else if (response != null && response.a() && response.b() != null) {
            this.activity.handler.removeCallbacksAndMessages(null);

            Map<String, Object> fields = response.b();
            Object lastUpdated = fields != null ? fields.get("lastUpdated") : null;
            fields = response.b();
            Integer role = f.f.f_2.a(String.valueOf(fields != null ? fields.get("role") : null));
            fields = response.b();
            Object phoneNumber = fields != null ? fields.get("phoneNumber") : null;
            fields = response.b();
            Object created = fields != null ? fields.get("created") : null;
            fields = response.b();
            Object name = fields != null ? fields.get("name") : null;
            fields = response.b();
            Object setup = fields != null ? fields.get("setup") : null;
            fields = response.b();
            Object id = fields != null ? fields.get("id") : null;
            fields = response.b();
            Object email = fields != null ? fields.get("email") : null;

            // The User is cached only when both timestamps have type n and the role parsed.
            if (lastUpdated instanceof n && role != null && created instanceof n) {
                // The parsed role indexes Labels.ROLES directly, so a role outside 0..4 throws
                // ArrayIndexOutOfBoundsException.
                User user = new User((n) lastUpdated, Labels.ROLES[role.intValue()],
                        phoneNumber instanceof String ? (String) phoneNumber : "", (n) created,
                        name instanceof String ? (String) name : "", setup instanceof Boolean ? (Boolean) setup : false,
                        id instanceof String ? (String) id : "", email instanceof String ? (String) email : "");
                j gson = new j(); String userJson = gson.a(user); SharedPrefManager sharedPrefManager = SharedPrefManager.Companion.getInstance(this.activity.getApplicationContext()); SharedPreferences.Editor editor = sharedPrefManager.context.getSharedPreferences(sharedPrefManager.prefsName, Context.MODE_PRIVATE).edit(); editor.putString("user", userJson); editor.apply();
            }

            fields = response.b();
            Object setupComplete = fields != null ? fields.get("setup") : null;
            fields = response.b();
            // A role that fails to parse skips the driver check and leaves hasDriverRecord false.
            Integer roleValue = f.f.f_2.a(String.valueOf(fields != null ? fields.get("role") : null));
            // Both flags start false on every response. InitialSuccessCallback opens MainActivity
            // only once both are true.
            this.activity.hasUserRecord = false;
            this.activity.hasDriverRecord = false;
            // A missing or non-Boolean setup leaves hasUserRecord false without opening
            // SetupActivity. False opens SetupActivity and skips the role check.
            if (setupComplete instanceof Boolean) {
                if (!(Boolean) setupComplete) {
                    Intent intent = new Intent(this.activity, SetupActivity.class);
                    this.activity.startActivity(intent);
                    return;
                }
                this.activity.hasUserRecord = true;
            }

            if (roleValue != null) {
                final String roleLabel = Labels.ROLES[roleValue.intValue()];
                // Any role other than "Driver" shows an error dialog with LoginDialogClickListener
                // attached, and hasDriverRecord stays false.
                if (!"Driver".equals(roleLabel)) {
                    final b.b.k.g_2.a_2 dialogBuilder = new b.b.k.g_2.a_2(this.activity);
                    AlertController.b_2 params = dialogBuilder.a;
                    params.f = "Error";
                    params.h = "Your account is not a driver account. Please log in with the web portal instead.";
                    params.m = false;
                    LoginDialogClickListener loginDialogClickListener = new LoginDialogClickListener(this);
                    params = dialogBuilder.a;
                    params.i = "OK";
                    params.j = loginDialogClickListener;
                    Dialog dialog = dialogBuilder.a();
                    dialog.show();
                } else {
                    this.activity.hasDriverRecord = true;
                }
            }
        }
    }

    public InitialFailureCallback(InitialActivity initialActivity) {
        this.activity = initialActivity;
    }

    public final InitialActivity activity;
}
