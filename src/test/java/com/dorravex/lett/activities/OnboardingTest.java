/*
 * Checks the onboarding flow: the six-slide intro, the Google Play services install screen and the
 * final slide. Each screen leads on to the next one depending on whether Play services are
 * present. Every test works on a Robolectric-built activity and inspects the intent that activity
 * started, rather than following the new activity.
 */
package com.dorravex.lett.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorravex.lett.MainActivity;
import com.dorravex.lett.MainActivityTest;
import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Moves the pager to the last slide before clicking, so the click lands where the done button
     * belongs. Returns the intent the activity started, or null if it started none.
     */
    private static Intent pressDone(AppIntro activity) {
        activity.getPager().setCurrentItem(activity.getSlides().size() - 1);
        activity.findViewById(R.id.done).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Back must leave the activity running, so onboarding cannot be dismissed half way.
     */
    private static void assertIgnoresBack(Activity activity) {
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onboardingDoneOpensMainActivityWhenPlayServicesAreInstalled() {
        MainActivityTest.installPlayServices();
        OnboardingActivity activity = Robolectric.setupActivity(OnboardingActivity.class);
        // Six slides are expected; adding or removing one changes this count.
        assertEquals(6, activity.getSlides().size());
        assertIgnoresBack(activity);

        Intent next = pressDone(activity);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // This true extra is what lets MainActivity skip its Play services check on the first
        // resume.
        assertTrue(next.getBooleanExtra("isFirstOnResume", false));
    }

    @Test
    public void onboardingDoneOpensInstallScreenWithoutPlayServices() {
        // Play services are not installed in this test, so done leads to the install screen
        // instead of MainActivity.
        Intent next = pressDone(Robolectric.setupActivity(OnboardingActivity.class));

        assertEquals(InstallGooglePlayServicesActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void installScreenOpensPlayStoreThenLastSlideOnceInstalled() {
        ActivityController<InstallGooglePlayServicesActivity> controller =
                Robolectric.buildActivity(InstallGooglePlayServicesActivity.class).setup();
        InstallGooglePlayServicesActivity activity = controller.get();
        // Setting the screen up starts nothing by itself; only the next button opens the store
        // page.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.next).performClick();
        Intent playStore = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, playStore.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.gms",
                playStore.getDataString());

        MainActivityTest.installPlayServices();
        // Pausing and resuming after the install stands for returning from the store. onResume
        // then finds the package and moves on to the last slide.
        controller.pause().resume();
        assertEquals(LastOnboardingSlideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installScreenStartsAgainWhilePlayServicesAreMissing() {
        ActivityController<InstallGooglePlayServicesActivity> controller =
                Robolectric.buildActivity(InstallGooglePlayServicesActivity.class).setup();

        // Without the package, the resume restarts the install screen itself.
        controller.pause().resume();

        assertEquals(InstallGooglePlayServicesActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lastSlideDoneOpensMainActivity() {
        LastOnboardingSlideActivity activity = Robolectric.setupActivity(LastOnboardingSlideActivity.class);
        assertIgnoresBack(activity);

        assertEquals(MainActivity.class.getName(), pressDone(activity).getComponent().getClassName());
    }
}
