/*
 * Describes a request for the attendees of one calendar entry, keyed by uniqueId, recurrenceId and
 * folderId. It also carries a cursor and direction for paging, a type filter and a fetch-all flag.
 * decode sets each member from its numbered field.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

/**
 * 参与人拉取请求
 */
public final class CalendarReceiverListRequestModel implements Serializable, Decodable {

    /**
     * Keep unchanged so earlier Java-serialized requests still deserialize.
     */
    private static final long serialVersionUID = -231448622581189351L;

    /**
     * 会议唯一key
     */
    @FieldId(1)
    public String uniqueId;

    /**
     * 重复会议的Id
     */
    @FieldId(2)
    public String recurrenceId;


    /**
     * 文件夹
     */
    @FieldId(3)
    public String folderId;

    /**
     * 分页的cursor
     */
    @FieldId(4)
    public Long cursor;

    /**
     * 方向
     */
    @FieldId(5)
    public Boolean forward;

    /**
     * 类型
     */
    @FieldId(6)
    public String type;

    /**
     * 全部
     */
    @FieldId(7)
    public Boolean fetchAll;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // The seven cases follow FieldId 1 to 7 in declaration order, and an id outside them is
        // ignored.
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
            case 4:
                this.cursor = (Long) fieldValue;
                break;
            case 5:
                this.forward = (Boolean) fieldValue;
                break;
            case 6:
                this.type = (String) fieldValue;
                break;
            case 7:
                this.fetchAll = (Boolean) fieldValue;
                break;
        }
    }

    @Override
    public String toString() {
        // String members are wrapped in single quotes and the rest print bare, so an unset
        // uniqueId shows as uniqueId='null' while an unset cursor shows as cursor=null.
        return "CalendarReceiverListRequestModel{" +
                "uniqueId='" + uniqueId + '\'' +
                ", recurrenceId='" + recurrenceId + '\'' +
                ", folderId='" + folderId + '\'' +
                ", cursor=" + cursor +
                ", forward=" + forward +
                ", type='" + type + '\'' +
                ", fetchAll=" + fetchAll +
                '}';
    }
}
