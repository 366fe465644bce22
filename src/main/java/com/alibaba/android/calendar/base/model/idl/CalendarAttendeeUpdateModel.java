/*
 * Carries a change to the attendee list of one event. It holds identifying strings for the event,
 * folder and scope, plus one list of users to add and one to remove. Fields are filled one at a
 * time through decode, keyed by @FieldId, and anything not sent stays null. toString prints the
 * identifiers and both lists for logging.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import taurus.Decodable;

public final class CalendarAttendeeUpdateModel implements Serializable, Decodable {
    private static final long serialVersionUID = -4886070436357035916L;
    @FieldId(1)
    public String uniqueId     ;
    @FieldId(2)
    public String recurrenceId ;
    @FieldId(3)
    public String folderId     ;
    @FieldId(4)
    public String scope        ;
    @FieldId(5)
    public List<UserModel> addUsers   ;
    @FieldId(6)
    public List<UserModel> delUsers   ;
    @FieldId(7)
    public String uuid         ;
    @FieldId(8)
    public Map<String, String> extension  ;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.uniqueId = (String)value;
                return;
            case 2:
                this.recurrenceId = (String)value;
                return;
            case 3:
                this.folderId = (String)value;
                return;
            case 4:
                this.scope = (String)value;
                return;
            case 5:
                // The generic cast is unchecked, like the other list and map cases. A list holding
                // something other than UserModel is accepted here and fails only when an element
                // is read.
                this.addUsers = (java.util.List<com.alibaba.android.calendar.base.model.idl.UserModel>)value;
                return;
            case 6:
                this.delUsers = (java.util.List<com.alibaba.android.calendar.base.model.idl.UserModel>)value;
                return;
            case 7:
                this.uuid = (String)value;
                return;
            case 8:
                this.extension = (Map<java.lang.String,java.lang.String>)value;
                return;
            default:
                return;
        }
    }

    /**
     * The extension map is not printed, and the fields appear in a different order from their ids,
     * with uuid second.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CalendarAttendeeUpdateModel{");
        sb.append("uniqueId='").append(uniqueId).append('\'');
        sb.append(", uuid='").append(uuid).append('\'');
        sb.append(", recurrenceId='").append(recurrenceId).append('\'');
        sb.append(", folderId='").append(folderId).append('\'');
        sb.append(", scope='").append(scope).append('\'');
        sb.append(", addUsers=").append(addUsers);
        sb.append(", delUsers=").append(delUsers);
        sb.append('}');
        return sb.toString();
    }
}
