/*
 * Holds the reply to an alert-dialog query: a return code, an error cause and the dialog content
 * as a MoziFunctionAlertInfoModel.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 获取功能提示弹窗信息反馈
 */
public final class MoziQueryAlertInfoResultModel implements Decodable {

    /**
     * 返回码
     */
    @FieldId(1)
    public Integer code;
    /**
     * 错误原因
     */
    @FieldId(2)
    public String cause;
    /**
     * 功能使用提示弹窗信息
     */
    @FieldId(3)
    public MoziFunctionAlertInfoModel alertInfo;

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
                // The dialog object is stored by reference, so its title, message and buttons are
                // read from that same instance; the field stays null unless id 3 is decoded.
                alertInfo = (MoziFunctionAlertInfoModel) o;
                break;
        }
    }
}
