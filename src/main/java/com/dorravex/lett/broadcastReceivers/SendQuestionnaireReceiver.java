/*
 * Runs when the evening questionnaire alarm fires and reads the stored day count and the app-on
 * flag from shared preferences. It posts the questionnaire notification on day 5 or 6, and an
 * activation reminder whenever the app is off.
 */
package com.dorravex.lett.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorravex.lett.data.Notification;
import com.dorravex.lett.data.SharedPreferencesData;

public class SendQuestionnaireReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context,Intent intent) {

        Notification notification = new Notification(context);

        SharedPreferencesData sharedPreferencesData = new SharedPreferencesData(context);

        int amtOfDaysAppInstalled = sharedPreferencesData.getSharedPrefInt("amtOfDaysAppInstalled");

        boolean appIsOn = sharedPreferencesData.getSharedPrefBoolean("appIsOn");

        // Two values qualify, so the questionnaire notification can appear on both day 5 and day
        // 6.
        if (amtOfDaysAppInstalled == 5 || amtOfDaysAppInstalled == 6) {
            notification.sendQuestionnaireNotification();
        }

        // This is independent of the day check, so both notifications can be sent in a single run.
        if (!appIsOn) {
            notification.askUserToActivateApp();
        }

    }

}
