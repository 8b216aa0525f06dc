/*
 * Stand-in for the Firebase client's MutableData: the value at one location of the in-memory
 * database in Firebase.java while a transaction works on it.
 */
package com.firebase.client;

public class MutableData {

    private Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
