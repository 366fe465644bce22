/*
 * A meeting service IDL model (Mozi Schedule Conf Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class MoziScheduleConfModel implements Decodable {
    @FieldId(1)
    public Map<String, String> bookAttributes;
    @FieldId(2)
    public Long calendarId;
    @FieldId(3)
    public String confProtocolVersion;
    @FieldId(4)
    public Boolean overuse;
    @FieldId(5)
    public String recurrenceConferenceId;
    @FieldId(6)
    public String virtualConferenceId;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                bookAttributes = (Map<String, String>) value;
                break;
            case 2:
                calendarId = (Long) value;
                break;
            case 3:
                confProtocolVersion = (String) value;
                break;
            case 4:
                overuse = (Boolean) value;
                break;
            case 5:
                recurrenceConferenceId = (String) value;
                break;
            case 6:
                virtualConferenceId = (String) value;
                break;
            default:
                break;
        }
    }
}
