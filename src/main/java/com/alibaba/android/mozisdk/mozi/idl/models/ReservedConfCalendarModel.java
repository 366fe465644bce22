/*
 * Describes one reserved conference calendar entry, with IDs, creator, title, start and end times,
 * two status values, a timezone and a detail URL in fields numbered 1 to 14; decode copies a value
 * into the field whose FieldId equals the tag.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ReservedConfCalendarModel implements Decodable {

    @FieldId(1)
    public String conferenceId;

    @FieldId(2)
    public String creatorUid;

    @FieldId(3)
    public String creatorNick;

    @FieldId(4)
    public String title;

    /**
     * Both times arrive as Long values; passing any other type for tag 5 or 6 makes decode throw
     * ClassCastException.
     */
    @FieldId(5)
    public Long startTime;

    @FieldId(6)
    public Long endTime;

    @FieldId(7)
    public Integer status;

    @FieldId(8)
    public String uniqueId;

    @FieldId(9)
    public String recurrenceId;  //循环实例ID

    @FieldId(10)
    public String folderId;    //文件夹ID

    @FieldId(11)
    public String timezone;   //时区

    @FieldId(12)
    public String logicConferenceId;  //逻辑会议ID

    /**
     * memberStatus is kept apart from status in field 7 and is decoded only from tag 13.
     */
    @FieldId(13)
    public Integer memberStatus;

    @FieldId(14)
    public String detailUrl;


    @Override
    public void decode(int tag, Object value) {
        // Tags map one to one onto the FieldId numbers above, so a new field needs a matching case
        // here or its value is silently dropped; tags outside 1 to 14 change nothing.
        switch (tag) {
            case 1:
                this.conferenceId = (String) value;
                break;
            case 2:
                this.creatorUid = (String) value;
                break;
            case 3:
                this.creatorNick = (String) value;
                break;
            case 4:
                this.title = (String) value;
                break;
            case 5:
                this.startTime = (Long) value;
                break;
            case 6:
                this.endTime = (Long) value;
                break;
            case 7:
                this.status = (Integer) value;
                break;
            case 8:
                this.uniqueId = (String) value;
                break;
            case 9:
                this.recurrenceId = (String) value;
                break;
            case 10:
                this.folderId = (String) value;
                break;
            case 11:
                this.timezone = (String) value;
                break;
            case 12:
                this.logicConferenceId = (String) value;
                break;
            case 13:
                this.memberStatus = (Integer) value;
                break;
            case 14:
                this.detailUrl = (String) value;
                break;
        }
    }
}
