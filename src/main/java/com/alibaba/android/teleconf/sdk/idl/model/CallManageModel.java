/*
 * Top-level management result for one organisation. It groups a red-dot policy, an ad model, the
 * list of cards and a red-dot model, and decode fills each one according to its @FieldId number.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.IdlDecodable;

public final class CallManageModel implements IdlDecodable {

    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public CallManageRedPolicyTypeEnum reddotPolicy;// 1不显示2显示
    @FieldId(3)
    public CallManageADModel adModel;
    @FieldId(4)
    public List<CallManageCardModel> cards;// 卡片列表
    @FieldId(5)
    public CallManageReddotModel reddotModel;// 角标

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                orgId = (Long) o;
                break;
            case 2:
                reddotPolicy = (CallManageRedPolicyTypeEnum) o;
                break;
            case 3:
                adModel = (CallManageADModel) o;
                break;
            case 4:
                // The list cast is unchecked, so element types are not verified until an element
                // is used.
                cards = (List<CallManageCardModel>) o;
                break;
            case 5:
                reddotModel = (CallManageReddotModel) o;
                break;
        }
    }
}
