/*
 * Listens for snapshots of a driver record and routes the app once a valid one arrives. Each valid
 * snapshot clears the InitialActivity handler's queue, turns the wallet balance and limit maps
 * into Dollars values, caches the Driver as JSON, then picks a screen from haulierId. A missing or
 * empty haulierId leads to PendingActivity. Otherwise MainActivity opens only if
 * InitialUserCallback has already set hasUserRecord and hasDriverRecord, and the activity's
 * listener registrations are removed first.
 */
package app.initial;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.SharedPrefManager;
import app.model.Dollars;
import app.model.Driver;
import app.util.Strings;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.gson.Gson;

import com.vellefen.containerpaydriver.initial.InitialActivity;
import com.vellefen.containerpaydriver.main.MainActivity;
import com.vellefen.containerpaydriver.pending.PendingActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the response carrying driver fields: caches a Driver as JSON under "driver", then picks
 * the next screen. When exception is set or the response check fails, nothing happens.
 */
public final class InitialDriverCallback implements EventListener<DocumentSnapshot> {

    @Override
    public void onEvent(DocumentSnapshot response, FirebaseFirestoreException exception) {
        if (exception == null && response != null && response.exists() && response.getData() != null) {
            // Passing null drops every pending message and runnable on the activity's handler, so
            // nothing queued there earlier runs after a valid snapshot.
            this.activity.handler.removeCallbacksAndMessages(null);

            Map<String, Object> fields = response.getData();
            Object lastUpdated = fields != null ? fields.get("lastUpdated") : null;
            Object licensePlate = fields != null ? fields.get("licensePlate") : null;
            Object walletBalance = fields != null ? fields.get("walletBalance") : null;
            Object created = fields != null ? fields.get("created") : null;
            Object businessName = fields != null ? fields.get("businessName") : null;
            Object walletLimit = fields != null ? fields.get("walletLimit") : null;
            Object id = fields != null ? fields.get("id") : null;
            Object haulierId = fields != null ? fields.get("haulierId") : null;

            // -99999999 marks an amount that could not be read
            int walletAmount;
            String walletCurrency;
            // Only a HashMap is read; any other value, including another Map type, yields the
            // -99999999 amount and an empty currency.
            if (walletBalance instanceof HashMap) {
                Map walletMap = (Map) walletBalance;
                // A Long 1500 reads as 1500, but a Double 1500.0 becomes the text 1500.0, parses
                // to null, and falls back to -99999999.
                Integer amount = Strings.parseIntValue(walletMap, "amount");
                Object currency = walletMap.get("currency");
                walletAmount = amount != null ? amount : -99999999;
                walletCurrency = currency instanceof String ? (String) currency : "";
            } else {
                walletAmount = -99999999;
                walletCurrency = "";
            }
            Dollars wallet = new Dollars(walletAmount, walletCurrency);

            int limitAmount = -99999999;
            String limitCurrency;
            if (walletLimit instanceof HashMap) {
                Map limitMap = (Map) walletLimit;
                Integer amount = Strings.parseIntValue(limitMap, "amount");
                Object currency = limitMap.get("currency");
                if (amount != null) {
                    limitAmount = amount;
                }
                limitCurrency = currency instanceof String ? (String) currency : "";
            } else {
                limitCurrency = "";
            }
            Dollars limit = new Dollars(limitAmount, limitCurrency);

            // The Driver is cached only when both timestamps have type Timestamp; otherwise any earlier
            // "driver" entry is left as it was.
            if (lastUpdated instanceof Timestamp && created instanceof Timestamp) {
                // Any of the four text fields that is missing or not a String is stored as an
                // empty string.
                Driver driver = new Driver((Timestamp) lastUpdated, licensePlate instanceof String ? (String) licensePlate : "",
                        wallet, (Timestamp) created, businessName instanceof String ? (String) businessName : "", limit,
                        id instanceof String ? (String) id : "", haulierId instanceof String ? (String) haulierId : "");
                Gson gson = new Gson();
                String driverJson = gson.toJson(driver);
                SharedPrefManager sharedPrefManager = SharedPrefManager.Companion.getInstance(this.activity.getApplicationContext());
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the navigation below does not wait on storage.
                SharedPreferences.Editor editor = sharedPrefManager.context.getSharedPreferences(sharedPrefManager.prefsName, Context.MODE_PRIVATE).edit();
                editor.putString("driver", driverJson);
                editor.apply();
            }

            Object assignedHaulier = fields != null ? fields.get("haulierId") : null;
            // Reset on every snapshot; it ends true only on the assigned-haulier path, including
            // when that path returns early.
            this.activity.isNavigating = false;
            Intent intent;
            if (assignedHaulier != null) {
                // Any non-null value with non-empty text counts as assigned, so a numeric 0 passes
                // as "0", while "" goes to PendingActivity.
                if (!"".equals(assignedHaulier) && assignedHaulier.toString().length() != 0) {
                    this.activity.isNavigating = true;
                    // Both flags are set by InitialUserCallback. Until both are true this
                    // returns without navigating, leaving isNavigating true.
                    if (!this.activity.hasUserRecord || !this.activity.hasDriverRecord) return;
                    // Removing these registrations, either of which may be null, stops further
                    // snapshots through them once MainActivity is chosen.
                    ListenerRegistration userListener = this.activity.userListener;
                    if (userListener != null) userListener.remove();
                    ListenerRegistration driverListener = this.activity.driverListener;
                    if (driverListener != null) driverListener.remove();
                    intent = new Intent(this.activity, MainActivity.class);
                    // CLEAR_TASK together with NEW_TASK replaces the current task, so going back
                    // does not return to the initial screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    // On both PendingActivity paths the listeners stay registered, so each later
                    // qualifying snapshot starts PendingActivity again.
                    intent = new Intent(this.activity, PendingActivity.class);
                }
            } else {
                intent = new Intent(this.activity, PendingActivity.class);
            }
            this.activity.startActivity(intent);
        }
    }

    public InitialDriverCallback(InitialActivity initialActivity) {
        this.activity = initialActivity;
    }

    public final InitialActivity activity;
}
