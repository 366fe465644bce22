/*
 * Asks for the license information of a conference, keyed by conferenceId and tagged with a
 * requestId.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziQueryLiveLicenseInfoRequestModel implements Decodable {
    @FieldId(1)
    public String requestId;
    @FieldId(2)
    public String conferenceId;

    /**
     * Sets one of the two String fields by index and ignores all other indexes.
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
