/*
 * Finishes a cycling session off the main thread. onHandleIntent, guarded by the
 * endSessionServiceInProgress preference, clears the session flags and waits without limit for an
 * internet connection. It then either creates the Firebase user or transfers data through
 * Database. DetectedActivitiesIntentService reads the same guard flag before starting this
 * service, and the finally block and onCreate clear it.
 */
package com.dorravex.lett.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dorravex.lett.data.Database;
import com.dorravex.lett.data.SharedPreferencesData;
import com.dorravex.lett.internet.InternetConnection;

import java.util.concurrent.ExecutionException;

public class EndSessionService extends IntentService {

    private static final String TAG = "EndSessionService";
    private SharedPreferencesData sharedPreferencesData;
    /**
     * Holds the service itself, which works as a Context only once the system has attached it
     * before onCreate.
     */
    private Context context = this;
    private Database database;

    public EndSessionService() {
        super("EndSessionService");
        // A run cut off by a process kill is handed in again.
        setIntentRedelivery(true);
    }

    public void onCreate(){
        super.onCreate();
        // A new instance has no run in progress; a flag left set by a killed process is cleared.
        new SharedPreferencesData(getApplicationContext()).setSharedPrefBoolean("endSessionServiceInProgress", false);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        sharedPreferencesData = new SharedPreferencesData(getApplicationContext());

        Log.i(TAG, String.valueOf(sharedPreferencesData.getSharedPrefBoolean("endSessionServiceInProgress")));

        if (!(sharedPreferencesData.getSharedPrefBoolean("endSessionServiceInProgress"))){

            Log.i(TAG, "This starts transferring data");

            sharedPreferencesData.setSharedPrefBoolean("endSessionServiceInProgress", true);
            try {
                database = new Database(context);

                // Clearing sessionIsRunning ends the loop in CatchIntentService.startSession, and
                // resetting notificationSendForSessionEntry lets the next session notify again.
                sharedPreferencesData.setSharedPrefBoolean("sessionIsRunning", false);

                sharedPreferencesData.setSharedPrefBoolean("notificationSendForSessionEntry", false);

                Log.i(TAG, "onHandleIntent");


                try {

                    Log.i(TAG, "Waiting three seconds before checking for internet");
                    // A 5000 ms pause comes before the first probe.
                    Thread.sleep(5000);

                    // There is no attempt cap: the worker probes every five minutes until internet
                    // returns, and other intents to this service queue behind it.
                    while (!(checkForInternet())){

                        Log.i(TAG, "There's no internet yet");
                        Thread.sleep(300000);

                    }

                } catch (InterruptedException e){
                    // An interrupt ends the wait early, and the code falls through to the Firebase
                    // step without confirmed internet.
                    Log.i(TAG, String.valueOf(e));
                    Crashlytics.logException(e);
                }

                // creates a user if there is no userId yet and none is being created:
                if ((sharedPreferencesData.getSharedPrefInt("userId") == -1) && !(sharedPreferencesData.getSharedPrefBoolean("creatingUser"))) {
                    // With userId at -1 and CreateUserService not mid-creation, the user is
                    // created here, and no transfer happens in this run.
                    database.addNewUserFirebase();
                }

                // else, transfers data:
                else if (sharedPreferencesData.getSharedPrefInt("userId") != -1){
                    // Runs only once a userId exists; with userId at -1 and creatingUser set,
                    // neither step runs.
                    database.transferToFirebase();

                }

            } finally {
                // Cleared also when the run throws, so that it blocks no later run.
                sharedPreferencesData.setSharedPrefBoolean("endSessionServiceInProgress", false);
            }
        }
    }

    public boolean checkForInternet(){

        boolean internetIsAvailable = false;

        InternetConnection internetConnection = new InternetConnection(context);

        try {
            // Blocks until the probe finishes; an interrupt or execution failure counts as no
            // internet.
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

}
