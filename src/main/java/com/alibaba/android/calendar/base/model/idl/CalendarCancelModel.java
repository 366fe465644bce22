/*
 * Carries the identifiers and a reason string for cancelling an event. These are its uniqueId and
 * recurrenceId, its folderId, a scope string, a free-text cancelReason and a uuid. decode stores
 * each string by @FieldId, and toString prints all six.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class CalendarCancelModel implements Serializable, Decodable {
    private static final long serialVersionUID = -8158453974821106183L;
    @FieldId(1)
    public String uniqueId      ;
    @FieldId(2)
    public String recurrenceId  ;
    @FieldId(3)
    public String folderId      ;
    @FieldId(4)
    public String scope         ;
    @FieldId(5)
    public String cancelReason  ;
    @FieldId(6)
    public String uuid          ;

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
                this.cancelReason = (String)value;
                return;
            case 6:
                this.uuid = (String)value;
                return;
            default:
                return;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CalendarCancelModel{");
        // uuid prints first even though its field id is 6.
        sb.append("uuid='").append(uuid).append('\'');
        sb.append(", uniqueId='").append(uniqueId).append('\'');
        sb.append(", recurrenceId='").append(recurrenceId).append('\'');
        sb.append(", folderId='").append(folderId).append('\'');
        sb.append(", scope='").append(scope).append('\'');
        sb.append(", cancelReason='").append(cancelReason).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
