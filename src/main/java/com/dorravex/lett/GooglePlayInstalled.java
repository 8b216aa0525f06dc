package com.dorravex.lett;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the Google Play services package, which activity recognition needs, is installed.
 */
public class GooglePlayInstalled {

    private Context context;

    public GooglePlayInstalled(Context context) {
        this.context = context;
    }

    public boolean isGooglePlayInstalled() {
        try {
            // Flag 0 asks for no extra package details. Only whether the lookup throws matters
            // here.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
