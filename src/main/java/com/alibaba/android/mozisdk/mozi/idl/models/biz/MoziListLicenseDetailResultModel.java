/*
 * Holds the reply to a license-details request: code and cause, a purchase guide, an action to run
 * at once, and the base and advanced function lists. decode maps ids 1 through 6 onto these fields
 * in declaration order.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * 证书对应的功能列表
 */
public final class MoziListLicenseDetailResultModel implements Decodable {

    /**
     * Return code and error cause of the request, null when never decoded.
     */
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String cause;
    @FieldId(3)
    public MoziPurchaseGuideModel purchaseGuide;
    /**
     * 立即执行的动作
     */
    @FieldId(4)
    public MoziActionInfoModel actionInfo;
    /**
     * 基础功能列表
     */
    @FieldId(5)
    public List<MoziLicenseFunctionModel> baseFunctions;
    /**
     * 高级功能列表
     */
    @FieldId(6)
    public List<MoziLicenseFunctionModel> advancedFunctions;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                code = (Integer) o;
                break;
            case 2:
                cause = (String) o;
                break;
            case 3:
                purchaseGuide = (MoziPurchaseGuideModel) o;
                break;
            case 4:
                actionInfo = (MoziActionInfoModel) o;
                break;
            case 5:
                // Both function lists share the element type MoziLicenseFunctionModel; these casts
                // check only that each value is a List.
                baseFunctions = (List<MoziLicenseFunctionModel>) o;
                break;
            case 6:
                advancedFunctions = (List<MoziLicenseFunctionModel>) o;
                break;
        }
    }
}
