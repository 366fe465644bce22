/*
 * Asks the remote MoziConfAppService for the uid of a staff member in a corp and returns it as a
 * string through the Callback. Both ids are forwarded without being checked here.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetUidModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetUidResultModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.selrovel.idl.client.ServiceFactory;

/**
 * Looks up the uid of a staff member of a corp.
 */
public class GetUidApi implements ApiMarker {

    public void getUid(final String corpId, final String staffId, final Callback<String> callback) {
        MoziConfAppService serv = ServiceFactory.get(MoziConfAppService.class);
        // When no service is available, 65600 is reported and the request stops.
        if (null == serv) {
            CallbackUtils.onException(callback,
                    String.valueOf(65600), "no app service");
            return;
        }
        MoziGetUidModel uidModel = new MoziGetUidModel();
        uidModel.corpId = corpId;
        uidModel.staffId = staffId;
        serv.getUid(uidModel, new ServiceCallback<MoziGetUidResultModel>() {
            @Override
            public void onSuccess(final MoziGetUidResultModel res) {
                // A null result still counts as success and delivers a null uid.
                CallbackUtils.onSuccess(callback, res == null ? null : res.uid);
            }

            @Override
            public void onException(final String code, final String message, Throwable throwable) {
                // Remote failures always report 65500, with the remote code and message merged
                // into the text.
                CallbackUtils.onException(callback,
                        String.valueOf(65500), StringUtils2.concat(code, message));
            }
        });
    }
}
