package com.dorravex.lett.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dorravex.lett.Constants;
import com.dorravex.lett.data.Database;
import com.dorravex.lett.data.SharedPreferencesData;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Date;

/**
 * IntentService for handling incoming intents that are generated as a result of requesting
 * activity updates using
 * {@link com.google.android.gms.location.ActivityRecognitionApi#requestActivityUpdates}.
 */
public class DetectedActivitiesIntentService extends IntentService {

    protected static final String TAG = "DetectedActivitiesIS";
    private SharedPreferencesData sharedPreferencesData;
    private Database database;
    private PowerManager pm;
    private NotificationManager notificationManager;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * This constructor is required, and calls the super IntentService(String)
     * constructor with the name for a worker thread.
     */
    public DetectedActivitiesIntentService() {
        // Use the TAG to name the worker thread.
        super(TAG);
    }

    public void onCreate(){

        super.onCreate();

        // screen state data:
        pm = (PowerManager)getSystemService(POWER_SERVICE);

        // reference to the system's notificationmanager:
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // save variables to shared preferences:
        sharedPreferencesData = new SharedPreferencesData(getApplicationContext());

        // Google analytics:
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

    }

    /**
     * Handles incoming intents.
     * @param intent The Intent is provided (inside a PendingIntent) when requestActivityUpdates()
     *               is called.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        database = new Database(getApplicationContext());

        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

        // Get the list of the probable activities associated with the current state of the
        // device. Each activity is associated with a confidence level, which is an int between
        // 0 and 100.
        Intent localIntent = new Intent("com.dorravex.lett.BROADCAST_ACTION");
        // The cast assumes getProbableActivities returns an ArrayList; index 0 is read below, so
        // an empty list throws.
        ArrayList<DetectedActivity> detectedActivities = (ArrayList) result.getProbableActivities();

        Log.i(TAG, "activities detected");

        // log the last activity to see what it was:
        boolean lastActivityWasCycling = sharedPreferencesData.getSharedPrefBoolean("lastActivityWasCycling");
        boolean sessionIsRunning = sharedPreferencesData.getSharedPrefBoolean("sessionIsRunning");
        // Holds the cycling flag from the previous update, before it is overwritten below.
        boolean secondToLastActivityWasCycling = lastActivityWasCycling;

        Log.i(TAG, "Is session running? " + sessionIsRunning);

        // Log the last detected activity:
        String lastDetectedActivity = Constants.getActivityString(getApplicationContext(),
                detectedActivities.get(0).getType());
        int lastDetectedActivityConfidence = detectedActivities.get(0).getConfidence();

        Log.i(TAG, "This is the activity: " + lastDetectedActivity);

        // set this protection to an acceptable minimum:
        int threshold = 65;
        // Compared with the display string from Constants, so changing that string changes this
        // test.
        String targetActivity = "On a bicycle";

        // if lastDetectedActivity is cycling with enough confidence, remember it as cycling
        if (lastDetectedActivity.equals(targetActivity) && (lastDetectedActivityConfidence >= threshold)){
            Log.i(TAG, "Activity == targetActivity: ");
            // save this value so that it can persist when the activity has changed and sessionIsRunning variable needs to be checked.
            sharedPreferencesData.setSharedPrefBoolean("lastActivityWasCycling", true);
            lastActivityWasCycling = true;

        } else {
            Log.i(TAG, "Activity != targetActivity: ");
            sharedPreferencesData.setSharedPrefBoolean("lastActivityWasCycling", false);
            lastActivityWasCycling = false;
        }

        // Log the activity with the highest confidence:
        String mostProbableActivity = Constants.getActivityString(getApplicationContext(),
                detectedActivities.get(0).getType()) + detectedActivities.get(0).getConfidence();
        Log.i(TAG, "This is the activity with the highest confidence: " + mostProbableActivity);


        // only start if there is no session running:
        if (lastActivityWasCycling && !(sessionIsRunning)) {


            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.VALUE, "cycling_event");
            String event = "cycling_event";

            mFirebaseAnalytics.logEvent(event, bundle);

            Log.i(TAG, "Session is starting");

            // Start session:
            sharedPreferencesData.setSharedPrefBoolean("sessionIsRunning", true);
            sessionIsRunning = true;

            // insert a new session into the SQLiteDatabase:
            int sessionId = sharedPreferencesData.getSharedPrefInt("sessionId");
            // Session ids grow by one from the stored value; for example, a stored 7 gives session
            // 8.
            sessionId++;
            sharedPreferencesData.setSharedPrefInt("sessionId", sessionId);
            String sessionDate = String.valueOf(new Date());
            // The date goes in wrapped in single quotes.
            database.insertNewSessionMySQLiteDatabase(sessionId, "'"+sessionDate+"'");

            Log.i(TAG, "Session is true, sessionID: " + sessionId);


            Intent sessionIntent = new Intent(DetectedActivitiesIntentService.this, CatchIntentService.class);
            sessionIntent.putExtra("action", "startSession");
            // The startSession loop runs in CatchIntentService until "sessionIsRunning" turns
            // false below or in EndSessionService.
            startService(sessionIntent);

        } else if (!(lastActivityWasCycling) && sessionIsRunning){
            // if there is a session running, it should be set to false if the activity was not cycling and vice versa
            Log.i(TAG, "Session is stopping");

            // set session to false:
            sharedPreferencesData.setSharedPrefBoolean("sessionIsRunning", false);
            sessionIsRunning = false;

            // Ends the session under the id stored in shared preferences, the one assigned when
            // the session started.
            database.endUserSession(sharedPreferencesData.getSharedPrefInt("sessionId"));

            // Skips starting a second transfer while one is still running; EndSessionService
            // checks the same flag.
            if (!(sharedPreferencesData.getSharedPrefBoolean("endSessionServiceInProgress"))){
                Intent endSessionIntent = new Intent(getApplicationContext(), EndSessionService.class);
                startService(endSessionIntent);
            }
        }

        Log.i(TAG, "last: " + lastActivityWasCycling + " , " + "second: " + " " + secondToLastActivityWasCycling + " , " + "sessionIsrunning: "
                + sessionIsRunning + "\n");

        Log.i(TAG, "--------------------");

        localIntent.putExtra("com.dorravex.lett.ACTIVITY_EXTRA", detectedActivities);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }
}
