/*
 * Holds a flash meeting's link and id, set through decode under tags 1 and 2 and printed by
 * toString.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class FlashMeetingModel implements Serializable, Decodable {

    /**
     * Serialization identity; keep it unchanged so stored instances stay readable.
     */
    private static final long serialVersionUID = -7773904108272940273L;
    /** 会议地址 */
    @FieldId(1)
    public String url;

    /** 会议ID */
    @FieldId(2)
    public String flashMeetingId;

    /**
     * Other tags are ignored. A non-String object throws ClassCastException, and null clears the
     * field.
     */
    @Override
    public void decode(int tag, Object object) {
        switch (tag) {
            case 1:
                this.url = (String) object;
                break;
            case 2:
                this.flashMeetingId = (String) object;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "FlashMeetingModel{" + "url='" + url + '\'' + ", flashMeetingId='" + flashMeetingId + '\'' + '}';
    }
}
