/*
 * Turns the integer activity types reported by Google Play services activity recognition into
 * display strings from the app's resources. Callers pass any Context, since only its Resources are
 * used, and always get a string back, even for a type the switch does not list.
 */
package com.dorravex.lett;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.location.DetectedActivity;

public final class Constants {

    /**
     * Returns the display name of a detected activity type, as stored in strings.xml. The name of
     * ON_BICYCLE is what DetectedActivitiesIntentService compares with to start a session.
     */
    public static String getActivityString(Context context, int detectedActivityType) {
        Resources resources = context.getResources();
        switch (detectedActivityType) {
            case DetectedActivity.IN_VEHICLE:
                return resources.getString(R.string.in_vehicle);
            case DetectedActivity.ON_BICYCLE:
                return resources.getString(R.string.on_bicycle);
            case DetectedActivity.ON_FOOT:
                return resources.getString(R.string.on_foot);
            case DetectedActivity.RUNNING:
                return resources.getString(R.string.running);
            case DetectedActivity.STILL:
                return resources.getString(R.string.still);
            case DetectedActivity.TILTING:
                return resources.getString(R.string.tilting);
            case DetectedActivity.UNKNOWN:
                return resources.getString(R.string.unknown);
            case DetectedActivity.WALKING:
                return resources.getString(R.string.walking);
            default:
                // Any type outside the eight listed constants still gets a string: the
                // unidentifiable_activity resource is formatted with the raw type number as its
                // argument. A caller passing 99, for example, gets that template filled with 99.
                return resources.getString(R.string.unidentifiable_activity, detectedActivityType);
        }
    }
}
