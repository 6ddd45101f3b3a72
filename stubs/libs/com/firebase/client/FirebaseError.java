// Stand-in for the legacy Firebase client's FirebaseError. The in-memory tree has no access rules
// or network, so no listener is ever cancelled with one.
package com.firebase.client;

public class FirebaseError {
    private final String message;
    private final String details;

    public FirebaseError(String message, String details) {
        this.message = message;
        this.details = details;
    }

    public String getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return "FirebaseError: " + message;
    }
}
