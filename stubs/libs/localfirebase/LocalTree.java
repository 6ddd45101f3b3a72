// Stand-in backing store for the Firebase Realtime Database clients (com.firebase.client and
// com.google.firebase.database): one JSON-like tree kept in this process, shared by both APIs.
// No server is contacted. Watchers get the value at their path on the main thread when they are
// added and again whenever a write changes that value.
package localfirebase;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public final class LocalTree {
    public interface Watcher { void onValue(Object value); }

    private static final class Watch {
        final String[] path; final Object owner; final Watcher watcher; final boolean once; Object last = NOTHING;
        Watch(String[] path, Object owner, Watcher watcher, boolean once) { this.path = path; this.owner = owner; this.watcher = watcher; this.once = once; }
    }

    private static final Object NOTHING = new Object();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Random RANDOM = new Random();
    private static final List<Watch> WATCHES = new ArrayList<>();
    private static TreeMap<String, Object> root = new TreeMap<>(LocalTree::compareKeys);
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    private LocalTree() {}

    /** Empties the tree and drops every listener, as in a freshly started process. */
    public static synchronized void reset() {
        root = new TreeMap<>(LocalTree::compareKeys);
        WATCHES.clear();
    }

    /** Keys that are 32-bit integers sort first, numerically; other keys follow as strings. */
    public static int compareKeys(String a, String b) {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    }

    private static Integer asInt(String s) {
        try { return s.matches("-?\\d{1,10}") ? Integer.valueOf(s) : null; } catch (NumberFormatException e) { return null; }
    }

    /** Orders values as the database does: null, false, true, numbers, strings, then nodes. */
    public static final Comparator<Object> VALUE_ORDER = (a, b) -> {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (ra == 4) return ((String) a).compareTo((String) b);
        return 0;
    };

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        return v instanceof String ? 4 : 5;
    }

    public static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String p : path.split("/")) if (!p.isEmpty()) parts.add(p);
        return parts.toArray(new String[0]);
    }

    /** Unique keys that sort in creation order: 8 characters of time, then 12 random ones. */
    public static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        char[] key = new char[20];
        long t = now;
        for (int i = 7; i >= 0; i--) { key[i] = PUSH_CHARS.charAt((int) (t % 64)); t /= 64; }
        if (now != lastPushTime) {
            for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
        } else {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
            if (i >= 0) lastRandom[i]++;
        }
        lastPushTime = now;
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(key);
    }

    /** A copy of the value at path: a key-ordered Map for nodes, else String/Long/Double/Boolean, or null. */
    public static synchronized Object read(String[] path) {
        Object node = root;
        for (String p : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(p);
        }
        return copy(node);
    }

    public static void write(String[] path, Object value) {
        // Path segments and keys are stored as given, with no check for the characters Firebase
        // rejects in keys, such as '.', '#', '$', '[' and ']'. The real client throws on those.
        synchronized (LocalTree.class) { put(path, normalize(value)); }
        changed();
    }

    /** Writes each entry (its key may be a relative path) below path, then notifies once. */
    public static void update(String[] path, Map<String, ?> values) {
        synchronized (LocalTree.class) {
            for (Map.Entry<String, ?> e : values.entrySet()) {
                String[] sub = split(e.getKey());
                String[] full = new String[path.length + sub.length];
                System.arraycopy(path, 0, full, 0, path.length);
                System.arraycopy(sub, 0, full, path.length, sub.length);
                put(full, normalize(e.getValue()));
            }
        }
        changed();
    }

    /** owner names the watch for unwatch (the caller's listener). */
    public static void watch(String[] path, boolean once, Object owner, Watcher watcher) {
        Watch w = new Watch(path, owner, watcher, once);
        synchronized (LocalTree.class) { WATCHES.add(w); }
        MAIN.post(() -> deliver(w));
    }

    /** Drops the watches that owner holds at path; they get no further values. */
    public static synchronized void unwatch(String[] path, Object owner) {
        WATCHES.removeIf(w -> w.owner == owner && Arrays.equals(w.path, path));
    }

    private static void changed() {
        List<Watch> all;
        synchronized (LocalTree.class) { all = new ArrayList<>(WATCHES); }
        MAIN.post(() -> { for (Watch w : all) deliver(w); });
    }

    private static void deliver(Watch w) {
        Object value = read(w.path);
        synchronized (LocalTree.class) {
            if (!WATCHES.contains(w) || (w.last != NOTHING && equal(w.last, value))) return;
            w.last = value;
            if (w.once) WATCHES.remove(w);
        }
        w.watcher.onValue(value);
    }

    private static boolean equal(Object a, Object b) { return a == null ? b == null : a.equals(b); }

    @SuppressWarnings("unchecked")
    private static void put(String[] path, Object value) {
        if (path.length == 0) {
            root = value instanceof TreeMap ? (TreeMap<String, Object>) value : new TreeMap<>(LocalTree::compareKeys);
            return;
        }
        List<TreeMap<String, Object>> trail = new ArrayList<>();
        TreeMap<String, Object> node = root;
        for (int i = 0; i < path.length - 1; i++) {
            trail.add(node);
            Object next = node.get(path[i]);
            if (!(next instanceof TreeMap)) {
                if (value == null) return;
                next = new TreeMap<String, Object>(LocalTree::compareKeys);
                node.put(path[i], next);
            }
            node = (TreeMap<String, Object>) next;
        }
        if (value == null) node.remove(path[path.length - 1]); else node.put(path[path.length - 1], value);
        // Nodes left without children no longer exist.
        for (int i = trail.size() - 1; i >= 0 && node.isEmpty(); i--) {
            trail.get(i).remove(path[i]);
            node = trail.get(i);
        }
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        TreeMap<String, Object> out = new TreeMap<>(LocalTree::compareKeys);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) out.put((String) e.getKey(), copy(e.getValue()));
        return out;
    }

    /** Converts what callers write to stored form; model objects become maps of their public getters and fields. */
    private static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Character || v instanceof Enum) return v.toString();
        if (v instanceof Number) {
            if (v instanceof Double || v instanceof Float) {
                double d = ((Number) v).doubleValue();
                return d == Math.rint(d) && Math.abs(d) < 9.0E15 ? (Object) (long) d : (Object) d;
            }
            return ((Number) v).longValue();
        }
        TreeMap<String, Object> out = new TreeMap<>(LocalTree::compareKeys);
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) putChild(out, String.valueOf(e.getKey()), e.getValue());
        } else if (v instanceof Collection) {
            int i = 0;
            for (Object o : (Collection<?>) v) putChild(out, String.valueOf(i++), o);
        } else if (v.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(v); i++) putChild(out, String.valueOf(i), Array.get(v, i));
        } else {
            try {
                // Getters and public fields are read without regard to annotations such as
                // @Exclude or @PropertyName, which the mapper of com.google.firebase.database
                // honors when it turns objects into maps.
                for (Method m : v.getClass().getMethods()) {
                    String n = m.getName();
                    if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers()) || n.equals("getClass")) continue;
                    if (n.startsWith("get") && n.length() > 3) putChild(out, decap(n.substring(3)), m.invoke(v));
                    else if (n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class) putChild(out, decap(n.substring(2)), m.invoke(v));
                }
                for (Field f : v.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) putChild(out, f.getName(), f.get(v));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot store " + v.getClass().getName(), e);
            }
        }
        return out.isEmpty() ? null : out;
    }

    private static void putChild(TreeMap<String, Object> out, String key, Object value) {
        Object n = normalize(value);
        if (n != null) out.put(key, n);
    }

    private static String decap(String s) { return Character.toLowerCase(s.charAt(0)) + s.substring(1); }
}
