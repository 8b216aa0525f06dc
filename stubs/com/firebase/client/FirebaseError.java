/*
 * Stand-in for the Firebase client's FirebaseError: why an operation of the in-memory database or
 * its sign-in in Firebase.java was refused.
 */
package com.firebase.client;

public class FirebaseError {

    private final String message;

    FirebaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "FirebaseError: " + message;
    }
}
