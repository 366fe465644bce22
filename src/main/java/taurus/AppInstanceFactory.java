/*
 * Creates app instances, optionally linked to a weakly held metrics host, and creates workers of a
 * named type for an instance.
 */
package taurus;

import android.content.Context;

import java.lang.ref.WeakReference;

public interface AppInstanceFactory {

    AppInstance createInstance(Context context);

    AppInstance createInstanceWithRef(Context context, WeakReference<WmlPerfMetrics> hostRef);

    WorkerHandler createWorker(AppInstance sdkInstance, String type);

}
