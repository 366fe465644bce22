/*
 * The limits applied to a video opened from a message: on the player's open parameters and on its
 * play info.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.OpenVideoParams;
import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo;
import com.alibaba.wukong.im.Message;

public interface VideoRestrictions {
    void applyVideoRestrictions(Message message, OpenVideoParams params);

    void applyVideoPlayRestrictions(Message message, VideoPlayInfo.Builder playInfo);
}
