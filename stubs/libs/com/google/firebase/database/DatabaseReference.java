// Stand-in for Firebase Realtime Database's DatabaseReference: a location in the in-memory tree
// (localfirebase.LocalTree). Writes apply at once; the returned tasks complete successfully.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

import localfirebase.LocalTree;

public class DatabaseReference {
    private final String[] path;

    DatabaseReference(String[] path) {
        this.path = path;
    }

    /**
     * Paths are not checked here, unlike the real child, which throws on characters such as '.',
     * '#' or '$'.
     */
    public DatabaseReference child(String childPath) {
        String[] sub = LocalTree.split(childPath);
        String[] full = new String[path.length + sub.length];
        System.arraycopy(path, 0, full, 0, path.length);
        System.arraycopy(sub, 0, full, path.length, sub.length);
        return new DatabaseReference(full);
    }

    /** A child under a new unique, time-ordered key. Nothing is written until setValue. */
    public DatabaseReference push() {
        return child(LocalTree.pushKey());
    }

    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /** Replaces the data here. Maps, strings, numbers, booleans, lists and model objects are accepted; null removes. */
    public Task<Void> setValue(Object value) {
        LocalTree.write(path, value);
        return Tasks.forResult(null);
    }

    /** Writes each entry (keys may be relative paths) and leaves the other children in place. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        LocalTree.update(path, update);
        return Tasks.forResult(null);
    }
}
