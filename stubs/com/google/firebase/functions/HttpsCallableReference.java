// Stand-in for a callable function (see FirebaseFunctions). "InternalApi-ConfirmPaymentRequest"
// and "InternalApi-RejectPaymentRequest" take {transactionId} and move that Pending transaction
// to Confirmed or Rejected in the Firestore stand-in; confirming also takes the request's total
// from the sender driver's walletBalance. Anything else fails the Task with a message.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Map;

public class HttpsCallableReference {
    /** The app's status codes: indexes into its list of status labels. */
    private static final long PENDING = 2;
    private static final long CONFIRMED = 3;
    private static final long REJECTED = 4;

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        boolean confirm = name.equals("InternalApi-ConfirmPaymentRequest");
        if (!confirm && !name.equals("InternalApi-RejectPaymentRequest")) {
            return Tasks.forException(new FirebaseException("Unknown function " + name));
        }
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        String transactionId = String.valueOf(((Map<?, ?>) data).get("transactionId"));
        DocumentReference transactionRef = firestore.collection("transactions").document(transactionId);
        Map<String, Object> transaction = transactionRef.get().getResult().getData();
        if (transaction == null) {
            return Tasks.forException(new FirebaseException("Payment request " + transactionId + " does not exist"));
        }
        if (!Long.valueOf(PENDING).equals(transaction.get("status"))) {
            return Tasks.forException(new FirebaseException("Payment request " + transactionId + " is no longer pending"));
        }
        if (confirm) {
            DocumentReference driverRef = firestore.collection("driver").document(String.valueOf(transaction.get("senderDriverId")));
            Map<String, Object> driver = driverRef.get().getResult().getData();
            Map<String, Object> total = (Map<String, Object>) ((Map<?, ?>) transaction.get("paymentDetails")).get("totalAmount");
            Map<String, Object> balance = (Map<String, Object>) driver.get("walletBalance");
            balance.put("amount", (Long) balance.get("amount") - (Long) total.get("amount"));
            driverRef.set(driver);
        }
        transaction.put("status", confirm ? CONFIRMED : REJECTED);
        transaction.put("lastUpdated", Timestamp.now());
        transactionRef.set(transaction);
        return Tasks.forResult(new HttpsCallableResult());
    }
}
