/*
 * Holds a meeting-room booking for a calendar entry, with booking id, room name, corpId, video
 * device name and booking user. decode fills the fields by index from 1 to 5, following the
 * @FieldId numbers, and toString prints all five.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class CalendarMeetingRoomModel implements Serializable, Decodable{
    /**
     * Fixed so that Java-serialized instances keep loading; changing it rejects older serialized
     * forms.
     */
    private static final long serialVersionUID = -4365441521147928760L;
    @FieldId(1)
    public String                  roomBookingId;
    @FieldId(2)
    public String                  roomName;
    @FieldId(3)
    public String                  corpId;
    @FieldId(4)
    public String                  videoDeviceName;
    @FieldId(5)
    public String                  bookingUser;


    /**
     * This switch has no default branch, so an index other than 1 to 5 matches no case and leaves
     * every field unchanged, which has the same effect as the default branches of the other
     * models. A null value clears the chosen field.
     */
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                roomBookingId = (String) value;
                break;
            case 2:
                roomName = (String) value;
                break;
            case 3:
                corpId = (String) value;
                break;
            case 4:
                videoDeviceName = (String) value;
                break;
            case 5:
                bookingUser = (String) value;
                break;
        }

    }

    /**
     * Every field is a String and is printed in single quotes, so an unset roomName shows as
     * roomName='null'.
     */
    @Override
    public String toString() {
        return "CalendarMeetingRoomModel{" +
                "roomBookingId='" + roomBookingId + '\'' +
                ", roomName='" + roomName + '\'' +
                ", corpId='" + corpId + '\'' +
                ", videoDeviceName='" + videoDeviceName + '\'' +
                ", bookingUser='" + bookingUser + '\'' +
                '}';
    }
}
