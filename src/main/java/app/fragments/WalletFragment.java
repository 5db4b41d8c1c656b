/*
 * Shows the signed-in driver's wallet balance and pending payment requests, and keeps both current
 * through two Firestore snapshot listeners. onResume sends a user without a Firebase account back
 * to InitialActivity. Otherwise it listens to the driver document for the balance, and to that
 * driver's transactions with the pending status code, newest first, which go to
 * PendingRequestsListener. onPause removes the listeners, so updates arrive only while the
 * fragment is resumed. findCachedViewById memoizes view lookups until onDestroyView empties the
 * cache.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.Labels;
import app.model.Transaction;

import app.util.Strings;

import com.vellefen.containerpaydriver.R;
import com.vellefen.containerpaydriver.initial.InitialActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WalletFragment extends Fragment {
    /**
     * PendingRequestsListener increments this for each request lacking a boolean
     * requiresPaymentConfirmation.
     */
    public int missingConfirmationCount;
    /**
     * Maps view id to view. It is created lazily and emptied in onDestroyView().
     */
    public HashMap viewCache;
    /**
     * Formatted balance text. The driver listener replaces it, and it is passed to each new
     * TransactionDetailAdapter.
     */
    public String walletBalance = "$0.00";
    /**
     * PendingRequestsListener refills this on each snapshot with two rows per request, and the
     * same list object is given to the adapter.
     */
    public final List<Transaction> pendingTransactions = new ArrayList<>();
    /**
     * The driver and pending-request listeners, added in onResume() and removed in onPause().
     */
    public ListenerRegistration driverListener;
    public ListenerRegistration pendingListener;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_wallet, viewGroup, false);
    }

    /**
     * Returns null when the fragment has no view. A lookup that finds nothing stores null, so the
     * same id is searched again on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is emptied so that views from the destroyed hierarchy are not returned for the
        // next one.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = auth.getCurrentUser();
        String uid = null;
        if (firebaseUser != null) {
            uid = firebaseUser.getUid();
        }
        if (uid != null) {
            // A missing driver document, or one without data, sends the user to InitialActivity
            // instead of updating the balance.
            this.driverListener = db.collection("driver").document(uid).addSnapshotListener(new EventListener<DocumentSnapshot>() {
                @Override
                public void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException exception) {
                    if (WalletFragment.this.isAdded()) {
                        if (exception != null) {
                            Toast.makeText(WalletFragment.this.requireContext(), exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        } else if (snapshot != null && snapshot.exists() && snapshot.getData() != null) {
                            Map<String, Object> data = snapshot.getData();
                            Object balanceValue;
                            if (data != null) {
                                balanceValue = data.get("walletBalance");
                            } else {
                                balanceValue = null;
                            }
                            if (balanceValue instanceof HashMap) {
                                Map balanceMap = (Map) balanceValue;
                                String amount = String.valueOf(balanceMap.get("amount"));
                                // hasCurrency is false only when currency is exactly "", so a
                                // missing currency counts as present.
                                boolean hasCurrency = !"".equals(balanceMap.get("currency"));
                                // Amount is String.valueOf of the raw value, so a missing amount
                                // becomes "null". When toIntOrNull rejects the value, the previous
                                // balance is kept.
                                if (StringsKt.toIntOrNull(amount) != null) {
                                    WalletFragment.this.walletBalance = Strings.formatAmount(amount, hasCurrency);
                                    if (WalletFragment.this.isAdded()) {
                                        View view = WalletFragment.this.getView();
                                        if (view != null) {
                                            TextView textView = view.findViewById(R.id.txt_wallet_balance);
                                            if (textView != null) {
                                                textView.setText(WalletFragment.this.walletBalance);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // no driver record: back to the start screen
                            Intent intent = new Intent(WalletFragment.this.requireContext(), InitialActivity.class);
                            // The flags start a new task and clear the old one, so back navigation
                            // does not return to this screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            WalletFragment.this.startActivity(intent);
                        }
                    }
                }
            });
            // The position of "Pending" in STATUSES serves as the numeric status stored in
            // documents. This matches the STATUSES[status] lookup in PendingRequestsListener.
            Query query = db.collection("transactions").whereEqualTo("senderDriverId", uid);
            String[] statuses = Labels.STATUSES;
            // index of the "Pending" status, or -1
            int index = 0;
            int length = statuses.length;
            while (true) {
                if (index >= length) {
                    index = -1;
                    break;
                }
                if ("Pending".equals(statuses[index])) {
                    break;
                }
                index++;
            }
            this.pendingListener = query.whereEqualTo("status", Integer.valueOf(index)).orderBy("created", Query.Direction.DESCENDING)
                    .addSnapshotListener(new PendingRequestsListener(this));
            return;
        }
        // Reached only when no user is signed in.
        Intent intent = new Intent(requireContext(), InitialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both registrations are created together in onResume, and the null test on driverListener
        // covers a pause with no prior registration.
        if (this.driverListener != null) {
            this.driverListener.remove();
            this.pendingListener.remove();
        }
    }
}
