/*
 * Follows the launcher intent and the intent the splash records, resolving each activity class by
 * reflection. It therefore runs whichever screens the manifest and the splash actually choose,
 * rather than fixed classes.
 */
package com.cyronix.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric, Android's host here, as the launcher does, lets the splash's
 * 2 s pass and prints the screen that opened and the page its web view loaded. The README's start
 * command runs it; it is an example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        System.out.println("Launcher opened " + splash.getClass().getSimpleName());

        // Idling 2 s of main-looper time fires the splash's delayed start of the next screen,
        // which Robolectric records instead of launching.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The next screen is built from the recorded intent so that its web view loads a page
        // loadedUrl can read.
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        System.out.println("2 s later " + screen.getClass().getSimpleName() + " opened, showing "
                + TestSupport.loadedUrl(screen));
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named component is not an Activity.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }
}
