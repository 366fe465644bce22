/*
 * Groups email attendees into four lists by reply state: not yet answered, accepted, declined and
 * tentative. decode fills each list from its tag, and toString prints all four.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.List;

import taurus.Decodable;

public final class EmailAttendeeListModel implements Serializable, Decodable {
    /**
     * Fixes the serialization identity; changing it breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = 2506839021480340532L;
    /** 未回执 */
    @FieldId(1)
    public List<EmailAttendeeModel> needsActionEmailUsers;
    /** 接收 */
    @FieldId(2)
    public List<EmailAttendeeModel> acceptedEmailUsers;
    /** 拒绝 */
    @FieldId(3)
    public List<EmailAttendeeModel> declinedEmailUsers;
    /** 暂定 */
    @FieldId(4)
    public List<EmailAttendeeModel> tentativeEmailUsers;

    /**
     * Tags 1 to 4 pick the list to replace. A repeated tag overwrites the earlier list instead of
     * merging, and other tags are ignored. The unchecked cast tests only that the object is a
     * List.
     */
    @Override
    public void decode(int tag, Object object) {
        switch (tag) {
            case 1:
                this.needsActionEmailUsers = (List<EmailAttendeeModel>) object;
                break;
            case 2:
                this.acceptedEmailUsers = (List<EmailAttendeeModel>) object;
                break;
            case 3:
                this.declinedEmailUsers = (List<EmailAttendeeModel>) object;
                break;
            case 4:
                this.tentativeEmailUsers = (List<EmailAttendeeModel>) object;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "EmailAttendeeListModel{" +
                "needsActionEmailUsers=" + needsActionEmailUsers +
                ", acceptedEmailUsers=" + acceptedEmailUsers +
                ", declinedEmailUsers=" + declinedEmailUsers +
                ", tentativeEmailUsers=" + tentativeEmailUsers +
                '}';
    }
}
