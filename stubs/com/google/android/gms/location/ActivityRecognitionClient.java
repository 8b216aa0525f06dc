/*
 * Stand-in for Play services' ActivityRecognitionClient, a device service that is not to be had
 * here: it records the latest registration for activity updates, the PendingIntent that a device
 * would send its results to.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;

public class ActivityRecognitionClient {

    private static PendingIntent registeredIntent;

    /**
     * Only records the intent and returns nothing; Play services returns a Task.
     */
    public void requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        registeredIntent = callbackIntent;
    }

    public static PendingIntent getRegisteredIntent() {
        return registeredIntent;
    }
}
