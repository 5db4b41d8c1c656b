// Stand-in for Cloud Firestore (not served here): documents held in memory, loaded from the data
// file's "firestore" section ({collection: {id: fields}}; {"$timestamp": ISO-8601} is a
// Timestamp). Values come back as the real client gives them: whole numbers as Long, maps as
// HashMap, lists as ArrayList. Snapshot listeners get the current result on the main thread after
// they register and again whenever a write changes it, until they are removed.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.Timestamp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import standin.StandInData;

public class FirebaseFirestore {
    /** collection path -> document id -> fields */
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Watch<?>> watches = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FirebaseFirestore(JSONObject data) {
        for (Iterator<String> paths = data.keys(); paths.hasNext(); ) {
            String path = paths.next();
            JSONObject documents = data.optJSONObject(path);
            for (Iterator<String> ids = documents.keys(); ids.hasNext(); ) {
                String id = ids.next();
                write(path, id, (Map<String, Object>) value(documents.opt(id)));
            }
        }
    }

    /**
     * Returns the instance that StandInData shares, not one bound to the default FirebaseApp;
     * after StandInData.reload() the next call builds a new one.
     */
    public static FirebaseFirestore getInstance() {
        return StandInData.firestore();
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    Map<String, Object> read(String path, String id) {
        Map<String, Object> fields = documents(path).get(id);
        return fields == null ? null : (Map<String, Object>) value(fields);
    }

    Map<String, Map<String, Object>> documents(String path) {
        Map<String, Map<String, Object>> documents = collections.get(path);
        return documents != null ? documents : new HashMap<>();
    }

    void write(String path, String id, Map<String, Object> fields) {
        if (!collections.containsKey(path)) {
            collections.put(path, new HashMap<>());
        }
        collections.get(path).put(id, (Map<String, Object>) value(fields));
        for (Watch<?> watch : new ArrayList<>(watches)) {
            watch.refresh();
        }
    }

    <T> ListenerRegistration listen(Supplier<T> source, EventListener<T> listener) {
        Watch<T> watch = new Watch<>(source, listener);
        watches.add(watch);
        watch.refresh();
        return watch;
    }

    /** A copy of v in the types the real client gives back. */
    static Object value(Object v) {
        if (v instanceof JSONObject) {
            JSONObject object = (JSONObject) v;
            if (object.has("$timestamp")) {
                return new Timestamp(Instant.parse(object.optString("$timestamp")));
            }
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, value(object.opt(key)));
            }
            return map;
        }
        if (v instanceof JSONArray) {
            JSONArray array = (JSONArray) v;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(value(array.opt(i)));
            }
            return list;
        }
        if (v instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) v).entrySet()) {
                map.put(String.valueOf(entry.getKey()), value(entry.getValue()));
            }
            return map;
        }
        if (v instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (List<?>) v) {
                list.add(value(item));
            }
            return list;
        }
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Float) {
            return ((Float) v).doubleValue();
        }
        return v == JSONObject.NULL ? null : v;
    }

    private final class Watch<T> implements ListenerRegistration {
        private final Supplier<T> source;
        private final EventListener<T> listener;
        private T delivered;
        private boolean active = true;

        Watch(Supplier<T> source, EventListener<T> listener) {
            this.source = source;
            this.listener = listener;
        }

        void refresh() {
            T snapshot = source.get();
            if (snapshot.equals(delivered)) {
                return;
            }
            delivered = snapshot;
            mainHandler.post(() -> {
                if (active) {
                    // The error argument is always null here, whereas the real client can pass a
                    // FirebaseFirestoreException, for example when permission is denied, with a
                    // null value.
                    listener.onEvent(snapshot, null);
                }
            });
        }

        @Override
        public void remove() {
            active = false;
            watches.remove(this);
        }
    }
}
