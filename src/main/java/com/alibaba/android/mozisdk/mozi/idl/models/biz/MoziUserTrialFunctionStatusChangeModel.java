/*
 * Describes a change in one user's trial of a function within a conference: ids for conference,
 * user and function, the new status, the trial details and a message version. decode fills the six
 * fields by id.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 功能试用状态变化
 */
public final class MoziUserTrialFunctionStatusChangeModel implements Decodable {

    /**
     * 会议Id
     */
    @FieldId(1)
    public String conferenceId;
    /**
     * 用户Id
     */
    @FieldId(2)
    public String userId;
    /**
     * 功能Id
     */
    @FieldId(3)
    public String functionId;
    /**
     * 功能状态
     */
    @FieldId(4)
    public Integer status;
    /**
     * 功能试用内容
     */
    @FieldId(5)
    public MoziTrialFunctionMessageModel trialFunctionMessageModel;
    /**
     * 消息版本
     */
    @FieldId(6)
    public Long version;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                conferenceId = (String) o;
                break;
            case 2:
                userId = (String) o;
                break;
            case 3:
                functionId = (String) o;
                break;
            case 4:
                status = (Integer) o;
                break;
            case 5:
                trialFunctionMessageModel = (MoziTrialFunctionMessageModel) o;
                break;
            case 6:
                // version must arrive as a Long; both it and status are boxed and stay null until
                // their ids are decoded, so unboxing them earlier throws NullPointerException.
                version = (Long) o;
                break;
        }
    }
}
