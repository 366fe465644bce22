/*
 * Wraps the text of one comment in a single String set by decode from field 1; it stays null when
 * that field is absent.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class CalendarTextCommentModel implements Serializable, Decodable {

    private static final long serialVersionUID = 2399900040101743349L;

    @FieldId(1)
    public String textContent;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // Only id 1 is recognized, and every other id is ignored.
        switch (fieldId) {
            case 1:
                this.textContent = (String) fieldValue;
                break;
        }
    }

    @Override
    public String toString() {
        return "CalendarTextCommentModel{" +
                "textContent='" + textContent + '\'' +
                '}';
    }
}
