/*
 * Wraps a PowerManager supplied by the caller, so other code can ask whether the device is
 * interactive.
 */
package com.dorravex.lett.data;

import android.os.PowerManager;

public class ScreenStateData {

    private PowerManager powerManager;

    public ScreenStateData(PowerManager powerManager) {
        this.powerManager = powerManager;
    }

    /** True while the screen is on. */
    public boolean returnScreenState() {
        return powerManager.isInteractive();
    }
}
