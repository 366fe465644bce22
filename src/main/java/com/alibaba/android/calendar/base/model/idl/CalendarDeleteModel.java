/*
 * Identifies an event to delete by uniqueId, recurrenceId and folderId, together with a scope
 * string and a uuid, all as strings. decode stores each value by @FieldId 1 to 5 and ignores other
 * ids. toString prints all five fields, uuid first.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class CalendarDeleteModel implements Serializable, Decodable {
    private static final long serialVersionUID = -6307174322112223150L;
    @FieldId(1)
    public String uniqueId     ;
    @FieldId(2)
    public String recurrenceId ;
    @FieldId(3)
    public String folderId     ;
    @FieldId(4)
    public String scope        ;
    @FieldId(5)
    public String uuid         ;

    /**
     * Every field is a String, so every case uses the same cast. A non-String value for any id
     * throws ClassCastException, and a null value leaves the field null.
     */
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
                this.uuid = (String)value;
                return;
            default:
                return;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CalendarDeleteModel{");
        sb.append("uuid='").append(uuid).append('\'');
        sb.append(", uniqueId='").append(uniqueId).append('\'');
        sb.append(", recurrenceId='").append(recurrenceId).append('\'');
        sb.append(", folderId='").append(folderId).append('\'');
        sb.append(", scope='").append(scope).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
