/*
 * Robolectric tests of start-up routing: each starts from Phone.sample(), may edit one document
 * with Phone.change, launches InitialActivity and checks the screen that advance returns after the
 * given milliseconds. Together they cover an assigned haulier leading to MainActivity with both
 * JSON entries cached, setup false, a non-driver role, an empty or null haulierId, a signed-out
 * user, and no answer at all.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import app.model.Dollars;
import app.model.Driver;
import app.model.User;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.vellefen.containerpaydriver.auth.LoginActivity;
import com.vellefen.containerpaydriver.initial.InitialActivity;
import com.vellefen.containerpaydriver.main.MainActivity;
import com.vellefen.containerpaydriver.pending.PendingActivity;
import com.vellefen.containerpaydriver.setup.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InitialRoutingTest {
    /**
     * Opens the same preferences file that the callbacks write, so the cached "user" and "driver"
     * JSON can be decoded here.
     */
    static SharedPreferences prefs() {
        SharedPrefManager manager = SharedPrefManager.Companion.getInstance(RuntimeEnvironment.getApplication());
        return manager.context.getSharedPreferences(manager.prefsName, 0);
    }

    @Test
    public void driverWithHaulierLandsOnMainWithUserAndDriverCached() throws Exception {
        Phone phone = Phone.sample();
        phone.launch(InitialActivity.class);
        assertTrue(phone.advance(2000) instanceof MainActivity);
        User user = new Gson().fromJson(prefs().getString("user", null), User.class);
        Driver driver = new Gson().fromJson(prefs().getString("driver", null), Driver.class);
        assertEquals("Driver", user.role);
        assertEquals("Tan Ah Kow", user.name);
        // The sample walletBalance map decodes to 12345 cents in SGD; an unreadable amount would
        // have given -99999999 instead.
        assertEquals(new Dollars(12345, "SGD"), driver.walletBalance);
        assertEquals("XD1234A", driver.licensePlate);
        // Both start-up listeners were removed: a later change routes nowhere.
        Phone.change("driver", "driver-1", data -> data.put("haulierId", ""));
        // An empty haulierId is the value that would route to PendingActivity, so MainActivity
        // still being shown is the evidence.
        assertTrue(phone.advance(1000) instanceof MainActivity);
    }

    @Test
    public void userNotSetUpGoesToSetup() throws Exception {
        Phone phone = Phone.sample();
        // With setup false, InitialUserCallback starts SetupActivity and returns before the role
        // check.
        Phone.change("users", "driver-1", data -> data.put("setup", false));
        phone.launch(InitialActivity.class);
        assertTrue(phone.advance(2000) instanceof SetupActivity);
    }

    @Test
    public void nonDriverRoleShowsErrorWhoseOkOpensLogin() throws Exception {
        Phone phone = Phone.sample();
        // The test relies on role 1 indexing a label other than "Driver", so the error dialog
        // appears and hasDriverRecord stays false.
        Phone.change("users", "driver-1", data -> data.put("role", 1));
        phone.launch(InitialActivity.class);
        // The dialog does not move the app on; only its OK button does.
        assertTrue(phone.advance(2000) instanceof InitialActivity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Error", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Your account is not a driver account. Please log in with the web portal instead.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(phone.advance(500) instanceof LoginActivity);
    }

    @Test
    public void driverWithoutHaulierWaitsOnPending() throws Exception {
        // Covers both values that lead to PendingActivity: an empty string and a null haulierId.
        // Phone.sample() is called again in each round.
        for (Object haulierId : new Object[] { "", null }) {
            Phone phone = Phone.sample();
            Phone.change("driver", "driver-1", data -> data.put("haulierId", haulierId));
            phone.launch(InitialActivity.class);
            assertTrue(phone.advance(2000) instanceof PendingActivity);
        }
    }

    @Test
    public void signedOutGoesToLogin() throws Exception {
        Phone phone = Phone.sample();
        FirebaseAuth.getInstance().signOut();
        phone.launch(InitialActivity.class);
        assertTrue(phone.advance(1000) instanceof LoginActivity);
    }

    @Test
    public void noAnswerGoesToLoginAfterFiveSeconds() throws Exception {
        // The data holds only an auth entry, so the test checks that the screen stays put through
        // 5000 ms, is LoginActivity by 6000 ms, and that no "user" entry was cached.
        Phone phone = Phone.withData("{\"auth\": {\"currentUser\": \"nobody\"}}");
        phone.launch(InitialActivity.class);
        assertTrue(phone.advance(5000) instanceof InitialActivity);
        assertTrue(phone.advance(1000) instanceof LoginActivity);
        assertFalse(prefs().contains("user"));
    }
}
