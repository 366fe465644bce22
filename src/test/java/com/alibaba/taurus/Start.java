/*
 * Starts the program in its host, Robolectric: Robolectric creates the Application that the manifest
 * names, this launches the activity that handles MAIN/LAUNCHER, follows the activities that each one
 * starts (on top of it, or in its place when it finishes), prints which activity is showing and
 * writes a screenshot of it to target/start-screen.png. When that is the agreement screen of a fresh
 * install, it accepts the agreement and does the same for the screen that follows (start-screen-2.png).
 * Not part of the test run: the README's start command runs it (mvn -B test -Dtest=Start).
 */
package com.alibaba.taurus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> started = new ArrayList<>();
        Activity shown = follow(intent, started);
        show(shown, "target/start-screen.png");
        View agree = shown == null ? null : shown.findViewById(R.id.privacy_agree);
        if (agree != null) {
            // A fresh install shows the agreement first: accept it, as a person would, and follow the launch.
            System.out.println("Agree");
            agree.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = null;
            for (Activity activity : started) {
                Intent i = shadowOf(activity).getNextStartedActivity();
                next = i != null ? i : next;
            }
            show(follow(next, started), "target/start-screen-2.png");
        }
    }

    /** Launches the intent and the activities each one starts; returns the one left showing. */
    private static Activity follow(Intent intent, List<Activity> started) throws Exception {
        Activity shown = null;
        for (int i = 0; intent != null && i < 5; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(cls, intent).setup().get();
            started.add(shown);
            System.out.println("Started: " + cls.getName() + (shown.isFinishing() ? " (finished)" : ""));
            intent = shadowOf(shown).getNextStartedActivity();
        }
        return shown;
    }

    private static void show(Activity shown, String file) throws Exception {
        System.out.println("Showing: " + (shown == null ? "no activity" : shown.getClass().getName()));
        if (shown != null) {
            shadowOf(Looper.getMainLooper()).idle();
            View root = shown.getWindow().getDecorView();
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            try (OutputStream out = new FileOutputStream(file)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file);
        }
    }
}
