/*
 * The web module's configuration holder, started once by WebActivator. Which remote keys the web
 * module reads at start is not in the tree: init only marks the module's configuration as started
 * (the JS APIs read their settings from ConfigService when called).
 */
package taurus;

public class WebConfigManager {

    private static final String TAG = "WebConfigManager";

    private static final WebConfigManager INSTANCE = new WebConfigManager();

    private volatile boolean mInitialized;

    public static WebConfigManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        TaurusLog4.logInfo(TAG, "web config init");
    }

    public boolean isInitialized() {
        return mInitialized;
    }
}
