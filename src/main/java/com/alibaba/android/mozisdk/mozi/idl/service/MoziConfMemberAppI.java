/*
 * Declares a single asynchronous call that updates a conference member's attributes and reports
 * through a ResultCallback carrying MoziConfCommonResult, the same result type the permission
 * calls use.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUpdateMemberAttributesModel;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback;

@AppName("DD")
public interface MoziConfMemberAppI extends IdlService {
    void updateMemberAttributes(MoziUpdateMemberAttributesModel moziUpdateMemberAttributesModel, ResultCallback<MoziConfCommonResult> resultCallback);
}
