/*
 * Identifies a calendar entry by three strings, uniqueId, recurrenceId and folderId, decoded from
 * fields 1 to 3. The same three members appear with the same ids in
 * CalendarReceiverListRequestModel and CalendarResponseActionModel.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

/**
 * 日程唯一Id模型
 */
public final class CalendarUniqueKeyModel implements Serializable, Decodable {

    private static final long serialVersionUID = 1616953008152735341L;

    @FieldId(1)
    public String uniqueId;

    @FieldId(2)
    public String recurrenceId;

    @FieldId(3)
    public String folderId;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.uniqueId = (String) fieldValue;
                break;
            case 2:
                this.recurrenceId = (String) fieldValue;
                break;
            case 3:
                this.folderId = (String) fieldValue;
                break;
        }
    }

    @Override
    public String toString() {
        // All three values are quoted, so an unset member prints as 'null' inside quotes.
        return "CalendarUniqueKeyModel{" +
                "uniqueId='" + uniqueId + '\'' +
                ", recurrenceId='" + recurrenceId + '\'' +
                ", folderId='" + folderId + '\'' +
                '}';
    }
}
