/*
 * Image helpers of outgoing messages: keeps the local path of a video's cover picture on the
 * message (a local extension, never sent), so that the sender's own copy can show the cover before
 * it is uploaded.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Message;

public final class ImageTool {

    public static final String KEY_VIDEO_COVER_LOCAL_PATH = "video_cover_local_path";

    private ImageTool() {
    }

    public static void setVideoCoverLocalPath(Message message, String coverLocalPath) {
        if (message == null || TextUtils.isEmpty(coverLocalPath)) {
            return;
        }
        message.updateLocalExtension(KEY_VIDEO_COVER_LOCAL_PATH, coverLocalPath);
    }
}
