/*
 * Carries the input for booking conference resources: a request id, the conference id, the callees
 * being added, a business line and a license session id. Values arrive one at a time through
 * decode, keyed by the number in each @FieldId.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * 创建会议传入的参数
 */
public final class MoziBookConfResourceModel implements Decodable {
    /**
     * 唯一Id
     */
    @FieldId(1)
    public String requestId;
    /**
     * 会议Id
     */
    @FieldId(2)
    public String conferenceId;
    /**
     * 新增的被叫用户列表
     */
    @FieldId(3)
    public List<MoziConfUserModel> addedCalleeList;
    /**
     * 业务线
     */
    @FieldId(4)
    public String bizType;
    /**
     * 证书id
     */
    @FieldId(5)
    public String licenseSessionId;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                requestId = (String) o;
                break;
            case 2:
                conferenceId = (String) o;
                break;
            case 3:
                // The cast checks only that the value is a List; element types are not checked
                // here, so a list holding other objects fails later, when an element is read as
                // MoziConfUserModel.
                addedCalleeList = (List<MoziConfUserModel>) o;
                break;
            case 4:
                bizType = (String) o;
                break;
            case 5:
                licenseSessionId = (String) o;
                break;
        }
    }
}
