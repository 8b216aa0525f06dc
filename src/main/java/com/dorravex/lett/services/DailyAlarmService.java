/*
 * Starting this service, as CatchIntentService.rebootApplication does, is how other code raises
 * the alarm broadcast.
 */
package com.dorravex.lett.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Sticky service whose only job is to send the "com.dorravex.alarmIntent" broadcast each time it
 * starts.
 */
public class DailyAlarmService extends Service {

    final String TAG = "alarmService";

    public DailyAlarmService(){

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate(){

        Log.i(TAG, "onCreate called");
        super.onCreate();

    }

    public int onStartCommand(Intent intent, int flags, int startId){

        Log.i(TAG, "onCreate called");
        startBroadCast();
        // With START_STICKY, the system recreates the service after its process is killed and
        // calls onStartCommand with a null intent, which sends the broadcast again.
        return Service.START_STICKY;
    }

    /**
     * This older callback is called by the default onStartCommand, which this class overrides, so
     * broadcasts normally come from onStartCommand.
     */
    public void onStart(Intent intent, int startId){

        Log.i(TAG, "onCreate called");
        startBroadCast();

    }

    public void startBroadCast(){

        Intent broadCastIntent = new Intent("com.dorravex.alarmIntent");
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps get the broadcast.
        broadCastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(broadCastIntent);

    }
}
