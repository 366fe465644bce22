/*
 * Cold start (A1) and the agreement gate (A2), issue 16: Robolectric creates the app's LauncherApplication
 * (attachBaseContext, then onCreate). The program sets up its app context and plug-in registry, registers the 12
 * start-up IntentProcessors and the 8 ExternalIntentProcessors (the push notification one, N3, among them) in their
 * order, and - on a fresh install, the agreement not yet accepted - the launcher activity shows the agreement screen
 * first and waits; once it is accepted the screen closes, and a user who is not signed in gets the activation page
 * (the login gate, A4: Home finishes without building its navigator); a later start, the agreement accepted
 * on an earlier run, runs the launch tasks at once, among them the meeting module's start (the AVMeeting task: the
 * meeting's sync handlers are registered, P2/P3/V4/V29 rest on it). The Application is LauncherApplication
 * itself (a subclass only empties the registries the tests share first, as TestApplication does). The app's start sets
 * up process-wide singletons once (crash handler, performance monitor, security guard, IM phases): the graphics mode of
 * Start.java gives it a Robolectric sandbox of its own, so they do not reach the tests that set them up themselves.
 */
package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.dingtalk.extension.slot.ExtensionLifecycleContainer;
import com.alibaba.taurus.activity.ActivationActivity;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.activity.PrivacyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import taurus.AgreementUtils;
import taurus.AlphaTask;
import taurus.AppContext2;
import taurus.CSpaceApplication;
import taurus.CSpaceContext;
import taurus.ConfChangedSyncHandler;
import taurus.ConfSdk;
import taurus.ExternalIntentProcessor;
import taurus.GlobalRequestConfig;
import taurus.IntentProcessor;
import taurus.KeyValueStore2;
import taurus.LaunchManager;
import taurus.PluginRegistry;
import taurus.SyncHandlerRegistry;
import taurus.TestApplication;
import taurus.VideoConferenceInfoSyncHandler;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplicationTest.FreshLauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherApplicationTest {

    /** The app's Application, started with the registries empty, as on a device. */
    public static class FreshLauncherApplication extends LauncherApplication {
        @Override
        protected void attachBaseContext(Context base) {
            TestApplication.reset();
            try {
                // The launch runs once a process: each test's app starts as a new process.
                Field started = LaunchManager.class.getDeclaredField("started");
                started.setAccessible(true);
                ((AtomicBoolean) started.get(LaunchManager.getInstance())).set(false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            AlphaTask.taskCosts.clear();
            super.attachBaseContext(base);
        }
    }

    /** The app started again after the agreement was accepted on an earlier run. */
    public static class AgreedLauncherApplication extends FreshLauncherApplication {
        @Override
        public void onCreate() {
            AgreementUtils.setAgreed(this);
            super.onCreate();
        }
    }

    @After
    public void removeTheAppsProcessors() throws InterruptedException {
        // The launch runs its other tasks on a thread of its own: let them end before the next test starts.
        awaitMeetingStart();
        for (int seen = -1, i = 0; i < 50 && seen != AlphaTask.taskCosts.size(); i++) {
            seen = AlphaTask.taskCosts.size();
            Thread.sleep(200);
        }
        for (IntentProcessor processor : new ArrayList<>(PluginRegistry.INSTANCE.getPlugins(IntentProcessor.class))) {
            PluginRegistry.INSTANCE.unregister(IntentProcessor.class, processor);
        }
        for (ExternalIntentProcessor processor
                : new ArrayList<>(PluginRegistry.INSTANCE.getPlugins(ExternalIntentProcessor.class))) {
            PluginRegistry.INSTANCE.unregister(ExternalIntentProcessor.class, processor);
        }
    }

    @Test
    public void freshInstallStartsTheAppAndShowsTheAgreement() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LauncherApplication);
        assertTrue(AppContext2.getContext() == app);
        assertTrue(CSpaceContext.getInstance() instanceof CSpaceApplication);
        assertNotNull(KeyValueStore2.getInstance().getService(ExtensionLifecycleContainer.class));

        List<String> processors = new ArrayList<>();
        for (IntentProcessor processor : PluginRegistry.INSTANCE.getPlugins(IntentProcessor.class)) {
            processors.add(processor.getClass().getSimpleName());
        }
        assertEquals(12, processors.size());
        assertEquals("PrivacyAgreedProcessor", processors.get(0));
        List<String> external = new ArrayList<>();
        for (ExternalIntentProcessor processor : PluginRegistry.INSTANCE.getPlugins(ExternalIntentProcessor.class)) {
            external.add(processor.getClass().getSimpleName());
        }
        assertEquals(8, external.size());
        assertTrue(external.contains("PushNotificationProcessor"));

        assertFalse(AgreementUtils.isAgreed(app));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(home.isFinishing());

        // Agreeing lets the launch go on; a user who is not signed in gets the activation page.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
        privacy.findViewById(R.id.privacy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(privacy.isFinishing());
        assertTrue(AgreementUtils.isAgreed(app));
        assertTrue(home.isFinishing());
        assertEquals(ActivationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(home.findViewById(R.id.navigator));
    }

    @Test
    @Config(application = AgreedLauncherApplication.class)
    public void laterStartRunsTheLaunchTasksAmongThemTheMeetingModule() throws InterruptedException {
        assertTrue(AgreementUtils.isAgreed(RuntimeEnvironment.getApplication()));
        // The MPaaS task runs on the main thread, so the launch has run it by the end of onCreate.
        assertTrue(AlphaTask.taskCosts.containsKey("MPaaS"));
        awaitMeetingStart();
        assertTrue(AlphaTask.taskCosts.containsKey("AVMeeting"));
        // The network step points requests without a base URL of their own at the environment's gateway.
        assertEquals("http://localhost:8080", GlobalRequestConfig.getInstance().getBaseUrl());
        // The module's onApplicationCreate has registered the meeting's sync handlers (ConfInitTask).
        assertTrue((Object) SyncHandlerRegistry.INSTANCE.findHandler(ConfSdk.CODE_2000) instanceof ConfChangedSyncHandler);
        assertTrue((Object) SyncHandlerRegistry.INSTANCE.findHandler(ConfSdk.CODE_2430) instanceof VideoConferenceInfoSyncHandler);
    }

    /** The AVMeeting task (the meeting module's start, one of the longer ones) runs on the launch's own thread. */
    private static void awaitMeetingStart() throws InterruptedException {
        for (int i = 0; i < 300 && !AlphaTask.taskCosts.containsKey("AVMeeting"); i++) {
            Thread.sleep(100);
        }
    }
}
