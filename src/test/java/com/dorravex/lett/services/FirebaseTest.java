/*
 * Tests the services that create a user and end a session against the Firebase test database, plus
 * a counter update that several devices may run at the same time. setUp makes the probe succeed
 * and stores userId -1, which these tests treat as no user yet, along with a password.
 * storeSession is shared with CatchIntentServiceTest for building SQLite session rows.
 */
package com.dorravex.lett.services;

import static com.dorravex.lett.TestBackend.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dorravex.lett.TestBackend;
import com.dorravex.lett.data.Database;
import com.dorravex.lett.data.FirebaseData;
import com.dorravex.lett.data.SessionData;
import com.dorravex.lett.data.SharedPreferencesData;
import com.firebase.client.Firebase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final SharedPreferencesData preferences = new SharedPreferencesData(application);

    @Before
    public void setUp() throws Exception {
        TestBackend.answerProbe(200);
        preferences.setSharedPrefInt("userId", -1);
        preferences.setSharedPref("password", "PASSWORD_PLACEHOLDER");
    }

    /** A session row with the given counters, completed or still running. */
    static void storeSession(Database database, int sessionId, int successful, int unsuccessful, boolean completed) {
        database.insertNewSessionMySQLiteDatabase(sessionId, "'start " + sessionId + "'");
        // Notifications sent is the sum of successful and unsuccessful. The notified text carries
        // the session id, so transferred sessions can be told apart.
        database.updateSessionDataToMySQLiteDatabase(new SessionData(sessionId, successful + unsuccessful,
                successful, unsuccessful, "date", "end", "notified " + sessionId));
        // Only ended rows are eligible for transfer; an open row stays local.
        if (completed) {
            database.endUserSession(sessionId);
        }
    }

    @Test
    public void createUserServiceCreatesAndSignsInTheNextUser() {
        // With 5 users seeded, the next user is 6, and the email, the userId and the general count
        // all follow that number.
        TestBackend.seedGeneral(5);

        Robolectric.buildService(CreateUserService.class).create().get().onHandleIntent(new Intent());

        assertEquals("user+6@mail.example", preferences.getSharedPref("email"));
        assertEquals(6, preferences.getSharedPrefInt("userId"));
        assertEquals(6L, read("general/amtOfUsers"));
        assertEquals(0, preferences.getSharedPrefInt("state"));
        assertTrue(preferences.getSharedPrefBoolean("userAllowedToReceiveCyclingNotifications"));
        assertEquals(0L, read("users/6/state"));
        assertEquals(0L, read("users/6/amtOfSessions"));
        assertFalse(preferences.getSharedPrefBoolean("creatingUser"));
    }

    @Test
    public void endSessionTransfersCompletedSessionsAndKeepsTheOpenOne() {
        TestBackend.seedGeneral(21);
        Database database = new Database(application);
        // Adding the user directly with 21 seeded gives user 22 in state 1 with cycling
        // notifications off, unlike the state 0 set by CreateUserService.
        database.addNewUserFirebase();
        assertEquals(1L, read("users/22/state"));
        assertFalse(preferences.getSharedPrefBoolean("userAllowedToReceiveCyclingNotifications"));
        database.createMySQLiteDatabase();
        storeSession(database, 1, 1, 1, true);
        storeSession(database, 2, 1, 0, true);
        // Sessions 1 and 2 are completed and session 3 is still open, so only the first two may be
        // transferred.
        storeSession(database, 3, 0, 1, false);

        Robolectric.buildService(EndSessionService.class).create().get().onHandleIntent(new Intent());

        assertEquals(2L, read("users/22/sessions/1/amtOfNotificationsSend"));
        assertEquals("notified 2", read("users/22/sessions/2/latestNotificationForSessionDate"));
        assertEquals(2L, read("users/22/amtOfSessions"));
        // User totals are sums over the transferred sessions: 2+1 = 3 sent, 1+1 = 2 successful and
        // 1+0 = 1 unsuccessful. General sessions go from 10 to 12 and general sent from 10 to 13.
        assertEquals(3L, read("users/22/amtOfNotificationsSend"));
        assertEquals(2L, read("users/22/amtOfSuccessfulNotifications"));
        assertEquals(1L, read("users/22/amtOfUnsuccessfulNotifications"));
        assertEquals(12L, read("general/amtOfSessions"));
        assertEquals(13L, read("general/amtOfNotificationsSend"));
        assertEquals(22L, read("general/latestActiveUser"));
        // The latest general session must equal the end date of session 2, the last one moved.
        assertEquals(read("users/22/sessions/2/sessionDateEnd"), read("general/latestSession"));
        assertNull(database.getSessionDataMySQLite(1));
        assertNull(database.getSessionDataMySQLite(2));
        assertNotNull(database.getSessionDataMySQLite(3));
        assertFalse(preferences.getSharedPrefBoolean("endSessionServiceInProgress"));
    }

    @Test
    public void endSessionCreatesTheUserWhenThereIsNoneYet() {
        TestBackend.seedGeneral(50);

        // With userId still -1 from setUp, ending a session first creates user 51.
        Robolectric.buildService(EndSessionService.class).create().get().onHandleIntent(new Intent());

        assertEquals(51, preferences.getSharedPrefInt("userId"));
        assertEquals(51L, read("general/amtOfUsers"));
    }

    @Test
    public void anEmptyDatabaseGetsItsFirstUserAndCountersThatLoseNoConcurrentIncrement() throws Exception {
        // Clearing the whole database leaves no general node, so the first user gets id 1 and
        // amtOfUsers starts at 1.
        new Firebase("https://sample-database.example").setValue(null);
        new Database(application).addNewUserFirebase();
        assertEquals(1, preferences.getSharedPrefInt("userId"));
        assertEquals(1L, read("general/amtOfUsers"));

        // Two threads each add 1 to the same counter five thousand times. A result of exactly
        // 10000 shows that no concurrent increment was lost, which a plain read followed by a
        // write would not guarantee.
        Thread[] devices = new Thread[2];
        for (int i = 0; i < devices.length; i++) {
            devices[i] = new Thread(() -> {
                for (int session = 0; session < 5000; session++) {
                    new FirebaseData().postUpdateData(TestBackend.firebase("general/amtOfSessions"), 1);
                }
            });
            devices[i].start();
        }
        for (Thread device : devices) {
            device.join();
        }
        assertEquals(10000L, read("general/amtOfSessions"));
    }

    @Test
    public void flagsLeftByAKilledOrFailedRunBlockNoLaterRun() {
        TestBackend.seedGeneral(1);
        preferences.setSharedPrefBoolean("creatingUser", true);
        preferences.setSharedPrefBoolean("endSessionServiceInProgress", true);

        CreateUserService createUser = Robolectric.buildService(CreateUserService.class).create().get();
        // With intent redelivery on, a service killed mid-run is started again with the same
        // intent.
        assertTrue(shadowOf(createUser).getIntentRedelivery());
        // A creatingUser flag left true must not stop this run, which creates user 2 from the
        // seeded count of 1.
        createUser.onHandleIntent(new Intent());
        assertEquals(2, preferences.getSharedPrefInt("userId"));

        EndSessionService endSession = Robolectric.buildService(EndSessionService.class).create().get();
        assertTrue(shadowOf(endSession).getIntentRedelivery());
        try {
            // No sessions table has been created, so the transfer throws.
            endSession.onHandleIntent(new Intent());
            fail();
        } catch (RuntimeException expected) {
            // Even when the transfer throws, the in-progress flag ends up cleared, so the next run
            // is not blocked.
            assertFalse(preferences.getSharedPrefBoolean("endSessionServiceInProgress"));
        }
    }
}
