/*
 * Says whether a recorded or picked video can be sent as it is, without re-encoding: its video
 * track must be H.264 ("video/avc"), the codec every receiver plays. A video whose codec is
 * unknown or another one is re-encoded.
 */
package taurus;

import com.alibaba.android.dingtalkbase.video.VideoInfo;

public class VideoValidator {

    private static final String MIME_AVC = "video/avc";

    public static boolean isValid(VideoInfo info) {
        return info != null && MIME_AVC.equalsIgnoreCase(info.mime);
    }
}
