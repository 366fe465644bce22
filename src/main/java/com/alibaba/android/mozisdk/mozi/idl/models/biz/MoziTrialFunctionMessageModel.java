/*
 * Describes a function trial: its type, the amount left as a Long, a purchase guide and an action
 * to run at once, filled by decode.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 功能试用内容
 */
public final class MoziTrialFunctionMessageModel implements Decodable {
    /**
     * 试用的类型
     */
    @FieldId(1)
    public Integer trialType;
    /**
     * 剩余的试用量
     */
    @FieldId(2)
    public Long trialLeft;
    /**
     * 购买指引模块
     */
    @FieldId(3)
    public MoziPurchaseGuideModel purchaseGuide;
    /**
     * 立即的执行内容
     */
    @FieldId(4)
    public MoziActionInfoModel actionInfo;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                trialType = (Integer) o;
                break;
            case 2:
                // The value must be a Long; an Integer here fails the cast with
                // ClassCastException, since boxed types are not converted by a cast.
                trialLeft = (Long) o;
                break;
            case 3:
                purchaseGuide = (MoziPurchaseGuideModel) o;
                break;
            case 4:
                actionInfo = (MoziActionInfoModel) o;
                break;
        }
    }
}
