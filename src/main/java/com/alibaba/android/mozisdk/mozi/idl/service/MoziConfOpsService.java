/*
 * Declares asynchronous operations calls for log-upload reporting, event responses and data
 * upload, under the alias MoziOpsAppI. All three deliver the same MoziOpsGeneralResultModel, so
 * one callback implementation can serve every method, but the result type alone cannot tell it
 * which call it is answering.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.ops.MoziOpsGeneralResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.ops.MoziOpsLogUploadReportModel;
import com.alibaba.android.mozisdk.mozi.idl.models.ops.MoziOpsRespondEventModel;
import com.alibaba.android.mozisdk.mozi.idl.models.ops.MoziOpsUploadDataModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback;

@Alias("MoziOpsAppI")
@AppName("DD")
public interface MoziConfOpsService extends IdlService {
    void logUploadReport(MoziOpsLogUploadReportModel moziOpsLogUploadReportModel, ResultCallback<MoziOpsGeneralResultModel> resultCallback);

    void respondEvent(MoziOpsRespondEventModel moziOpsRespondEventModel, ResultCallback<MoziOpsGeneralResultModel> resultCallback);

    void uploadData(MoziOpsUploadDataModel moziOpsUploadDataModel, ResultCallback<MoziOpsGeneralResultModel> resultCallback);
}
