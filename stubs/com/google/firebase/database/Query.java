// Stand-in for Firebase Realtime Database (not served): a path with an order and a limit.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Children in key order, or by one child's value (missing first, then false, true, numbers,
 * strings, maps; ties by key); limitToLast keeps the last n of them.
 */
public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String orderBy;
    private final int limit;

    Query(FirebaseDatabase database, String path, String orderBy, int limit) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    /**
     * Replaces any earlier order silently, whereas Firebase throws when a query already has an
     * order.
     */
    public Query orderByChild(String path) {
        return new Query(database, this.path, path, limit);
    }

    /**
     * A limit of zero or less is kept and means no limit in this stub, whereas Firebase throws on
     * a non-positive limit or on a second limit.
     */
    public Query limitToLast(int limit) {
        return new Query(database, path, orderBy, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /** The value now at this path, its children ordered and limited as this query says. */
    @SuppressWarnings("unchecked")
    DataSnapshot snapshot() {
        Object value = database.read(path);
        if (!(value instanceof Map) || (orderBy == null && limit <= 0)) return new DataSnapshot(getRef(), value);

        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) value).entrySet());
        if (orderBy != null) {
            Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int c = compareValues(FirebaseDatabase.find(a.getValue(), orderBy),
                            FirebaseDatabase.find(b.getValue(), orderBy));
                    return c != 0 ? c : FirebaseDatabase.KEY_ORDER.compare(a.getKey(), b.getKey());
                }
            });
        }
        if (limit > 0 && children.size() > limit) children = children.subList(children.size() - limit, children.size());

        Map<String, Object> ordered = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) ordered.put(child.getKey(), child.getValue());
        return new DataSnapshot(getRef(), ordered);
    }

    private static int compareValues(Object a, Object b) {
        int rankA = rank(a), rankB = rank(b);
        if (rankA != rankB) return rankA - rankB;
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }
}
