/*
 * Listens for snapshots of a user record, caches it, and decides whether the initial screen may
 * continue. A valid snapshot clears the InitialActivity handler's queue, stores the User as JSON
 * under "user", then resets hasUserRecord and hasDriverRecord. A false setup field sends the user
 * to SetupActivity and stops; a true one sets hasUserRecord. A role labelled Driver sets
 * hasDriverRecord, while any other parsed role shows a non-cancelable error dialog leading back to
 * login. InitialDriverCallback reads both flags to decide on MainActivity.
 */
package app.initial;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import app.Labels;
import app.SharedPrefManager;
import app.model.User;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.gson.Gson;

import com.vellefen.containerpaydriver.initial.InitialActivity;
import com.vellefen.containerpaydriver.setup.SetupActivity;

import java.util.Map;

import kotlin.text.StringsKt;

public final class InitialUserCallback implements EventListener<DocumentSnapshot> {

    @Override
    public void onEvent(DocumentSnapshot response, FirebaseFirestoreException exception) {
        if (exception == null && response != null && response.exists() && response.getData() != null) {
            this.activity.handler.removeCallbacksAndMessages(null);

            Map<String, Object> fields = response.getData();
            Object lastUpdated = fields != null ? fields.get("lastUpdated") : null;
            // Role goes through text: a stored 3 becomes "3", then 3, then Labels.ROLES[3], which
            // is "Driver"; a missing field becomes "null" and so null.
            Integer role = StringsKt.toIntOrNull(String.valueOf(fields != null ? fields.get("role") : null));
            Object phoneNumber = fields != null ? fields.get("phoneNumber") : null;
            Object created = fields != null ? fields.get("created") : null;
            Object name = fields != null ? fields.get("name") : null;
            Object setup = fields != null ? fields.get("setup") : null;
            Object id = fields != null ? fields.get("id") : null;
            Object email = fields != null ? fields.get("email") : null;

            // The User is cached only when both timestamps have type Timestamp and the role parsed.
            if (lastUpdated instanceof Timestamp && role != null && created instanceof Timestamp) {
                // Non-String text fields become empty strings, and a non-Boolean setup becomes
                // false.
                User user = new User((Timestamp) lastUpdated, Labels.ROLES[role.intValue()],
                        phoneNumber instanceof String ? (String) phoneNumber : "", (Timestamp) created,
                        name instanceof String ? (String) name : "", setup instanceof Boolean ? (Boolean) setup : false,
                        id instanceof String ? (String) id : "", email instanceof String ? (String) email : "");
                Gson gson = new Gson();
                String userJson = gson.toJson(user);
                SharedPrefManager sharedPrefManager = SharedPrefManager.Companion.getInstance(this.activity.getApplicationContext());
                SharedPreferences.Editor editor = sharedPrefManager.context.getSharedPreferences(sharedPrefManager.prefsName, Context.MODE_PRIVATE).edit();
                editor.putString("user", userJson);
                editor.apply();
            }

            Object setupComplete = fields != null ? fields.get("setup") : null;
            // Parsed the same way as role above, so both are null or both hold the same number.
            Integer roleValue = StringsKt.toIntOrNull(String.valueOf(fields != null ? fields.get("role") : null));
            // Both flags start false on every response. InitialDriverCallback opens MainActivity
            // only once both are true.
            this.activity.hasUserRecord = false;
            this.activity.hasDriverRecord = false;
            // A missing or non-Boolean setup neither opens SetupActivity nor sets hasUserRecord,
            // so these flags cannot let MainActivity open.
            if (setupComplete instanceof Boolean) {
                if (!(Boolean) setupComplete) {
                    Intent intent = new Intent(this.activity, SetupActivity.class);
                    this.activity.startActivity(intent);
                    // Returning here skips the role check, so hasDriverRecord stays false and no
                    // error dialog appears.
                    return;
                }
                this.activity.hasUserRecord = true;
            }

            // An unparseable role sets no flag and shows no dialog.
            if (roleValue != null) {
                final String roleLabel = Labels.ROLES[roleValue.intValue()];
                if (!"Driver".equals(roleLabel)) {
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
                    dialogBuilder.setTitle("Error");
                    dialogBuilder.setMessage("Your account is not a driver account. Please log in with the web portal instead.");
                    // With cancel disabled, only the OK button, handled by
                    // LoginDialogClickListener, leaves the dialog.
                    dialogBuilder.setCancelable(false);
                    LoginDialogClickListener loginDialogClickListener = new LoginDialogClickListener(this);
                    dialogBuilder.setPositiveButton("OK", loginDialogClickListener);
                    Dialog dialog = dialogBuilder.create();
                    dialog.show();
                } else {
                    // Setting the flags does not itself open MainActivity; that happens only when
                    // InitialDriverCallback next handles a driver snapshot.
                    this.activity.hasDriverRecord = true;
                }
            }
        }
    }

    public InitialUserCallback(InitialActivity initialActivity) {
        this.activity = initialActivity;
    }

    public final InitialActivity activity;
}
