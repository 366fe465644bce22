/*
 * Holds a link to meeting minutes: url, title, cover image media id, last modified time, file
 * space id, file id and template id. decode sets one field per tag, and toString prints them all.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

/**
 * 会议纪要模块
 */
public final class MeetingMinutesModel implements Serializable, Decodable {


    private static final long serialVersionUID = 1559798585783976217L;

    /**
     * 会议纪要链接
     */
    @FieldId(1)
    public String url;

    /**
     * 会议纪要title
     */
    @FieldId(2)
    public String title;

    /**
     * 封面图的mediaId
     */
    @FieldId(3)
    public String thumbMediaId;

    /**
     * 上次修改时间戳
     */
    @FieldId(4)
    public Long   modifiedAt;

    /**
     * 文件空间ID
     */
    @FieldId(5)
    public Long   spaceId;

    /**
     * 文档FileId
     */
    @FieldId(6)
    public String fileId;

    /**
     * 文档templateId
     */
    @FieldId(7)
    public String templateId;

    /**
     * Tags 1 to 7 match the FieldId order. Other tags are ignored, and a value of the wrong type
     * throws ClassCastException.
     */
    @Override
    public void decode(int tag, Object o) {
        switch (tag) {
            case 1:
                this.url = (String) o;
                break;
            case 2:
                this.title = (String) o;
                break;
            case 3:
                this.thumbMediaId = (String) o;
                break;
            case 4:
                // modifiedAt and spaceId are boxed Longs, so decode needs a Long object; an
                // Integer, even one holding a small number such as 5, fails the cast.
                this.modifiedAt = (Long) o;
                break;
            case 5:
                this.spaceId = (Long) o;
                break;
            case 6:
                this.fileId = (String) o;
                break;
            case 7:
                this.templateId = (String) o;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        // modifiedAt prints as the raw number, not as a formatted date.
        return "MeetingMinutesModel{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", thumbMediaId='" + thumbMediaId + '\'' +
                ", modifiedAt=" + modifiedAt +
                ", spaceId=" + spaceId +
                ", fileId='" + fileId + '\'' +
                ", templateId='" + templateId + '\'' +
                '}';
    }
}
