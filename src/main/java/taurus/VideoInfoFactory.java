/*
 * Builds what a video row of a chat page needs from a video message: the URLs of the video and of
 * its cover picture, the file size, the duration in milliseconds, and the request parameters the
 * cover is loaded with (imageStyle: the IM picture's auth parameters, naming the message's
 * conversation and id, and the layout style). A video without a URL gives null.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.mdrender.layout.ImageStyle;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;
import java.util.Map;

public final class VideoInfoFactory {

    public static final class VideoInfo {
        public String videoUrl;
        public String imageUrl;
        public Map<String, String> imageStyle;
        public long fileSize;
        /** In milliseconds. */
        public long duration;
    }

    private VideoInfoFactory() {
    }

    public static VideoInfo create(MessageContent.VideoContent content, Message message, ImageStyle style) {
        if (content == null || (TextUtils.isEmpty(content.url()) && TextUtils.isEmpty(content.getAuthUrl()))) {
            return null;
        }
        VideoInfo info = new VideoInfo();
        info.videoUrl = !TextUtils.isEmpty(content.getAuthUrl()) ? content.getAuthUrl() : content.url();
        info.imageUrl = !TextUtils.isEmpty(content.getPicAuthUrl()) ? content.getPicAuthUrl() : content.picUrl();
        info.fileSize = content.size();
        // The content gives seconds.
        info.duration = 1000L * content.duration();

        JSONObject entity = new JSONObject();
        entity.put("cid", message != null && message.conversation() != null
            ? message.conversation().conversationId() : "0");
        entity.put("msgId", message != null ? String.valueOf(message.messageId()) : "0");
        Map<String, String> params = new HashMap<>();
        params.put("auth_bizType", "im");
        params.put("auth_bizEntity", entity.toJSONString());
        params.put("bizType", "im");
        if (!TextUtils.isEmpty(content.getPicAuthCode())) {
            params.put("authCode", content.getPicAuthCode());
        }
        if (style != null) {
            params.put("imageStyle", style.name());
        }
        info.imageStyle = params;
        return info;
    }
}
