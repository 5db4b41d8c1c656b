/*
 * Robolectric tests of the payment screen opened from the first wallet row. Confirming moves
 * TX-1002 from status 2 to 3 and debits the wallet, rejecting asks first and sets 4, cancelling
 * leaves it at 2, and a failed call shows its message and keeps the screen. The status is read
 * directly from the transactions document after each action.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.firestore.FirebaseFirestore;
import com.vellefen.containerpaydriver.R;
import com.vellefen.containerpaydriver.initial.InitialActivity;
import com.vellefen.containerpaydriver.main.MainActivity;
import com.vellefen.containerpaydriver.payment.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /** The sample driver's newest request (TX-1002, $20.00) opened from the wallet. */
    static Phone atPayment() throws Exception {
        Phone phone = Phone.atMain();
        WalletTest.tapRow(phone, R.id.recycler_wallet, 0);
        assertTrue(phone.screen instanceof PaymentActivity);
        return phone;
    }

    /** The same request opened with a wallet balance of the given cents. */
    static Phone atPayment(long balance) throws Exception {
        Phone phone = Phone.sample();
        // Replaces walletBalance before launch, so both the cached driver and the balance check
        // see the given cents.
        Phone.change("driver", "driver-1", data -> data.put("walletBalance", WalletTest.map("amount", balance, "currency", "SGD")));
        phone.launch(InitialActivity.class);
        phone.advance(2000);
        WalletTest.tapRow(phone, R.id.recycler_wallet, 0);
        return phone;
    }

    static Object status(String id) {
        // getResult is called at once, so the test relies on get() having completed by then.
        return FirebaseFirestore.getInstance().collection("transactions").document(id).get().getResult().getData().get("status");
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void confirmPaysAndTheWalletShowsIt() throws Exception {
        Phone phone = atPayment();
        // Entries 2 to 7 of the screen texts: the yard, the item with its amount, the total label
        // and the total, with "$20.00" appearing three times.
        assertEquals(List.of("Tuas Container Yard", "Washing", "$20.00", "Total", "$20.00", "$20.00"), phone.texts().subList(2, 8));
        assertTrue(phone.tap(R.id.btn_pay) instanceof MainActivity);
        assertEquals(3L, status("TX-1002"));
        List<String> wallet = phone.texts();
        // 12345 minus 2000 cents leaves 10345, shown as "$103.45"; the paid request leaves the
        // list while TX-1001 stays.
        assertEquals("$103.45", wallet.get(0));
        assertFalse(wallet.contains("TX-1002"));
        assertTrue(wallet.contains("TX-1001"));
    }

    @Test
    public void confirmNeedsABalanceThatCoversTheTotal() throws Exception {
        // 1999 cents is one short of the 2000-cent total, so the call fails and the status stays
        // 2; exactly 2000 passes and leaves "$0.00".
        Phone phone = atPayment(1999);
        assertTrue(phone.tap(R.id.btn_pay) instanceof PaymentActivity);
        assertEquals("Unable to confirm payment as your wallet has insufficient balance", message((AlertDialog) ShadowDialog.getLatestDialog()));
        assertEquals(2L, status("TX-1002"));

        phone = atPayment(2000);
        assertTrue(phone.tap(R.id.btn_pay) instanceof MainActivity);
        assertEquals(3L, status("TX-1002"));
        assertEquals("$0.00", phone.texts().get(0));
    }

    @Test
    public void rejectAsksFirst() throws Exception {
        Phone phone = atPayment();
        phone.tap(R.id.rlt_payment_reject);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Reject Payment?", ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The negative button only closes the question, with no call made.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(phone.advance(500) instanceof PaymentActivity);
        assertEquals(2L, status("TX-1002"));

        phone.tap(R.id.rlt_payment_reject);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Rejection sets status 4, and the request leaves the wallet list just as a paid one does.
        assertTrue(phone.advance(500) instanceof MainActivity);
        assertEquals(4L, status("TX-1002"));
        assertFalse(phone.texts().contains("TX-1002"));
    }

    @Test
    public void cancelGoesBack() throws Exception {
        Phone phone = atPayment();
        assertTrue(phone.tap(R.id.rlt_payment_cancel) instanceof MainActivity);
        assertEquals(2L, status("TX-1002"));
    }

    @Test
    public void failedCallShowsTheErrorAndStays() throws Exception {
        Phone phone = atPayment();
        // Changing the status after the screen opened makes the pay call fail with the message
        // checked below.
        Phone.change("transactions", "TX-1002", data -> data.put("status", 5));
        PaymentActivity payment = (PaymentActivity) phone.tap(R.id.btn_pay);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Payment request TX-1002 is no longer pending", message(error));
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The same PaymentActivity stays because ConfirmCallback finishes it only on success, and
        // after OK both the error and progress dialogs are closed.
        assertTrue(phone.advance(500) == payment);
        assertFalse(error.isShowing());
        assertFalse(payment.progressDialog.isShowing());
    }
}
