/*
 * Declares asynchronous permission calls for a conference user: apply for, invite, acknowledge and
 * cancel a permission, and query a user's permissions. Each call takes its own request model, and
 * its result reaches the ResultCallback instead of a return value.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziAcknowledgeUserPermissionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziApplyUserPermissionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCancelUserPermissionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziInviteUserPermissionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryUserPermissionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryUserPermissionsResultModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback;

@Alias("MoziPermissionAppI")
@AppName("DD")
public interface MoziPermissionAppService extends IdlService {
    /**
     * The four change calls (acknowledge, apply, cancel, invite) all report through
     * MoziConfCommonResult, so their callbacks are interchangeable; only queryUserPermissions has
     * its own result model.
     */
    void acknowledgeUserPermission(MoziAcknowledgeUserPermissionModel moziAcknowledgeUserPermissionModel, ResultCallback<MoziConfCommonResult> resultCallback);

    void applyUserPermission(MoziApplyUserPermissionModel moziApplyUserPermissionModel, ResultCallback<MoziConfCommonResult> resultCallback);

    void cancelUserPermission(MoziCancelUserPermissionModel moziCancelUserPermissionModel, ResultCallback<MoziConfCommonResult> resultCallback);

    void inviteUserPermission(MoziInviteUserPermissionModel moziInviteUserPermissionModel, ResultCallback<MoziConfCommonResult> resultCallback);

    void queryUserPermissions(MoziQueryUserPermissionModel moziQueryUserPermissionModel, ResultCallback<MoziQueryUserPermissionsResultModel> resultCallback);
}
