// Stand-in for a Firestore query (see FirebaseFirestore): equality filters, then one ordering
// that, as in Firestore, leaves out documents without the ordered field.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String path;
    private final Map<String, Object> filters;
    private final String orderField;
    private final Direction direction;

    Query(FirebaseFirestore firestore, String path, Map<String, Object> filters, String orderField, Direction direction) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orderField = orderField;
        this.direction = direction;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = (Map<String, Object>) FirebaseFirestore.value(filters);
        more.put(field, FirebaseFirestore.value(value));
        return new Query(firestore, path, more, orderField, direction);
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(firestore, path, filters, field, direction);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(this::snapshot, listener);
    }

    private QuerySnapshot snapshot() {
        List<QueryDocumentSnapshot> matches = new ArrayList<>();
        for (String id : firestore.documents(path).keySet()) {
            Map<String, Object> fields = firestore.read(path, id);
            boolean match = orderField == null || fields.get(orderField) != null;
            for (Map.Entry<String, Object> filter : filters.entrySet()) {
                // Objects.equals lets a null filter match a document that lacks the field, whereas
                // Firestore's equality to null matches only fields that exist and hold null.
                match &= Objects.equals(filter.getValue(), fields.get(filter.getKey()));
            }
            if (match) {
                matches.add(new QueryDocumentSnapshot(id, fields));
            }
        }
        Comparator<QueryDocumentSnapshot> order = Comparator.comparing(DocumentSnapshot::getId);
        if (orderField != null) {
            Comparator<QueryDocumentSnapshot> byField = Comparator.comparing(
                    document -> (Comparable<Object>) document.getData().get(orderField));
            order = (direction == Direction.DESCENDING ? byField.reversed() : byField).thenComparing(order);
        }
        matches.sort(order);
        return new QuerySnapshot(matches);
    }
}
