/*
 * Operations the registry forwards to once a delegate is set: adding and removing activity
 * lifecycle callbacks, page, launch and APM event listeners and data callbacks, plus queries for
 * the APM state, the top activity and a Handler and Looper. The registry passes its ApmListeners
 * subtypes where the base types are declared.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.taobao.application.common.IApmEventListener;
import com.taobao.application.common.IAppLaunchListener;
import com.taobao.application.common.IPageListener;

public interface ApmDelegate {
    /**
     * ignore receives the flag given to registerActivityCallbacksWithFlag.
     */
    void registerActivityCallbacksWithFlag(Application.ActivityLifecycleCallbacks callback, boolean ignore);
    void registerActivityCallbacks(Application.ActivityLifecycleCallbacks callback);
    void registerPageListener(IPageListener pageListener);
    void unregisterPageListener(IPageListener pageListener);
    void registerAppLaunchListener(IAppLaunchListener launchListener);
    void unregisterAppLaunchListener(IAppLaunchListener launchListener);
    ApmState getState();
    Activity getTopActivity();
    void registerApmListener(IApmEventListener listener);
    void unregisterApmListener(IApmEventListener listener);
    void registerDataCallback(DataCallback2 callback);
    void unregisterDataCallback(DataCallback2 callback);
    Handler getHandler();
    Looper getLooper();
}
