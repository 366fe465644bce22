/*
 * One reminder of a calendar event as the server sends it: how many minutes before the event
 * (time) and the kind of reminder (type). Each field is set by decode from its number and is
 * null when absent.
 */
package com.alibaba.android.calendar.base.interfaces.data.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public class AlarmModel implements Serializable, Decodable {

    private static final long serialVersionUID = 1L;

    @FieldId(1)
    public Long time;

    @FieldId(2)
    public Integer type;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                time = (Long) value;
                break;
            case 2:
                type = (Integer) value;
                break;
            default:
                break;
        }
    }
}
