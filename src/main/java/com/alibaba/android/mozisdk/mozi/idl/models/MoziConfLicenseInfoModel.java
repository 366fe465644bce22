/*
 * A meeting service IDL model (Mozi Conf License Info Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziConfLicenseInfoModel implements Decodable {
    @FieldId(1)
    public com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziActionInfoModel actionInfo;
    @FieldId(2)
    public String conferenceId;
    @FieldId(3)
    public List<com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziFunctionDetailModel> functionDetailList;
    @FieldId(4)
    public String licenseMap;
    @FieldId(5)
    public Long version;
    @FieldId(6)
    public com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziVersionModel versionModel;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                actionInfo = (com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziActionInfoModel) value;
                break;
            case 2:
                conferenceId = (String) value;
                break;
            case 3:
                functionDetailList = (List<com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziFunctionDetailModel>) value;
                break;
            case 4:
                licenseMap = (String) value;
                break;
            case 5:
                version = (Long) value;
                break;
            case 6:
                versionModel = (com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziVersionModel) value;
                break;
            default:
                break;
        }
    }
}
