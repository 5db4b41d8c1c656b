/*
 * Checks the transactions tab. Rows are read straight from the RecyclerView as title, status and
 * status colour, and the colour is compared against the app's colour resources. Changes written
 * through Phone.change must show up after advance without reopening the tab. The last test checks
 * that a payment losing its confirmation flag starts InitialActivity once, even after the tab has
 * been opened twice.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.vellefen.containerpaydriver.R;
import com.vellefen.containerpaydriver.initial.InitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {
    /** Each shown row's title and the colour of its status. */
    static List<String> rows(Phone phone) {
        // Only children that hold a status view count as rows. The colour is the ARGB int in hex,
        // so it matches color below exactly.
        RecyclerView list = phone.screen.findViewById(R.id.recycler_transaction);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView status = list.getChildAt(i).findViewById(R.id.txt_transaction_item_status);
            if (status != null) {
                TextView title = list.getChildAt(i).findViewById(R.id.txt_transaction_item_title);
                rows.add(title.getText() + " " + status.getText() + " #" + Integer.toHexString(status.getCurrentTextColor()));
            }
        }
        return rows;
    }

    static String color(Phone phone, int id) {
        return "#" + Integer.toHexString(ContextCompat.getColor(phone.screen, id));
    }

    @Test
    public void listsEveryTransactionNewestFirstAndLive() throws Exception {
        Phone phone = Phone.atMain();
        phone.tap(R.id.tab_transactions);
        String yellow = color(phone, R.color.colorYellow);
        assertEquals(List.of("Paid To Tuas Container Yard Pending " + yellow, "Paid To Pasir Panjang Depot Pending " + yellow,
                "Paid To Pasir Panjang Depot Confirmed " + color(phone, R.color.colorGreen)), rows(phone));

        // TX-1002 goes to status 4. A new TX-2000, a copy of TX-0990 with status 5 and a creation
        // time of now, sorts first. The assertion expects status 5 shown as Cancelled in orange
        // and status 4 as Rejected in red.
        Phone.change("transactions", "TX-1002", data -> data.put("status", 4));
        Phone.change("transactions", "TX-2000", data -> {
            data.putAll(FirebaseFirestore.getInstance().collection("transactions").document("TX-0990").get().getResult().getData());
            data.put("status", 5);
            data.put("created", Timestamp.now());
        });
        phone.advance(500);
        assertEquals(List.of("Paid To Pasir Panjang Depot Cancelled " + color(phone, R.color.colorOrange),
                "Paid To Tuas Container Yard Rejected " + color(phone, R.color.colorRed)), rows(phone).subList(0, 2));
    }

    @Test
    public void driverWithoutTransactionsSeesNoneFound() throws Exception {
        Phone phone = Phone.atMain();
        // Moving all three sample transactions to driver-2 leaves driver-1 with none.
        for (String id : new String[] { "TX-1001", "TX-1002", "TX-0990" }) {
            Phone.change("transactions", id, data -> data.put("senderDriverId", "driver-2"));
        }
        phone.tap(R.id.tab_transactions);
        assertTrue(phone.texts().contains("NO TRANSACTIONS FOUND"));
    }

    @Test
    public void paymentWithoutConfirmationFlagRestartsAtInitialActivityOnce() throws Exception {
        Phone phone = Phone.atMain();
        phone.tap(R.id.tab_transactions);
        // Opening the tab twice before the change is what the single start below is checked
        // against.
        phone.tap(R.id.tab_wallet);
        phone.tap(R.id.tab_transactions);
        Phone.change("transactions", "TX-0990", data -> ((Map<?, ?>) data.get("paymentDetails")).remove("requiresPaymentConfirmation"));
        // idle is used rather than advance, so the started intent stays for the test to read
        // instead of being opened.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(phone.screen).getNextStartedActivity();
        assertEquals(InitialActivity.class.getName(), next.getComponent().getClassName());
        // A second started activity would mean the change was handled more than once.
        assertNull(shadowOf(phone.screen).getNextStartedActivity());
    }
}
