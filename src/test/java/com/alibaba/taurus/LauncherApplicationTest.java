/*
 * Cold start and the agreement gate: Robolectric creates the app's LauncherApplication
 * (attachBaseContext, then onCreate). The program sets up its app context and plug-in registry, registers the 12
 * start-up IntentProcessors and the 8 ExternalIntentProcessors (the push notification one among them) in their
 * order, and - on a fresh install, the agreement not yet accepted - the launcher activity shows the agreement screen
 * first and waits; once it is accepted the screen closes, and a user who is not signed in gets the activation page
 * (the login gate: Home finishes without building its navigator). There, with the sign-in server's stand-in
 * (AccountServer) on the login host, the user activates an account of its data file, is refused on the login
 * page with the initial password and signs in with the new one; the main window opens on its messages tab with
 * nothing over it, and the launch's token check names the account; a second start opens the main window directly.
 * A later start, the agreement accepted
 * on an earlier run, runs the launch tasks at once, among them the meeting module's start (the AVMeeting task: the
 * meeting's sync handlers are registered). The Application is LauncherApplication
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

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ali.user.enterprise.server.AccountServer;
import com.alibaba.android.dingtalk.extension.slot.ExtensionLifecycleContainer;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.taurus.activity.ActivationActivity;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.activity.LoginActivity;
import com.alibaba.taurus.activity.PrivacyActivity;
import com.alibaba.taurus.im.fragment.MessageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import taurus.AgreementUtils;
import taurus.AlphaTask;
import taurus.AppContext2;
import taurus.CSpaceApplication;
import taurus.CSpaceContext;
import taurus.ConfChangedSyncHandler;
import taurus.ConfSdk;
import taurus.ExtensionSyncManager;
import taurus.ExternalIntentProcessor;
import taurus.ForegroundTracker;
import taurus.GlobalRequestConfig;
import taurus.IntentProcessor;
import taurus.KeyValueStore2;
import taurus.LaunchManager;
import taurus.LoginManager;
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
                // The page tracker registers with the first app of the process only: this app's pages are tracked.
                Field tracked = AppStateTracker.class.getDeclaredField("mRegistered");
                tracked.setAccessible(true);
                tracked.setBoolean(AppStateTracker.getInstance(), false);
                // So does the tracker of the page in front: it tracks this app's pages.
                Field front = ForegroundTracker.class.getDeclaredField("sInstance");
                front.setAccessible(true);
                front.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            AlphaTask.taskCosts.clear();
            super.attachBaseContext(base);
            try {
                // The extension sync (it registers the dynamic extension service) also starts once a process; it is
                // touched only once the app's config is loaded, as it reads its sources from that config.
                Field sync = ExtensionSyncManager.class.getDeclaredField("started");
                sync.setAccessible(true);
                sync.setBoolean(null, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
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

    private AccountServer server;

    @After
    public void removeTheAppsProcessors() throws InterruptedException {
        if (server != null) {
            server.stop();
            LoginManager.getInstance().logout();
        }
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
    public void freshInstallGoesFromTheAgreementThroughActivationAndSignInToTheMainWindow() throws Exception {
        server = startAccountServer();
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
        Intent activate = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivationActivity.class.getName(), activate.getComponent().getClassName());
        assertNull(home.findViewById(R.id.navigator));

        // The activation page sets the new password of an account of the server's data file; the login page follows.
        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class, activate).setup().get();
        type(activation, R.id.activation_account, "lisi");
        type(activation, R.id.activation_old_password, "Init5678");
        type(activation, R.id.activation_new_password, "Ls-2024");
        activation.findViewById(R.id.activation_submit).performClick();
        Intent signIn = awaitStarted(activation);
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());

        // The initial password signs in no more: the server's refusal shows on the login page.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get();
        type(login, R.id.login_account, "lisi");
        type(login, R.id.login_password, "Init5678");
        login.findViewById(R.id.login_submit).performClick();
        TextView message = login.findViewById(R.id.login_message);
        await(() -> message.length() > 0);
        assertEquals("账号或密码错误", message.getText().toString());

        type(login, R.id.login_password, "Ls-2024");
        login.findViewById(R.id.login_submit).performClick();
        Intent main = awaitStarted(login);
        assertEquals(HomeActivity.class.getName(), main.getComponent().getClassName());
        checkMainWindow(Robolectric.buildActivity(HomeActivity.class, main).setup());
        // The launch's check sent the stored token: the server named its account.
        await(() -> "lisi".equals(LoginManager.getInstance().getUserInfo().account));
        assertEquals("lisi", LoginManager.getInstance().getUserInfo().account);

        // A second start of the same install opens the main window directly.
        checkMainWindow(Robolectric.buildActivity(HomeActivity.class, launch).setup());
    }

    /** The main window: the navigator, on the messages tab, with nothing opened over it; then it closes. */
    private static void checkMainWindow(ActivityController<HomeActivity> controller) {
        HomeActivity home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertNotNull(home.findViewById(R.id.navigator));
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(String.valueOf(shown), shown instanceof MessageFragment);
        assertNull(shadowOf(home).getNextStartedActivity());
        controller.destroy();
    }

    /** The sign-in server's stand-in on the login host (localhost:8080); another run on this machine may hold it a while. */
    static AccountServer startAccountServer() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return AccountServer.start(8080, Paths.get(AccountServer.ACCOUNTS_FILE));
            } catch (BindException e) {
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    static Intent awaitStarted(Activity page) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until the condition holds: the server answers on the network's threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
