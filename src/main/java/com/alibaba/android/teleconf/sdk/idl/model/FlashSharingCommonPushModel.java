/*
 * Holds a pushed flash-sharing event. The namespace and name identify the event, content carries
 * its payload as a string, and version and conference id describe the message. decode fills the
 * five string fields one id at a time, so a partly decoded push leaves the remaining fields null.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class FlashSharingCommonPushModel implements Decodable {
    /**
     * 事件的命名空间
     */
    @FieldId(1)
    public String eventNamespace;

    /**
     * 事件名称
     */
    @FieldId(2)
    public String eventName;

    /**
     * 事件相关内容
     */
    @FieldId(3)
    public String content;

    /**
     * 消息版本号
     */
    @FieldId(4)
    public String version;

    /**
     * 会议id
     */
    @FieldId(5)
    public String conferenceId;

    @Override
    public void decode(int fieldId, Object value) {
        // Every field is a String, so any non-String value throws ClassCastException.
        switch (fieldId) {
            case 1:
                eventNamespace = (String) value;
                break;
            case 2:
                eventName = (String) value;
                break;
            case 3:
                content = (String) value;
                break;
            case 4:
                version = (String) value;
                break;
            case 5:
                conferenceId = (String) value;
                break;
            default:
                break;

        }
    }
}
