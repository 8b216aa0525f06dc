/*
 * Runs the first-launch introduction as six slides built from title and description pairs. Back is
 * disabled and skip is hidden, so DONE is the only exit. On DONE it checks for Google Play
 * services. If they are present it opens MainActivity; otherwise it hands off to
 * InstallGooglePlayServicesActivity, which loops until the services are present.
 */
package com.dorravex.lett.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorravex.lett.GooglePlayInstalled;
import com.dorravex.lett.MainActivity;
import com.dorravex.lett.R;
import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

import java.util.Arrays;
import java.util.List;

public class OnboardingActivity extends AppIntro {

    /**
     * Each page is a two-element list where index 0 is the slide title and index 1 its
     * description, and init reads them in that order.
     */
    private List<String> onboarding_page_1 = Arrays.asList("Experience a safe and enjoyable bike ride!",
                                                        "lett will help you reduce the urge of grabbing your smartphone while cycling!");

    private List<String> onboarding_page_2 = Arrays.asList("Smartphone distractions",
            "Our smartphone has features and apps that can distract us while cycling. Think of notifications and calls.");

    private List<String> onboarding_page_3 = Arrays.asList("Potential dangers",
            "Using a smartphone while cycling can result in less attention for our surroundings. This can create dangerous situations for us and others.");

    private List<String> onboarding_page_4 = Arrays.asList("Experience a safe and enjoyable bike ride!",
            "lett recognizes when you are using your smartphone while cycling");

    /**
     * The description begins with " and" because it continues the sentence from page 4's
     * description across the slide change.
     */
    private List<String> onboarding_page_5 = Arrays.asList("The power of notifications",
            " and when you do, lett will send a notification that will shift your attention back to the cycling activity!");

    private List<String> onboarding_page_6 = Arrays.asList("Easy as that!",
            "Are you ready? Let's press DONE to activate lett!");

    @Override
    public void init(@Nullable Bundle savedInstanceState) {

        // Slides appear in the order they are added, so the order of these calls is the order the
        // user sees. Each slide uses the same parsed background color, which also matches the bar
        // and separator set below.
        addSlide(AppIntroFragment.newInstance(onboarding_page_1.get(0),
                                            onboarding_page_1.get(1),
                                            R.drawable.smiley_happy_white,
                                            Color.parseColor("#263238")));

        addSlide(AppIntroFragment.newInstance(onboarding_page_2.get(0),
                       onboarding_page_2.get(1),
                       R.drawable.call_white,
                       Color.parseColor("#263238")));

        addSlide(AppIntroFragment.newInstance(onboarding_page_3.get(0),
                    onboarding_page_3.get(1),
                    R.drawable.warning,
                    Color.parseColor("#263238")));

        addSlide(AppIntroFragment.newInstance(onboarding_page_4.get(0),
                    onboarding_page_4.get(1),
                    R.drawable.bicycle,
                    Color.parseColor("#263238")));

        addSlide(AppIntroFragment.newInstance(onboarding_page_5.get(0),
                    onboarding_page_5.get(1),
                    R.drawable.notification,
                    Color.parseColor("#263238")));

        addSlide(AppIntroFragment.newInstance(onboarding_page_6.get(0),
                onboarding_page_6.get(1),
                R.drawable.smiley_happy_white,
                Color.parseColor("#263238")));

        setBarColor(Color.parseColor("#263238"));
        setSeparatorColor(Color.parseColor("#263238"));
        // Hiding skip means the user must page through all six slides to reach DONE.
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
        // Returning without calling super suppresses the default back handling, so back cannot
        // leave the introduction.
        return;
    }

    @Override
    public void onDonePressed() {

        // The check runs when DONE is pressed, not at startup, so the user sees the whole
        // introduction even on a device without the services.
        GooglePlayInstalled googlePlayInstalled = new GooglePlayInstalled(getApplicationContext());

        if (googlePlayInstalled.isGooglePlayInstalled()) {

            Intent startMainActivityIntent = new Intent(this,MainActivity.class);
            // LastOnboardingSlideActivity starts MainActivity without this extra, so the two
            // routes into MainActivity differ here.
            startMainActivityIntent.putExtra("isFirstOnResume",true);
            startActivity(startMainActivityIntent);

        } else {

            // No "test" extra is set, so InstallGooglePlayServicesActivity falls back to its
            // default of true and skips its check on the first resume.
            Intent installGooglePlayIntent = new Intent(this,InstallGooglePlayServicesActivity.class);
            startActivity(installGooglePlayIntent);

        }



    }

    @Override
    public void onSlideChanged() {

    }
}
