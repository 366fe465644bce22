/*
 * Names one function granted by a license, with its id, display name and explanation text, filled
 * by decode.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 证书对应功能列表
 */
public final class MoziLicenseFunctionModel implements Decodable {
    /**
     * 功能ID
     */
    @FieldId(1)
    public String functionId;
    /**
     * 功能名称
     */
    @FieldId(2)
    public String functionName;
    /**
     * 说明文字
     */
    @FieldId(3)
    public String explainText;

    @Override
    public void decode(int i, Object o) {
        // Ids outside 1 to 3 are ignored; a repeated id overwrites the value set before it.
        switch (i) {
            case 1:
                functionId = (String) o;
                break;
            case 2:
                functionName = (String) o;
                break;
            case 3:
                explainText = (String) o;
                break;
        }
    }
}
