/*
 * One dynamic bundle that is fetched and installed. Its lifecycle listener hears the start, is
 * asked to verify the fetched file, then hears success or failure with that file, and the finish.
 */
package taurus;

import java.io.File;

public class BundleRecord {

    public interface BundleLifecycleListener {
        void onStart(BundleRecord bundleRecord);

        boolean verify(BundleRecord bundleRecord, File file);

        void onSuccess(BundleRecord bundleRecord, File file);

        void onFailure(BundleRecord bundleRecord, File file);

        void onFinish(BundleRecord bundleRecord);
    }
}
