/*
 * Stand-in for Play services' ActivityRecognition, a device service that is not to be had here:
 * it hands out the client in ActivityRecognitionClient.java.
 */
package com.google.android.gms.location;

import android.content.Context;

public class ActivityRecognition {

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient();
    }
}
