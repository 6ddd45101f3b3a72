// Stand-in for the legacy Firebase client's DataSnapshot: an immutable copy of the data at one
// location of the in-memory tree, children in key order (or in the query's order).
package com.firebase.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localfirebase.LocalTree;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** A Map for nodes, otherwise String, Long, Double or Boolean; null when nothing is stored here. */
    public Object getValue() {
        return value;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        Object v = value;
        String[] parts = LocalTree.split(path);
        for (String p : parts) v = v instanceof Map ? ((Map<?, ?>) v).get(p) : null;
        return new DataSnapshot(parts.length == 0 ? key : parts[parts.length - 1], v);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) out.add(new DataSnapshot((String) e.getKey(), e.getValue()));
        }
        return out;
    }
}
