/*
 * Checks that one run of InitUserDataService's onHandleIntent sets the user's preferences back to
 * their first-run values and starts three services in a fixed order. It then replays the first of
 * those starts by hand to check that it builds an empty sessions table. The test reads through
 * SharedPreferencesData on the same Robolectric application the service writes to, so values
 * seeded before the call show which keys the service overwrites.
 */
package com.dorravex.lett.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.lett.data.SharedPreferencesData;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitUserDataServiceTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void resetsStateAndStartsDatabaseAlarmAndUserCreation() {
        SharedPreferencesData preferences = new SharedPreferencesData(application);
        // sessionId 9 and appIsOn true are seeded so that the later checks for 0 and false show
        // the service overwrote them.
        preferences.setSharedPrefInt("pendingIntentID", 40);
        preferences.setSharedPrefInt("sessionId", 9);
        preferences.setSharedPrefBoolean("appIsOn", true);

        Robolectric.buildService(InitUserDataService.class).create().get().onHandleIntent(new Intent());

        assertEquals(-1, preferences.getSharedPrefInt("userId"));
        assertEquals(2, preferences.getSharedPrefInt("state"));
        assertEquals(0, preferences.getSharedPrefInt("sessionId"));
        assertEquals(11, preferences.getSharedPrefInt("dailyAlarmPendingIntentID"));
        assertEquals(12, preferences.getSharedPrefInt("questionnairePendingIntentID"));
        assertFalse(preferences.getSharedPrefBoolean("appIsOn"));
        // appInstalledDate is parsed by DateTime and cut to the start of its day, so only the
        // calendar day has to match today, whatever time was stored.
        assertEquals(new DateTime().withTimeAtStartOfDay(),
                new DateTime(preferences.getSharedPref("appInstalledDate")).withTimeAtStartOfDay());

        // Started services are read back in the order they were started, so these three reads also
        // check that order: database creation, then the daily alarm, then user creation.
        Intent createDatabase = shadowOf(application).getNextStartedService();
        assertEquals(CatchIntentService.class.getName(), createDatabase.getComponent().getClassName());
        assertEquals("createMySQLiteDatabase", createDatabase.getStringExtra("action"));
        assertEquals(DailyAlarmService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());
        assertEquals(CreateUserService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());

        // Robolectric only records started services, so the recorded intent is handed to a fresh
        // CatchIntentService here. The table is then read straight from UserDatabase.db.
        Robolectric.buildService(CatchIntentService.class).create().get().onHandleIntent(createDatabase);
        SQLiteDatabase database = application.openOrCreateDatabase("UserDatabase.db", Context.MODE_PRIVATE, null);
        Cursor sessions = database.rawQuery("SELECT * FROM sessions", null);
        assertEquals(8, sessions.getColumnCount());
        assertEquals(0, sessions.getCount());
        sessions.close();
        database.close();
    }
}
