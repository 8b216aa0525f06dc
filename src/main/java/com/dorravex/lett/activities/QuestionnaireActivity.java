/*
 * Asks the user to fill in a feedback survey through a dialog shown each time the activity starts.
 * onStart reads the user's state, ID, days since install and session count from shared
 * preferences. It appends them to the survey address as query parameters, then shows the dialog.
 * Declining opens MainActivity, while accepting opens the built address in whatever app handles
 * it.
 */
package com.dorravex.lett.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dorravex.lett.MainActivity;
import com.dorravex.lett.data.SharedPreferencesData;

import me.drakeet.materialdialog.MaterialDialog;

public class QuestionnaireActivity extends Activity {

    private String dialogTitle;
    private String dialogMessage;
    private String URL;
    private SharedPreferencesData sharedPreferencesData;
    /**
     * This field initializer captures the activity itself, so the anonymous listeners below can
     * start activities through it.
     */
    private Context context = this;
    private int userState;
    private int amtOfDaysAppInstalled;
    private int amtOfSessions;
    private int userId;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // It is created in onCreate so that it exists before onStart reads from it.
        sharedPreferencesData = new SharedPreferencesData(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The values are re-read on every start, so the parameters reflect whatever is currently
        // stored.
        userState = sharedPreferencesData.getSharedPrefInt("state");
        userId = sharedPreferencesData.getSharedPrefInt("userId");
        amtOfDaysAppInstalled = sharedPreferencesData.getSharedPrefInt("amtOfDaysAppInstalled");
        // The session count is stored under the "sessionId" key.
        amtOfSessions = sharedPreferencesData.getSharedPrefInt("sessionId");

        String typeFormURL = "https://questionnaire.example/to/FORM_ID";

        // Only the first parameter begins with "?" and the rest use "&". For example, state 1,
        // user 42, 5 days and 7 sessions give
        // "?userstate=1&userid=42&amt_of_days_app_installed=5&amt_of_sessions=7".
        String userStateParamStr = "?userstate=" + userState;
        String userIdParamStr = "&userid=" + userId;
        String amtOfDaysStr = "&amt_of_days_app_installed=" + amtOfDaysAppInstalled;
        String amtOfSessionsStr = "&amt_of_sessions=" + amtOfSessions;
        String paramStr = userStateParamStr + userIdParamStr + amtOfDaysStr + amtOfSessionsStr;

        dialogTitle = "Hi there!";
        dialogMessage = "You've been using lett for a couple of days now. Thank you! We would love to know what you think of lett so far! We have created a simple survey where you can provide feedback on the app. Do you have some minutes to spare?";
        URL = typeFormURL + paramStr;
        // Because the dialog is shown from onStart, it appears again whenever the activity becomes
        // visible again.
        showQuestionnaireDialog();
    }

    public void showQuestionnaireDialog() {

        // The dialog is declared final so the anonymous listeners can dismiss it.
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle(dialogTitle)
                .setMessage(dialogMessage)
                .setNegativeButton("No, sorry!", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        Intent openMainActivity = new Intent(context, MainActivity.class);
                        startActivity(openMainActivity);

                    }
                })
                .setPositiveButton("Yes, let's go!", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The new-task flag is set on the view intent, which is started through
                        // the captured activity context.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setData(Uri.parse(URL));
                        context.startActivity(i);
                        // The dialog is dismissed only after the view intent has been sent, and
                        // this activity itself is not finished.
                        mMaterialDialog.dismiss();
                    }
                });

        mMaterialDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
