/*
 * Declares one asynchronous conference member search that sends a
 * MoziSearchConferenceMemberRequestModel and receives a MoziSearchConferenceMemberResultModel
 * through the callback. Its alias spells the name out in full, unlike the shorter Java type name.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziSearchConferenceMemberRequestModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSearchConferenceMemberResultModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback;

@Alias("MoziSearchConferenceMemberAppI")
@AppName("DD")
public interface MoziSearchConfMemberService extends IdlService {
    void searchConferenceMember(MoziSearchConferenceMemberRequestModel moziSearchConferenceMemberRequest, ResultCallback<MoziSearchConferenceMemberResultModel> resultCallback);
}
