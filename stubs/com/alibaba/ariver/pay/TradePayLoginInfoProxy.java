/*
 * Stand-in for TradePayLoginInfoProxy of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alibaba.ariver.pay;

import java.util.Map;

public interface TradePayLoginInfoProxy {
    void getTradePayInfoAsync(String appId, TradePayInfoCallback callback, Map<String, String> ext);

    interface TradePayInfoCallback {
        void getTradePayInfo(Map<String, String> info);
    }
}
