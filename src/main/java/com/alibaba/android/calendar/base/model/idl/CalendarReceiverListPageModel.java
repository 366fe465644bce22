/*
 * Holds one page of attendee entries, the cursor and more-flag for paging onward, and an aggregate
 * CalendarStatisticsModel. decode fills each member by field number and toString prints them.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.List;

import taurus.Decodable;

public final class CalendarReceiverListPageModel implements Serializable, Decodable {

    private static final long serialVersionUID = 4686614183758057445L;

    /**
     * 参与人
     */
    @FieldId(1)
    public List<CalendarReceiverStatusModel> receiverStatusList;

    /**
     * 分页的cursor
     */
    @FieldId(2)
    public Long nextCursor;

    /**
     * 是否有更多
     */
    @FieldId(3)
    public Boolean hasMore;

    /**
     * 统计信息
     */
    @FieldId(4)
    public CalendarStatisticsModel calendarStatisticsModel;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // Field 1 arrives as a List cast without checking element types, so a wrong element type
        // only surfaces when an entry is read as CalendarReceiverStatusModel.
        switch (fieldId) {
            case 1:
                this.receiverStatusList = (List<CalendarReceiverStatusModel>) fieldValue;
                break;
            case 2:
                this.nextCursor = (Long) fieldValue;
                break;
            case 3:
                this.hasMore = (Boolean) fieldValue;
                break;
            case 4:
                this.calendarStatisticsModel = (CalendarStatisticsModel) fieldValue;
                break;
        }
    }

    @Override
    public String toString() {
        // Prints the whole receiver list, one element's toString at a time.
        return "CalendarReceiverListPageModel{" +
                "receiverStatusList=" + receiverStatusList +
                ", nextCursor=" + nextCursor +
                ", hasMore=" + hasMore +
                ", calendarStatisticsModel=" + calendarStatisticsModel +
                '}';
    }
}
