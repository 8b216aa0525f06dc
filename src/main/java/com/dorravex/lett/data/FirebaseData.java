package com.dorravex.lett.data;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.MutableData;
import com.firebase.client.Transaction;

public class FirebaseData {

    public void postUpdateData(final Firebase firebase, final int newValue) {

        // A transaction adds to the value stored when it runs, so increments from other calls or
        // devices are not lost; a location with no value yet counts from 0.
        firebase.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {

                Long currentValue = (Long) currentData.getValue();
                // newValue is a delta: stored 10 and newValue 3 write 13, and a rerun after
                // another device wrote 12 writes 15.
                final int updateValue = (currentValue == null ? 0 : currentValue.intValue()) + newValue;
                currentData.setValue(updateValue);
                return Transaction.success(currentData);
            }
            @Override
            public void onComplete(FirebaseError firebaseError, boolean committed, DataSnapshot dataSnapshot) {
                // Failures are only printed, and the delta is not retried.
                if (firebaseError != null) {
                    System.out.println(firebase.toString() + "gives error: " + firebaseError.getMessage());
                }
            }
        });
    }
}
