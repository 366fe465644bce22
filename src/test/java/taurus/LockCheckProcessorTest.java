/*
 * App lock: in the home screen's blocking launch stage ("onCreateBlock", run by
 * IntentProcessManager with the processors LauncherApplication registers) the lock check asks the
 * launch verification that LauncherLockBizActivator registers. With a gesture set up, the launch
 * waits for it: the right gesture lets it go on; once the tries are spent the gesture is cleared,
 * the login page opens, the user is signed out and the launch stops with the home screen
 * finishing. A launch that comes straight from a login is not locked. A lock extension a bundle
 * provides that lets the user in lets the launch go on.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.taurus.activator.LauncherLockBizActivator;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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
        TestSupport.newPlugInContext();
        AppStateTracker.getInstance().register(app);
        // The lock bundle's services, with a gesture set up in the pattern lock's secure store.
        ServiceLocator2.unregisterService(GestureLockService.class);
        new LauncherLockBizActivator().start(null);
        SecurityGuardManager.getInstance(app).getDynamicDataStoreComp().putString("gesture_password", "14789");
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
        TestSupport.newPlugInContext();
    }

    private String[] launch(Activity home, Intent intent) {
        final String[] result = new String[1];
        IntentProcessManager.INSTANCE.dispatch("onCreateBlock", IntentProcessManager.INSTANCE.getStartupPriorities(),
                home, intent, (interrupt, finish, next) -> {
                    result[0] = "interrupt=" + interrupt + " finish=" + finish;
                    return kotlin.Unit.INSTANCE;
                });
        return result;
    }

    private void enterGesture(String gesture) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(gesture);
        dialog.findViewById(R.id.tv_input_positive).performClick();
    }

    @Test
    public void spentGestureTriesClearTheGestureSignOutAndStopTheLaunch() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        String[] result = launch(home, new Intent(Intent.ACTION_MAIN));
        assertNull(result[0]);
        for (int i = 0; i < 5; i++) {
            assertNull(result[0]);
            enterGesture("1235");
        }
        assertEquals("interrupt=true finish=true", result[0]);
        assertEquals(List.of("login page"), calls);
        assertFalse(ServiceLocator2.getService(GestureLockService.class).hasPassword());
    }

    @Test
    public void theRightGestureLetsTheLaunchGoOn() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        String[] result = launch(home, new Intent(Intent.ACTION_MAIN));
        enterGesture("1235");
        assertNull(result[0]);
        enterGesture("14789");
        assertEquals("interrupt=false finish=false", result[0]);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void aLaunchFromTheLoginIsNotLocked() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("interrupt=false finish=false",
                launch(home, new Intent(Intent.ACTION_MAIN).putExtra("isLoginIn", true))[0]);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void aLockExtensionThatLetsTheUserInLetsTheLaunchGoOn() {
        TestSupport.newPlugInContext(new PluginManager2(new HashMap<Class<?>, String>(), null) {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T getService(Class<T> type) {
                if (type != LockExtension.class) {
                    return super.getService(type);
                }
                return (T) new LockExtension() {
                    @Override public boolean isEnabled() { return true; }
                    @Override public void auth(Context context, ApiCallback<Void> callback) { callback.onSuccess(null); }
                };
            }
        });
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("interrupt=false finish=false", launch(home, new Intent(Intent.ACTION_MAIN))[0]);
    }
}
