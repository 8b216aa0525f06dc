/*
 * Tests the daily reminders: scheduling the morning and evening alarms in DailyAlarmService, the
 * morning notifications from DailyAlarmReceiver, the evening questionnaire notification from
 * SendQuestionnaireReceiver, and restoring everything after a reboot. Receivers are called
 * directly, and the main looper is advanced in simulated time so that work they post to it has
 * run. Notifications are read back by id from the shadow NotificationManager, and alarms are
 * matched by the class their PendingIntent targets.
 */
package com.dorravex.lett.broadcastReceivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorravex.lett.MainActivity;
import com.dorravex.lett.MainActivityTest;
import com.dorravex.lett.activities.QuestionnaireActivity;
import com.dorravex.lett.data.SharedPreferencesData;
import com.dorravex.lett.services.CatchIntentService;
import com.dorravex.lett.services.DailyAlarmService;
import com.google.android.gms.location.ActivityRecognitionClient;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final SharedPreferencesData preferences = new SharedPreferencesData(application);
    private final NotificationManager notificationManager =
            (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(notificationManager);

    private static void waitOnMainLooper(Duration duration) {
        // idleFor advances Robolectric's simulated clock and runs the main-looper tasks due within
        // that span; the test does not actually sleep.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /**
     * Checks an alarm's request code and its local hour and minute. It also checks that the alarm
     * lies in the future, so when the test runs after 8:30 the morning alarm must fall on a later
     * day.
     */
    private static void assertAlarm(ShadowAlarmManager.ScheduledAlarm alarm, int requestCode, int hour, int minute) {
        assertEquals(requestCode, shadowOf(alarm.operation).getRequestCode());
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, time.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void dailyAlarmServiceSchedulesTheMorningAndEveningAlarms() {
        // The app counts as installed today. Request codes 11 and 12 are stored so the test can
        // tell which PendingIntent each alarm uses.
        preferences.setSharedPref("appInstalledDate", String.valueOf(new DateTime()));
        preferences.setSharedPrefInt("dailyAlarmPendingIntentID", 11);
        preferences.setSharedPrefInt("questionnairePendingIntentID", 12);

        Robolectric.buildService(DailyAlarmService.class).create().startCommand(0, 1);
        // Advances 61 seconds of simulated time, so any work the service posted to the main looper
        // within that minute has run before the alarms are read.
        waitOnMainLooper(Duration.ofSeconds(61));

        Map<String, ShadowAlarmManager.ScheduledAlarm> alarms = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Alarms are keyed by target class, so each receiver keeps only its last scheduled
            // alarm in the map.
            alarms.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), alarm);
        }
        ShadowAlarmManager.ScheduledAlarm daily = alarms.get(DailyAlarmReceiver.class.getName());
        assertAlarm(daily, 11, 8, 30);
        // The morning alarm must carry checkStatements=true, the same extra dailyAlarm() passes by
        // hand.
        assertTrue(shadowOf(daily.operation).getSavedIntent().getBooleanExtra("checkStatements", false));
        assertAlarm(alarms.get(SendQuestionnaireReceiver.class.getName()), 12, 20, 0);
    }

    /**
     * Calls the receiver as the morning alarm would, then gives any posted work half a second of
     * simulated time.
     */
    private void dailyAlarm() {
        new DailyAlarmReceiver().onReceive(application, new Intent().putExtra("checkStatements", true));
        waitOnMainLooper(Duration.ofMillis(500));
    }

    @Test
    public void dailyAlarmNotifiesOncePerDayAndRemindsWhileLettIsOff() {
        // Installed three days ago while the stored day count is 2; after the alarm the count must
        // read 3.
        preferences.setSharedPref("appInstalledDate", String.valueOf(new DateTime().minusDays(3)));
        preferences.setSharedPrefInt("amtOfDaysAppInstalled", 2);
        preferences.setSharedPrefInt("state", 1);

        dailyAlarm();

        assertEquals(3, preferences.getSharedPrefInt("amtOfDaysAppInstalled"));
        // Ids 1 and 2 hold the two daily notifications and id 3 the lett-is-off reminder, which
        // appears because appIsOn was never set.
        assertEquals("Don't use your smartphone!", title(notifications.getNotification(2)));
        assertEquals("You're the best!", title(notifications.getNotification(1)));
        assertEquals("lett is off!", title(notifications.getNotification(3)));

        notificationManager.cancelAll();
        // A second alarm on the same day, with the count already at 3, must bring back only the
        // off reminder; the daily pair stays cancelled.
        dailyAlarm();

        assertNull(notifications.getNotification(2));
        assertNull(notifications.getNotification(1));
        assertNotNull(notifications.getNotification(3));
    }

    @Test
    public void eveningAlarmAsksForTheQuestionnaireOnDaysFiveAndSix() {
        // Day 5 with lett on: id 5 holds the questionnaire notification that opens
        // QuestionnaireActivity, and no off reminder appears.
        preferences.setSharedPrefInt("amtOfDaysAppInstalled", 5);
        preferences.setSharedPrefBoolean("appIsOn", true);
        new SendQuestionnaireReceiver().onReceive(application, new Intent());

        Notification questionnaire = notifications.getNotification(5);
        assertEquals("A message from lett!", title(questionnaire));
        assertEquals(QuestionnaireActivity.class.getName(),
                shadowOf(questionnaire.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNull(notifications.getNotification(3));

        // Day 6 with lett off: id 5 now carries the reminder title, and id 3 an off reminder that
        // opens MainActivity.
        preferences.setSharedPrefInt("amtOfDaysAppInstalled", 6);
        preferences.setSharedPrefBoolean("appIsOn", false);
        new SendQuestionnaireReceiver().onReceive(application, new Intent());

        assertEquals("Reminder: message from lett!", title(notifications.getNotification(5)));
        assertEquals(MainActivity.class.getName(), shadowOf(notifications.getNotification(3).contentIntent)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootRestoresTheAlarmsAndTheNextLaunchTurnsLettOnAgain() {
        preferences.setSharedPrefInt("userId", 4);
        preferences.setSharedPrefBoolean("appIsOn", true);

        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // idle delivers the boot broadcast, and the service start it causes is then recorded on
        // the application.
        shadowOf(Looper.getMainLooper()).idle();
        Intent reboot = shadowOf(application).getNextStartedService();
        assertEquals(CatchIntentService.class.getName(), reboot.getComponent().getClassName());
        assertEquals("reboot", reboot.getStringExtra("action"));
        // Robolectric records started services but does not run them, so the reboot action is
        // performed by hand.
        Robolectric.buildService(CatchIntentService.class).create().get().performAction("reboot");

        // After the reboot action the flag is set, and DailyAlarmService is started to schedule
        // the alarms again.
        assertTrue(preferences.getSharedPrefBoolean("rebootRequiresActivityUpdates"));
        assertEquals(DailyAlarmService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());

        MainActivityTest.installPlayServices();
        // appIsOn is still true, so only the reboot flag makes this resume request updates, and
        // that request clears the flag.
        Robolectric.setupActivity(MainActivity.class);
        assertNotNull(ActivityRecognitionClient.getRegisteredIntent());
        assertTrue(preferences.getSharedPrefBoolean("appIsOn"));
        assertFalse(preferences.getSharedPrefBoolean("rebootRequiresActivityUpdates"));
    }
}
