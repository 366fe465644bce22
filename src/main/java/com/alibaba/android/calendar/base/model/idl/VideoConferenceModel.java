/*
 * Describes a video conference attached to an event: id, join url, room code, dial-in numbers with
 * a map of number details, a numeric type, name, description and extension map. decode stores each
 * value under its tag, and toString prints them in tag order.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import taurus.Decodable;

public final class VideoConferenceModel implements Serializable, Decodable {
    private static final long   serialVersionUID = 8064285807828464871L;

    /** 视频会议ID */
    @FieldId(1)
    public String               videoConferenceId;

    /** 视频会议地址 */
    @FieldId(2)
    public String               url;

    /** 房间号 */
    @FieldId(3)
    public String               roomCode;

    /** 电话号 */
    @FieldId(4)
    public List<String>         phones;

    /** 电话号归属信息 */
    @FieldId(5)
    public Map<String, String> phoneBelong;

    /** 视频会议类型 */
    @FieldId(6)
    public Integer              type;

    /** 视频会议名称 */
    @FieldId(7)
    public String               name;

    /** 会议描述 */
    @FieldId(8)
    public String               description;

    /** 扩展字段 */
    @FieldId(9)
    public Map<String, String> extension;

    /**
     * Tags 1 to 9 follow the FieldId order, and other tags are ignored. Null clears a field, and a
     * value of the wrong type throws ClassCastException.
     */
    @Override
    public void decode(int tag, Object o) {
        switch (tag) {
            case 1:
                this.videoConferenceId = (String) o;
                break;
            case 2:
                this.url = (String) o;
                break;
            case 3:
                this.roomCode = (String) o;
                break;
            case 4:
                // phones and phoneBelong arrive under separate tags and are never checked against
                // each other. Both generic casts are unchecked, so wrong element types show up
                // only when read.
                this.phones = (List<String>) o;
                break;
            case 5:
                this.phoneBelong = (Map<String, String>) o;
                break;
            case 6:
                this.type = (Integer) o;
                break;
            case 7:
                this.name = (String) o;
                break;
            case 8:
                this.description = (String) o;
                break;
            case 9:
                this.extension = (Map<String, String>) o;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        // Unlike the other strings, name and description are printed without quotes.
        return "VideoConferenceModel{" +
                "videoConferenceId='" + videoConferenceId + '\'' +
                ", url='" + url + '\'' +
                ", roomCode='" + roomCode + '\'' +
                ", phones=" + phones +
                ", phoneBelong=" + phoneBelong +
                ", type=" + type +
                ", name=" + name +
                ", description=" + description +
                ", extension=" + extension +
                '}';
    }
}
