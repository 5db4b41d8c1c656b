package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.Labels;
import app.ViewIds;
import app.model.Transaction;

import c.c.c.p.FirebaseUser;
import c.c.c.p.k0.t0;
import c.c.c.w.DocumentSnapshot;
import c.c.c.w.EventListener;
import c.c.c.w.FirebaseFirestoreException;
import c.c.c.w.Query;

import com.vellefen.containerpaydriver.initial.InitialActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import f.f.f_2;

import util.AmountFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the driver's wallet balance and pending payment requests, both kept live through snapshot
 * listeners.
 */
public final class WalletFragment extends Fragment {
    /**
     * Written only by PendingRequestsListener and never cleared here.
     */
    public int missingConfirmationCount;
    /**
     * Maps view id to view. It is created lazily and emptied in w().
     */
    public HashMap viewCache;
    /**
     * Shown and handed to the adapter until the first driver snapshot with a usable amount
     * arrives.
     */
    public String walletBalance = "$0.00";
    /**
     * Holds rows in ONE_ITEM/TWO_ITEM pairs, one pair per pending request.
     */
    public final List<Transaction> pendingTransactions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(com.vellefen.containerpaydriver.R.layout.fragment_wallet, viewGroup, false);
    }

    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = this.I;
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Emptying the cache makes later lookups go back to the current root view instead of returning
     * cached views.
     */
    @Override
    public void w() {
        this.G = true;
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void z() {
        this.G = true;
        FirebaseFirestore instance = FirebaseFirestore.getInstance();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = auth.f;
        String string = null;
        if (firebaseUser != null) {
            string = ((t0) firebaseUser).d.c_4;
        }
        // Without a user id no listener is registered, and the user is sent to InitialActivity
        // below.
        if (string != null) {
            instance.a("driver").a(string).addSnapshotListener(new EventListener() {
                @Override
                public void onEvent(Object value, FirebaseFirestoreException exception) {
                    DocumentSnapshot snapshot = (DocumentSnapshot) value;
                    if (WalletFragment.this.s()) {
                        if (exception != null) {
                            exception.getLocalizedMessage();
                        } else if (snapshot != null && snapshot.a() && snapshot.b() != null) {
                            Map<String, Object> data = snapshot.b();
                            Object balanceValue;
                            if (data != null) {
                                balanceValue = data.get("walletBalance");
                            } else {
                                balanceValue = null;
                            }
                            if (balanceValue instanceof HashMap) {
                                Map balanceMap = (Map) balanceValue;
                                String amount = String.valueOf(balanceMap.get("amount"));
                                // A missing currency key also counts as having a currency; only an
                                // exact "" turns it off.
                                boolean hasCurrency = !"".equals(balanceMap.get("currency"));
                                // Amount is String.valueOf of the raw value, so a missing amount
                                // becomes "null". When f_2.a rejects the value, the previous
                                // balance is kept.
                                if (f_2.a(amount) != null) {
                                    WalletFragment.this.walletBalance = AmountFormat.format(amount, hasCurrency);
                                    if (WalletFragment.this.s()) {
                                        View view = WalletFragment.this.I;
                                        if (view != null) {
                                            TextView textView = (TextView) view.findViewById(ViewIds.txt_wallet_balance);
                                            if (textView != null) {
                                                textView.setText(WalletFragment.this.walletBalance);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // no driver record: back to the start screen
                            Intent intent = new Intent(WalletFragment.this.B(), InitialActivity.class);
                            intent.addFlags(335577088);
                            WalletFragment.this.startActivity(intent);
                        }
                    }
                }
            });
            Query query = instance.a("transactions").a("senderDriverId", string);
            Labels labels = Labels.INSTANCE;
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
            // Filters on the position of "Pending" in Labels.STATUSES, or -1 when it is not there.
            // This is the same array the listener indexes by each document's status.
            query.a("status", Integer.valueOf(index)).orderBy("created", Query.Direction.DESCENDING)
                    .addSnapshotListener(new PendingRequestsListener(this));
            return;
        }
        Intent intent = new Intent(B(), InitialActivity.class);
        intent.addFlags(335577088);
        startActivity(intent);
    }
}
