package com.dorravex.lett.data;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.dorravex.lett.MainActivity;
import com.dorravex.lett.R;
import com.dorravex.lett.activities.QuestionnaireActivity;
import com.dorravex.lett.services.AssessNotificationService;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;

/**
 * Builds and posts every notification the app shows. Fixed IDs keep one slot per kind: 1
 * thank-you, 2 daily, 3 activate-app, 5 questionnaire. Cycling notifications use sessionId + 10 so
 * they stay clear of those fixed IDs.
 */
public class Notification {

    // A constant with the name of the class
    private final String TAG = Notification.class.getSimpleName();

    private FirebaseAnalytics mFirebaseAnalytics;
    private NotificationManager notificationManager;

    private Context context;
    private NotificationCompat.Builder notificationBuilder;
    private String notificationText;
    private SharedPreferencesData sharedPreferencesData;

    private PendingIntent notificationPendingIntent;
    private Intent notificationIntent;

    public Notification(Context context){

        // Get an instance of the FirebaseAnalytics to track the analytics of the app
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        this.context = context;

        // Get an instance of the SharedPreferencesData.java class
        this.sharedPreferencesData = new SharedPreferencesData(context);

        this.notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        this.notificationBuilder = new NotificationCompat.Builder(context);

        // Default text shown in the cycling notifications
        this.notificationText = "Enjoy a safe bike ride!";
    }

    public void sendQuestionnaireNotification(){

        String notificationTitle;

        // Get the amount of days the user has installed the app
        int amtOfDaysAppInstalled = sharedPreferencesData.getSharedPrefInt("amtOfDaysAppInstalled");

        // Check if it's their 5th day of using the app
        if(amtOfDaysAppInstalled == 5){
            notificationTitle = "A message from lett!";
        } else {
            notificationTitle = "Reminder: message from lett!";
        }

        // Open the QuestionnaireActivity.java activity when the notification is pressed
        Intent notificationIntent = new Intent(context, QuestionnaireActivity.class);

        GenerateID generateID = new GenerateID(context);

        // A fresh request code keeps each PendingIntent separate, because PendingIntents that
        // differ only by extras or flag 0 would otherwise be reused.
        int pendingIntentId = generateID.returnNewPendingIntentId();

        PendingIntent notificationPendingIntent =
                PendingIntent.getActivity(
                        context,
                        pendingIntentId,
                        notificationIntent,
                        0);

        // Create notification with NotificationCompat.Builder class
        NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(context);

        // Set attributes on notification
        notBuilder.setSmallIcon(R.drawable.bicycle);
        notBuilder.setContentTitle(notificationTitle);
        notBuilder.setContentText("Hi! Do you have a minute?");
        notBuilder.setContentIntent(notificationPendingIntent);
        notBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // Some color logic for the build-in notification icon
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notBuilder.setColor(ContextCompat.getColor(context, R.color.lett_main));
        } else {
            notBuilder.setColor(context.getResources().getColor(R.color.lett_main));
        }

        android.app.Notification notification =  notBuilder.build();

        // Cancel notification when pressed by the user
        notification.flags = android.app.Notification.FLAG_AUTO_CANCEL | android.app.Notification.FLAG_INSISTENT;

        // Posting again with the same ID replaces the questionnaire notification that is already
        // showing rather than stacking a new one.
        int uniqueID = 5;

        // Show the notification to the user
        notificationManager.notify(


                /* Unique ID associated with
                this notification */
                uniqueID,

                /* The notification object */
                notification
        );
        // Only the questionnaire and cycling notifications vibrate. The other kinds post silently
        // apart from the channel's own defaults.
        vibrate();
    }

    public void askUserToActivateApp(){

        // Open the MainActivity.java activity when the notification is pressed
        Intent notificationIntent = new Intent(context, MainActivity.class);

        GenerateID generateID = new GenerateID(context);

        int pendingIntentId = generateID.returnNewPendingIntentId();

        PendingIntent notificationPendingIntent =
                PendingIntent.getActivity(
                        context,
                        pendingIntentId,
                        notificationIntent,
                        0);

        // Create notification with NotificationCompat.Builder class
        NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(context);

        // Set attributes on notification
        notBuilder.setSmallIcon(R.drawable.bicycle);
        notBuilder.setContentTitle("lett is off!");
        notBuilder.setContentText("Tap notification to activate lett");
        notBuilder.setContentIntent(notificationPendingIntent);
        notBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // Some color logic for the build-in notification icon
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notBuilder.setColor(ContextCompat.getColor(context, R.color.lett_main));
        } else {
            notBuilder.setColor(context.getResources().getColor(R.color.lett_main));
        }

        android.app.Notification notification =  notBuilder.build();

        // Cancel notification when pressed by the user
        notification.flags = android.app.Notification.FLAG_AUTO_CANCEL | android.app.Notification.FLAG_INSISTENT;

        int uniqueID = 3;

        // Show the notification to the user
        notificationManager.notify(


                /* Unique ID associated with
                this notification */
                uniqueID,

                /* The notification object */
                notification
        );
    }

    public void sendDailyNotification(){

        // Open the MainActivity.java activity when the notification is pressed
        Intent notificationIntent = new Intent(context, MainActivity.class);

        GenerateID generateID = new GenerateID(context);

        int pendingIntentId = generateID.returnNewPendingIntentId();

        PendingIntent notificationPendingIntent =
                PendingIntent.getActivity(
                        context,
                        pendingIntentId,
                        notificationIntent,
                        0);

        // Create notification with NotificationCompat.Builder class
        NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(context);

        // Set attributes on notification
        notBuilder.setSmallIcon(R.drawable.bicycle);
        notBuilder.setContentTitle("Don't use your smartphone!");
        notBuilder.setContentText(notificationText);
        notBuilder.setContentIntent(notificationPendingIntent);
        notBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // Some color logic for the build-in notification icon
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notBuilder.setColor(ContextCompat.getColor(context, R.color.lett_main));
        } else {
            notBuilder.setColor(context.getResources().getColor(R.color.lett_main));
        }

        android.app.Notification notification =  notBuilder.build();

        // Cancel notification when pressed by the user
        notification.flags = android.app.Notification.FLAG_AUTO_CANCEL | android.app.Notification.FLAG_INSISTENT;

        int uniqueID = 2;

        // Show the notification to the user
        notificationManager.notify(


                /* Unique ID associated with
                this notification */
                uniqueID,

                /* The notification object */
                notification
        );
    }

    public void sendNotification(){

        // Set user data in Firebase Analytics
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "cycling_notification");
        this.mFirebaseAnalytics.logEvent("cycling_notification", params);

        // First remove the old notification
        cancelNotification();

        // Open the MainActivity.java activity when the notification is pressed
        Intent notificationIntent = new Intent(context, MainActivity.class);

        // Generate a new pendingIntentId so they all get unique
        GenerateID generateID = new GenerateID(context);

        int pendingIntentId = generateID.returnNewPendingIntentId();

        PendingIntent notificationPendingIntent =
                PendingIntent.getActivity(
                        context,
                        pendingIntentId,
                        notificationIntent,
                        0);

        // Get the session ID
        int sessionId = sharedPreferencesData.getSharedPrefInt("sessionId");

        // Check if the user is allowed to receive cycling notifications
        if(sharedPreferencesData.getSharedPrefBoolean("userAllowedToReceiveCyclingNotifications")) {

            // Create notification with NotificationCompat.Builder class
            NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(context);

            // Set attributes on notification
            notBuilder.setSmallIcon(R.drawable.bicycle);
            notBuilder.setContentTitle("Don't use your smartphone!");
            notBuilder.setContentIntent(notificationPendingIntent);
            notBuilder.setContentText(notificationText);
            notBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            notBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            // Some color logic for the build-in notification icon
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                notBuilder.setColor(ContextCompat.getColor(context, R.color.lett_main));
            } else {
                notBuilder.setColor(context.getResources().getColor(R.color.lett_main));
            }

            android.app.Notification notification = notBuilder.build();

            // Cancel notification when pressed by the user
            notification.flags = android.app.Notification.FLAG_AUTO_CANCEL | android.app.Notification.FLAG_INSISTENT;

            // Show the notification to the user
            notificationManager.notify(

                    /* Unique ID associated with
                    this notification is session ID
                    plus 10 */
                    (sessionId + 10),

                    /* The notification object */
                    notification
            );

            // Let the user know through vibration's that one notification has been send
            vibrate();
        }

        // Let the AssessNotificationService assess the notification of this session
        Intent start_notification_id_service = new Intent(context, AssessNotificationService.class);
        start_notification_id_service.putExtra("sessionId", sessionId);
        // The date is stored as Date.toString() text, not as a timestamp, so whatever parses it
        // has to expect that format.
        start_notification_id_service.putExtra("latestNotificationForSessionDate", String.valueOf(new Date()));
        context.startService(start_notification_id_service);
    }

    public void thankUserNotification(){

        // Open the MainActivity.java activity when the notification is pressed
        Intent notificationIntent = new Intent(context, MainActivity.class);

        GenerateID generateID = new GenerateID(context);

        int pendingIntentId = generateID.returnNewPendingIntentId();

        PendingIntent notificationPendingIntent =
                PendingIntent.getActivity(
                        context,
                        pendingIntentId,
                        notificationIntent,
                        0);

        // Create notification with NotificationCompat.Builder class
        NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(context);

        // Set attributes on notification
        notBuilder.setSmallIcon(R.drawable.bicycle);
        notBuilder.setContentTitle("You're the best!");
        notBuilder.setContentText("Thank you for using lett!");
        notBuilder.setContentIntent(notificationPendingIntent);
        notBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // Some color logic for the build-in notification icon
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notBuilder.setColor(ContextCompat.getColor(context, R.color.lett_main));
        } else {
            notBuilder.setColor(context.getResources().getColor(R.color.lett_main));
        }

        android.app.Notification notification =  notBuilder.build();

        // Cancel notification when pressed by the user
        notification.flags = android.app.Notification.FLAG_AUTO_CANCEL | android.app.Notification.FLAG_INSISTENT;

        int uniqueID = 1;

        // Show the notification to the user
        notificationManager.notify(


                /* Unique ID associated with
                this notification */
                uniqueID,

                /* The notification object */
                notification
        );
    }

    public void cancelNotification(){

        // This removes the cycling notifications of this session and of the one before it, and
        // leaves the notifications with fixed IDs alone.
        int sessionId = sharedPreferencesData.getSharedPrefInt("sessionId");
        notificationManager.cancel(sessionId + 10);
        notificationManager.cancel(sessionId + 9);
    }

    public void vibrate(){

        // Let the user know through vibration's that one notification has been send
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

// Vibrate for 500 milliseconds
        v.vibrate(500L);
    }
}
