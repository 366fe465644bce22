/*
 * Fetches one video conference record by id from the remote MoziConfAppService and converts the
 * reply into a ConfRecord. The StatusMessage carries the conference id in message and the call
 * type in code. Input problems are reported with 65400, a missing service with 65600 and a remote
 * error with 65500, always through the Callback.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryConferenceRecordModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryConferenceRecordResultModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.selrovel.idl.client.ServiceFactory;

/**
 * QueryConfRecordApi
 */
public class QueryConfRecordApi implements ApiMarker {
    /**
     * Query the detail of conference record (only support video)
     */
    public void queryConfRecord(StatusMessage model, final Callback<ConfRecord> callback) {
        if (null == model) {
            CallbackUtils.onException(callback,
                    String.valueOf(65400), "invalid params");
            return;
        }

        if (TextUtils.isEmpty(model.message)) {
            CallbackUtils.onException(callback,
                    String.valueOf(65400), "no conf id");
            return;
        }

        // Only call type 10002 is accepted, and any other code is rejected before the service is
        // looked up.
        if (10002 != model.code) {
            CallbackUtils.onException(callback,
                    String.valueOf(65400), "call type not supported");
            return;
        }

        // A null service from ServiceFactory ends the request with 65600 and no remote call is
        // made.
        MoziConfAppService serv = ServiceFactory.get(MoziConfAppService.class);
        if (null == serv) {
            CallbackUtils.onException(callback,
                    String.valueOf(65600), "no app service");
            return;
        }

        MoziQueryConferenceRecordModel params = new MoziQueryConferenceRecordModel();
        params.conferenceId = model.message;
        serv.queryConferenceRecord(params, new ServiceCallback<MoziQueryConferenceRecordResultModel>() {
            @Override
            public void onSuccess(final MoziQueryConferenceRecordResultModel res) {
                // The raw result is converted by ConferenceRecordMapper before reaching the
                // caller.
                CallbackUtils.onSuccess(callback, ConferenceRecordMapper.toRecord(res));
            }

            @Override
            public void onException(final String code, final String message, Throwable throwable) {
                // The remote code and message are merged into the message text, while the reported
                // code is always 65500.
                CallbackUtils.onException(callback,
                        String.valueOf(65500), StringUtils3.concat(code, message));
            }
        });
    }
}
