/*
 * One head entry of the call record list. It holds a no-answer count, the target number, nicks,
 * title and uids as strings, the last begin time as a string, the ikey, a row id and a type code,
 * all filled by decode from ids 1 to 9.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.IdlDecodable;

public final class CallRecordHeadItemResultModel implements IdlDecodable {

    @FieldId(1)
    public Integer noAnswerCount;

    @FieldId(2)
    public String targetNumber;

    @FieldId(3)
    public String targetNicks;

    @FieldId(4)
    public String targetTitle;

    /**
     * This time arrives as a String, unlike beginTime in the detail rows, which is a Long.
     */
    @FieldId(5)
    public String lastBeginTime;

    @FieldId(6)
    public String targetUids;

    @FieldId(7)
    public String ikey;

    @FieldId(8)
    public Long id;

    /**
     * Plain Integer, not mapped to an enum in this class.
     */
    @FieldId(9)
    public Integer type;




    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                noAnswerCount = (Integer) o;
                break;
            case 2:
                targetNumber = (String) o;
                break;
            case 3:
                targetNicks = (String) o;
                break;
            case 4:
                targetTitle = (String) o;
                break;
            case 5:
                lastBeginTime = (String) o;
                break;
            case 6:
                targetUids = (String) o;
                break;
            case 7:
                ikey = (String) o;
                break;
            case 8:
                id = (Long) o;
                break;
            case 9:
                type = (Integer) o;
                break;
        }
    }
}
