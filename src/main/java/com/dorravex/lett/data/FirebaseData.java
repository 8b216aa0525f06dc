package com.dorravex.lett.data;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

public class FirebaseData {

    public void postUpdateData(final Firebase firebase, final int newValue) {

        firebase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                final int updateValue = ((Long) dataSnapshot.getValue()).intValue() + newValue;
                firebase.setValue(updateValue);
            }
            @Override
            public void onCancelled(FirebaseError firebaseError) {
                System.out.println(firebase.toString() + "gives error: " + firebaseError.getMessage());
            }
        });
    }
}
