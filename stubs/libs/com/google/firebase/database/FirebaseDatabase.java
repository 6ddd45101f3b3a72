// Stand-in for Firebase Realtime Database's FirebaseDatabase: hands out references into the
// in-memory tree (localfirebase.LocalTree) that the legacy com.firebase.client API shares.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private boolean persistenceEnabled;

    private FirebaseDatabase() {}

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Recorded only: the tree lives in memory and is not kept across process restarts. */
    public void setPersistenceEnabled(boolean enabled) {
        // This never throws, unlike the real one when called after the database is first used.
        persistenceEnabled = enabled;
    }
}
