/*
 * Asks the remote MicroAppStoreIService for the contact details tied to an app id. It relays the
 * string map, or the error code and message, to an optional DataCallback and keeps no state
 * between calls.
 */
package com.alibaba.lightapp.runtime.rpc;

import com.alibaba.lightapp.runtime.idl.MicroAppStoreIService;
import com.selrovel.idl.client.ServiceFactory;

import java.util.Map;

import taurus.DataCallback;
import taurus.LoadCallback;

public class MicroAppStoreIServiceImpl {

    private static final String TAG = MicroAppStoreIServiceImpl.class.getSimpleName();

    /**
     * The map from the service reaches the listener untouched. A null listener drops both success
     * and failure.
     */
    public void isvContactInfoByApp(long appId, final DataCallback<Map<String, String>> listener) {
        MicroAppStoreIService ser = ServiceFactory.get(MicroAppStoreIService.class);
        ser.isvContactInfoByApp(appId, new LoadCallback<Map<String, String>>() {
            @Override
            public void onLoadSuccess(Map<String, String> iRet) {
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
