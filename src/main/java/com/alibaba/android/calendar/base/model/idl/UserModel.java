/*
 * Holds one event participant, with uid, type, email, optional flag and reply status, decoded by
 * tag. It also converts itself into two other attendee shapes: an email-only EmailAttendeeModel
 * and an AttendeeProfileModel.
 */
package com.alibaba.android.calendar.base.model.idl;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class UserModel implements Serializable, Decodable {
    private static final long serialVersionUID = 920618943336189102L;
    /** 业务用户Id */
    @FieldId(1)
    public Long               uid;
    /** 参与者类型 */
    @FieldId(2)
    public Integer            type;
    /** 参与者邮箱 */
    @FieldId(3)
    public String             email;
    /** 参与者是否可选 */
    @FieldId(4)
    public Boolean            optional;
    /** 回执状态 */
    @FieldId(5)
    public Integer            responseStatus;

    /**
     * Tags 1 to 5 set uid, type, email, optional and responseStatus; other tags are ignored.
     */
    @Override
    public void decode(int tag, Object object) {
        switch (tag) {
            case 1:
                this.uid = (Long) object;
                break;
            case 2:
                this.type = (Integer) object;
                break;
            case 3:
                this.email = (String) object;
                break;
            case 4:
                this.optional = (Boolean) object;
                break;
            case 5:
                this.responseStatus = (Integer) object;
                break;
            default:
                break;
        }
    }

    /**
     * 转换为纯邮箱联系人对象，邮箱同时作为别名
     */
    public EmailAttendeeModel toEmailAttendeeModel() {
        // statusMsg is never set here, so it stays null; when email is null, both email and alias
        // are null.
        EmailAttendeeModel em = new EmailAttendeeModel();
        em.email = this.email;
        em.alias = this.email;
        return em;
    }

    /** 转换为参与人 AttendeeProfileModel */
    public AttendeeProfileModel toAttendeeProfileModel(){
        AttendeeProfileModel model = new AttendeeProfileModel();

        model.type=this.type;
        // A null or empty email gives nick the empty string rather than null; otherwise nick
        // equals the email text. The email field itself is copied as is, so it may still be null.
        model.nick= TextUtils.isEmpty(this.email)?"":this.email;
        model.responseStatus=this.responseStatus;
        model.uid=this.uid;
        model.email=this.email;

        model.optional=this.optional;
        // accountType is always the constant "1", whatever type this user has.
        model.accountType = "1";

        return model;
    }

    @Override
    public String toString() {
        return "UserModel{" + "uid=" + uid + ", type=" + type + ", email='" + email + '\'' + ", optional=" + optional
                + ", responseStatus=" + responseStatus + '}';
    }
}
