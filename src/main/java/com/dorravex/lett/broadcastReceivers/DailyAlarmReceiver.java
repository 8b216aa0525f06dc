/*
 * Handles the daily alarm. When fired with "checkStatements" true, it counts whole calendar days
 * since the stored install date and compares the result with the stored count. On a new day it
 * updates the count, sends day-based notifications and logs an analytics event. A minute later it
 * schedules the questionnaire alarm for 20:00 and re-arms itself for 08:30, so each run sets up
 * the next one. The work is posted to a Handler with delays, and the context is kept in a field
 * because setAlarmForQuestionnaire reads it.
 */
package com.dorravex.lett.broadcastReceivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.dorravex.lett.data.Notification;
import com.dorravex.lett.data.SharedPreferencesData;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.Date;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class DailyAlarmReceiver extends BroadcastReceiver {

    private final String TAG = "DailyAlarmReceiver";
    /**
     * This value is written in the first delayed block and read in the second; it stays 0 when
     * checkStatements is false, so the questionnaire alarm then carries 0 days.
     */
    int newAmtOfDaysAppInstalled;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * This is assigned in onReceive, and setAlarmForQuestionnaire depends on that assignment
     * having happened first.
     */
    private Context context;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // The default is false, so a broadcast without the extra only reschedules the alarms;
        // setAlarm always sets the extra to true.
        final boolean checkStatements = intent.getBooleanExtra("checkStatements",false);
        final SharedPreferencesData sharedPreferencesData = new SharedPreferencesData(context);
        // Joda-Time must be initialized on Android before the DateTime objects below are built.
        JodaTimeAndroid.init(context);
        this.context = context;
        final Notification notification = new Notification(context);

        String appInstalledDateStr = sharedPreferencesData.getSharedPref("appInstalledDate");
        // The stored string is parsed by Joda, so it must be in a format DateTime accepts.
        final DateTime appInstalledDate = new DateTime(appInstalledDateStr);

        Date juDate = new Date();
        // The current moment is captured when the broadcast is received, before the 500 ms delay.
        final DateTime currentDay = new DateTime(juDate);

        Handler delayActions = new Handler();
        delayActions.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (checkStatements) {

                    Log.i(TAG, "This is the install day: " + appInstalledDate);

                    Log.i(TAG, "This is the currentDay: " + currentDay);

                    int oldAmtOfDaysAppInstalled = sharedPreferencesData.getSharedPrefInt("amtOfDaysAppInstalled");

                    Log.i(TAG, "This is the old amount of days that the app is installed: "+oldAmtOfDaysAppInstalled);


                    // Both ends are cut to midnight, so the result counts calendar days. For
                    // example, an install at 23:00 checked at 08:30 two days later gives 2, not 1.
                    newAmtOfDaysAppInstalled = Days.daysBetween(appInstalledDate.withTimeAtStartOfDay(),
                            currentDay.withTimeAtStartOfDay()).getDays();

                    Log.i(TAG, "This is  the new amount of days that the app is installed: " + newAmtOfDaysAppInstalled);

                    Log.i(TAG, "This is the old amt of days installed" + oldAmtOfDaysAppInstalled + " This is the new amt of days installed" + newAmtOfDaysAppInstalled);

                    boolean appIsOn  = sharedPreferencesData.getSharedPrefBoolean("appIsOn");

                    // It acts only when the count has grown, so a second broadcast on the same day
                    // repeats neither the notifications nor the event.
                    if (oldAmtOfDaysAppInstalled < newAmtOfDaysAppInstalled) {

                        sharedPreferencesData.setSharedPrefInt("amtOfDaysAppInstalled",newAmtOfDaysAppInstalled);

                        // The daily notification goes only to users whose stored state is 1.
                        if (sharedPreferencesData.getSharedPrefInt("state") == 1) {
                            notification.sendDailyNotification();
                        }

                        // This fires on the run that first raises the count to 3.
                        if (newAmtOfDaysAppInstalled == 3) {
                             notification.thankUserNotification();
                        }

                        Bundle params = new Bundle();

                        // The day count is carried in the parameter value; for example, day 4
                        // gives "amt_of_days_installed_4".
                        String daysInstalled = "amt_of_days_installed_" + String.valueOf(newAmtOfDaysAppInstalled);

                        params.putString("content_type", daysInstalled);
                        mFirebaseAnalytics.logEvent("amt_of_days_installed", params);

                    }

                    // This runs on every checked broadcast from day 1 onward, not only on new
                    // days, as long as appIsOn is false.
                    if (newAmtOfDaysAppInstalled > 0 && !appIsOn) {

                        notification.askUserToActivateApp();

                    }

                }

                Handler setAlarmsRunnable = new Handler();
                // After a 60000 ms delay following the checks, both alarms are set from inside
                // this block.
                setAlarmsRunnable.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        setAlarmForQuestionnaire(newAmtOfDaysAppInstalled);
                        // Re-arming here keeps the daily chain going, since each alarm set below
                        // fires once.
                        setAlarm(context);

                    }
                },60000);



            }
        },500);


    }

    public void setAlarm(Context context) {
        final SharedPreferencesData sharedPreferencesData = new SharedPreferencesData(context);
        /* Retrieve a PendingIntent that will perform a broadcast */
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, DailyAlarmReceiver.class);
        i.putExtra("checkStatements",true);
        int dailyAlarmPendingIntentID = sharedPreferencesData.getSharedPrefInt("dailyAlarmPendingIntentID");
        // The request code comes from preferences. With FLAG_UPDATE_CURRENT, an existing matching
        // PendingIntent is kept and its extras are replaced.
        PendingIntent pi = PendingIntent.getBroadcast(context, dailyAlarmPendingIntentID, i, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        // Only the hour and minute change; seconds and milliseconds keep their current values.
        calendar.set(Calendar.MINUTE, 30);

        // if the target time has already passed, alarm for next day
        if (Calendar.getInstance().after(calendar)) {
            // For example, at 09:00 today's 08:30 has already passed, so the alarm moves to 08:30
            // tomorrow; at 07:00 it stays today.
            calendar.add(Calendar.DATE, 1);
        }

        // From KITKAT on, set may be deferred by the system, so setExact is used to keep the exact
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }

    }

    public void setAlarmForQuestionnaire(int daysInstalled)  {
        SharedPreferencesData sharedPreferencesData = new SharedPreferencesData(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent setAlarmForQuestionnaireIntent = new Intent(context, SendQuestionnaireReceiver.class);
        // The day count travels as an intent extra named "daysInstalled".
        setAlarmForQuestionnaireIntent.putExtra("daysInstalled",daysInstalled);
        int questionnairePendingIntentID = sharedPreferencesData.getSharedPrefInt("questionnairePendingIntentID");
        PendingIntent pi = PendingIntent.getBroadcast(context, questionnairePendingIntentID, setAlarmForQuestionnaireIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The alarm is set for 20:00 local time, on the same day or on the next day if that time
        // has passed.
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);

        // if the target time has already passed, alarm for next day
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }

    }

}
