/*
 * Describes one attendee of a calendar event as a set of nullable boxed fields, each tagged with a
 * @FieldId number. A decoder outside this class calls decode once per received field, passing the
 * id and an already typed value. decode stores that value in the matching field, so fields that
 * never arrive stay null. toString renders every field for logging.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class AttendeeProfileModel implements Serializable, Decodable {
    private static final long serialVersionUID = 3590124445572874175L;
    //与会人类型
    @FieldId(1)
    public Integer type               ;
    //与会人名称
    @FieldId(2)
    public String nick               ;
    //与会人头像mediaId
    @FieldId(3)
    public String mediaId            ;
    //与会人状态
    @FieldId(4)
    public Integer responseStatus     ;
    //参会人 uid
    @FieldId(5)
    public Long uid                  ;
    //参会人邮箱
    @FieldId(6)
    public String email              ;
    //是否为可选参会人
    @FieldId(7)
    public Boolean optional           ;
    //账号类型
    @FieldId(8)
    @Deprecated
    public String accountType        ;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.type = (Integer)value;
                return;
            case 2:
                this.nick = (String)value;
                return;
            case 3:
                this.mediaId = (String)value;
                return;
            case 4:
                this.responseStatus = (Integer)value;
                return;
            case 5:
                this.uid = (Long)value;
                return;
            case 6:
                this.email = (String)value;
                return;
            case 7:
                this.optional = (Boolean)value;
                return;
            case 8:
                this.accountType = (String)value;
                return;
            // Ids with no field here, such as 9, are dropped silently instead of raising an error,
            // and the object is left unchanged.
            default:
                return;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AttendeeProfileModel{");
        sb.append("type=").append(type);
        sb.append(", nick='").append(nick).append('\'');
        sb.append(", mediaId='").append(mediaId).append('\'');
        sb.append(", responseStatus=").append(responseStatus);
        sb.append(", uid=").append(uid);
        sb.append(", email='").append(email).append('\'');
        sb.append(", optional=").append(optional);
        sb.append(", accountType='").append(accountType).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
