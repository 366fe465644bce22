/*
 * Decides by Android version whether voice activity detection is on. Below Lollipop, and from
 * Lollipop through Nougat, a per-range gray key must agree with the general key. Oreo and later
 * read only the general key.
 */
package taurus;

import android.os.Build;

import com.alibaba.android.mozisdk.SessionConfig;

public class VoiceActivityHelper {
    private static final String TAG = "VadGrayHelper";

    public static boolean isVoiceActiveEnabled(SessionConfig sessionConfig) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return sessionConfig.getProperty(SessionConfig.GrayKey.IS_VOICE_ACTIVE_DETECT_ENABLE_BELOW_ANDROIDL) &&
                    sessionConfig.getProperty(SessionConfig.GrayKey.IS_VOICE_ACTIVE_DETECT_ENABLE);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return sessionConfig.getProperty(SessionConfig.GrayKey.IS_VOICE_ACTIVE_DETECT_ENABLE_ANDROIDL_TO_ANDROIDN) &&
                    sessionConfig.getProperty(SessionConfig.GrayKey.IS_VOICE_ACTIVE_DETECT_ENABLE);
        }
        return sessionConfig.getProperty(SessionConfig.GrayKey.IS_VOICE_ACTIVE_DETECT_ENABLE);
    }
}
