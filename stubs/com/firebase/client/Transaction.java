/*
 * Stand-in for the Firebase client's Transaction: the handler that Firebase.runTransaction in the
 * in-memory database calls, and the result that tells it whether to store the new value.
 */
package com.firebase.client;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(FirebaseError firebaseError, boolean committed, DataSnapshot currentData);
    }

    public static class Result {

        final MutableData data;

        Result(MutableData data) {
            this.data = data;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(resultData);
    }
}
