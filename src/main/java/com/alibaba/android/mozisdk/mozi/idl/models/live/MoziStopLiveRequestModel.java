/*
 * Request to stop a live, identified by request, conference and live ids, with no settings
 * attached.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziStopLiveRequestModel implements Decodable {

    /**
     * 请求ID
     */
    @FieldId(1)
    public String requestId;

    /**
     * 会议ID
     */
    @FieldId(2)
    public String conferenceId;

    /**
     * 直播ID
     */
    @FieldId(3)
    public String liveId;

    /**
     * Each of indexes 1 to 3 stores a String in the matching field. A non-String value throws
     * ClassCastException, and other indexes are ignored.
     */
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1 :
                this.requestId = (String) value;
                break;
            case 2 :
                this.conferenceId = (String) value;
                break;
            case 3 :
                this.liveId = (String) value;
                break;
            default :
                break;
        }
    }
}
