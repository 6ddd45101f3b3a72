// Stand-in for the legacy Firebase client's Firebase reference. The URL is kept for display only;
// every URL reads and writes the same in-memory tree (localfirebase.LocalTree), nothing is contacted.
package com.firebase.client;

import android.content.Context;

import localfirebase.LocalTree;

public class Firebase extends Query {
    private static Context androidContext;

    public Firebase(String url) {
        super(url, new String[0], null, 0);
    }

    private Firebase(String url, String[] path) {
        super(url, path, null, 0);
    }

    public static void setAndroidContext(Context context) {
        androidContext = context.getApplicationContext();
    }

    /**
     * No path characters are checked, unlike Firebase, which throws on . # $ [ ].
     */
    public Firebase child(String childPath) {
        String[] sub = LocalTree.split(childPath);
        String[] full = new String[path.length + sub.length];
        System.arraycopy(path, 0, full, 0, path.length);
        System.arraycopy(sub, 0, full, path.length, sub.length);
        return new Firebase(url, full);
    }

    /** A child under a new unique, time-ordered key. Nothing is written until setValue. */
    public Firebase push() {
        return child(LocalTree.pushKey());
    }

    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /** Replaces the data here. Maps, strings, numbers, booleans, lists and model objects are accepted; null removes. */
    public void setValue(Object value) {
        LocalTree.write(path, value);
    }

    @Override
    public String toString() {
        return url.replaceAll("/+$", "") + "/" + String.join("/", path);
    }
}
