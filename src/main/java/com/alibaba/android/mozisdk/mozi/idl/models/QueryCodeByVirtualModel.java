/*
 * Carries a virtualConferenceId and a source string, both decoded by tag number; tags other than 1
 * and 2 are ignored, so a field that is never sent stays null.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class QueryCodeByVirtualModel implements Decodable {
    /** 虚拟id**/
    @FieldId(1)
    public String virtualConferenceId;

    @FieldId(2)
    public String source;

    @Override
    public void decode(int tag, Object value) {
        switch (tag){
            case 1:
                this.virtualConferenceId = (String)value;
                break;
            case 2:
                this.source = (String)value;
                break;
            default:
                break;
        }
    }
}
