/*
 * Shows a two-slide notice that Google Play services is missing, and on NEXT opens the store page
 * for it in whichever app handles that address. The isFirstOnResume flag is read from the
 * launching intent in init, cleared in onPause and tested in onResume. Because of this, the
 * availability check runs only after the activity has been paused once, such as on return from the
 * store. Depending on that check, onResume either starts this activity again or moves on to
 * LastOnboardingSlideActivity.
 */
package com.dorravex.lett.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorravex.lett.GooglePlayInstalled;
import com.dorravex.lett.R;
import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

public class InstallGooglePlayServicesActivity extends AppIntro {

    /**
     * Comes from the "test" extra and defaults to true when the extra is absent; onPause sets it
     * to false, and while it is true onResume does nothing.
     */
    boolean isFirstOnResume;

    @Override
    public void init(@Nullable Bundle savedInstanceState) {

        isFirstOnResume = getIntent().getBooleanExtra("test",true);

        addSlide(AppIntroFragment.newInstance("Oops!",
                "lett needs Google Play services to run. Please tap NEXT to install Google Play Services. See you in a sec!",
                R.drawable.warning,
                Color.parseColor("#263238")));

        addSlide(AppIntroFragment.newInstance("Taking you to the Google Play Store!",
                "See you in a sec!",
                R.drawable.warning,
                Color.parseColor("#263238")));

        setBarColor(Color.parseColor("#263238"));
        setSeparatorColor(Color.parseColor("#263238"));
        // With the skip button hidden, the user has to go through the slides.
        showSkipButton(false);

    }

    @Override
    public void onSkipPressed() {

    }

    @Override
    public void onNextPressed() {
       // This runs on the first NEXT press, so the store opens while the second slide is being
       // shown.
       sendUserToPlayStore();
    }

    @Override
    public void onDonePressed() {

    }

    @Override
    public void onSlideChanged() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag here arms the check in onResume for the next time the activity returns
        // to the foreground.
        isFirstOnResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        GooglePlayInstalled googlePlayInstalled = new GooglePlayInstalled(getApplicationContext());
        // On the first resume after creation the flag is still true, so neither branch runs. Later
        // resumes run a fresh check: if the services are still missing this activity is
        // relaunched, and if they are installed the flow moves on.
        if (!isFirstOnResume && !googlePlayInstalled.isGooglePlayInstalled()) {
            Intent startActivity = new Intent(getApplicationContext(),InstallGooglePlayServicesActivity.class);
            startActivity(startActivity);
        } else if (!isFirstOnResume && googlePlayInstalled.isGooglePlayInstalled()) {
            Intent startActivity = new Intent(getApplicationContext(),LastOnboardingSlideActivity.class);
            startActivity(startActivity);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void sendUserToPlayStore() {
        String url = "https://play.google.com/store/apps/details?id=com.google.android.gms";
        // ACTION_VIEW with an https address lets the system pick an app that can handle it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

}
