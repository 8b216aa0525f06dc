/*
 * Stand-in for the Firebase client's DataSnapshot: the value read at one location of the
 * in-memory database in Firebase.java.
 */
package com.firebase.client;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
