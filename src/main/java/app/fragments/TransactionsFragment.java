/*
 * Lists the current Firebase user's transactions, newest first, from the Firestore "transactions"
 * collection filtered on senderDriverId. onResume resets missingConfirmationCount and registers a
 * TransactionsListener, which refills the shared transactions list and rebinds the RecyclerView on
 * every snapshot. onPause removes that registration, so updates arrive only while the fragment is
 * resumed. findCachedView memoizes view lookups by id for the listener, and onDestroyView empties
 * that cache.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.model.Transaction;

import com.vellefen.containerpaydriver.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TransactionsFragment extends Fragment {
    /**
     * Shared with TransactionsListener, which clears and refills it on each snapshot and hands
     * this same list to the adapter.
     */
    public final List<Transaction> transactions = new ArrayList<>();
    /**
     * Keyed by view id, and a value may be null when the id was not found.
     */
    public HashMap viewCache;
    public int missingConfirmationCount;
    /**
     * Added in onResume() and removed in onPause().
     */
    public ListenerRegistration transactionsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_transaction, group, false);
    }

    /**
     * Returns null when the fragment has no view. A miss is stored as null, which the next call
     * treats as absent and looks up again.
     */
    public View findCachedView(int key) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View rootView = (View) this.viewCache.get(key);
        if (rootView == null) {
            View view = this.getView();
            if (view != null) {
                rootView = view.findViewById(key);
                this.viewCache.put(key, rootView);
                return rootView;
            }

            return null;
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap cache = this.viewCache;
        if (cache != null) {
            // Cleared so that lookups after the view is recreated find the new views and not ones
            // from the destroyed hierarchy.
            cache.clear();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        FirebaseAuth instance = FirebaseAuth.getInstance();
        FirebaseUser user = instance.getCurrentUser();
        String id;
        if (user != null) {
            id = user.getUid();
        }
        else{
            id = null;
        }

        // Reset before registering, so the count covers only snapshots delivered since this
        // resume.
        this.missingConfirmationCount = 0;
        // With no signed-in user, no listener is registered and the list keeps its earlier
        // contents.
        if (id != null) {
            this.transactionsListener = db.collection("transactions").whereEqualTo("senderDriverId", id).orderBy("created", Query.Direction.DESCENDING).addSnapshotListener(new TransactionsListener(this));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.transactionsListener != null) {
            this.transactionsListener.remove();
        }
    }
}
