// Stand-in for a Firestore collection (see FirebaseFirestore).
package com.google.firebase.firestore;

import java.util.HashMap;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, new HashMap<>(), null, Query.Direction.ASCENDING);
    }

    /**
     * Firestore rejects null or empty ids; none are checked here.
     */
    public DocumentReference document(String id) {
        return new DocumentReference(firestore, path, id);
    }
}
