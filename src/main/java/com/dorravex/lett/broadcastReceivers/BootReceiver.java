package com.dorravex.lett.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorravex.lett.services.CatchIntentService;

/**
 * After a reboot, asks CatchIntentService to restore the daily alarms and to have the next
 * MainActivity resume request activity updates again.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The reboot work runs in CatchIntentService under the action extra "reboot"; onReceive
        // only starts it.
        Intent rebootIntent = new Intent(context, CatchIntentService.class);
        rebootIntent.putExtra("action", "reboot");
        context.startService(rebootIntent);
    }
}
