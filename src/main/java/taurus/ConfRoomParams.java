/*
 * Mutable parameters for a conference room request, with four room-type string constants and an
 * IApiEventListener field.
 */
package taurus;

import com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener;
import com.alibaba.dingtalk.telebase.models.ConfRoomObject;

import java.util.List;

public class ConfRoomParams {
    /**
     * Room-type values. CHAT_ROOM_TYPE has the same value as ConfSettingKeys.CHAT_ROOM.
     */
    public static final String VIDEO_CONF_TYPE = "video_conf";
    public static final String AUDIO_CONF_TYPE = "audio_conf";
    public static final String TEL_CONF_TYPE = "tel_conf";
    public static final String CHAT_ROOM_TYPE = "chat_room";
    public String topic;
    public String title;
    public String confId;
    public String hostId;
    /**
     * A boxed Long list, so its entries can be null.
     */
    public List<Long> memberIds;
    public ConfRoomObject roomObject;
    public String callbackTag;
    public IApiEventListener listener;

    public ConfRoomParams() {
    }
}
