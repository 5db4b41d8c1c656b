/*
 * Turns each Firestore snapshot of the transactions query into rows for TransactionsFragment's
 * RecyclerView. For every document it reads the fields loosely, putting "" in place of non-strings
 * and -99999999 in place of missing amounts. It builds a PaymentRequest from the paymentDetails
 * map and appends a ONE_ITEM and a TWO_ITEM Transaction to the fragment's shared list. After the
 * loop it may send the user back to InitialActivity, then installs a fresh LinearLayoutManager and
 * TransactionAdapter over the list. The whole event is ignored while the fragment is not attached.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.Labels;
import app.adapter.TransactionAdapter;
import app.model.Dollars;
import app.model.ItemType;
import app.model.PaymentItem;
import app.model.PaymentRequest;
import app.model.Transaction;
import app.util.Strings;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import com.vellefen.containerpaydriver.R;
import com.vellefen.containerpaydriver.initial.InitialActivity;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TransactionsListener implements EventListener<QuerySnapshot> {
    /**
     * Owns the list, counter and view cache that onEvent writes to, and the listener keeps no
     * state of its own.
     */
    public final TransactionsFragment fragment;

    @Override
    public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException e) {
        // Snapshots can be delivered after the fragment has detached, when requireContext() and
        // startActivity() below would throw, so the event is dropped then.
        if (this.fragment.isAdded()) {
            // Any query error, whatever its cause, sends the user to InitialActivity in a new task
            // and leaves the list untouched.
            if (e != null) {
                Context context = this.fragment.requireContext();
                Intent loginIntent = new Intent(context, InitialActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.fragment.startActivity(loginIntent);
            } else if (snapshot != null) {
                // The list is rebuilt from scratch because each snapshot holds the full current
                // result set, not just the changes.
                this.fragment.transactions.clear();
                Iterator<QueryDocumentSnapshot> iterator = snapshot.iterator();

                while (iterator.hasNext()) {
                    QueryDocumentSnapshot doc = iterator.next();
                    Object ledgerId = doc.getData().get("ledgerId");
                    // String.valueOf followed by toIntOrNull accepts both numbers and numeric
                    // strings: a stored Long 2 or String "2" gives 2, while a missing field
                    // becomes "null" and a Double 2.0 becomes "2.0", and both of those give null.
                    Integer status = StringsKt.toIntOrNull(String.valueOf(doc.getData().get("status")));
                    Object paymentDetails = doc.getData().get("paymentDetails");
                    Object lastUpdated = doc.getData().get("lastUpdated");
                    Object created = doc.getData().get("created");
                    Object senderId = doc.getData().get("senderId");
                    Object senderParentId = doc.getData().get("senderParentId");
                    Object senderPhone = doc.getData().get("senderPhone");
                    Object senderEmail = doc.getData().get("senderEmail");
                    Object senderBusinessName = doc.getData().get("senderBusinessName");
                    Object recipientId = doc.getData().get("recipientId");
                    Object recipientEmail = doc.getData().get("recipientEmail");
                    Object recipientBusinessName = doc.getData().get("recipientBusinessName");
                    Object recipientLocationId = doc.getData().get("recipientLocationId");
                    Object recipientLocationName = doc.getData().get("recipientLocationName");
                    Object responseUrl = doc.getData().get("responseUrl");
                    // Parsed the same way as status, so a stored 30 or "30" gives 30 and anything
                    // non-integral gives null.
                    Integer timeoutAfter = StringsKt.toIntOrNull(String.valueOf(doc.getData().get("timeoutAfter")));
                    // Documents whose paymentDetails is not a map are skipped entirely and never
                    // count toward missingConfirmationCount.
                    if (paymentDetails instanceof HashMap) {
                        // Only a HashMap instance is accepted here and for the nested values
                        // below, and any other Map implementation is treated as absent.
                        Map map = (Map) paymentDetails;
                        Object breakdown = map.get("breakdown");
                        ArrayList<PaymentItem> breakdownItems = new ArrayList<>();
                        // A missing or non-list breakdown leaves breakdownItems empty, and non-map
                        // entries inside the list are skipped without affecting the other items.
                        if (breakdown instanceof List) {
                            List breakdownList = (List) breakdown;
                            int size = breakdownList.size();

                            for (int index = 0; index < size; index++) {
                                Object item = breakdownList.get(index);
                                if (item instanceof HashMap) {
                                    Map itemMap = (Map) item;
                                    Object nameValue = itemMap.get("name");
                                    Object descriptionValue = itemMap.get("description");
                                    Object referenceIdValue = itemMap.get("referenceId");
                                    Object quantityValue = itemMap.get("quantity");
                                    Object unitAmountValue = itemMap.get("unitAmount");
                                    Object subTotalValue = itemMap.get("subTotal");
                                    // Each text field falls back to "" when absent or not a
                                    // string, and quantity is read only as a string, so a numeric
                                    // quantity also becomes "".
                                    String name = nameValue instanceof String ? (String) nameValue : "";
                                    String description = descriptionValue instanceof String ? (String) descriptionValue : "";
                                    String referenceId = referenceIdValue instanceof String ? (String) referenceIdValue : "";
                                    String quantity = quantityValue instanceof String ? (String) quantityValue : "";

                                    // -99999999 marks an amount that is missing
                                    int unitValue;
                                    String unitCurrency;
                                    if (unitAmountValue instanceof HashMap) {
                                        Map unitMap = (Map) unitAmountValue;
                                        // instanceof is false for a null result, so an amount that
                                        // parseIntValue cannot supply takes the sentinel value.
                                        Integer unitAmount = Strings.parseIntValue(unitMap, "amount");
                                        Object unitCurrencyValue = unitMap.get("currency");
                                        unitValue = unitAmount instanceof Integer ? unitAmount.intValue() : -99999999;
                                        if (unitCurrencyValue instanceof String) {
                                            unitCurrency = (String) unitCurrencyValue;
                                        } else {
                                            unitCurrency = "";
                                        }
                                    } else {
                                        unitValue = -99999999;
                                        unitCurrency = "";
                                    }

                                    // Same rule as the unit amount: a subTotal that is absent or
                                    // not a HashMap gives Dollars(-99999999, "").
                                    int subValue;
                                    String subCurrency;
                                    if (subTotalValue instanceof HashMap) {
                                        Map subMap = (Map) subTotalValue;
                                        Integer subAmount = Strings.parseIntValue(subMap, "amount");
                                        Object subCurrencyValue = subMap.get("currency");
                                        subValue = subAmount instanceof Integer ? subAmount.intValue() : -99999999;
                                        if (subCurrencyValue instanceof String) {
                                            subCurrency = (String) subCurrencyValue;
                                        } else {
                                            subCurrency = "";
                                        }
                                    } else {
                                        subValue = -99999999;
                                        subCurrency = "";
                                    }

                                    Dollars unitDollars = new Dollars(unitValue, unitCurrency);
                                    Dollars subDollars = new Dollars(subValue, subCurrency);
                                    breakdownItems.add(new PaymentItem(name, description, referenceId, quantity, unitDollars, subDollars));
                                }
                            }
                        }

                        Object totalAmount = map.get("totalAmount");
                        Object licensePlate = map.get("licensePlate");
                        Object bookingId = map.get("bookingId");
                        Object requiresPaymentConfirmation = map.get("requiresPaymentConfirmation");
                        // Only a missing or non-Boolean flag counts, and an explicit false does
                        // not. missingConfirmationCount is reset only in
                        // TransactionsFragment.onResume(), so counts add up across snapshot
                        // deliveries.
                        boolean hasConfirmationFlag = requiresPaymentConfirmation instanceof Boolean;
                        if (!hasConfirmationFlag) {
                            this.fragment.missingConfirmationCount++;
                        }

                        // The total follows the same sentinel rule as the line items.
                        Dollars totalDollars;
                        if (totalAmount instanceof HashMap) {
                            Map totalMap = (Map) totalAmount;
                            Integer amountValue = Strings.parseIntValue(totalMap, "amount");
                            Object currency = totalMap.get("currency");
                            int amount = -99999999;
                            if (amountValue instanceof Integer) {
                                amount = amountValue;
                            }

                            totalDollars = new Dollars(amount, currency instanceof String ? (String) currency : "");
                        } else {
                            totalDollars = new Dollars(-99999999, "");
                        }

                        String licensePlateText = licensePlate instanceof String ? (String) licensePlate : "";
                        String bookingIdText = bookingId instanceof String ? (String) bookingId : "";
                        // With no Boolean flag this defaults to false, but such a document has
                        // already raised the counter and will trigger the redirect after the loop.
                        boolean requiresConfirmation = hasConfirmationFlag ? ((Boolean) requiresPaymentConfirmation).booleanValue() : false;
                        PaymentRequest paymentRequest = new PaymentRequest(breakdownItems, totalDollars, licensePlateText, bookingIdText, requiresConfirmation);
                        // status, lastUpdated, created and timeoutAfter must all be present with
                        // these types. Otherwise the document adds no rows, even if it already
                        // raised missingConfirmationCount.
                        if (status instanceof Integer && lastUpdated instanceof Timestamp && created instanceof Timestamp && timeoutAfter instanceof Integer) {
                            String id = doc.getId();
                            String ledger = ledgerId instanceof String ? (String) ledgerId : "";
                            // status indexes Labels.STATUSES directly, so it must lie within that
                            // array's bounds, and a value outside them throws
                            // ArrayIndexOutOfBoundsException inside the listener.
                            String statusLabel = Labels.STATUSES[status.intValue()];
                            Timestamp lastUpdatedTime = (Timestamp) lastUpdated;
                            Timestamp createdTime = (Timestamp) created;
                            String senderIdText = senderId instanceof String ? (String) senderId : "";
                            String senderParentIdText = senderParentId instanceof String ? (String) senderParentId : "";
                            String senderPhoneText = senderPhone instanceof String ? (String) senderPhone : "";
                            String senderEmailText = senderEmail instanceof String ? (String) senderEmail : "";
                            String senderBusinessNameText = senderBusinessName instanceof String ? (String) senderBusinessName : "";
                            String recipientIdText = recipientId instanceof String ? (String) recipientId : "";
                            String recipientEmailText = recipientEmail instanceof String ? (String) recipientEmail : "";
                            String recipientBusinessNameText = recipientBusinessName instanceof String ? (String) recipientBusinessName : "";
                            String recipientLocationIdText = recipientLocationId instanceof String ? (String) recipientLocationId : "";
                            String recipientLocationNameText = recipientLocationName instanceof String ? (String) recipientLocationName : "";
                            String responseUrlText = responseUrl instanceof String ? (String) responseUrl : "";

                            int timeout = timeoutAfter.intValue();
                            // ONE_ITEM carries the document's full data. For example, two
                            // qualifying documents give four list entries in query order, a
                            // ONE_ITEM and then a TWO_ITEM for each.
                            Transaction transaction = new Transaction(id, ledger, statusLabel, paymentRequest, lastUpdatedTime, createdTime, senderIdText, senderParentIdText, senderPhoneText, senderEmailText, senderBusinessNameText, recipientIdText, recipientEmailText, recipientBusinessNameText, recipientLocationIdText, recipientLocationNameText, responseUrlText, timeout, ItemType.ONE_ITEM);
                            this.fragment.transactions.add(transaction);
                            // each transaction is followed by a TWO_ITEM row sharing its payment details and times
                            this.fragment.transactions.add(new Transaction("", "", "", paymentRequest, lastUpdatedTime, createdTime, "", "", "", "", "", "", "", "", "", "", "", timeout, ItemType.TWO_ITEM));
                        }
                    }
                }

                // Checked after the loop, so the list is fully built before the redirect. Because
                // the counter accumulates across deliveries, once it is positive every later
                // snapshot redirects again until onResume resets it.
                if (this.fragment.missingConfirmationCount > 0) {
                    Context context = this.fragment.requireContext();
                    Intent loginIntent = new Intent(context, InitialActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    this.fragment.startActivity(loginIntent);
                }

                // Only the empty case writes this text, and a non-empty result leaves whatever the
                // view already shows. The layout must contain txt_transaction_content, because the
                // lookup result is cast and used without a null check.
                if (this.fragment.transactions.size() == 0) {
                    TextView contentView = (TextView) this.fragment.findCachedView(R.id.txt_transaction_content);
                    contentView.setText("NO TRANSACTIONS FOUND");
                }

                // A new adapter over the same list is set on every snapshot, instead of notifying
                // the old one of changes.
                if (this.fragment.isAdded()) {
                    RecyclerView recyclerView = (RecyclerView) this.fragment.findCachedView(R.id.recycler_transaction);
                    Context context = recyclerView.getContext();
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(new TransactionAdapter(this.fragment.transactions, this.fragment.requireContext()));
                }
            }
        }
    }

    /**
     * Created in TransactionsFragment.onResume() with the fragment that registers it.
     */
    public TransactionsListener(TransactionsFragment fragment) {
        this.fragment = fragment;
    }
}
