/*
 * Warms up the VoIP engine while invites are still being buffered (VoipCallManager.startVoip): its
 * service, session and signalling classes are loaded once on a background thread, so the first
 * invite does not wait for class loading when the engine starts.
 */
package taurus;

public final class VoipPreloader {

    private static final String TAG = "VoipPreloader";
    private static final VoipPreloader INSTANCE = new VoipPreloader();
    private static final String[] ENGINE_CLASSES = {
            "taurus.ConfVoipService",
            "com.alibaba.wukong.openav.internal.engine.AVCore",
            "com.alibaba.wukong.openav.external.IAVSession",
            "com.alibaba.wukong.openav.external.utils.VoipRinger",
    };

    private boolean prepared;

    private VoipPreloader() {
    }

    public static VoipPreloader getInstance() {
        return INSTANCE;
    }

    /** Runs once per process; later calls return at once. */
    public synchronized void prepare() {
        if (prepared) {
            return;
        }
        prepared = true;
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                ClassLoader loader = VoipPreloader.class.getClassLoader();
                for (String name : ENGINE_CLASSES) {
                    try {
                        Class.forName(name, true, loader);
                    } catch (Throwable e) {
                        Logger3.log("tele_conf", TAG, "preload " + name + " failed: " + e);
                    }
                }
            }
        });
    }
}
