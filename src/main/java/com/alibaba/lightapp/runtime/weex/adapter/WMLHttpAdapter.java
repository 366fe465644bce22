/*
 * Adapts the taurus NetworkHandler to whatever IWXHttpAdapter the Weex SDK has registered.
 * sendRequest wraps the URL and parameters in a WXRequest with a timeout. It reports back only the
 * final status code and raw bytes, ignoring the start, progress and header callbacks.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.util.List;
import java.util.Map;

import taurus.NetworkHandler;

public class WMLHttpAdapter implements NetworkHandler {

    @Override
    public void sendRequest(String url, Map<String, String> params, final RequestCallback httpListener) {
        WXRequest request = new WXRequest();
        request.url = url;
        request.paramMap = params;
        // timeoutMs is in milliseconds, so 15000 gives a 15-second timeout.
        request.timeoutMs = 15000;

        IWXHttpAdapter httpAdapter = WXSDKManager.getInstance().getIWXHttpAdapter();
        if (httpAdapter != null) {
            httpAdapter.sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
                @Override
                public void onHttpStart() {

                }

                @Override
                public void onHttpUploadProgress(int uploadProgress) {

                }

                @Override
                public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {

                }

                @Override
                public void onHttpFinish(WXResponse response) {
                    // A null response is reported as status -1 with no data, the same signal used
                    // when no adapter is registered; a null callback means nothing is reported.
                    if (response != null && httpListener != null) {
                        httpListener.onHttpFinish(response.statusCode, response.originalData);
                    } else if (httpListener != null) {
                        httpListener.onHttpFinish("-1", null);
                    }
                }

                @Override
                public void onHttpResponseProgress(int loadedLength) {

                }
            });
        } else {
            // Without a registered adapter the request is never sent, and the callback fires at
            // once on the calling thread with -1.
            if (httpListener != null) {
                httpListener.onHttpFinish("-1", null);
            }
        }
    }
}
