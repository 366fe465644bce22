/*
 * Forwards two lookups to the remote CommonIService and hands the raw IDL results to a
 * DataCallback without converting them. Each method gets the proxy from ServiceFactory on every
 * call and keeps no state. On failure it passes only the error code and message and drops the
 * Throwable.
 */
package com.alibaba.lightapp.runtime.rpc;

import com.alibaba.lightapp.runtime.idl.CommonIService;
import com.alibaba.lightapp.runtime.idl.model.UrlStatusModel;
import com.selrovel.idl.client.ServiceFactory;

import java.util.List;

import taurus.DataCallback;
import taurus.LoadCallback;

public class CommonIServiceImpl {

    /**
     * The UrlStatusModel is delivered exactly as received. A null listener is allowed and simply
     * ignores the reply.
     */
    public void getUrlStatus(String url, final DataCallback<UrlStatusModel> listener) {
        CommonIService ser = ServiceFactory.get(CommonIService.class);
        ser.getUrlStatus(url, new LoadCallback<UrlStatusModel>() {
            @Override
            public void onLoadSuccess(UrlStatusModel iRet) {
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

    /**
     * Takes no input. Whatever list the service returns, empty or not, goes to the listener
     * unchanged.
     */
    public void getSafeTunnelDomains(final DataCallback<List<String>> listener) {
        CommonIService ser = ServiceFactory.get(CommonIService.class);
        ser.getSafeTunnelDomains(new LoadCallback<List<String>>() {
            @Override public void onLoadSuccess(List<String> iRet) {
                if (listener != null) {
                    listener.onDataReceived(iRet);
                }
            }

            @Override public void onException(String s, String s2, Throwable throwable) {
                if (listener != null) {
                    listener.onException(s, s2);
                }
            }
        });
    }
}
