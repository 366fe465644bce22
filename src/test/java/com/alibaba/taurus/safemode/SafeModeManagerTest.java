/*
 * Safe mode: after three launches in a row that died before the second startup stage, each
 * within a minute of the last and each with a fresh report from the crash service, the next
 * launch opens the level-1 safe-mode screen instead of the app and remembers that level 1 was
 * entered.
 */
package com.alibaba.taurus.safemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import taurus.AppContext2;
import taurus.CrashServiceImpl;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SafeModeManagerTest {

    @After
    public void nextLaunchWithoutCrashesLeavesSafeMode() {
        // The manager keeps "entered" for the process: a launch with no crash streak recorded leaves safe mode, so
        // the later tests of this process start the home screen.
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(SafeModeManager.SP_NAME_DETAIL, Context.MODE_PRIVATE).edit().clear().commit();
        SafeModeManager.INSTANCE.enterPhase1(app);
    }

    @Test
    public void threeQuickCrashesOpenSafeMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        app.getSharedPreferences("config_sp", Context.MODE_PRIVATE).edit()
                .putString("app_app_config_enable_safe_mode_2", "true").commit();
        long now = System.currentTimeMillis();
        SharedPreferences launches = app.getSharedPreferences(SafeModeManager.SP_NAME_DETAIL, Context.MODE_PRIVATE);
        launches.edit().putInt("index", 3).putString("launch_1", "1:" + (now - 40000))
                .putString("launch_2", "1:" + (now - 20000)).putString("launch_3", "1:" + (now - 5000)).commit();
        new File(app.getFilesDir(), SafeModeManager.SAFE_FLAG_FILE).createNewFile();
        // The three crashes, reported by the app's crash service.
        new CrashServiceImpl().init5(app);
        for (int i = 0; i < 3; i++) {
            Thread start = new Thread(() -> {
                throw new IllegalStateException("start broke");
            });
            start.start();
            start.join();
            Thread.sleep(5);
        }

        SafeModeManager.INSTANCE.enterPhase1(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SafeModeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, ((SafeModeManager.SafeModeLevel) started.getSerializableExtra(SafeModeManager.EXTRA_SAFE_MODEL)).getLevel());
        assertTrue(launches.getBoolean("enter_safe_mode", false));
        // The exit of the process is posted to the main looper and is left unrun here.
    }

    @Test
    public void quickCrashesGoingOnAfterLevelOneOpenLevelTwo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        app.getSharedPreferences("config_sp", Context.MODE_PRIVATE).edit()
                .putString("app_app_config_enable_safe_mode_2", "true").commit();
        long now = System.currentTimeMillis();
        // Level 1 was entered after three quick crashes; each launch from here on dies before stage two.
        SharedPreferences launches = app.getSharedPreferences(SafeModeManager.SP_NAME_DETAIL, Context.MODE_PRIVATE);
        launches.edit().putBoolean("enter_safe_mode", true).putInt("index", 3).putString("launch_1", "1:" + (now - 40000))
                .putString("launch_2", "1:" + (now - 20000)).putString("launch_3", "1:" + (now - 5000)).commit();
        new File(app.getFilesDir(), SafeModeManager.SAFE_FLAG_FILE).createNewFile();
        new CrashServiceImpl().init5(app);
        for (int i = 0; i < 10; i++) {
            Thread start = new Thread(() -> {
                throw new IllegalStateException("start broke");
            });
            start.start();
            start.join();
            Thread.sleep(5);
        }

        Intent started = null;
        for (int launch = 0; launch < 10 && started == null; launch++) {
            SafeModeManager.INSTANCE.enterPhase1(app);
            started = shadowOf(app).getNextStartedActivity();
        }

        assertEquals(SafeModeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, ((SafeModeManager.SafeModeLevel) started.getSerializableExtra(SafeModeManager.EXTRA_SAFE_MODEL)).getLevel());
    }
}
