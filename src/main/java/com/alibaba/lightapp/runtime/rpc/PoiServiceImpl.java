/*
 * Sends a light-app POI search request to the remote PoiService. It relays the
 * PoiSearchResponseModel, or the error code and message, to an optional DataCallback. The only
 * method is static, so no instance is needed.
 */
package com.alibaba.lightapp.runtime.rpc;

import com.alibaba.lightapp.runtime.idl.PoiService;
import com.alibaba.lightapp.runtime.idl.model.PoiSearchRequestModel;
import com.alibaba.lightapp.runtime.idl.model.PoiSearchResponseModel;
import com.selrovel.idl.client.ServiceFactory;

import taurus.DataCallback;
import taurus.LoadCallback;

public class PoiServiceImpl {

    /**
     * 轻应用poi搜索接口
     *
     * @param request  向后台发起搜索poi的请求
     * @param listener 用于接收poi数据的异步回调
     */
    public static void search(PoiSearchRequestModel request, final DataCallback<PoiSearchResponseModel> listener) {
        PoiService ser = ServiceFactory.get(PoiService.class);
        // The request goes to searchV2 as given. The response model is delivered without
        // conversion, and a null listener discards the reply.
        ser.searchV2(request, new LoadCallback<PoiSearchResponseModel>() {
            @Override
            public void onLoadSuccess(PoiSearchResponseModel iRet) {
                if (listener != null) {
                    listener.onDataReceived(iRet);
                }
            }

            @Override
            public void onException(String s, String s2, Throwable throwable) {
                if (listener != null) {
                    listener.onException(s, s2);
                }
            }
        });
    }

}
