/*
 * Media helpers for a conference session. isBeautyByDefault tells whether a session starts with
 * beauty on: the engine config's isBeautifyDefault, the same flag CaptureService2 starts from
 * (TeleConfMoziHelper sets it from the beauty setting, FaceBeautySettingListener keeps it current).
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

public class MediaUtils {

    public static boolean isBeautyByDefault(IConfSession session) {
        return session != null && ConfEngine.getInstance().getEngineConfig().isBeautifyDefault;
    }
}
