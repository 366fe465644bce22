/*
 * Asks to remove the preview of a live, naming the request, conference and live ids.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziRemoveLivePreviewRequestModel implements Decodable {
    @FieldId(1)
    public String requestId;

    @FieldId(2)
    public String conferenceId;

    @FieldId(3)
    public String liveId;

    /**
     * All three indexes carry Strings. For example, decode(2, "c") sets only conferenceId, and
     * index 4 or higher does nothing.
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
