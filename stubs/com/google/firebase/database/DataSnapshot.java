// Stand-in for Firebase Realtime Database (not served): an immutable copy of a value.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    /** Maps, lists, String, Number or Boolean; null when nothing is stored here. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.fromTree(value, valueType);
    }

    public String getKey() {
        return ref.getKey();
    }

    /** The children in the order of the query that made this snapshot. */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child(child.getKey()), child.getValue()));
            }
        }
        return children;
    }

    public DatabaseReference getRef() {
        return ref;
    }
}
