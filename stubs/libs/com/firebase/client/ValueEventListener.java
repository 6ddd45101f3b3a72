// Stand-in for the legacy Firebase client's ValueEventListener (called on the main thread).
package com.firebase.client;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(FirebaseError error);
}
