/*
 * Sends one window, given by id and business type, to the server's batch dismiss endpoint; nothing
 * is returned, success is ignored and failures are only logged.
 */
package taurus;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.model.SystemModel;
import com.alibaba.taurus.config.ConfigService;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 用于销毁窗口信息，调用服务端接口
 */
public class NotificationDismisser {

    public static void dismissWindow(final String windowId, String windowBizType) {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        // Without ConfigService or NetworkClient the method returns before it builds any request.
        if (configService == null) {
            return;
        }
        String host = configService.getEnvConfig().getHost(2);
        NetworkClient networkClient = ServiceLocator2.getService(NetworkClient.class);
        if (networkClient == null) {
            return;
        }

        NetworkRequest.Builder builder = new NetworkRequest.Builder();

        // The endpoint takes a batch, so the single window is wrapped in a list and sent as a JSON
        // array string in the "windows" parameter.
        List<SystemModel> windows = new ArrayList<>();
        SystemModel systemModel = new SystemModel();
        systemModel.setWindowId(windowId);
        systemModel.setWindowBizType(windowBizType);

        windows.add(systemModel);
        builder.setBaseUrl(host).setPath("/notification/batchWindowDismiss").addParam("windows", JSON.toJSONString(windows));

        // The response body type is Void; the Object-typed callback methods cast their argument
        // and forward to the typed overloads.
        networkClient.sendAsync(builder.build(), Void.class, new TauResponseCallback() {
            @Override
            public void onException(Object errorInfo) {
                onException((PagingResp) errorInfo);
            }

            @Override
            public void onSuccess(Object t) {
                onSuccess((Void) t);
            }

            @Override
            public void onException(PagingResp errorInfo) {
                // A failure is logged with the window id and business type in the sub-tag slot and
                // the server message as the text.
                Logger8.error("NotificationUtil", "windowId:" + windowId + "windowBizType:" + windowBizType, errorInfo.message);
            }

            public void onSuccess(Void t) {

            }
        });
    }
}
