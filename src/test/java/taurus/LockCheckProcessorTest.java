/*
 * App lock (A5): in the home screen's blocking launch stage ("onCreateBlock", run by
 * IntentProcessManager with the processors LauncherApplication registers) the lock check asks the
 * lock bundle's launch verification; when it answers that the user must identify again (2), the
 * gesture lock is reset, the login page opens, the user is signed out and the launch stops with
 * the home screen finishing. A launch that comes straight from a login is not locked.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LockCheckProcessorTest {

    private final List<String> calls = new ArrayList<>();
    private IntentProcessor lockCheck;

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        // The app's plug-in context (CSpaceApplication in the app), with no lock extension defined.
        final KeyValueStore2 plugins = new PluginManager2(new HashMap<Class<?>, String>(), null);
        new CSpaceContext() {
            @Override public Application getApplication() { return app; }
            @Override public boolean isDebuggable() { return false; }
            @Override public KeyValueStore2 getKeyValueStore() { return plugins; }
            @Override public ListenerRegistry2 getListenerRegistry() { return null; }
            @Override public PromiseFactory getPromiseFactory() { return null; }
            @Override public ConditionEvaluator getConditionEvaluator() { return null; }
        };
        AppStateTracker.getInstance().register(app);
        // The lock bundle's services: its launch verification asks the user to identify again.
        ServiceLocator2.register(AppLaunchVerifyService.class, (AppLaunchVerifyService) (activity, listener) -> {
            calls.add("verify");
            listener.onVerifyResult(2, "identify again", "GESTURE_VERIFY");
        });
        ServiceLocator2.register(GestureLockService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{GestureLockService.class}, (proxy, method, args) -> {
                    calls.add("gesture " + method.getName());
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        ServiceLocator2.register(LoginLauncher.class, new LoginLauncher() {
            @Override
            public void launch(Context context) {
                launch(context, new Bundle(), 0);
            }

            @Override
            public void launch(Context context, Bundle params) {
                launch(context, params, 0);
            }

            @Override
            public void launch(Context context, Bundle params, int requestCode) {
                calls.add("login page");
            }
        });
        lockCheck = new LockCheckProcessor();
        PluginRegistry.INSTANCE.register(IntentProcessor.class, lockCheck);
    }

    @After
    public void tearDown() {
        PluginRegistry.INSTANCE.unregister(IntentProcessor.class, lockCheck);
    }

    private String launch(Intent intent) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] result = new String[1];
        IntentProcessManager.INSTANCE.dispatch("onCreateBlock", IntentProcessManager.INSTANCE.getStartupPriorities(),
                home, intent, (interrupt, finish, next) -> {
                    result[0] = "interrupt=" + interrupt + " finish=" + finish;
                    return kotlin.Unit.INSTANCE;
                });
        return result[0];
    }

    @Test
    public void identifyAgainResetsTheGestureSignsOutAndStopsTheLaunch() {
        assertEquals("interrupt=true finish=true", launch(new Intent(Intent.ACTION_MAIN)));
        assertEquals(List.of("verify", "gesture reset", "login page"), calls.subList(0, 3));
    }

    @Test
    public void aLaunchFromTheLoginIsNotLocked() {
        assertEquals("interrupt=false finish=false", launch(new Intent(Intent.ACTION_MAIN).putExtra("isLoginIn", true)));
        assertTrue(calls.isEmpty());
    }
}
