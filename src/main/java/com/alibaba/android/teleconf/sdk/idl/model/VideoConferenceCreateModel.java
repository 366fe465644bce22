/*
 * A meeting service IDL model (Video Conference Create Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class VideoConferenceCreateModel implements Decodable {
    @FieldId(1)
    public String bizType;
    @FieldId(2)
    public List<Long> calleeIds;
    @FieldId(3)
    public Long callerId;
    @FieldId(4)
    public String callerNick;
    @FieldId(5)
    public Integer calltype;
    @FieldId(6)
    public Integer confType;
    @FieldId(7)
    public String conversationId;
    @FieldId(8)
    public Long duration;
    @FieldId(9)
    public Boolean enableDing;
    @FieldId(10)
    public String extInfo;
    @FieldId(11)
    public String extInfoJsonString;
    @FieldId(12)
    public Long hostess;
    @FieldId(13)
    public Long startime;
    @FieldId(14)
    public String title;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                bizType = (String) value;
                break;
            case 2:
                calleeIds = (List<Long>) value;
                break;
            case 3:
                callerId = (Long) value;
                break;
            case 4:
                callerNick = (String) value;
                break;
            case 5:
                calltype = (Integer) value;
                break;
            case 6:
                confType = (Integer) value;
                break;
            case 7:
                conversationId = (String) value;
                break;
            case 8:
                duration = (Long) value;
                break;
            case 9:
                enableDing = (Boolean) value;
                break;
            case 10:
                extInfo = (String) value;
                break;
            case 11:
                extInfoJsonString = (String) value;
                break;
            case 12:
                hostess = (Long) value;
                break;
            case 13:
                startime = (Long) value;
                break;
            case 14:
                title = (String) value;
                break;
            default:
                break;
        }
    }
}
