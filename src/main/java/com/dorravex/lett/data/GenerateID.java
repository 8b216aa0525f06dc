/*
 * Hands out pending-intent ids from a counter kept in shared preferences: each call adds one to
 * the stored value, saves it and returns it, so consecutive calls yield, say, 7 then 8.
 */
package com.dorravex.lett.data;

import android.content.Context;

public class GenerateID {
    private SharedPreferencesData sharedPreferencesData;
    private Context context;

    public GenerateID (Context context) {
        sharedPreferencesData = new SharedPreferencesData(context);
        this.context = context;
    }


    /* PENDING INTENT ID's */
    public int returnNewPendingIntentId() {
        int newID;
        int oldID = sharedPreferencesData.getSharedPrefInt("pendingIntentID");
        newID = oldID + 1;

        sharedPreferencesData.setSharedPrefInt("pendingIntentID", newID);
        return newID;
    }
}
