/*
 * Answer to a license query, made of a result code, its cause text and the nested license model.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziQueryLiveLicenseInfoResultModel implements Decodable {
    /**
     * Boxed, so it is null when no code was decoded.
     */
    @FieldId(1)
    public Integer code;

    @FieldId(2)
    public String cause;

    /**
     * 直播鉴权信息
     */
    @FieldId(3)
    public MoziConfLiveLicenseModel licenseInfo;

    /**
     * Index 3 needs a MoziConfLiveLicenseModel instance, else a ClassCastException is thrown.
     * Indexes outside 1 to 3 are skipped.
     */
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1 :
                this.code = (Integer) value;
                break;
            case 2 :
                this.cause = (String) value;
                break;
            case 3 :
                this.licenseInfo = (MoziConfLiveLicenseModel) value;
                break;
            default :
                break;
        }
    }
}
