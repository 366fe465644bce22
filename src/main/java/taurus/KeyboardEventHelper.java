/*
 * Forwards soft-keyboard show and hide events to the web container. register hooks into activity
 * start callbacks and attaches a KeyboardWatcher to each started activity except the login and
 * activation pages. The watcher's callbacks send "onKeyboardShow" with the keyboard height, or
 * "onKeyboardHide", through both dispatchEvent2 and fireEvent.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.fastjson.JSONObject;

public class KeyboardEventHelper {
    private static final String TAG = "KeyboardEvent";
    /**
     * These names are compared with getLocalClassName, ignoring case.
     */
    private static final String LOGIN_ACTIVITY = "com.alibaba.taurus.activity.LoginActivity";
    private static final String ACTIVATION_ACTIVITY = "com.alibaba.taurus.activity.ActivationActivity";

    private static final String EVENT_KEYBOARD_SHOW = "onKeyboardShow";
    private static final String EVENT_KEYBOARD_HIDE = "onKeyboardHide";

    private static final String KEY_HEIGHT = "height";

    static void onKeyboardHidden() {
        sendKeyboardHide();
    }

    /**
     * Each call adds another activity callback, so calling it more than once attaches more
     * watchers.
     */
    public static void register() {
        AppStateTracker.getInstance().addActivityCallbacks(new AppStateTracker.ActivityCallbacks() {

            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);

                // the keyboard watcher is not attached to the login and activation pages
                String name = activity.getLocalClassName();
                if (LOGIN_ACTIVITY.equalsIgnoreCase(name) || ACTIVATION_ACTIVITY.equalsIgnoreCase(name)) {
                    return;
                }

                KeyboardWatcher.watch(activity, new KeyboardWatcher.Listener() {
                    @Override
                    public void onKeyboardShow(int keyboardHeight, int windowBottom) {
                        // Only the keyboard height reaches the page; windowBottom is dropped.
                        KeyboardEventHelper.sendKeyboardShow(keyboardHeight, windowBottom);
                    }

                    @Override
                    public void onKeyboardHide(int keyboardHeight, int windowBottom) {
                        KeyboardEventHelper.onKeyboardHidden();
                    }
                });
            }
        });
    }

    private static void sendKeyboardShow(int height, int windowBottom) {
        // If no container service is found, the event is dropped without logging.
        TaurusWebContainer webContainer = ServiceLocator2.getService(TaurusWebContainer.class);
        if (webContainer != null) {
            JSONObject param = new JSONObject();
            param.put(KEY_HEIGHT, height);

            try {
                // Both calls share one try, so an exception in dispatchEvent2 also skips
                // fireEvent.
                webContainer.dispatchEvent2("", EVENT_KEYBOARD_SHOW, param, null);
                webContainer.fireEvent("", EVENT_KEYBOARD_SHOW, param, null);
            } catch (Exception e) {
                WorkLog.logError(TAG, "发送消息异常:" + e.getMessage());
            }
        }
    }

    private static void sendKeyboardHide() {
        TaurusWebContainer webContainer = ServiceLocator2.getService(TaurusWebContainer.class);
        if (webContainer != null) {
            try {
                // Hide events carry no payload.
                webContainer.dispatchEvent2("", EVENT_KEYBOARD_HIDE, null, null);
                webContainer.fireEvent("", EVENT_KEYBOARD_HIDE, null, null);
            } catch (Exception e) {
                WorkLog.logError(TAG, "发送消息异常:" + e.getMessage());
            }
        }
    }
}
