/*
 * Describes one channel participant: base info, channel and participant ids, status, join and
 * leave times, user, device info and attributes. decode assigns each field from the tag equal to
 * its FieldId, and @JSONField marks the same fields for fastjson. A field whose tag is never
 * decoded stays null, and that includes the boxed numeric fields.
 */
package com.alibaba.dingtalk.mzwa.idl.model.participant;

import com.alibaba.dingtalk.mzwa.idl.model.base.MoziBaseModel;
import com.alibaba.dingtalk.mzwa.idl.model.base.MoziUserAgentModel;
import com.alibaba.dingtalk.mzwa.idl.model.base.MoziUserModel;
import com.alibaba.fastjson.annotation.JSONField;
import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

/**
 * 频道参与者
 */
public final class MoziParticipantModel implements Decodable {

    /**
     * 基本信息
     */
    @FieldId(1)
    @JSONField
    public MoziBaseModel base;

    /**
     * channelId
     */
    @FieldId(2)
    @JSONField
    public String channelId;

    /**
     * 参与者id
     */
    @FieldId(3)
    @JSONField
    public String participantId;

    /**
     * 参与者状态
     */
    @FieldId(4)
    @JSONField
    public Integer status;

    /**
     * 加入时间
     */
    @FieldId(5)
    @JSONField
    public Long joinTime;

    /**
     * 离开时间
     */
    @FieldId(6)
    @JSONField
    public Long leaveTime;

    /**
     * 用户信息
     */
    @FieldId(7)
    @JSONField
    public MoziUserModel user;

    /**
     * 用户设备信息
     */
    @FieldId(8)
    @JSONField
    public MoziUserAgentModel userAgent;

    /**
     * 额外属性
     */
    @FieldId(9)
    @JSONField
    public Map<String, String> attributes;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.base = (MoziBaseModel) value;
                break;
            case 2:
                this.channelId = (String) value;
                break;
            case 3:
                this.participantId = (String) value;
                break;
            case 4:
                // status, joinTime and leaveTime are boxed, so a missing value is null rather than
                // 0. Tag 4 needs an Integer and tags 5 and 6 need Longs, so an Integer passed as a
                // time throws ClassCastException.
                this.status = (Integer) value;
                break;
            case 5:
                this.joinTime = (Long) value;
                break;
            case 6:
                this.leaveTime = (Long) value;
                break;
            case 7:
                this.user = (MoziUserModel) value;
                break;
            case 8:
                this.userAgent = (MoziUserAgentModel) value;
                break;
            case 9:
                // The cast is unchecked, so the map's key and value types are not checked when it
                // is assigned.
                this.attributes = (Map<String, String>) value;
                break;
            default:
                break;
        }
    }
}
