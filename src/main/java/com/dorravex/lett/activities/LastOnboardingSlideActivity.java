/*
 * Shows a single slide confirming that Google Play services is installed. DONE opens MainActivity
 * and back is swallowed, so forward is the only way out.
 */
package com.dorravex.lett.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorravex.lett.MainActivity;
import com.dorravex.lett.R;
import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

public class LastOnboardingSlideActivity extends AppIntro {

    @Override
    public void init(@Nullable Bundle savedInstanceState) {

        addSlide(AppIntroFragment.newInstance("Google Play Services installed!",
                "Let's get started!",
                R.drawable.smiley_happy_white,
                Color.parseColor("#263238")));

        setBarColor(Color.parseColor("#263238"));
        setSeparatorColor(Color.parseColor("#263238"));
        showSkipButton(false);

    }

    @Override
    public void onSkipPressed() {

    }

    @Override
    public void onNextPressed() {

    }

    @Override
    public void onBackPressed() {
        // Returning without calling super skips the default back handling, so the activity is not
        // closed.
        return;
    }

    @Override
    public void onDonePressed() {
         // No flags are set and the activity is not finished, so it stays in the task beneath
         // MainActivity.
         Intent startActivity = new Intent(this,MainActivity.class);
         startActivity(startActivity);
    }

    @Override
    public void onSlideChanged() {

    }
}
