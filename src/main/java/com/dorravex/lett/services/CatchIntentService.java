/*
 * Dispatches background work named by an intent's "action" extra. onHandleIntent copies every
 * extra into fields and optionally waits for internet. performAction then routes to a Database
 * call, to startSession or to rebootApplication, and these read those fields. startSession loops
 * once a second while the shared preference sessionIsRunning stays true, showing one notification
 * per screen-on stretch and cancelling it when the screen goes off. IntentService handles intents
 * one at a time on a single worker, so a running startSession loop delays every later intent to
 * this service until the session ends.
 */
package com.dorravex.lett.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dorravex.lett.data.Database;
import com.dorravex.lett.data.Notification;
import com.dorravex.lett.data.ScreenStateData;
import com.dorravex.lett.data.SharedPreferencesData;
import com.dorravex.lett.internet.InternetConnection;
import com.firebase.client.Firebase;

import java.util.concurrent.ExecutionException;

public class CatchIntentService extends IntentService {

    private int amtOfNotificationsSend;
    private int amtOfSuccessfulNotifications;
    private int amtOfUnsuccessfulNotifications;
    private int amtOfSessions;
    private int latestActiveUser;
    private String latestSession;
    private String action;
    private int userId;
    private int sessionId;
    private String date;
    private boolean internetRequired;
    /**
     * Caps the waits at five, each three minutes long.
     */
    private int maxInternetAttempts = 5;
    private int connectToInternetAttempts;
    private String TAG = "CatchIntentService";
    private Context context;

    public CatchIntentService(){
        super("CatchIntentService");
        context = this;
    }

    protected void onHandleIntent(Intent intent) {

        Log.i(TAG, "Intent called");
        // The Firebase client is given the context on every intent, before performAction can reach
        // it.
        Firebase.setAndroidContext(context);

        // Missing numeric extras default to 0, missing strings to null, and internetRequired to
        // false.
        amtOfNotificationsSend = intent.getIntExtra("amtOfNotificationsSend", 0);
        amtOfSuccessfulNotifications = intent.getIntExtra("amtOfSuccessfulNotifications", 0);
        amtOfUnsuccessfulNotifications = intent.getIntExtra("amtOfUnsuccessfulNotifications", 0);
        amtOfSessions = intent.getIntExtra("amtOfSessions", 0);
        latestActiveUser = intent.getIntExtra("latestActiveUser", 0);
        latestSession = intent.getStringExtra("latestSession");
        userId = intent.getIntExtra("userId", 0);
        sessionId = intent.getIntExtra("sessionId", 0);
        date = intent.getStringExtra("date");
        action = intent.getStringExtra("action");
        internetRequired = intent.getBooleanExtra("internetRequired", false);

        Log.i(TAG, "This is the action: " + action);

        // if the intent requires internet, wait for a connection before performing the action, else perform it right away
        if (internetRequired){
            try {
                connectToInternetAttempts = 0;
                // The probe runs before the count test. If internet appears on the third probe,
                // the loop sleeps twice and ends with attempts at 2, below 5, so the action runs.
                // Once attempts reach 5, after about 15 minutes of sleeping, the action is
                // skipped.
                while (!(checkForInternet()) && (connectToInternetAttempts < maxInternetAttempts)){
                    connectToInternetAttempts++;
                    Thread.sleep(180000);
                    Log.i(TAG, "No internet available. Attempt: " + connectToInternetAttempts);
                }
            } catch (InterruptedException e){
                Thread.currentThread().interrupt();
                Crashlytics.logException(e);
            }

            Log.i(TAG, "Attempt: " + connectToInternetAttempts);
            if (connectToInternetAttempts < maxInternetAttempts){
                performAction(action);
                Log.i(TAG, "Performing action with internet.");
            } else {
                Log.i(TAG, "No connection, nothing happened");
            }
        } else {
            performAction(action);
            Log.i(TAG, "Performing action without internet required");
        }
    }

    public void performAction(String action){

        Database database = new Database(context);

        Log.i(TAG, action);
        // A null action throws NullPointerException in the switch; an unknown action does nothing.
        switch(action) {
            case "addNewUserToFireBase":
                database.addNewUserFirebase();
                break;
            case "updateFirebaseGeneral":
                // The counters come from the extras, so any counter not sent is passed as 0.
                database.updateGeneral(latestActiveUser, amtOfNotificationsSend, amtOfSuccessfulNotifications,
                        amtOfUnsuccessfulNotifications, amtOfSessions, latestSession);
                break;
            case "reboot":
                rebootApplication();
                break;
            case "createMySQLiteDatabase":
                database.createMySQLiteDatabase();
                break;
            case "removeSessionFromSQLiteTable":
                database.removeRowFromSessionTable(sessionId);
                break;
            case "updateUserStats":
                database.updateUserStats(userId, amtOfNotificationsSend, amtOfSuccessfulNotifications, amtOfUnsuccessfulNotifications, amtOfSessions, date);
                break;
            case "startSession":
                startSession();
                break;
            case "transferDataToFirebase":
                database.transferToFirebase();
                break;
        }
    }



    public void startSession(){

        int sleepTime = 1000;
        Log.i(TAG, "session started");

        PowerManager pm = (PowerManager)context.getSystemService(POWER_SERVICE);
        ScreenStateData screenStateData = new ScreenStateData(pm);
        SharedPreferencesData sharedPreferencesData = new SharedPreferencesData(this.context);
        int userState = sharedPreferencesData.getSharedPrefInt("state");
        Log.i(TAG, "userstate is: " + userState);
        Notification notification = new Notification(this.context);

        try {
            // The preference is re-read on each pass. The loop ends only when sessionIsRunning is
            // cleared elsewhere, as DetectedActivitiesIntentService and EndSessionService do.
            while (sharedPreferencesData.getSharedPrefBoolean("sessionIsRunning")) {

                Log.i(TAG, "sessionIsRunning is true. The boolean is: " + sharedPreferencesData.getSharedPrefBoolean("sessionIsRunning"));
                if (screenStateData.returnScreenState()){

                    boolean notificationSendForSessionEntry = sharedPreferencesData.getSharedPrefBoolean("notificationSendForSessionEntry");

                    // enters if screen is on and no notification has been send yet for this session.
                    if (!notificationSendForSessionEntry) {
                        notification.sendNotification();
                        sharedPreferencesData.setSharedPrefBoolean("notificationSendForSessionEntry", true);
                    }
                } else {
                    notification.cancelNotification();
                    sharedPreferencesData.setSharedPrefBoolean("notificationSendForSessionEntry", false);
                }
                Thread.sleep(sleepTime);
            }
        } catch (Exception e){
            Log.i(TAG, String.valueOf(e));
            Crashlytics.logException(e);
        }

        Log.i(TAG, "sessionIsRunning is false. The boolean is: " + sharedPreferencesData.getSharedPrefBoolean("sessionIsRunning"));
        // Reset so the next session starts with no notification marked as sent.
        sharedPreferencesData.setSharedPrefBoolean("notificationSendForSessionEntry", false);
    }

    public boolean checkForInternet(){

        boolean internetIsAvailable = false;

        InternetConnection internetConnection = new InternetConnection(context);

        try {
            // get() blocks this worker thread until the AsyncTask finishes; an interrupt or
            // execution failure leaves the result false.
            internetIsAvailable = internetConnection.execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } catch (ExecutionException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return internetIsAvailable;
    }

    /**
     * Sets rebootRequiresActivityUpdates to true and appIsOn to false before starting
     * DailyAlarmService, so whatever handles its broadcast sees both flags.
     */
    public void rebootApplication(){

        Log.i(TAG, "RebootApplication() called");

        SharedPreferencesData sharedPreferencesData = new SharedPreferencesData(getApplicationContext());
        sharedPreferencesData.setSharedPrefBoolean("rebootRequiresActivityUpdates", true);
        sharedPreferencesData.setSharedPrefBoolean("appIsOn", false);

        Intent alarmServiceIntent = new Intent(this.getApplicationContext(), DailyAlarmService.class);

        startService(alarmServiceIntent);
    }

}
