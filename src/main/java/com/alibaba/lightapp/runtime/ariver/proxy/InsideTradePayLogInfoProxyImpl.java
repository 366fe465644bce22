/*
 * Answers the pay framework's request for trade pay login info by asking the app's pay interface
 * for a pay session. The request carries the mini app biz type, the app id and the ext map as
 * given. The session arrives asynchronously through a DataCallback and is forwarded to the
 * caller's TradePayInfoCallback. Success delivers the received map and failure delivers null,
 * while progress updates are ignored.
 */
package com.alibaba.lightapp.runtime.ariver.proxy;

import com.alibaba.android.dingtalk.alipayinterface.AlipayInterface;
import com.alibaba.android.dingtalk.alipayinterface.PayInterface;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.pay.TradePayLoginInfoProxy;

import java.util.Map;

import taurus.DataCallback;
import taurus.StringUtils2;

public class InsideTradePayLogInfoProxyImpl implements TradePayLoginInfoProxy {

    private static final String TAG = "InsideTradePayLogInfoProxyImpl";

    @Override
    public void getTradePayInfoAsync(String appId, final TradePayInfoCallback callback,
            Map<String, String> ext) {
        // No session is requested without a callback, since the result would have nowhere to go.
        if (callback == null) {
            return;
        }
        PayInterface.PaySessionParams params = new PayInterface.PaySessionParams();
        params.bizType = PayInterface.PayBizType.ALIPAY_MINI_APP.mBizType;
        params.appId = appId;
        params.ext = ext;
        RVLogger.e(TAG, StringUtils2.join("getPaySession ext:", ext));
        AlipayInterface.getInterfaceImpl().getPaySession(params, new DataCallback<Map<String, String>>() {
            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onDataReceived(Map<String, String> map) {
                RVLogger.e(TAG, StringUtils2.join("getPaySession success"));
                callback.getTradePayInfo(map);
            }

            @Override
            public void onException(String errCode, String errMsg) {
                RVLogger.e(TAG, StringUtils2.join("getPaySession exception, code:", errCode, ", reason:", errMsg));
                // A failure reaches the caller only as a null map; the error code and message are
                // only logged.
                callback.getTradePayInfo(null);
            }
        });
    }
}
