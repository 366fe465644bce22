/*
 * Plays a chat video: hands its URL to the device's video player (a VIEW intent of type video/*)
 * with the message's conversation and id and the place it is played from (bizType). An empty URL
 * or a device without a player plays nothing; the latter is logged.
 */
package taurus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.video.VideoPlayerBizTypeEnum;
import com.alibaba.wukong.im.Message;

public final class VideoLauncher {
    private static final String TAG = "VideoLauncher";

    private VideoLauncher() {
    }

    public static void launch(Activity activity, Message message, String videoUrl, VideoPlayerBizTypeEnum bizType) {
        if (activity == null || TextUtils.isEmpty(videoUrl)) {
            Logger4.log(TAG, "no video url");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
        if (message != null) {
            if (message.conversation() != null) {
                intent.putExtra("cid", message.conversation().conversationId());
            }
            intent.putExtra("msgId", message.messageId());
        }
        if (bizType != null) {
            intent.putExtra("bizType", bizType.getValue());
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger4.log(TAG, "no video player: ", e.getMessage());
        }
    }
}
