/*
 * Checks the settings tab. After a normal start-up it lists the cached driver's details, and
 * logout returns to LoginActivity with prefs emptied and nobody signed in. When MainActivity is
 * launched without start-up, it shows placeholders.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.vellefen.containerpaydriver.R;
import com.vellefen.containerpaydriver.auth.LoginActivity;
import com.vellefen.containerpaydriver.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void showsTheCachedDriverAndLogsOut() throws Exception {
        Phone phone = Phone.atMain();
        phone.tap(R.id.tab_settings);
        assertTrue(phone.texts().containsAll(Arrays.asList("Tan Ah Kow", "+6591234567", "XD1234A")));
        assertTrue(phone.tap(R.id.rlt_settings_logout) instanceof LoginActivity);
        assertTrue(InitialRoutingTest.prefs().getAll().isEmpty());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void showsLoadingWhenNothingIsCached() throws Exception {
        Phone phone = Phone.sample();
        phone.launch(MainActivity.class);
        phone.tap(R.id.tab_settings);
        // All three fields fall back to the same Loading... text, so the count must be exactly 3.
        assertEquals(3, phone.texts().stream().filter("Loading..."::equals).count());
    }
}
