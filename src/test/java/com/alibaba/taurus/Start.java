/*
 * Starts the program in its host, Robolectric: Robolectric creates the Application that the manifest
 * names, this launches the activity that handles MAIN/LAUNCHER, follows the activities that each one
 * starts while it finishes, and prints which activity is showing. Not part of the test run: the
 * README's start command runs it (mvn -B test -Dtest=Start).
 */
package com.alibaba.taurus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        for (int i = 0; intent != null && i < 5; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("Started: " + cls.getName() + (shown.isFinishing() ? " (finished)" : ""));
            intent = shown.isFinishing() ? shadowOf(shown).getNextStartedActivity() : null;
        }
        System.out.println("Showing: " + (shown == null ? "no activity" : shown.getClass().getName()));
    }
}
