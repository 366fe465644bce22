/*
 * Holds a single url string in field 1, set by decode for tag 1; any other tag reaches the empty
 * default branch and changes nothing.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 临时资源访问信息
 */
public final class TmpResAccessInfoVO implements Decodable {

    /**
     * 临时访问url
     */
    @FieldId(1)
    public String url;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.url = (String)value;
                break;
            default: break;
        }
    }
}
