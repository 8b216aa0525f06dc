/*
 * Stand-in for the Firebase client's ValueEventListener, called by the in-memory database in
 * Firebase.java.
 */
package com.firebase.client;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(FirebaseError firebaseError);
}
