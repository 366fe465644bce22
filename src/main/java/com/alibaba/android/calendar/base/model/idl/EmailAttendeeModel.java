/*
 * Describes one attendee reached by email, with an alias and a status message, filled field by
 * field through decode.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class EmailAttendeeModel implements Serializable, Decodable {
    private static final long serialVersionUID = -7846110036134943607L;
    /** 邮件 */
    @FieldId(1)
    public String email;
    /** 别名 */
    @FieldId(2)
    public String alias;
    /**
     * A status text that carries no descriptive comment; it is decoded under tag 3 and stays null
     * when the object is built by UserModel.toEmailAttendeeModel.
     */
    @FieldId(3)
    public String statusMsg;

    /**
     * Tags 1 to 3 set email, alias and statusMsg; any other tag is ignored.
     */
    @Override
    public void decode(int tag, Object object) {
        switch (tag) {
            case 1:
                this.email = (String) object;
                break;
            case 2:
                this.alias = (String) object;
                break;
            case 3:
                this.statusMsg = (String) object;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "EmailAttendeeModel{" +
                "email='" + email + '\'' +
                ", alias='" + alias + '\'' +
                ", statusMsg='" + statusMsg + '\'' +
                '}';
    }
}
