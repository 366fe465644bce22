/*
 * Ding delivery as notifications: once the ding notifications are registered with the IM core
 * (as the chat start does after login), a "ding" window pushed by the IM core while the app is in
 * the foreground is shown in-app over the current activity with its sender, and a "windowDismiss"
 * system message for that window takes it off the screen again. While the app lock's gesture screen
 * asks for the gesture (the lock that LauncherLockBizActivator registers), the ding notifications
 * see the lock screen showing; once the right gesture is given they do not.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.taurus.im.base.idl.SysMsgModel;
import com.alibaba.taurus.im.base.idl.WindowModel;
import com.alibaba.taurus.activator.LauncherLockBizActivator;
import com.aliwork.patternlock.PatternLockAuthActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DingNotificationManagerTest {

    /** Registers the ding notifications with a fake IM core and returns the listeners they registered, by item type. */
    @SuppressWarnings("unchecked")
    private static Map<Class<?>, ItemListener<Object>> registerWithFakeCore() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(AppStateTracker.getInstance());
        Map<Class<?>, ItemListener<Object>> listeners = new HashMap<>();
        ImCore core = (ImCore) Proxy.newProxyInstance(ImCore.class.getClassLoader(), new Class<?>[]{ImCore.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("registerListener")) {
                        listeners.put((Class<?>) args[0], (ItemListener<Object>) args[1]);
                    }
                    return null;
                });
        ServiceLocator2.register(ImCore.class, core);
        DingNotificationManager.getInstance().reset();
        DingNotificationManager.getInstance().register();
        return listeners;
    }

    /** A "ding" window with a text ding from this sender in the chat "Team". */
    private static WindowModel dingWindow(String windowId, String sender, long msgTime) {
        WindowModel window = new WindowModel();
        window.windowId = windowId;
        window.bizChannel = "ding";
        window.msgTime = msgTime;
        window.payload = "{\"senderName\":\"" + sender
                + "\",\"bodyType\":\"text\",\"source\":{\"sourceId\":\"c1\",\"sourceName\":\"Team\"}}";
        return window;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pushedDingWindowIsShownInAppAndDismissedByTheServer() {
        Map<Class<?>, ItemListener<Object>> listeners = registerWithFakeCore();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WindowModel window = dingWindow("w1", "Alice", System.currentTimeMillis());
        ItemListener<Object> windowListener = listeners.get(WindowModel.class);
        assertTrue(windowListener.onItem(window));
        windowListener.onItems((List<Object>) (List<?>) new java.util.ArrayList<>(Collections.singletonList(window)));
        ShadowLooper.idleMainLooper();

        TextView title = activity.findViewById(R.id.tv_notification_title);
        assertNotNull(title);
        assertEquals("DING Alice", title.getText().toString());

        SysMsgModel dismiss = new SysMsgModel();
        dismiss.bizChannel = "windowDismiss";
        dismiss.payload = "[{\"windowId\":\"w1\"}]";
        ItemListener<Object> sysListener = listeners.get(SysMsgModel.class);
        assertTrue(sysListener.onItem(dismiss));
        sysListener.onItems(Collections.singletonList(dismiss));
        ShadowLooper.idleMainLooper();

        assertNull(activity.findViewById(R.id.tv_notification_title));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aWindowDismissedBeforeItArrivesDoesNotHoldBackTheRestOfItsBatch() {
        Map<Class<?>, ItemListener<Object>> listeners = registerWithFakeCore();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The server takes back window w0 before the window itself is delivered.
        SysMsgModel dismiss = new SysMsgModel();
        dismiss.bizChannel = "windowDismiss";
        dismiss.payload = "[{\"windowId\":\"w0\"}]";
        listeners.get(SysMsgModel.class).onItems(Collections.singletonList(dismiss));

        WindowModel taken = dingWindow("w0", "Alice", System.currentTimeMillis());
        WindowModel next = dingWindow("w2", "Bob", taken.msgTime + 1);
        listeners.get(WindowModel.class).onItems((List<Object>) (List<?>) new java.util.ArrayList<>(java.util.Arrays.asList(taken, next)));
        ShadowLooper.idleMainLooper();

        TextView title = activity.findViewById(R.id.tv_notification_title);
        assertNotNull(title);
        assertEquals("DING Bob", title.getText().toString());
    }

    @Test
    public void theLockScreenShowsOnlyWhileTheGestureIsAskedFor() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        app.registerActivityLifecycleCallbacks(AppStateTracker.getInstance());
        new LauncherLockBizActivator().start(null);
        SecurityGuardManager.getInstance(app).getDynamicDataStoreComp().putString("gesture_password", "14789");
        PatternLockAuthActivity lockScreen = Robolectric.buildActivity(PatternLockAuthActivity.class).setup().get();
        assertTrue(DingNotificationManager.isPatternLockAuthShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("14789");
        dialog.findViewById(R.id.tv_input_positive).performClick();
        assertTrue(lockScreen.isFinishing());
        assertFalse(DingNotificationManager.isPatternLockAuthShowing());
    }
}
