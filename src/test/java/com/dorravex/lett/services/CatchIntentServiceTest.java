/*
 * Drives CatchIntentService's onHandleIntent with each action it dispatches on, then checks the
 * Firebase test database and the local SQLite sessions table. setUp makes the connectivity probe
 * succeed and creates the SQLite table before each test, because action() marks every request
 * internetRequired and the session actions work on that table.
 */
package com.dorravex.lett.services;

import static com.dorravex.lett.TestBackend.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.dorravex.lett.TestBackend;
import com.dorravex.lett.data.Database;
import com.dorravex.lett.data.SharedPreferencesData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CatchIntentServiceTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final Database database = new Database(application);

    @Before
    public void setUp() throws Exception {
        TestBackend.answerProbe(200);
        database.createMySQLiteDatabase();
    }

    private static void perform(Intent intent) {
        Robolectric.buildService(CatchIntentService.class).create().get().onHandleIntent(intent);
    }

    /**
     * Builds an intent for the named action with internetRequired set and fixed counters of 3, 2,
     * 1 and 1, which the stats actions either store or add.
     */
    private static Intent action(String action) {
        return new Intent().putExtra("action", action).putExtra("internetRequired", true)
                .putExtra("amtOfNotificationsSend", 3).putExtra("amtOfSuccessfulNotifications", 2)
                .putExtra("amtOfUnsuccessfulNotifications", 1).putExtra("amtOfSessions", 1);
    }

    @Test
    public void addsAUserThenUpdatesItsStatsAndTransfersItsSessions() {
        SharedPreferencesData preferences = new SharedPreferencesData(application);
        preferences.setSharedPref("password", "PASSWORD_PLACEHOLDER");
        // Seeding 40 users makes the new user number 41.
        TestBackend.seedGeneral(40);

        perform(action("addNewUserToFireBase"));
        assertEquals(41, preferences.getSharedPrefInt("userId"));

        // updateUserStats stores the intent's counters and date under users/41, so notifications
        // sent reads 3 and sessions reads 1.
        perform(action("updateUserStats").putExtra("userId", 41).putExtra("date", "today"));
        assertEquals(3L, read("users/41/amtOfNotificationsSend"));
        assertEquals(1L, read("users/41/amtOfSessions"));
        assertEquals("today", read("users/41/latestSession"));

        FirebaseTest.storeSession(database, 1, 1, 0, true);
        // Moving completed session 1 copies it under the user's sessions, raises amtOfSessions
        // from 1 to 2 and deletes the local row.
        perform(action("transferDataToFirebase"));
        assertEquals(1L, read("users/41/sessions/1/amtOfSuccessfulNotificationsSend"));
        assertEquals(2L, read("users/41/amtOfSessions"));
        assertNull(database.getSessionDataMySQLite(1));
    }

    @Test
    public void updatesTheGeneralStatsForTheLatestActiveUser() {
        TestBackend.seedGeneral(0);

        // The general counters start at 10, so adding the intent's 3, 2, 1 and 1 gives 13, 12, 11
        // and 11.
        perform(action("updateFirebaseGeneral").putExtra("latestActiveUser", 7).putExtra("latestSession", "now"));

        assertEquals(7L, read("general/latestActiveUser"));
        assertEquals("now", read("general/latestSession"));
        assertEquals(13L, read("general/amtOfNotificationsSend"));
        assertEquals(12L, read("general/amtOfSuccessfulNotifications"));
        assertEquals(11L, read("general/amtOfUnsuccessfulNotifications"));
        assertEquals(11L, read("general/amtOfSessions"));
    }

    @Test
    public void removesOnlyTheSessionItIsGiven() {
        database.insertNewSessionMySQLiteDatabase(1, "'one'");
        database.insertNewSessionMySQLiteDatabase(2, "'two'");

        // Only sessionId 2 is named, so row 1 must survive.
        perform(new Intent().putExtra("action", "removeSessionFromSQLiteTable").putExtra("sessionId", 2));

        assertNotNull(database.getSessionDataMySQLite(1));
        assertNull(database.getSessionDataMySQLite(2));
    }
}
