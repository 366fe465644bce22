/*
 * Asks for the live of one conference, identified by conferenceId with a requestId alongside.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziQueryLiveInfoRequestModel implements Decodable {
    /**
     * 请求Id
     */
    @FieldId(1)
    public String requestId;

    /**
     * 直播对应会议ID
     */
    @FieldId(2)
    public String conferenceId;

    /**
     * Index 1 sets requestId and index 2 sets conferenceId, and any other index leaves both
     * unchanged.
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
            default :
                break;
        }
    }
}
