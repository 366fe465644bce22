/*
 * Declares local subtypes of the APM listener interfaces and of
 * Application.ActivityLifecycleCallbacks. They add no methods, so any implementation is also an
 * instance of the wrapped type and ApmListenerRegistry can pass it to ApmDelegate unchanged.
 */
package taurus;

import android.app.Application;

import com.taobao.application.common.IApmEventListener;
import com.taobao.application.common.IAppLaunchListener;
import com.taobao.application.common.IPageListener;

public interface ApmListeners {
    public interface AppLaunchListener extends IAppLaunchListener {}
    public interface PageListener extends IPageListener {}
    public interface ApmEventListener extends IApmEventListener {}
    public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks {}

}
