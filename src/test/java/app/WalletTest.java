/*
 * Checks the wallet tab, which shows the balance and the pending payment requests. The list and
 * balance follow live document changes, a tapped row opens PaymentActivity with the request's data
 * as extras, and an empty list hides the card. Other tests corrupt documents before launch and
 * read the fragment's fields directly. They check the fallbacks, that unreadable requests open
 * nothing, and that only one listener counts changes after tab switches.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments.WalletFragment;
import app.model.Dollars;
import app.model.PaymentItem;
import app.model.Transaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellefen.containerpaydriver.R;
import com.vellefen.containerpaydriver.initial.InitialActivity;
import com.vellefen.containerpaydriver.main.MainActivity;
import com.vellefen.containerpaydriver.payment.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Takes alternating keys and values. Keys must be Strings, an odd count throws at the last
     * key, and a repeated key keeps its last value.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static void tapRow(Phone phone, int recyclerId, int position) throws Exception {
        RecyclerView list = phone.screen.findViewById(recyclerId);
        // findViewHolderForAdapterPosition is null for a row that is not laid out, so the position
        // must be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        phone.advance(500);
    }

    @Test
    public void showsBalanceAndPendingRequestsLiveAndOpensOne() throws Exception {
        // The time zone is set to UTC before start-up so the shown times below are the same on any
        // machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Phone phone = Phone.atMain();
        List<String> texts = phone.texts();
        // Each request shows its title, id, creation time and amount, and TX-1002 comes before
        // TX-1001.
        assertEquals(Arrays.asList("$123.45", "PENDING PAYMENT REQUESTS",
                "Pay To Tuas Container Yard", "TX-1002", "16/12/26, 07:15 AM", "$20.00",
                "Pay To Pasir Panjang Depot", "TX-1001", "15/12/26, 09:30 AM", "$45.00"), texts.subList(0, 10));

        // An amount of 9900 must show as $99.00, a hundredth per unit. Status 3 must take TX-1001
        // off the pending list.
        Phone.change("driver", "driver-1", data -> data.put("walletBalance", map("amount", 9900, "currency", "SGD")));
        Phone.change("transactions", "TX-1001", data -> data.put("status", 3));
        phone.advance(500);
        assertEquals(Arrays.asList("$99.00", "PENDING PAYMENT REQUESTS", "Pay To Tuas Container Yard"), phone.texts().subList(0, 3));
        assertFalse(phone.texts().contains("TX-1001"));

        tapRow(phone, R.id.recycler_wallet, 0);
        Intent opened = phone.screen.getIntent();
        assertTrue(phone.screen instanceof PaymentActivity);
        assertEquals("Tuas Container Yard", opened.getStringExtra("recipientBusinessName"));
        assertEquals("TX-1002", opened.getStringExtra("id"));
        assertEquals("$20.00", opened.getStringExtra("totalAmount"));
        // The balance extra carries the value after the live change, not the one from start-up.
        assertEquals("$99.00", opened.getStringExtra("totalWalletBalance"));
        // The breakdown arrives as JSON and is decoded with Gson. Its first item's 2000 SGD
        // matches the $20.00 total.
        List<PaymentItem> items = new Gson().fromJson(opened.getStringExtra("breakdown"), new TypeToken<List<PaymentItem>>() { }.getType());
        assertEquals("Washing", items.get(0).name);
        assertEquals(new Dollars(2000, "SGD"), items.get(0).subTotal);
    }

    @Test
    public void noPendingRequestHidesTheCard() throws Exception {
        Phone phone = Phone.atMain();
        // Statuses 4 and 5 both take a request off the pending list, which leaves it empty.
        Phone.change("transactions", "TX-1001", data -> data.put("status", 4));
        Phone.change("transactions", "TX-1002", data -> data.put("status", 5));
        phone.advance(500);
        assertTrue(phone.texts().contains("NO PENDING PAYMENT REQUESTS"));
        assertEquals(View.GONE, phone.screen.findViewById(R.id.card_wallet).getVisibility());
        assertEquals(0, ((RecyclerView) phone.screen.findViewById(R.id.recycler_wallet)).getAdapter().getItemCount());
    }

    @Test
    public void onlyTheShownWalletListens() throws Exception {
        Phone phone = Phone.sample();
        // The flag is removed before launch, so the wallet's counter starts from this state.
        Phone.change("transactions", "TX-1002", data -> ((Map<?, ?>) data.get("paymentDetails")).remove("requiresPaymentConfirmation"));
        phone.launch(InitialActivity.class);
        phone.advance(2000);
        phone.tap(R.id.tab_settings);
        // Going to settings and back is the tab switch that the exact +1 below is checked across.
        phone.tap(R.id.tab_wallet);
        WalletFragment wallet = (WalletFragment) ((MainActivity) phone.screen).fragments[0];
        int counted = wallet.missingConfirmationCount;
        Phone.change("transactions", "TX-1002", data -> data.put("timeoutAfter", 300));
        phone.advance(500);
        // Exactly one more means a single listener handled the change.
        assertEquals(counted + 1, wallet.missingConfirmationCount);
    }

    @Test
    public void recycledRowOfAnUnreadableTotalShowsNoPriceAndOpensNothing() throws Exception {
        Phone phone = Phone.sample();
        // Removing totalAmount makes that request's total unreadable.
        Phone.change("transactions", "TX-1001", data -> ((Map<?, ?>) data.get("paymentDetails")).remove("totalAmount"));
        phone.launch(InitialActivity.class);
        phone.advance(2000);
        for (int list : new int[] { R.id.recycler_wallet, R.id.recycler_transaction }) {
            // Only the second list needs its tab opened; the wallet is already shown after
            // start-up.
            if (list == R.id.recycler_transaction) {
                phone.tap(R.id.tab_transactions);
            }
            RecyclerView recycler = phone.screen.findViewById(list);
            RecyclerView.Adapter adapter = recycler.getAdapter();
            // Binding one holder to position 0 and then 2 imitates recycling. The second bind must
            // clear the price left by the first, and a click must not leave MainActivity.
            RecyclerView.ViewHolder row = adapter.createViewHolder(recycler, 1);
            adapter.bindViewHolder(row, 0);
            adapter.bindViewHolder(row, 2);
            assertEquals("", ((TextView) row.itemView.findViewById(R.id.txt_transaction_item_price)).getText().toString());
            row.itemView.performClick();
            assertTrue(phone.advance(500) instanceof MainActivity);
        }
    }

    @Test
    public void mistypedFieldsFallBackAndIncompleteRequestsAreDropped() throws Exception {
        Phone phone = Phone.sample();
        Phone.change("transactions", "TX-1002", data -> data.put("timeoutAfter", "soon"));
        // TX-1001 gets a number as its business name, no total, a non-map breakdown entry in
        // front, and a subTotal whose amount is a string.
        Phone.change("transactions", "TX-1001", data -> {
            data.put("recipientBusinessName", 5);
            Map<String, Object> details = (Map<String, Object>) data.get("paymentDetails");
            details.remove("totalAmount");
            List<Object> breakdown = new ArrayList<>((List<?>) details.get("breakdown"));
            breakdown.add(0, "not a map");
            ((Map<String, Object>) breakdown.get(1)).put("subTotal", map("amount", "lots"));
            details.put("breakdown", breakdown);
        });
        phone.launch(InitialActivity.class);
        phone.advance(2000);
        List<Transaction> rows = ((WalletFragment) ((MainActivity) phone.screen).fragments[0]).pendingTransactions;
        // Both requests stay, and TX-1001, with its fallbacks, comes first.
        assertEquals(2, rows.size());
        Transaction request = rows.get(0);
        assertEquals("TX-1001", request.id);
        assertEquals("", request.recipientBusinessName);
        assertEquals(new Dollars(-99999999, ""), request.paymentDetails.totalAmount);
        // The non-map entry is dropped, which leaves the two original items; the first of them has
        // the unreadable subTotal.
        assertEquals(2, request.paymentDetails.breakdown.size());
        assertEquals(new Dollars(-99999999, ""), request.paymentDetails.breakdown.get(0).subTotal);
        // A request without a readable total shows no amount and opens nothing.
        assertFalse(phone.texts().contains("$45.00"));
        tapRow(phone, R.id.recycler_wallet, 0);
        assertTrue(phone.screen instanceof MainActivity);
    }
}
