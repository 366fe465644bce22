/*
 * Names one user and a source type for an entry of the layout's panel list.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziConfLiveUserPanelModel implements Decodable {
    @FieldId(1)
    public String userId;

    @FieldId(2)
    public String sourceType;

    /**
     * Index 1 sets userId and index 2 sets sourceType, and any other index is ignored.
     */
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1 :
                this.userId = (String) value;
                break;
            case 2 :
                this.sourceType = (String) value;
                break;
            default :
                break;
        }
    }
}
