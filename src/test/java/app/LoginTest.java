/*
 * Robolectric tests of phone sign-in: each signs out, launches InitialActivity, lets it fall
 * through to LoginActivity, types a number and taps next. They check that the sent code signs in
 * as driver-1 and routes on to MainActivity, that a resend makes the earlier code fail, that a
 * four-digit number is reported in a toast, and how Back and an empty number behave.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.vellefen.containerpaydriver.R;
import com.vellefen.containerpaydriver.auth.LoginActivity;
import com.vellefen.containerpaydriver.auth.VerifyPhoneNumberActivity;
import com.vellefen.containerpaydriver.initial.InitialActivity;
import com.vellefen.containerpaydriver.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /** Signed out at start-up, then the number typed on the login screen. */
    static Phone atVerify() throws Exception {
        return atVerify("91234567");
    }

    /**
     * The final assertion means every caller starts on the verify screen; a rejected number still
     * reaches it, which failedVerificationIsShown relies on.
     */
    static Phone atVerify(String number) throws Exception {
        Phone phone = Phone.sample();
        FirebaseAuth.getInstance().signOut();
        phone.launch(InitialActivity.class);
        // One second is enough for the signed-out start-up to show LoginActivity, as
        // signedOutGoesToLogin also expects.
        phone.advance(1000);
        ((EditText) phone.screen.findViewById(R.id.ed_login_phone)).setText(number);
        assertTrue(phone.tap(R.id.btn_login_next) instanceof VerifyPhoneNumberActivity);
        return phone;
    }

    static void type(Phone phone, String code) {
        ((EditText) phone.screen.findViewById(R.id.ed_verify_otp)).setText(code);
    }

    @Test
    public void sentCodeSignsInAndRoutesOn() throws Exception {
        Phone phone = atVerify();
        assertEquals("91234567", ((TextView) phone.screen.findViewById(R.id.txt_verify_phone)).getText().toString());
        String code = FirebaseAuth.getInstance().getLastSentCode();
        // The logged number is "+65" followed by the typed digits, so "91234567" is sent as
        // "+6591234567".
        assertTrue(ShadowLog.getLogsForTag("FirebaseAuth").get(0).msg.contains("+6591234567: " + code));
        // One digit short of the code leaves the next button disabled; only the full code enables
        // it.
        type(phone, code.substring(0, 5));
        assertFalse(phone.screen.findViewById(R.id.rlt_verify_next).isEnabled());
        type(phone, code);
        assertTrue(phone.screen.findViewById(R.id.rlt_verify_next).isEnabled());
        phone.tap(R.id.rlt_verify_next);
        assertEquals("driver-1", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertTrue(phone.advance(2000) instanceof MainActivity);
    }

    @Test
    public void onlyTheCodeOfTheLatestSendSignsIn() throws Exception {
        Phone phone = atVerify();
        String first = FirebaseAuth.getInstance().getLastSentCode();
        phone.tap(R.id.rlt_resend_otp);
        String second = FirebaseAuth.getInstance().getLastSentCode();
        // Picks a code that is wrong for the latest send: the first code if it differs from the
        // second, otherwise "000000", or "111111" when the second code is itself "000000".
        type(phone, first.equals(second) ? "000000".equals(second) ? "111111" : "000000" : first);
        // A wrong code keeps the verify screen up and leaves nobody signed in.
        assertTrue(phone.tap(R.id.rlt_verify_next) instanceof VerifyPhoneNumberActivity);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        type(phone, second);
        phone.tap(R.id.rlt_verify_next);
        assertEquals("driver-1", FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void failedVerificationIsShown() throws Exception {
        // Four digits become "+659123", which is rejected with the toast below, and no code is
        // recorded.
        atVerify("9123");
        assertEquals("Not a valid phone number: +659123", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getLastSentCode());
    }

    @Test
    public void emptyNumberOpensNothingAndBackLeavesTheVerifyScreen() throws Exception {
        Phone phone = atVerify();
        // Back returns to the login screen that is still under the verify screen.
        assertTrue(phone.tap(R.id.rlt_verify_back) instanceof LoginActivity);
        ((EditText) phone.screen.findViewById(R.id.ed_login_phone)).setText("");
        Activity login = phone.screen;
        // Getting the same instance back shows that the empty field started nothing.
        assertTrue(phone.tap(R.id.btn_login_next) == login);
    }
}
