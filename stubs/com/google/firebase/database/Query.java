// Stand-in for the Firebase Realtime Database client (com.google.firebase.database): a query.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Children of a location. Callbacks are posted to the main looper, never run in the calling method. */
public class Query {

    final String path;
    private final String orderBy;
    private final String start;
    private final String end;
    private final int limit;

    Query(String path, String orderBy, String start, String end, int limit) {
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
        this.limit = limit;
    }

    /** onChildAdded for each present child in order, then for each child added later. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Repo.register(this, listener);
        return listener;
    }

    /** onDataChange now, and whenever the data changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Repo.register(this, listener);
        return listener;
    }

    /** onDataChange once, with the data as it is now. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(key(), value());
        Repo.post(null, new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    public void removeEventListener(ChildEventListener listener) {
        Repo.unregister(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        Repo.unregister(this, listener);
    }

    public Query limitToLast(int limit) {
        return new Query(path, orderBy, start, end, limit);
    }

    public Query orderByChild(String key) {
        return new Query(path, key, start, end, limit);
    }

    public Query startAt(String value) {
        return new Query(path, orderBy, value, end, limit);
    }

    public Query endAt(String value) {
        return new Query(path, orderBy, start, value, limit);
    }

    String key() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Equal for equal queries. */
    String spec() {
        return path + "|" + orderBy + "|" + start + "|" + end + "|" + limit;
    }

    /** What a value listener sees: the node itself, or the matching children (null if none). */
    Object value() {
        if (orderBy == null && limit == 0) {
            return Repo.get(path);
        }
        Map<String, Object> view = view();
        return view.isEmpty() ? null : view;
    }

    /** The matching children, in order (sorted by "orderValue NUL key"). */
    @SuppressWarnings("unchecked")
    Map<String, Object> view() {
        Object node = Repo.get(path);
        Map<String, Map.Entry<String, Object>> sorted = new TreeMap<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                String v = orderBy == null ? "" : orderValue(e);
                if (v != null && (start == null || v.compareTo(start) >= 0) && (end == null || v.compareTo(end) <= 0)) {
                    sorted.put(v + '\0' + e.getKey(), e);
                }
            }
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(sorted.values());
        Map<String, Object> view = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children.subList(limit > 0 ? Math.max(0, children.size() - limit) : 0, children.size())) {
            view.put(e.getKey(), e.getValue());
        }
        return view;
    }

    /** The child's orderBy value if it is a String, else null. */
    private String orderValue(Map.Entry<String, Object> child) {
        Object v = child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderBy) : null;
        return v instanceof String ? (String) v : null;
    }
}
