/*
 * Stand-in for Crashlytics crash reporting, a service that is not to be had here: it logs the
 * exceptions it is given.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Logged exception", throwable);
    }
}
