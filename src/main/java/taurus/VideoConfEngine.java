/*
 * Holds one lazily created AlivcVideoConf for the process, initialised with audio control off and
 * with extras from the feature flags. destroy drops it, so the next getInstance builds a fresh
 * one.
 */
package taurus;

import android.content.Context;

import com.alivc.live.conf.AlivcVideoConf;
import com.alivc.live.conf.AlivcVideoConfConfig;
import com.alivc.live.conf.AlivcVideoConfImpl;

public class VideoConfEngine {
    private static final String TAG = VideoConfEngine.class.getSimpleName();

    private static volatile AlivcVideoConf instance;


    public static AlivcVideoConf getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoConfEngine.class) {
                // On an x86 CPU (ConfUtils4.isX86Cpu), nothing is created and null
                // is returned; the next call checks again.
                if (instance == null && !ConfUtils4.isX86Cpu()) {
                    AlivcVideoConf created = new AlivcVideoConfImpl();
                    AlivcVideoConfConfig config = new AlivcVideoConfConfig();
                    config.setEnableAudioControl(false);
                    config.setExtras(ConferenceFeatureFlags.getVconfSdkUsgid2());
                    created.init(context, config);
                    instance = created;
                }
            }
        }


        return instance;
    }

    /**
     * Does nothing when no engine was created.
     */
    public static void destroy() {
        if (instance != null) {
            AppLogger.debug(TAG, "destroy video conf manager");
            instance.destroy();
            instance = null;
        }
    }

}
