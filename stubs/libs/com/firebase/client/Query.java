// Stand-in for the legacy Firebase client's Query: a location in the in-memory tree
// (localfirebase.LocalTree) with an optional ordering and last-N limit applied to its children.
package com.firebase.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localfirebase.LocalTree;

public class Query {
    final String url;
    final String[] path;
    private final String orderChild; // null: by key, "": by value, else by that child's value
    private final int limitToLast;

    Query(String url, String[] path, String orderChild, int limitToLast) {
        this.url = url;
        this.path = path;
        this.orderChild = orderChild;
        this.limitToLast = limitToLast;
    }

    public Query orderByKey() { return new Query(url, path, null, limitToLast); }

    public Query orderByValue() { return new Query(url, path, "", limitToLast); }

    public Query orderByChild(String child) { return new Query(url, path, child, limitToLast); }

    /**
     * A limit of zero or less is accepted here and means no limit, unlike the Firebase client,
     * which throws IllegalArgumentException for a limit that is not positive.
     */
    public Query limitToLast(int limit) { return new Query(url, path, orderChild, limit); }

    /** Fires now with the current data and again after every change to it, until removed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        LocalTree.watch(path, false, listener, value -> listener.onDataChange(snapshot(value)));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LocalTree.unwatch(path, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        LocalTree.watch(path, true, listener, value -> listener.onDataChange(snapshot(value)));
    }

    private DataSnapshot snapshot(Object value) {
        String key = path.length == 0 ? null : path[path.length - 1];
        if (!(value instanceof Map) || (orderChild == null && limitToLast <= 0)) return new DataSnapshot(key, value);
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) value).entrySet());
        if (orderChild != null) {
            Comparator<Map.Entry<String, Object>> byValue = (a, b) -> LocalTree.VALUE_ORDER.compare(sortValue(a.getValue()), sortValue(b.getValue()));
            children.sort(byValue.thenComparing((a, b) -> LocalTree.compareKeys(a.getKey(), b.getKey())));
        }
        if (limitToLast > 0 && children.size() > limitToLast) children = children.subList(children.size() - limitToLast, children.size());
        Map<String, Object> ordered = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) ordered.put(e.getKey(), e.getValue());
        return new DataSnapshot(key, ordered);
    }

    private Object sortValue(Object child) {
        if (orderChild.isEmpty()) return child;
        return child instanceof Map ? ((Map<?, ?>) child).get(orderChild) : null;
    }
}
