/*
 * Declares asynchronous recording calls: query record info, start and stop a cloud recording, and
 * update the recording layout, under the alias MoziRecordAppI. Each method hands its own result
 * model to the ResultCallback.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRecordInfoRequestModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRecordInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziStartRecordModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziStartRecordResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziStopRecordModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziStopRecordResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUpdateRecordLayoutRequestModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUpdateRecordLayoutResultModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback;

@Alias("MoziRecordAppI")
@AppName("DD")
public interface MoziRecordAppService extends IdlService {
    void queryRecordInfo(MoziQueryRecordInfoRequestModel moziQueryRecordInfoRequest, ResultCallback<MoziQueryRecordInfoResultModel> resultCallback);

    /**
     * The method names say CloudRecord while the request and result types say only Record, so find
     * the models by type. Start and stop take separate request models and deliver separate result
     * types.
     */
    void startCloudRecord(MoziStartRecordModel moziStartRecordRequest, ResultCallback<MoziStartRecordResultModel> resultCallback);

    void stopCloudRecord(MoziStopRecordModel moziStopRecordRequest, ResultCallback<MoziStopRecordResultModel> resultCallback);

    void updateRecordLayout(MoziUpdateRecordLayoutRequestModel moziUpdateRecordLayoutRequest, ResultCallback<MoziUpdateRecordLayoutResultModel> resultCallback);
}
