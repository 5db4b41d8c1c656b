/*
 * Turns each snapshot of pending payment-request documents into list rows for WalletFragment and
 * redraws the fragment's wallet list. Each document's raw map is read field by field, with type
 * checks that fall back to empty strings or -99999999 instead of failing. The result is built into
 * a PaymentRequest and a Transaction. Accepted requests go into the fragment's shared
 * pendingTransactions list, which is cleared first so every snapshot replaces the whole list. The
 * list is then handed, with the fragment's current walletBalance, to a fresh
 * TransactionDetailAdapter.
 */
package app.fragments;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.Labels;
import app.adapter.TransactionDetailAdapter;
import app.model.ItemType;
import app.model.Dollars;
import app.model.PaymentRequest;
import app.model.PaymentItem;
import app.model.Transaction;
import app.util.Strings;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.vellefen.containerpaydriver.R;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * WalletFragment.onResume registers this on the pending-transactions query, and Firestore calls
 * onEvent with a snapshot or an exception.
 */
public final class PendingRequestsListener implements EventListener<QuerySnapshot> {
    /**
     * The fragment whose public fields this listener reads and rewrites: pendingTransactions,
     * missingConfirmationCount and walletBalance.
     */
    public final WalletFragment fragment;

    @Override
    public void onEvent(QuerySnapshot querySnapshot, FirebaseFirestoreException exception) {
        // Nothing is touched unless fragment.isAdded() holds. The same check is repeated before each
        // block of view work below.
        if (this.fragment.isAdded()) {
            // An error only shows a long toast, and the current list and views are left as they
            // were.
            if (exception != null) {
                Toast.makeText(this.fragment.requireContext(), exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            } else if (querySnapshot != null) {
                // Clearing before the loop makes the list mirror only this snapshot, so documents
                // that left the query disappear from it.
                this.fragment.pendingTransactions.clear();
                Iterator<QueryDocumentSnapshot> iterator = querySnapshot.iterator();
                while (iterator.hasNext()) {
                    QueryDocumentSnapshot document = iterator.next();
                    Object ledgerIdValue = document.getData().get("ledgerId");
                    // Status is parsed through its string form, so a stored number and a numeric
                    // string both work: 3 or "3" gives 3. A missing field (which becomes "null")
                    // or 3.0 gives null, and the document is later skipped.
                    Integer status = StringsKt.toIntOrNull(String.valueOf(document.getData().get("status")));
                    Object paymentDetailsValue = document.getData().get("paymentDetails");
                    Object lastUpdatedValue = document.getData().get("lastUpdated");
                    Object createdValue = document.getData().get("created");
                    Object senderIdValue = document.getData().get("senderId");
                    Object senderParentIdValue = document.getData().get("senderParentId");
                    Object senderPhoneValue = document.getData().get("senderPhone");
                    Object senderEmailValue = document.getData().get("senderEmail");
                    Object senderBusinessNameValue = document.getData().get("senderBusinessName");
                    Object recipientIdValue = document.getData().get("recipientId");
                    Object recipientEmailValue = document.getData().get("recipientEmail");
                    Object recipientBusinessNameValue = document.getData().get("recipientBusinessName");
                    Object recipientLocationIdValue = document.getData().get("recipientLocationId");
                    Object recipientLocationNameValue = document.getData().get("recipientLocationName");
                    Object responseUrlValue = document.getData().get("responseUrl");
                    // timeoutAfter is parsed the same way and must also be a whole number for the
                    // document to be kept.
                    Integer timeoutAfter = StringsKt.toIntOrNull(String.valueOf(document.getData().get("timeoutAfter")));
                    // Documents whose paymentDetails is not a map are skipped without adding any
                    // row.
                    if (paymentDetailsValue instanceof HashMap) {
                        Map paymentMap = (Map) paymentDetailsValue;
                        Object breakdown = paymentMap.get("breakdown");
                        ArrayList<PaymentItem> items = new ArrayList<>();
                        boolean hasBreakdown = breakdown instanceof List;
                        String responseUrl = "";
                        // -99999999 is the fallback amount used throughout when a value is absent
                        // or unreadable. It is overwritten only when totalAmount holds a readable
                        // amount.
                        int totalAmount = -99999999;
                        if (hasBreakdown) {
                            List breakdownList = (List) breakdown;
                            int size = breakdownList.size();
                            for (int index = 0; index < size; index++) {
                                Object entry = breakdownList.get(index);
                                // Breakdown entries that are not maps are dropped, and the rest
                                // become PaymentItems in their stored order.
                                if (entry instanceof HashMap) {
                                    Map entryMap = (Map) entry;
                                    Object nameValue = entryMap.get("name");
                                    Object descriptionValue = entryMap.get("description");
                                    Object referenceIdValue = entryMap.get("referenceId");
                                    Object quantityValue = entryMap.get("quantity");
                                    Object unitAmountValue = entryMap.get("unitAmount");
                                    Object subTotalValue = entryMap.get("subTotal");
                                    String name = nameValue instanceof String ? (String) nameValue : "";
                                    String description = descriptionValue instanceof String ? (String) descriptionValue : "";
                                    String referenceId = referenceIdValue instanceof String ? (String) referenceIdValue : "";
                                    // Quantity is accepted only as a string, so a numeric quantity
                                    // becomes "".
                                    String quantity = quantityValue instanceof String ? (String) quantityValue : "";
                                    int unitAmount;
                                    String unitCurrency;
                                    // unitAmount and subTotal are each a nested map with amount
                                    // and currency. When the map is absent, or parseIntValue
                                    // yields null, the amount falls back to -99999999. The
                                    // currency falls back to "" independently, so an item can
                                    // carry an amount with no currency.
                                    if (unitAmountValue instanceof HashMap) {
                                        Map amountMap = (Map) unitAmountValue;
                                        Integer amount = Strings.parseIntValue(amountMap, "amount");
                                        Object currency = amountMap.get("currency");
                                        unitAmount = amount instanceof Integer ? amount.intValue() : -99999999;
                                        if (currency instanceof String) {
                                            unitCurrency = (String) currency;
                                        } else {
                                            unitCurrency = "";
                                        }
                                    } else {
                                        unitAmount = -99999999;
                                        unitCurrency = "";
                                    }
                                    int subTotal;
                                    String subTotalCurrency;
                                    if (subTotalValue instanceof HashMap) {
                                        Map amountMap = (Map) subTotalValue;
                                        Integer amount = Strings.parseIntValue(amountMap, "amount");
                                        Object currency = amountMap.get("currency");
                                        subTotal = amount instanceof Integer ? amount.intValue() : -99999999;
                                        if (currency instanceof String) {
                                            subTotalCurrency = (String) currency;
                                        } else {
                                            subTotalCurrency = "";
                                        }
                                    } else {
                                        subTotal = -99999999;
                                        subTotalCurrency = "";
                                    }
                                    // Each item keeps two Dollars values built from the pairs read
                                    // above.
                                    Dollars unitMoney = new Dollars(unitAmount, unitCurrency);
                                    Dollars subTotalMoney = new Dollars(subTotal, subTotalCurrency);
                                    items.add(new PaymentItem(name, description, referenceId, quantity, unitMoney, subTotalMoney));
                                }
                            }
                        }
                        Object totalAmountValue = paymentMap.get("totalAmount");
                        Object licensePlateValue = paymentMap.get("licensePlate");
                        Object bookingIdValue = paymentMap.get("bookingId");
                        Object requiresConfirmationValue = paymentMap.get("requiresPaymentConfirmation");
                        // A missing or non-boolean confirmation flag counts toward
                        // missingConfirmationCount and is treated as false. The count is not reset
                        // here, so it grows across every snapshot.
                        boolean hasConfirmationFlag = requiresConfirmationValue instanceof Boolean;
                        if (!hasConfirmationFlag) {
                            this.fragment.missingConfirmationCount++;
                        }
                        String totalCurrency;
                        if (totalAmountValue instanceof HashMap) {
                            Map totalMap = (Map) totalAmountValue;
                            Integer amount = Strings.parseIntValue(totalMap, "amount");
                            Object currency = totalMap.get("currency");
                            // If parseIntValue returns null, totalAmount keeps its initial
                            // -99999999 while the currency is still read.
                            if (amount instanceof Integer) {
                                totalAmount = amount;
                            }
                            totalCurrency = currency instanceof String ? (String) currency : "";
                        } else {
                            totalCurrency = "";
                            totalAmount = -99999999;
                        }
                        Dollars total = new Dollars(totalAmount, totalCurrency);
                        String licensePlate = licensePlateValue instanceof String ? (String) licensePlateValue : "";
                        String bookingId = bookingIdValue instanceof String ? (String) bookingIdValue : "";
                        boolean requiresConfirmation = hasConfirmationFlag ? ((Boolean) requiresConfirmationValue).booleanValue() : false;
                        PaymentRequest details = new PaymentRequest(items, total, licensePlate, bookingId, requiresConfirmation);
                        // A request is listed only if status, timeoutAfter, lastUpdated and
                        // created all have the right types. Otherwise the PaymentRequest just
                        // built is discarded.
                        if (status instanceof Integer && lastUpdatedValue instanceof Timestamp && createdValue instanceof Timestamp
                                && timeoutAfter instanceof Integer) {
                            String documentId = document.getId();
                            String ledgerId = ledgerIdValue instanceof String ? (String) ledgerIdValue : "";
                            // status is used directly as an index into Labels.STATUSES, the same
                            // array WalletFragment searches to build the query's status filter.
                            String statusLabel = Labels.STATUSES[status.intValue()];
                            Timestamp lastUpdated = (Timestamp) lastUpdatedValue;
                            Timestamp created = (Timestamp) createdValue;
                            String senderId = senderIdValue instanceof String ? (String) senderIdValue : "";
                            String senderParentId = senderParentIdValue instanceof String ? (String) senderParentIdValue : "";
                            String senderPhone;
                            if (senderPhoneValue instanceof String) {
                                senderPhone = (String) senderPhoneValue;
                            } else {
                                senderPhone = "";
                            }
                            String senderEmail;
                            if (senderEmailValue instanceof String) {
                                senderEmail = (String) senderEmailValue;
                            } else {
                                senderEmail = "";
                            }
                            String senderBusinessName;
                            if (senderBusinessNameValue instanceof String) {
                                senderBusinessName = (String) senderBusinessNameValue;
                            } else {
                                senderBusinessName = "";
                            }
                            String recipientId;
                            if (recipientIdValue instanceof String) {
                                recipientId = (String) recipientIdValue;
                            } else {
                                recipientId = "";
                            }
                            String recipientEmail;
                            if (recipientEmailValue instanceof String) {
                                recipientEmail = (String) recipientEmailValue;
                            } else {
                                recipientEmail = "";
                            }
                            String recipientBusinessName;
                            if (recipientBusinessNameValue instanceof String) {
                                recipientBusinessName = (String) recipientBusinessNameValue;
                            } else {
                                recipientBusinessName = "";
                            }
                            String recipientLocationId;
                            if (recipientLocationIdValue instanceof String) {
                                recipientLocationId = (String) recipientLocationIdValue;
                            } else {
                                recipientLocationId = "";
                            }
                            String recipientLocationName;
                            if (recipientLocationNameValue instanceof String) {
                                recipientLocationName = (String) recipientLocationNameValue;
                            } else {
                                recipientLocationName = "";
                            }
                            // responseUrl starts as "" for each document and is replaced only by a
                            // string value.
                            if (responseUrlValue instanceof String) {
                                responseUrl = (String) responseUrlValue;
                            }
                            int timeout = timeoutAfter;
                            Transaction transaction = new Transaction(documentId, ledgerId, statusLabel, details, lastUpdated,
                                    created, senderId, senderParentId, senderPhone, senderEmail, senderBusinessName,
                                    recipientId, recipientEmail, recipientBusinessName, recipientLocationId,
                                    recipientLocationName, responseUrl, timeout, ItemType.ONE_ITEM);
                            // Every accepted request adds exactly two rows in the order ONE_ITEM,
                            // then TWO_ITEM. The list size is therefore always even, and both rows
                            // share the same PaymentRequest instance.
                            this.fragment.pendingTransactions.add(transaction);
                            // each request is followed by a TWO_ITEM row that carries only its payment details
                            this.fragment.pendingTransactions.add(new Transaction("", "", "", details, lastUpdated, created, "", "", "", "", "",
                                    "", "", "", "", "", "", timeout, ItemType.TWO_ITEM));
                        }
                    }
                }
                // This is checked again before any view work. If the fragment is detached, the
                // refilled list is kept but nothing is drawn.
                if (this.fragment.isAdded()) {
                    View layout;
                    int visibility;
                    // An empty list hides the wallet card and switches the title to the
                    // no-requests text. Any row makes the card visible again.
                    if (this.fragment.pendingTransactions.size() == 0) {
                        View view = this.fragment.getView();
                        if (view != null) {
                            TextView textView = view.findViewById(R.id.txt_pending_payment_title);
                            if (textView != null) {
                                textView.setText("NO PENDING PAYMENT REQUESTS");
                            }
                        }
                        layout = this.fragment.findCachedViewById(R.id.card_wallet);
                        visibility = View.GONE;
                    } else {
                        View view = this.fragment.getView();
                        if (view != null) {
                            TextView textView = view.findViewById(R.id.txt_pending_payment_title);
                            if (textView != null) {
                                textView.setText("PENDING PAYMENT REQUESTS");
                            }
                        }
                        layout = this.fragment.findCachedViewById(R.id.card_wallet);
                        visibility = View.VISIBLE;
                    }
                    layout.setVisibility(visibility);
                    if (this.fragment.isAdded()) {
                        // A new layout manager and adapter are set on every snapshot. The adapter
                        // is given the fragment's list object and the balance string held at this
                        // moment.
                        RecyclerView recyclerView = (RecyclerView) this.fragment.findCachedViewById(R.id.recycler_wallet);
                        Context context = recyclerView.getContext();
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        String balance = this.fragment.walletBalance;
                        recyclerView.setAdapter(new TransactionDetailAdapter(this.fragment.pendingTransactions, this.fragment.requireContext(), balance));
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * WalletFragment.onResume builds this with itself, so each resume creates a new listener tied
     * to that fragment.
     */
    public PendingRequestsListener(WalletFragment walletFragment) {
        fragment = walletFragment;
    }
}
