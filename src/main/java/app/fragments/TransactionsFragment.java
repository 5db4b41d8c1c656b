package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.model.Transaction;
import c.c.a.b.e.p.p;
import c.c.c.d_2;
import c.c.c.p.k0.t0;
import c.c.c.p.r;
import c.c.c.w.m;
import c.c.c.w.t;

import com.vellefen.containerpaydriver.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TransactionsFragment extends Fragment {
    /**
     * Filled only by TransactionsListener, with two entries per kept document.
     */
    public final List<Transaction> transactions = new ArrayList<>();
    public HashMap viewCache;
    public int pendingCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_transaction, group, false);
        return v;
    }

    public View findCachedView(int key) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View rootView = (View) this.viewCache.get(key);
        if (rootView == null) {
            View view = this.I;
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
    public void w() {
        this.G = true;
        // Cached views belong to the old root, and clearing them makes later lookups search the
        // next root.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void z() {
        this.G = true;
        d_2 app = d_2.f();
        if (app == null) {
            throw new IllegalStateException("You must call FirebaseApp.initializeApp first.");
        }
        p.c(app, "Provided FirebaseApp must not be null.");
        app.a();
        m component = app.d.a(m.class);
        p.c(component, "Firestore component is not present.");
        FirebaseFirestore db = component.a("(default)");
        FirebaseAuth instance = FirebaseAuth.getInstance();
        r user = instance.f;
        String id;
        if (user != null) {
            id = ((t0) user).d.c_4;
        }
        else{
            id = null;
        }

        // Reset before the listener is registered. With no signed-in user no listener is attached,
        // and the list stays empty.
        this.pendingCount = 0;
        if (id != null) {
            db.a("transactions").a("senderDriverId", id).a("created", t.a_2.DESCENDING).a(new TransactionsListener(this));
        }
    }
}
