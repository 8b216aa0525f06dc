/*
 * Records, on an IntentService worker thread, the outcome of one notification for a session.
 * onHandleIntent copies the sessionId and latestNotificationForSessionDate extras into fields.
 * startAssessmentNotification then waits three seconds and reads the screen state.
 * processAssessmentNotification adds that one notification, as a success or a failure, to the
 * session's stored counters in the local SQLite database. The fields carry the intent's values
 * between these calls, so both public methods rely on onHandleIntent having set them first.
 */
package com.dorravex.lett.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dorravex.lett.data.Database;
import com.dorravex.lett.data.ScreenStateData;
import com.dorravex.lett.data.SessionData;
import com.dorravex.lett.data.SharedPreferencesData;

import java.util.Date;

public class AssessNotificationService extends IntentService {

    private final String TAG = "assessNotification";
    private int sessionId;
    private String latestNotificationForSessionDate;
    private Context context;

    public AssessNotificationService() {
        super("assessNotification");
        context = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "assessNotification called");
        // A missing extra gives session 0.
        sessionId = intent.getIntExtra("sessionId", 0);
        latestNotificationForSessionDate = intent.getStringExtra("latestNotificationForSessionDate");
        startAssessmentNotification();
    }

    public void startAssessmentNotification(){

        Log.i("Notification", "startAssessmentNotification started");

        PowerManager pm = (PowerManager)context.getSystemService(POWER_SERVICE);
        ScreenStateData screenStateData = new ScreenStateData(pm);

        try {
            // The screen is sampled only after this pause; if the sleep is interrupted, no outcome
            // is recorded at all.
            Thread.sleep(3000);
            Log.i(TAG, "Thread started");
            // A false screen state counts as a successful notification, and a true one as
            // unsuccessful.
            if (!(screenStateData.returnScreenState())){
                Log.i(TAG, "Notification successful");
                processAssessmentNotification(true);
            } else {
                Log.i(TAG, "Notification was not successful");
                processAssessmentNotification(false);
            }
        } catch (InterruptedException e) {
            Log.i(TAG, String.valueOf(e));
            Crashlytics.logException(e);
        }

        Log.i(TAG, "startAssessmentNotification ended");
        Log.i(TAG, "------------------------");
    }

    public void processAssessmentNotification(boolean notificationSuccessfulBoolean){

        SharedPreferencesData sharedPreferencesData = new SharedPreferencesData(this.context);
        // readyToTransferSessionData is set to false on every call, whether or not the session row
        // exists.
        sharedPreferencesData.setSharedPrefBoolean("readyToTransferSessionData", false);

        Log.i(TAG, "processAssessmentNotification started, this is the sessionId: " + sessionId);

        // The counters start as this call's deltas: one notification plus one success or one
        // failure. For example, a stored row with 4 notifications, 3 successful and 1
        // unsuccessful, plus a failed call, becomes 5, 3 and 2.
        int amtOfUnsuccessfulNotifications = 0;
        int amtOfSuccessfulNotifications = 0;
        int amtOfNotifications = 1;
        // The end date is the Date.toString() text of the moment this runs.
        String sessionDateEnd = String.valueOf(new Date());

        // update the session in the MySQLite database
        Database database = new Database(getApplicationContext());

        SessionData mySQLiteSessionData = database.getSessionDataMySQLite(sessionId);

        if (notificationSuccessfulBoolean){
            amtOfSuccessfulNotifications++;
        } else {
            amtOfUnsuccessfulNotifications++;
        }

        // If session data is not missing:
        if (mySQLiteSessionData != null){

            amtOfNotifications += mySQLiteSessionData.getAmtOfNotifications();
            amtOfSuccessfulNotifications += mySQLiteSessionData.getAmtOfSuccessfulNotifications();
            amtOfUnsuccessfulNotifications += mySQLiteSessionData.getAmtOfUnsuccessfulNotifications();

            mySQLiteSessionData.updateSessionData(sessionId, amtOfNotifications, amtOfSuccessfulNotifications, amtOfUnsuccessfulNotifications, "date", sessionDateEnd, latestNotificationForSessionDate);
            database.updateSessionDataToMySQLiteDatabase(mySQLiteSessionData);

        }
        Log.i(TAG, "processAssessment done");
    }

}
