package com.dorravex.lett.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Wraps the single "UserPreferences" file. Each setter commits synchronously, so a write is on
 * disk before the setter returns.
 */
public class SharedPreferencesData {

    public static final String USER_PREFERENCES = "UserPreferences";
    private SharedPreferences sharedPref;
    public SharedPreferences.Editor editor;

    public SharedPreferencesData(Context context) {

        // Get the shared preferences file and store it in the sharedPref variable
        this.sharedPref = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);

        // Assign the editor of the shared preferences to the editor variable
        this.editor = sharedPref.edit();
    }

    public boolean checkIfKeyExists(String key) {

        if (sharedPref.contains(key)) {
            return true;
        } else {
            return false;
        }
    }

    public void setSharedPrefBoolean(String key, boolean mBoolean) {

        // Write a key with a boolean value to shared preferences
        this.editor.putBoolean(key, mBoolean);
        // commit blocks on disk I/O. It returns whether the write succeeded, and that result is
        // ignored here.
        this.editor.commit();
        Log.i("Shared", "Commit: " + String.valueOf(mBoolean));
    }

    public void setSharedPrefInt(String key, int mInt) {

        // Write a key with an int value to shared preferences
        this.editor.putInt(key, mInt);
        this.editor.commit();
        Log.i("Shared", "Commit: " + String.valueOf(mInt));
    }

    public void setSharedPref(String key, String value) {

        // Write a key with a string value to shared preferences
        this.editor.putString(key, value);
        this.editor.commit();
        Log.i("Shared", "Commit: " + value);
    }

    public String getSharedPref(String key) {

        // A missing key returns the literal "nothing here" rather than null, so callers must
        // compare against that text.
        String defaultValue = "nothing here";

        return sharedPref.getString(key, defaultValue);
    }

    public boolean getSharedPrefBoolean(String key) {

        // Missing keys read as false and 0, which cannot be told apart from values that were
        // actually stored. Use checkIfKeyExists when the difference matters.
        return sharedPref.getBoolean(key, false);
    }

    public int getSharedPrefInt(String key) {

        return sharedPref.getInt(key, 0);
    }
}
