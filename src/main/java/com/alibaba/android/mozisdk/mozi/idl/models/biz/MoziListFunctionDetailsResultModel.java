/*
 * Holds the reply to a function-details request: a code and cause, an action to run at once, the
 * per-function detail list and the current version info. Nested values must arrive as built model
 * objects and are stored by reference.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * 列举功能详情反馈
 */
public final class MoziListFunctionDetailsResultModel implements Decodable {
    /**
     * Return code and error cause; both stay null unless ids 1 and 2 are decoded.
     */
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String cause;
    /**
     * 立即执行的动作
     */
    @FieldId(3)
    public MoziActionInfoModel actionInfo;
    /**
     * 功能详情列表
     */
    @FieldId(4)
    public List<MoziFunctionDetailModel> functionDetailList;
    /**
     * 当前版本信息
     */
    @FieldId(5)
    public MoziVersionModel versionModel;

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
                actionInfo = (MoziActionInfoModel) o;
                break;
            case 4:
                functionDetailList = (List<MoziFunctionDetailModel>) o;
                break;
            case 5:
                versionModel = (MoziVersionModel) o;
                break;
        }
    }
}
