/*
 * Status change notice for a conference: which user did what action and when, with a sequence
 * number, muted ids and a conference type. Unlike the reserved-conference models, conferenceId
 * here is a Long, not a String. decode assigns fields 1–10 and drops unmatched numbers.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class StatusChangedModel implements Decodable {
    @FieldId(1)
    public Long conferenceId;
    @FieldId(2)
    public Long uid;
    @FieldId(3)
    public String action;
    @FieldId(4)
    public String cause;
    @FieldId(5)
    public Long time;
    @FieldId(6)
    public Long callerId;
    @FieldId(7)
    public String text;
    @FieldId(8)
    public Long sequenceId;
    @FieldId(9)
    public List<Long> muteIds;
    @FieldId(10)
    public Integer confType;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                conferenceId = (Long) o;
                break;
            case 2:
                uid = (Long) o;
                break;
            case 3:
                action = (String) o;
                break;
            case 4:
                cause = (String) o;
                break;
            case 5:
                time = (Long) o;
                break;
            case 6:
                callerId = (Long) o;
                break;
            case 7:
                text = (String) o;
                break;
            case 8:
                sequenceId = (Long) o;
                break;
            // Unchecked cast: a list with non-Long elements passes here and fails only when an
            // element is read.
            case 9:
                muteIds = (List<Long>) o;
                break;
            case 10:
                confType = (Integer) o;
                break;
        }
    }
}
