/*
 * Holds one action record: an action type, a schema string and an optional alert dialog
 * description, filled in one field at a time through decode.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 动作信息
 */
public final class MoziActionInfoModel implements Decodable {
    /**
     * 动作类型
     */
    @FieldId(1)
    public String actionType;
    /**
     * schema链接，客户端通过此地址执行动作
     */
    @FieldId(2)
    public String schema;
    /**
     * 功能提示弹窗信息
     */
    @FieldId(3)
    public MoziFunctionAlertInfoModel alertInfo;

    @Override
    public void decode(int i, Object o) {
        // Each case number matches the @FieldId of the field it sets; an unknown number matches no
        // case and changes nothing.
        switch (i) {
            case 1:
                actionType = (String) o;
                break;
            case 2:
                schema = (String) o;
                break;
            case 3:
                alertInfo = (MoziFunctionAlertInfoModel) o;
                break;
        }
    }
}
