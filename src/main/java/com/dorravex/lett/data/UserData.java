package com.dorravex.lett.data;

import android.content.Context;
import android.util.Log;

public class UserData {

    // A constant with the name of the class
    public final String TAG = UserData.class.getSimpleName();

    String child;
    int value;

    public UserData(){

    }

    public UserData(String child, int value){

        this.child = child;
        this.value = value;
    }

    public String getChild(){
        return child;
    }

    public int getValue(){
        return value;
    }

    /**
     * Spreads users round-robin into states 0, 1 and 2 by the total user count. For example, 7
     * users gives 7 % 3 = 1.
     */
    public int setUserState(int newAmountOfUsers, Context context) {

        SharedPreferencesData sharedPreferencesData = new SharedPreferencesData(context);

        // A negative count would give a negative state, because Java's % keeps the sign of the
        // dividend. Such a state would then be treated as "not allowed".
        int userState = newAmountOfUsers % 3;

        Log.i(TAG, "This is the newAmountOfUsers: " + newAmountOfUsers + " This is the state: " + userState);

        // Update the state the user will have
        sharedPreferencesData.setSharedPrefInt("state", userState);

        // Declare the default notification text
        String notificationText = "Enjoy a safe and enjoyable bike ride!";

        // Assign a state (0, 1 or 2) to each new user based on the amount of users
        if (userState == 0){

            // This user gets to receive cycling notification's
            sharedPreferencesData.setSharedPrefBoolean("userAllowedToReceiveCyclingNotifications", true);
        } else {

            // This user does not get to receive cycling notification's
            sharedPreferencesData.setSharedPrefBoolean("userAllowedToReceiveCyclingNotifications", false);
        }

        // Save the notification text in Shared Preferences
        sharedPreferencesData.setSharedPref("notificationText", notificationText);

        // Check if the state is set correctly
        int storedState = sharedPreferencesData.getSharedPrefInt("state");

        Log.i(TAG, "This is the userState that is assigned to the user: " + storedState);
        Log.i(TAG, "This is text assign to the notification: " + notificationText);

        return userState;
    }
}
