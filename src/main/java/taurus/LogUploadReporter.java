/*
 * Reports a finished log upload to the ops service as one report holding a single log entry. The
 * upload result's prefix becomes the conference id, its tag the participant id, its size the start
 * time and its url the path. Both callbacks ignore the outcome, so reporting is fire-and-forget.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.idl.models.ops.MoziOpsGeneralResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.ops.MoziOpsLogInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.ops.MoziOpsLogUploadReportModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfOpsService;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;

public class LogUploadReporter implements LogManager.UploadCallback {

    @Override
    public void onUploaded(LogManager.UploadResult2 result) {
        MoziConfOpsService opsService = ServiceFactory.get(MoziConfOpsService.class);
        // Nothing is sent when the ops service is unavailable or there is no result.
        if (opsService == null || result == null) {
            return;
        }

        MoziOpsLogUploadReportModel model = new MoziOpsLogUploadReportModel();
        model.conferenceId = result.prefix;

        model.logInfoModels = new ArrayList<>();
        MoziOpsLogInfoModel logInfo = new MoziOpsLogInfoModel();
        logInfo.participantId = result.tag;
        logInfo.startTime = result.size;
        logInfo.path = result.url;
        model.logInfoModels.add(logInfo);

        opsService.logUploadReport(model, new RpcCallback<MoziOpsGeneralResultModel>() {
            @Override
            public void onResult(MoziOpsGeneralResultModel result) {
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Throwable e) {
            }
        });
    }
}
