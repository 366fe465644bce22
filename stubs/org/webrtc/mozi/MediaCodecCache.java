/*
 * Stand-in for the media engine's (WebRTC fork) cache of the device's codecs, which no registry
 * serves: initCodecCache reads android.media.MediaCodecList once, so later lookups are quick.
 */
package org.webrtc.mozi;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaCodecCache {
    private static volatile List<MediaCodecInfo> sCodecs;

    private MediaCodecCache() {
    }

    public static void initCodecCache() {
        if (sCodecs == null) {
            synchronized (MediaCodecCache.class) {
                if (sCodecs == null) {
                    List<MediaCodecInfo> codecs = new ArrayList<>();
                    try {
                        Collections.addAll(codecs, new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos());
                    } catch (RuntimeException e) {
                        Logging.w("MediaCodecCache", "cannot list codecs: " + e.getMessage());
                    }
                    sCodecs = codecs;
                }
            }
        }
    }

    public static List<MediaCodecInfo> getCodecInfos() {
        initCodecCache();
        return sCodecs;
    }
}
