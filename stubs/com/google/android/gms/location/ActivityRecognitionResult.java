/*
 * Stand-in for Play services' ActivityRecognitionResult, part of activity recognition, a device
 * service that is not to be had here. A run plays the device by putting a result on the service's
 * intent under EXTRA_ACTIVITY_RESULT, where extractResult reads it.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityRecognitionResult implements Serializable {

    public static final String EXTRA_ACTIVITY_RESULT = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";

    private final ArrayList<DetectedActivity> probableActivities;

    /** The times of the detection are Play services' too; the app reads none of them. */
    public ActivityRecognitionResult(List<DetectedActivity> probableActivities, long time, long elapsedRealtimeMillis) {
        // Both times are dropped here, while Play services keeps them.
        this.probableActivities = new ArrayList<>(probableActivities);
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        return (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA_ACTIVITY_RESULT);
    }

    /** The detected activities, most probable first. */
    public List<DetectedActivity> getProbableActivities() {
        return probableActivities;
    }
}
