/*
 * Forwards bundle lifecycle events to an optional BundleRecord.BundleLifecycleListener and does
 * nothing when none was given. Of each pair of File arguments only the second reaches the
 * listener.
 */
package taurus;

import java.io.File;

public class CallbackDelegate {

    private final BundleRecord.BundleLifecycleListener callback;

    public CallbackDelegate() {
        this(null);
    }

    public CallbackDelegate(BundleRecord.BundleLifecycleListener callback) {
        this.callback = callback;
    }

    public void onStart(BundleRecord bundleRecord) {
        if (callback != null) {
            callback.onStart(bundleRecord);
        }
    }

    /**
     * With no listener every file passes and true is returned; otherwise the listener's answer
     * decides.
     */
    public boolean verify(BundleRecord bundleRecord, File file, File file1) {
        if (callback != null) {
            return callback.verify(bundleRecord, file1);
        }

        return true;
    }

    public void onSuccess(BundleRecord bundleRecord, File file, File file1) {
        if (callback != null) {
            callback.onSuccess(bundleRecord, file1);
        }
    }

    public void onFailure(BundleRecord bundleRecord, File file, File file1) {
        if (callback != null) {
            callback.onFailure(bundleRecord, file1);
        }
    }

    public void onFinish(BundleRecord bundleRecord) {
        if (callback != null) {
            callback.onFinish(bundleRecord);
        }
    }
}
