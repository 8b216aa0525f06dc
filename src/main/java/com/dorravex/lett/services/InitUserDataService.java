/*
 * Puts the app into its first-run state each time an intent arrives; the intent's contents are
 * never read. The work writes initial values to shared preferences, asks CatchIntentService to
 * create the SQLite database, stores the install time, starts DailyAlarmService, logs a sign_up
 * analytics event, writes user defaults and finally starts CreateUserService. onCreate builds the
 * preference wrapper and analytics instance that onHandleIntent relies on, and IntentService
 * always calls onCreate first.
 */
package com.dorravex.lett.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorravex.lett.data.GenerateID;
import com.dorravex.lett.data.SharedPreferencesData;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;

import org.joda.time.DateTime;

public class InitUserDataService extends IntentService {

    /**
     * Holds this service itself, assigned in the constructor and used in onCreate.
     */
    private Context context;
    private final String TAG = "InitUserDataService";


    private SharedPreferencesData sharedPreferencesData;
    private FirebaseAnalytics mFirebaseAnalytics;

    public InitUserDataService() {
        // IntentService uses this string as the name of its worker thread.
        super("CreateUserService");
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built here rather than in the constructor because a service's base context is only
        // attached by the time onCreate runs.
        sharedPreferencesData = new SharedPreferencesData(context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        GenerateID generateID = new GenerateID(this);
        //Data reset initialisations.
        sharedPreferencesData.setSharedPrefInt("pendingIntentID", 10);
        sharedPreferencesData.setSharedPrefInt("dailyAlarmPendingIntentID", generateID.returnNewPendingIntentId());
        sharedPreferencesData.setSharedPrefInt("questionnairePendingIntentID", generateID.returnNewPendingIntentId());
        sharedPreferencesData.setSharedPrefBoolean("endSessionServiceInProgress", false);
        sharedPreferencesData.setSharedPrefBoolean("rebootRequiresActivityUpdates", false);
        sharedPreferencesData.setSharedPrefBoolean("appIsOn", false);
        sharedPreferencesData.setSharedPrefBoolean("lastActivityWasCycling", false);
        sharedPreferencesData.setSharedPrefBoolean("sessionIsRunning", false);
        sharedPreferencesData.setSharedPrefBoolean("notificationSendForSession", false);
        sharedPreferencesData.setSharedPrefBoolean("notificationSendForSessionEntry", false);
        // Both session dates get the literal text "date" rather than a timestamp.
        sharedPreferencesData.setSharedPref("sessionDateStart", "date");
        sharedPreferencesData.setSharedPref("sessionDateEnd", "date");

        Intent createDatabaseIntent = new Intent(this, CatchIntentService.class);
        createDatabaseIntent.putExtra("action", "createMySQLiteDatabase");
        createDatabaseIntent.putExtra("internetRequired", false);
        // startService returns at once, so the database is created on the other service's own
        // schedule and nothing below waits for it.
        startService(createDatabaseIntent);

        // Reset the install day count and store the install date.
        sharedPreferencesData.setSharedPrefInt("amtOfDaysAppInstalled", 0);
        //Get the current date.
        Date juDate = new Date();
        // Joda's DateTime renders as ISO 8601 text with milliseconds and the zone offset, which is
        // the form stored under appInstalledDate.
        DateTime appInstalledDate = new DateTime(juDate);
        Log.i(TAG, String.valueOf(appInstalledDate));
        sharedPreferencesData.setSharedPref("appInstalledDate", String.valueOf(appInstalledDate));

        // Start the daily alarm service.
        Intent dailyAlarmServiceIntent = new Intent(this, DailyAlarmService.class);
        startService(dailyAlarmServiceIntent);

        // Record a sign up event in Firebase.
        Bundle bundle = new Bundle();
        bundle.putString("value", "New_user_signed_up.");
        // The Bundle becomes the event's parameters, here a single "value" string.
        mFirebaseAnalytics.logEvent("sign_up", bundle);

        // Set/adjust the userId.
        sharedPreferencesData.setSharedPrefInt("userId", -1);
        // Set the state.
        sharedPreferencesData.setSharedPrefInt("state", 2);
        // Disallow immediate notifications for cycling.
        sharedPreferencesData.setSharedPrefBoolean("userAllowedToReceiveCyclingNotifications", false);
        // Set the sessionId to 0.
        sharedPreferencesData.setSharedPrefInt("sessionId", 0);
        // Set the email of the user to be empty and the password to a fixed value.
        sharedPreferencesData.setSharedPref("email", "");
        String randomPassword = "PASSWORD_PLACEHOLDER";
        sharedPreferencesData.setSharedPref("password", randomPassword);
        sharedPreferencesData.setSharedPrefBoolean("endSessionServiceInProgress", false);

        // Create the user.
        Intent addUserIntent = new Intent(this, CreateUserService.class);
        // Started last, after every user default above has been written.
        startService(addUserIntent);
    }
}
