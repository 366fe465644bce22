/*
 * Holds a join request, filled by decode as each tag arrives: the channel request, an optional
 * custom participant id, the message types to subscribe to, and extra attributes.
 */
package com.alibaba.dingtalk.mzwa.idl.model.participant;

import com.alibaba.dingtalk.mzwa.idl.model.channel.MoziChannelRequest;
import com.selrovel.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.Decodable;

/**
 * 入群请求
 */
public final class MoziParticipantJoinRequest implements Decodable {

    /**
     * 频道请求
     */
    @FieldId(1)
    public MoziChannelRequest request;

    /**
     * 自定义的参与者id
     */
    @FieldId(2)
    public String customizationParticipantId;

    /**
     * 订阅的消息类型
     */
    @FieldId(3)
    public List<String> subscribeMessageTypes;

    /**
     * 额外属性
     */
    @FieldId(4)
    public Map<String, String> attributes;

    @Override
    public void decode(int tag, Object value) {
        // Each tag equals the FieldId of one field. A repeated tag overwrites the earlier value,
        // and unknown tags are skipped.
        switch (tag) {
            case 1:
                this.request = (MoziChannelRequest) value;
                break;
            case 2:
                this.customizationParticipantId = (String) value;
                break;
            case 3:
                // The cast is unchecked, so list elements are not checked here. An element that is
                // not a String throws ClassCastException only when it is read as one.
                this.subscribeMessageTypes = (List<String>) value;
                break;
            case 4:
                this.attributes = (Map<String, String>) value;
                break;
            default:
                break;
        }
    }
}
