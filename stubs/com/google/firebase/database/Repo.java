// Stand-in for the Firebase Realtime Database client (com.google.firebase.database): the tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/** The tree. A write copies the maps along its paths, so nodes kept by snapshots never change. */
final class Repo {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static final List<Registration> REGISTRATIONS = new ArrayList<>();
    /** A sorted map, or null while the database is empty. */
    private static Object root;
    private static long lastPushTime;

    static Object get(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
        }
        return node;
    }

    /** 8 characters of a strictly increasing time, then 12 random ones. */
    static synchronized String pushKey() {
        long time = lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        char[] key = new char[20];
        for (int i = 0; i < 20; i++) {
            key[i] = PUSH_CHARS.charAt(i < 8 ? (int) (time >>> 6 * (7 - i)) & 63 : RANDOM.nextInt(64));
        }
        return new String(key);
    }

    /** Applies every path of change (from the root), then posts the events and the completion. */
    static Task<Void> write(Map<String, Object> change, final DatabaseReference ref,
            final DatabaseReference.CompletionListener listener) {
        long now = System.currentTimeMillis();
        Map<String, Object> plain = new TreeMap<>();
        for (Map.Entry<String, Object> e : change.entrySet()) {
            plain.put(e.getKey(), ClassMapper.toPlain(e.getValue(), now));
        }
        for (Map.Entry<String, Object> e : plain.entrySet()) {
            root = put(root, e.getKey().split("/"), 0, e.getValue());
        }
        for (Registration r : new ArrayList<>(REGISTRATIONS)) {
            r.update();
        }
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        post(null, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(null, ref);
                }
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    /** A copy of node with value at keys[i..]; empty maps become null. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length || keys[i].isEmpty()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(map.remove(keys[i]), keys, i + 1, value);
        if (child != null) {
            map.put(keys[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    static void register(Query query, Object listener) {
        Registration r = new Registration();
        r.query = query;
        r.listener = listener;
        REGISTRATIONS.add(r);
        r.update();
    }

    static void unregister(Query query, Object listener) {
        for (Registration r : new ArrayList<>(REGISTRATIONS)) {
            if (r.listener == listener && r.query.spec().equals(query.spec())) {
                REGISTRATIONS.remove(r);
            }
        }
    }

    /** Posts event to the main looper; it is dropped if registration is removed meanwhile. */
    static void post(final Registration registration, final Runnable event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registration == null || REGISTRATIONS.contains(registration)) {
                    event.run();
                }
            }
        });
    }

    /** A persistent listener and what it has been told. */
    static final class Registration {

        Query query;
        Object listener;
        final Set<String> known = new HashSet<>();
        /** The value last told; at first one that equals nothing. */
        Object last = new Object();

        /** Posts onChildAdded for children not told yet, or onDataChange if the value changed. */
        void update() {
            if (listener instanceof ChildEventListener) {
                Map<String, Object> view = query.view();
                known.retainAll(view.keySet());
                String previous = null;
                for (final Map.Entry<String, Object> e : view.entrySet()) {
                    final String p = previous;
                    previous = e.getKey();
                    if (known.add(e.getKey())) {
                        post(this, new Runnable() {
                            @Override
                            public void run() {
                                ((ChildEventListener) listener).onChildAdded(new DataSnapshot(e.getKey(), e.getValue()), p);
                            }
                        });
                    }
                }
                return;
            }
            Object value = query.value();
            if (!Objects.equals(value, last)) {
                last = value;
                final DataSnapshot snapshot = new DataSnapshot(query.key(), last);
                post(this, new Runnable() {
                    @Override
                    public void run() {
                        ((ValueEventListener) listener).onDataChange(snapshot);
                    }
                });
            }
        }
    }
}
