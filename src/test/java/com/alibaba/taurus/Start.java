/*
 * Starts the program in its host, Robolectric, beside the sign-in server's stand-in (AccountServer on
 * the login host of the environment config, localhost:8080): Robolectric creates the Application that
 * the manifest names, this launches the activity that handles MAIN/LAUNCHER, follows the activities
 * that each one starts (on top of it, or in its place when it finishes), prints which activity is
 * showing and writes a screenshot of it to target/start-screen-N.png. Then it goes on as a person
 * would, typing into the views and clicking: it accepts the agreement of a fresh install, activates an
 * account of the stand-in's data file on the activation page, tries a wrong password on the login page
 * (the refusal shows there), signs in, and shows the main window with its navigator; a second start of
 * the same install opens the main window directly.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ali.user.enterprise.server.AccountServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private final List<Activity> started = new ArrayList<>();
    private int screens;

    @Test
    public void start() throws Exception {
        AccountServer server = AccountServer.start(8080, Paths.get(AccountServer.ACCOUNTS_FILE));
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = show(follow(launch));
        if (shown != null && shown.findViewById(R.id.privacy_agree) != null) {
            // A fresh install shows the agreement first: accept it, as a person would, and follow the launch.
            System.out.println("Agree");
            shown = show(click(shown, R.id.privacy_agree));
        }
        if (shown != null && shown.findViewById(R.id.activation_submit) != null) {
            System.out.println("Activate zhangsan (initial password Init1234, new password Zs2024new)");
            type(shown, R.id.activation_account, "zhangsan");
            type(shown, R.id.activation_old_password, "Init1234");
            type(shown, R.id.activation_new_password, "Zs2024new");
            shown = show(click(shown, R.id.activation_submit));
        }
        if (shown != null && shown.findViewById(R.id.login_submit) != null) {
            System.out.println("Sign in as zhangsan with a wrong password");
            type(shown, R.id.login_account, "zhangsan");
            type(shown, R.id.login_password, "Init1234");
            Activity login = shown;
            click(login, R.id.login_submit);
            await(() -> ((TextView) login.findViewById(R.id.login_message)).length() > 0);
            System.out.println("Login page says: " + ((TextView) login.findViewById(R.id.login_message)).getText());
            show(login);
            System.out.println("Sign in as zhangsan with the new password");
            type(login, R.id.login_password, "Zs2024new");
            shown = show(click(login, R.id.login_submit));
        }
        if (shown != null && shown.findViewById(R.id.navigator) != null) {
            System.out.println("Second start of the same install");
            for (Activity activity : started) {
                activity.finish();
            }
            show(follow(launch));
        }
    }

    /** Clicks the view and follows what the activities start on it (waiting for the server's answer). */
    private Activity click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        return next[0] == null ? activity : follow(next[0]);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private Intent nextStarted() {
        for (Activity activity : started) {
            Intent i = shadowOf(activity).getNextStartedActivity();
            if (i != null) {
                return i;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (at most 10 s: the server answers on other threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
    }

    /** Launches the intent and the activities each one starts; returns the one left showing. */
    private Activity follow(Intent intent) throws Exception {
        Activity shown = null;
        for (int i = 0; intent != null && i < 5; i++) {
            if (intent.getComponent() == null) {
                System.out.println("Not followed: " + intent);
                break;
            }
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(cls, intent).setup().get();
            started.add(shown);
            System.out.println("Started: " + cls.getName() + (shown.isFinishing() ? " (finished)" : ""));
            intent = shadowOf(shown).getNextStartedActivity();
        }
        return shown;
    }

    private Activity show(Activity shown) throws Exception {
        System.out.println("Showing: " + (shown == null ? "no activity" : shown.getClass().getName()));
        if (shown != null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shown instanceof FragmentActivity) {
                for (Fragment fragment : ((FragmentActivity) shown).getSupportFragmentManager().getFragments()) {
                    System.out.println("  with " + fragment.getClass().getName() + (fragment.isVisible() ? "" : " (hidden)"));
                }
            }
            View root = shown.getWindow().getDecorView();
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            String file = "target/start-screen-" + (++screens) + ".png";
            try (OutputStream out = new FileOutputStream(file)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file);
        }
        return shown;
    }
}
