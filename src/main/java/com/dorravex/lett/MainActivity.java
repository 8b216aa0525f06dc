/*
 * Decides on each launch and resume whether the user still needs setup, needs Google Play services
 * installed, or needs activity recognition switched on. Two preference flags drive the last
 * choice: appIsOn records that updates were requested, and rebootRequiresActivityUpdates is set by
 * the reboot handling in CatchIntentService to force a new request. isFirstOnResume comes from the
 * onboarding intent and is cleared on every pause.
 */
package com.dorravex.lett;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.dorravex.lett.activities.InstallGooglePlayServicesActivity;
import com.dorravex.lett.activities.OnboardingActivity;
import com.dorravex.lett.data.SharedPreferencesData;
import com.dorravex.lett.services.DetectedActivitiesIntentService;
import com.dorravex.lett.services.InitUserDataService;
import com.google.android.gms.location.ActivityRecognition;

/**
 * The launcher. A first launch sets up the user data and shows onboarding; later it turns lett on
 * by requesting activity updates for DetectedActivitiesIntentService.
 */
public class MainActivity extends Activity {

    /**
     * Detection interval passed to activity recognition: five seconds.
     */
    private static final long DETECTION_INTERVAL_MILLIS = 5000;

    private SharedPreferencesData sharedPreferencesData;
    boolean isFirstOnResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferencesData = new SharedPreferencesData(this);

        // A missing userId is treated as a first launch. finish and return keep setContentView and
        // the rest of onCreate from running, so the activity closes right after handing over to
        // onboarding.
        if (!sharedPreferencesData.checkIfKeyExists("userId")) {
            startService(new Intent(this, InitUserDataService.class));
            startActivity(new Intent(this, OnboardingActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        // Onboarding passes true after finding Google Play services, so the first resume does not
        // check them again.
        isFirstOnResume = getIntent().getBooleanExtra("isFirstOnResume", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because this is cleared on every pause, only the very first resume after onboarding
        // skips the Play services check, and each later resume checks again.
        isFirstOnResume = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Play services are checked first, so without them no updates are requested. Otherwise
        // updates are requested when lett is off or the reboot flag is set; with appIsOn true and
        // no reboot pending, resume does nothing.
        if (!isFirstOnResume && !new GooglePlayInstalled(getApplicationContext()).isGooglePlayInstalled()) {
            startActivity(new Intent(this, InstallGooglePlayServicesActivity.class));
        } else if (!sharedPreferencesData.getSharedPrefBoolean("appIsOn")
                || sharedPreferencesData.getSharedPrefBoolean("rebootRequiresActivityUpdates")) {
            requestActivityUpdates();
        }
    }

    private void requestActivityUpdates() {
        Intent detectedActivitiesIntent = new Intent(this, DetectedActivitiesIntentService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call builds the same PendingIntent
        // for DetectedActivitiesIntentService, with its extras refreshed.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, detectedActivitiesIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        ActivityRecognition.getClient(this).requestActivityUpdates(DETECTION_INTERVAL_MILLIS, pendingIntent);
        // Setting appIsOn and clearing the reboot flag makes the next resume skip the request
        // unless a reboot sets the flag again.
        sharedPreferencesData.setSharedPrefBoolean("appIsOn", true);
        sharedPreferencesData.setSharedPrefBoolean("rebootRequiresActivityUpdates", false);
    }
}
