/*
 * Routes conference creation and closing through the cloud-call RPC service, while every other
 * operation is inherited from MoziConfRpcServiceImpl. The service is looked up once, at
 * construction. If it is absent, createConf reports an error on the main thread and closeConf
 * fails its callback directly. createConf converts the request using the current server time, then
 * turns the RPC answer into either a ConfCreateResult or an error CallResult, always delivered
 * through ThreadUtils2.callOnMain.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCloseConfModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCloseConfResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConferenceCreateResultModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziCloudCallService;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.selrovel.idl.client.ServiceFactory;

public class CloudConfSession extends MoziConfRpcServiceImpl {

    /**
     * May be null if the factory lookup finds no service; both overrides check it before each use.
     */
    private MoziCloudCallService cloudCallService;

    public CloudConfSession(IConfSession session) {
        super(session);
        cloudCallService = ServiceFactory.get(MoziCloudCallService.class);
    }

    @Override
    public void createConf(final CreateConfRequest request,
            final Callback3<ConfCreateResult> callback) {
        if (cloudCallService == null) {
            ThreadUtils2.callOnMain(callback,
                    CallResult.ofMessages("cloudCallService null"));
            return;
        }

        // The request is stamped with the server clock, not the device clock, when it is converted
        // to the RPC model.
        cloudCallService.createCloudCall(
                ModelConverter.toConferenceCreateModel(request, ServerTime
                        .getServerTimeMillis()),
                new RpcCallback<MoziConferenceCreateResultModel>() {
                    @Override
                    public void onResult(MoziConferenceCreateResultModel result) {
                        // A missing result or a blank conference id counts as a failure, so a
                        // successful result always carries a non-blank id.
                        if (result == null
                                || StringUtils3.isBlank(result.conferenceId)) {
                            ThreadUtils2.callOnMain(callback,
                                    CallResult
                                            .ofMessages("invalid rpc result for create cloud call"));
                        } else {
                            ConfCreateResult createResult = new ConfCreateResult();
                            createResult.conferenceId = result.conferenceId;

                            // Client info is built only when a non-blank token came back, and its
                            // server URL is taken from the config field. Otherwise clientInfo is
                            // left unset on the result.
                            if (!StringUtils3.isBlank(result.token)) {
                                ClientInfo clientInfo = new ClientInfo();
                                clientInfo.token = result.token;
                                clientInfo.serverUrl = result.config;

                                createResult.clientInfo = clientInfo;
                            }
                            createResult.amount = ConvertUtil2
                                    .toDouble(result.amount);
                            createResult.amountTips = result.amountTips;

                            ThreadUtils2.callOnMain(callback, createResult);
                        }
                    }

                    @Override
                    public void onFailure(String code, String title,
                            Throwable throwable) {
                        // The RPC title becomes both the message and the extra of the error
                        // result, and the throwable is not passed on.
                        ThreadUtils2.callOnMain(callback, CallResult
                                .ofCode(code, title).setExtra(title));
                    }
                });
    }

    @Override
    public void closeConf(MoziCloseConfModel closeConfModel, RpcCallback<MoziCloseConfResultModel> rpcCallback) {
        if (cloudCallService == null) {
            // Unlike createConf, this failure is delivered synchronously on the calling thread,
            // with code -13000 in string form and a null throwable.
            rpcCallback.onFailure(String.valueOf(-13000), "cloudCallService null", null);
            return;
        }
        cloudCallService.closeCloudCall(closeConfModel, rpcCallback);
    }
}
