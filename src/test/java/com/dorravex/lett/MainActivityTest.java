/*
 * Robolectric tests that drive MainActivity through its lifecycle and check which service,
 * activity or activity-recognition registration each stored state leads to. Each test writes
 * preferences and the simulated package manager before building the activity, because onCreate and
 * onResume read both. installPlayServices is also used by the onboarding and reminder tests.
 */
package com.dorravex.lett;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dorravex.lett.activities.InstallGooglePlayServicesActivity;
import com.dorravex.lett.activities.OnboardingActivity;
import com.dorravex.lett.data.SharedPreferencesData;
import com.dorravex.lett.services.DetectedActivitiesIntentService;
import com.dorravex.lett.services.InitUserDataService;
import com.google.android.gms.location.ActivityRecognitionClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Registers a bare PackageInfo under the Play services package name with the shadow package
     * manager, which is enough for GooglePlayInstalled's getPackageInfo lookup to succeed.
     */
    public static void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(playServices);
    }

    @Test
    public void firstLaunchSetsUpUserDataAndShowsOnboarding() {
        // Only create runs: with no userId stored, onCreate finishes before any layout is set. The
        // service start is recorded on the application and the activity start on the activity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

        assertEquals(InitUserDataService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());
        assertEquals(OnboardingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchAfterSetUpTurnsLettOn() {
        SharedPreferencesData preferences = new SharedPreferencesData(application);
        preferences.setSharedPrefInt("userId", 4);
        installPlayServices();

        // setupActivity runs create, start and resume. With userId 4, no isFirstOnResume extra and
        // appIsOn not yet set, resume passes the Play services check and registers for updates.
        Robolectric.setupActivity(MainActivity.class);

        Intent registered = shadowOf(ActivityRecognitionClient.getRegisteredIntent()).getSavedIntent();
        assertEquals(DetectedActivitiesIntentService.class.getName(), registered.getComponent().getClassName());
        assertTrue(preferences.getSharedPrefBoolean("appIsOn"));
    }

    @Test
    public void resumeWithoutPlayServicesSendsUserToInstallScreen() {
        // installPlayServices is not called, so the Play services lookup fails on the first resume
        // and the install screen is started.
        new SharedPreferencesData(application).setSharedPrefInt("userId", 4);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals(InstallGooglePlayServicesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
