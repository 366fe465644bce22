/*
 * Describes a change to one conference member: the member's info, the action and its cause, the
 * conference id, the server event time, a text, a sequence id and the conference type. decode
 * fills each field by id, and fields that are never decoded stay null, so readers must check them
 * before unboxing.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MemberChangedModel implements Decodable {
    @FieldId(1)
    public ConfMemberInfoModel member;
    /**
     * 成员状态变更
     */
    @FieldId(2)
    public String action;

    /**
     * 成员状态变更的原因
     */
    @FieldId(3)
    public String cause;

    /**
     * 会议ID
     */
    @FieldId(4)
    public Long conferenceId;

    @FieldId(5)
    public Long time;//服务器事件发生的时间

    @FieldId(6)
    public String text;

    @FieldId(7)
    public Long sequenceId;

    @FieldId(8)
    public Integer confType;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId){
            case 1:
                // The member arrives as an already decoded ConfMemberInfoModel and is kept by
                // reference.
                member = (ConfMemberInfoModel) value;
                break;
            case 2:
                action = (String) value;
                break;
            case 3:
                cause = (String) value;
                break;
            case 4:
                conferenceId = (Long) value;
                break;
            case 5:
                time = (Long) value;
                break;
            case 6:
                text = (String) value;
                break;
            case 7:
                sequenceId = (Long) value;
                break;
            case 8:
                confType = (Integer) value;
                break;
            default:
                break;
        }
    }
}
