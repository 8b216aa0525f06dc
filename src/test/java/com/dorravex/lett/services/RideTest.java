/*
 * Drives cycling sessions through activity detection, the session loop and notification
 * assessment, one stage per test, on Robolectric's application. Every test shares one
 * SharedPreferencesData, a sessions table built before each test, and shadows that let it switch
 * the screen on or off and inspect posted notifications. The detect helper feeds a single detected
 * activity straight to DetectedActivitiesIntentService on the test thread. completed reads a
 * session's sessionCompleted value from UserDatabase.db. waitFor polls while the session loop runs
 * on its own thread.
 */
package com.dorravex.lett.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.dorravex.lett.data.Database;
import com.dorravex.lett.data.SessionData;
import com.dorravex.lett.data.SharedPreferencesData;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RideTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final SharedPreferencesData preferences = new SharedPreferencesData(application);
    /**
     * setIsInteractive on this shadow decides whether the code under test sees the screen as on.
     */
    private final ShadowPowerManager screen =
            shadowOf((PowerManager) application.getSystemService(Context.POWER_SERVICE));
    /**
     * Lets tests look up posted notifications by id and count them.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE));
    private Database database;

    /**
     * Runs before each test, so every test starts with the sessions table present.
     */
    @Before
    public void createSessionsTable() {
        database = new Database(application);
        database.createMySQLiteDatabase();
    }

    /**
     * Wraps one DetectedActivity of the given type and confidence in an ActivityRecognitionResult,
     * under the extra key the service reads it from. It then runs a fresh service synchronously,
     * so its effects can be asserted right after the call.
     */
    private void detect(int type, int confidence) {
        Intent intent = new Intent(application, DetectedActivitiesIntentService.class);
        intent.putExtra(ActivityRecognitionResult.EXTRA_ACTIVITY_RESULT, new ActivityRecognitionResult(
                Collections.singletonList(new DetectedActivity(type, confidence)), 0, 0));
        Robolectric.buildService(DetectedActivitiesIntentService.class).create().get().onHandleIntent(intent);
    }

    /**
     * The assertTrue fails the test when no row has this sessionId, instead of reading from an
     * empty cursor.
     */
    private int completed(int sessionId) {
        SQLiteDatabase sessions = application.openOrCreateDatabase("UserDatabase.db", Context.MODE_PRIVATE, null);
        Cursor row = sessions.rawQuery("SELECT sessionCompleted FROM sessions WHERE sessionId = ?",
                new String[]{String.valueOf(sessionId)});
        assertTrue(row.moveToFirst());
        int completed = row.getInt(0);
        row.close();
        sessions.close();
        return completed;
    }

    /**
     * Checks the condition every 50 ms and fails with the given text once 10 seconds pass without
     * it holding.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
    }

    @Test
    public void cyclingStartsASessionAndAnotherActivityEndsIt() {
        final List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.dorravex.lett.BROADCAST_ACTION"));
        // With sessionId seeded to 7, the detection takes the next id. The new session is 8,
        // stored with sessionCompleted 0.
        preferences.setSharedPrefInt("sessionId", 7);

        // Confidence 65 counts as cycling here, while the same type at 64 below does not, so the
        // second detection ends the session even though its type matches.
        detect(DetectedActivity.ON_BICYCLE, 65);

        assertTrue(preferences.getSharedPrefBoolean("sessionIsRunning"));
        assertEquals(8, preferences.getSharedPrefInt("sessionId"));
        assertEquals(0, completed(8));
        Intent loop = shadowOf(application).getNextStartedService();
        assertEquals(CatchIntentService.class.getName(), loop.getComponent().getClassName());
        assertEquals("startSession", loop.getStringExtra("action"));
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before
        // counting. The one broadcast carries the detected activities as a list under
        // ACTIVITY_EXTRA.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, broadcasts.size());
        ArrayList<?> activities = (ArrayList<?>) broadcasts.get(0).getSerializableExtra("com.dorravex.lett.ACTIVITY_EXTRA");
        assertEquals(DetectedActivity.ON_BICYCLE, ((DetectedActivity) activities.get(0)).getType());

        detect(DetectedActivity.ON_BICYCLE, 64);

        assertFalse(preferences.getSharedPrefBoolean("sessionIsRunning"));
        assertEquals(1, completed(8));
        // Ending the session sets row 8's sessionCompleted to 1 and starts EndSessionService.
        assertEquals(EndSessionService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void anEndWhileATransferRunsStartsNoSecondTransfer() {
        preferences.setSharedPrefInt("sessionId", 3);
        // The row must exist, because completed fails the test when there is none.
        database.insertNewSessionMySQLiteDatabase(3, "'start'");
        preferences.setSharedPrefBoolean("sessionIsRunning", true);
        preferences.setSharedPrefBoolean("endSessionServiceInProgress", true);

        // Even with endSessionServiceInProgress already true, a STILL detection still completes
        // session 3, but it starts no service at all.
        detect(DetectedActivity.STILL, 100);

        assertEquals(1, completed(3));
        assertNull(shadowOf(application).getNextStartedService());
    }

    @Test
    public void sessionLoopPostsOnALitScreenAndCancelsOnADarkOne() throws Exception {
        preferences.setSharedPrefInt("sessionId", 8);
        preferences.setSharedPrefBoolean("userAllowedToReceiveCyclingNotifications", true);
        preferences.setSharedPrefBoolean("sessionIsRunning", true);
        screen.setIsInteractive(true);
        // A notification is posted through askUserToActivateApp before the loop starts. After the
        // screen goes dark, id 3 is still expected to be present while id 18 is gone.
        new com.dorravex.lett.data.Notification(application).askUserToActivateApp();
        final Intent startSession = new Intent().putExtra("action", "startSession");
        final CatchIntentService service = Robolectric.buildService(CatchIntentService.class).create().get();
        // The startSession action keeps looping while sessionIsRunning is true, so it runs on its
        // own thread. The test steers it by changing the screen state and the preferences, and
        // waits on the results with waitFor.
        Thread loop = new Thread(new Runnable() {
            @Override
            public void run() {
                service.onHandleIntent(startSession);
            }
        });
        loop.start();

        // On a lit screen with cycling notifications allowed, the loop posts id 18, sets
        // notificationSendForSessionEntry and starts AssessNotificationService for session 8.
        waitFor("the cycling notification", () -> preferences.getSharedPrefBoolean("notificationSendForSessionEntry"));
        assertTrue(notifications.getNotification(18) != null);
        Intent assessment = shadowOf(application).getNextStartedService();
        assertEquals(AssessNotificationService.class.getName(), assessment.getComponent().getClassName());
        assertEquals(8, assessment.getIntExtra("sessionId", 0));

        // A dark screen makes the loop cancel id 18 and clear the flag. Lighting the screen again
        // makes it post again.
        screen.setIsInteractive(false);
        waitFor("the cancel", () -> notifications.getNotification(18) == null
                && !preferences.getSharedPrefBoolean("notificationSendForSessionEntry"));
        assertTrue(notifications.getNotification(3) != null);

        screen.setIsInteractive(true);
        waitFor("a second notification", () -> preferences.getSharedPrefBoolean("notificationSendForSessionEntry"));
        assertTrue(notifications.getNotification(18) != null);

        // Clearing sessionIsRunning lets the loop return. join waits up to 5 seconds, and the flag
        // is expected to be cleared once the loop exits.
        preferences.setSharedPrefBoolean("sessionIsRunning", false);
        loop.join(5000);
        assertFalse(loop.isAlive());
        assertFalse(preferences.getSharedPrefBoolean("notificationSendForSessionEntry"));
    }

    @Test
    public void usersNotAllowedCyclingNotificationsAreStillAssessed() {
        preferences.setSharedPrefInt("sessionId", 4);

        // userAllowedToReceiveCyclingNotifications is never set in this test, so nothing is
        // posted, yet the assessment for session 4 is still started.
        new com.dorravex.lett.data.Notification(application).sendNotification();

        assertEquals(0, notifications.size());
        Intent assessment = shadowOf(application).getNextStartedService();
        assertEquals(AssessNotificationService.class.getName(), assessment.getComponent().getClassName());
        assertEquals(4, assessment.getIntExtra("sessionId", 0));
    }

    /**
     * The date extra embeds screenOn, so the stored latest date shows which call's value was
     * written last.
     */
    private void assess(int sessionId, boolean screenOn) {
        screen.setIsInteractive(screenOn);
        Intent intent = new Intent().putExtra("sessionId", sessionId)
                .putExtra("latestNotificationForSessionDate", "notified " + screenOn);
        Robolectric.buildService(AssessNotificationService.class).create().get().onHandleIntent(intent);
    }

    @Test
    public void assessmentCountsADarkScreenAsSuccessfulAndALitOneAsNot() {
        database.insertNewSessionMySQLiteDatabase(8, "'start'");

        // Session 8 gets one dark-screen assessment, counted successful, and one lit-screen
        // assessment, counted unsuccessful, giving 2 notifications and "notified true" as the
        // latest date. Session 9 has no row, and reading it afterwards still gives null.
        assess(8, false);
        assess(8, true);
        assess(9, false);

        SessionData session = database.getSessionDataMySQLite(8);
        assertEquals(2, session.getAmtOfNotifications());
        assertEquals(1, session.getAmtOfSuccessfulNotifications());
        assertEquals(1, session.getAmtOfUnsuccessfulNotifications());
        assertEquals("notified true", session.getLatestNotificationForSessionDate());
        assertNull(database.getSessionDataMySQLite(9));
    }
}
