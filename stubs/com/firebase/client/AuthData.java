/*
 * Stand-in for the Firebase client's AuthData: the signed-in account of the e-mail/password
 * sign-in in Firebase.java.
 */
package com.firebase.client;

public class AuthData {

    private final String uid;
    private final String provider;

    AuthData(String uid, String provider) {
        this.uid = uid;
        this.provider = provider;
    }

    public String getUid() {
        return uid;
    }

    public String getProvider() {
        return provider;
    }
}
