/*
 * Creates the Firebase user while no userId is stored. onHandleIntent proceeds only when the
 * shared preference userId is -1 and the creatingUser flag is not set. It then sets the flag,
 * waits for internet with bounded probing and calls Database.addNewUserFirebase. EndSessionService
 * reads the same creatingUser flag and skips its own user creation while it is set. onCreate
 * clears the flag whenever a new instance starts.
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

public class CreateUserService extends IntentService {

    private Context context;
    /**
     * Allows at most five waits of three minutes each; see the loop below.
     */
    private int maxInternetAttempts = 5;
    private int connectToInternetAttempts;
    private final String TAG = "CreateUserService";
    private Database database;
    private SharedPreferencesData sharedPreferencesData;
    private boolean creatingUser;

    public CreateUserService(){
        super("CreateUserService");
        context = this;
        // A run cut off by a process kill is handed in again.
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        database = new Database(context);
        sharedPreferencesData = new SharedPreferencesData(context);
        // A new instance is creating no user yet; a flag left set by a killed process is cleared.
        sharedPreferencesData.setSharedPrefBoolean("creatingUser", false);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A missing key is stored as false first, so later reads find it.
        if (!(sharedPreferencesData.checkIfKeyExists("creatingUser"))){
            sharedPreferencesData.setSharedPrefBoolean("creatingUser", false);
            creatingUser = false;
        } else {
            creatingUser = sharedPreferencesData.getSharedPrefBoolean("creatingUser");

        }

        // A userId of -1 means no user exists yet; the flag check keeps a second intent from
        // starting another creation.
        if ((sharedPreferencesData.getSharedPrefInt("userId") == -1) && !creatingUser) {
            sharedPreferencesData.setSharedPrefBoolean("creatingUser", true);
            // Check for internet
            try {
                connectToInternetAttempts = 0;
                // The probe runs before the count test. The user is created only if attempts stay
                // below 5; success on the first probe, for example, leaves attempts at 0.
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
            if (connectToInternetAttempts < maxInternetAttempts) {
                database.addNewUserFirebase();
                Log.i(TAG, "There's internet. Create a user.");
            } else {
                Log.i(TAG, "There's no internet. Do not create an user.");
            }
            // Cleared on both branches so a later intent can try again. If anything above throws,
            // the flag stays set until a new instance's onCreate clears it.
            sharedPreferencesData.setSharedPrefBoolean("creatingUser", false);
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
