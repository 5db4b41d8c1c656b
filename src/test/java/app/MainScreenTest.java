/*
 * Checks that MainActivity opens on the wallet and that each tab swaps the fragment in
 * main_container, using one sample text per screen: the formatted balance, a transaction label and
 * the licence plate.
 */
package app;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import app.fragments.SettingsFragment;
import app.fragments.TransactionsFragment;
import app.fragments.WalletFragment;

import com.vellefen.containerpaydriver.R;
import com.vellefen.containerpaydriver.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Returns whichever fragment the last replace put into the container.
     */
    static Fragment shown(Phone phone) {
        return ((MainActivity) phone.screen).getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void showsTheWalletFirstAndSwitchesTabs() throws Exception {
        Phone phone = Phone.atMain();
        assertTrue(shown(phone) instanceof WalletFragment);
        // The sample driver's 12345 cents is formatted as "$123.45".
        assertTrue(phone.texts().contains("$123.45"));
        phone.tap(R.id.tab_transactions);
        assertTrue(shown(phone) instanceof TransactionsFragment);
        assertTrue(phone.texts().contains("Paid To Pasir Panjang Depot"));
        phone.tap(R.id.tab_settings);
        assertTrue(shown(phone) instanceof SettingsFragment);
        assertTrue(phone.texts().contains("XD1234A"));
        // The wallet tab can be tapped again because showing another screen enabled it once more.
        phone.tap(R.id.tab_wallet);
        assertTrue(shown(phone) instanceof WalletFragment);
        assertTrue(phone.texts().contains("$123.45"));
    }
}
