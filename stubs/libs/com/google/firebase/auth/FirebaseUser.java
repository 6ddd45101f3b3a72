// Stand-in for Firebase Authentication's FirebaseUser (never produced here: nobody can sign in).
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();

    public abstract String getEmail();

    public abstract String getDisplayName();
}
