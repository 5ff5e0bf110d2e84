// Stand-in for Firebase Realtime Database (not served): in-process tree database.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One static tree of maps and leaves (String, Number, Boolean, List) kept in this process. Objects
 * go in and out through Jackson; listeners are told on the main looper.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    /** Firebase key order: keys that are 32-bit integers first, by value; then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a), ib = asInt(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private Object root;
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private long lastPushTime;
    private final int[] lastRandChars = new int[12];

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** A copy of the value at path, or null. */
    synchronized Object read(String path) {
        return copy(find(root, path));
    }

    /** Writes value (null deletes) at path, drops maps left empty, and tells the listeners. */
    synchronized void write(String path, Object value) {
        root = put(root, segments(path), 0, toTree(value));
        for (Registration r : registrations) {
            if (related(r.query.path, path)) deliver(r, r.query.snapshot());
        }
    }

    void addListener(Query query, ValueEventListener listener, boolean once) {
        Registration r = new Registration(query, listener, once);
        if (!once) registrations.add(r);
        deliver(r, query.snapshot());
    }

    void removeListener(ValueEventListener listener) {
        for (Registration r : registrations) {
            if (r.listener == listener) registrations.remove(r);
        }
    }

    /** Push keys: 8 characters of time, 12 random ones raised by one within the same millisecond. */
    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now <= lastPushTime;
        if (sameTime) now = lastPushTime;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) lastRandChars[i] = random.nextInt(64);
        } else {
            int i = 11;
            while (i >= 0 && lastRandChars[i] == 63) lastRandChars[i--] = 0;
            if (i >= 0) lastRandChars[i]++;
        }
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandChars[i]);
        return new String(key);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void deliver(final Registration r, final DataSnapshot snapshot) {
        post(new Runnable() {
            @Override
            public void run() {
                if (r.once || registrations.contains(r)) r.listener.onDataChange(snapshot);
            }
        });
    }

    /** True when one path is at, above or below the other. */
    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /** The node at path below node (a path within a stored value), or null. */
    static Object find(Object node, String path) {
        for (String key : segments(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int depth, Object value) {
        if (depth == keys.length) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = put(map.get(keys[depth]), keys, depth + 1, value);
        if (child == null) map.remove(keys[depth]);
        else map.put(keys[depth], child);
        return map.isEmpty() ? null : map;
    }

    /** Any object (POJO, map, list, primitive) as a tree; null fields and empty maps left out. */
    static Object toTree(Object value) {
        return value == null ? null : fromNode(MAPPER.valueToTree(value));
    }

    private static Object fromNode(JsonNode node) {
        if (node == null || node.isNull() || node.isMissingNode()) return null;
        if (node.isObject()) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                Object child = fromNode(field.getValue());
                if (child != null) map.put(field.getKey(), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (node.isArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonNode item : node) list.add(fromNode(item));
            return list;
        }
        if (node.isNumber()) return node.numberValue();
        if (node.isBoolean()) return node.booleanValue();
        return node.asText();
    }

    /** A tree value read as the given class (Jackson conversion, e.g. a stored Long as Integer). */
    static <T> T fromTree(Object value, Class<T> valueType) {
        return value == null ? null : MAPPER.convertValue(value, valueType);
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                map.put(e.getKey(), copy(e.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) list.add(copy(item));
            return list;
        }
        return value;
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?[1-9]\\d{0,9}|0")) return null;
        long n = Long.parseLong(key);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? (int) n : null;
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }
}
