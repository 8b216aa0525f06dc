/*
 * Checks the dialog that QuestionnaireActivity shows and where each answer leads. Yes opens a web
 * survey whose query string carries four stored values, and no returns to MainActivity.
 */
package com.dorravex.lett.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravex.lett.MainActivity;
import com.dorravex.lett.data.SharedPreferencesData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireActivityTest {

    /**
     * Depth-first search of a view tree for the first TextView whose text equals the given string,
     * returning null if none matches. Buttons are TextViews, so dialog buttons can be found by
     * their label.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent answer(String button) {
        SharedPreferencesData preferences = new SharedPreferencesData(RuntimeEnvironment.getApplication());
        // These four values must reappear in the survey query: state 1 as userstate, userId 42, 5
        // as amt_of_days_app_installed and sessionId 3 as amt_of_sessions.
        preferences.setSharedPrefInt("state", 1);
        preferences.setSharedPrefInt("userId", 42);
        preferences.setSharedPrefInt("amtOfDaysAppInstalled", 5);
        preferences.setSharedPrefInt("sessionId", 3);
        Activity activity = Robolectric.setupActivity(QuestionnaireActivity.class);

        // The dialog has its own window, so the search starts at that window's decor view rather
        // than the activity's.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void yesOpensTheSurveyWithTheStoredValues() {
        Intent survey = answer("Yes, let's go!");

        assertEquals(Intent.ACTION_VIEW, survey.getAction());
        assertEquals("https://questionnaire.example/to/FORM_ID"
                + "?userstate=1&userid=42&amt_of_days_app_installed=5&amt_of_sessions=3", survey.getDataString());
    }

    @Test
    public void noOpensMainActivity() {
        assertEquals(MainActivity.class.getName(), answer("No, sorry!").getComponent().getClassName());
    }
}
