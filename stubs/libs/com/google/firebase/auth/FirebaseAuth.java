// Stand-in for Firebase Authentication's FirebaseAuth. There is no sign-in service to check a
// credential against, so sign-in fails and no user is ever signed in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new FirebaseException("No Firebase Authentication service available to verify the " + credential.getProvider() + " credential"));
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
