/*
 * Server interface for a member's snapshot of a group photo: reports whether the snapshot was taken
 * and uploaded.
 */
package com.alibaba.android.teleconf.sdk.idl;

import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback13;

@AppName("DD")
public interface MoziSnapshotAppI extends IdlService {

    void uploadSnapshotInfo(MoziUploadSnapshotInfoModel model, ResultCallback13<MoziUploadSnapshotInfoResultModel> callback);
}
