/*
 * The pay module's request types: the parameters of a pay session (which business asks, for which app, with the
 * caller's extra map) and the business types a session can be asked for.
 */
package com.alibaba.android.dingtalk.alipayinterface;

import java.util.Map;

public final class PayInterface {

    private PayInterface() {
    }

    /** Parameters of AlipayInterface.getPaySession. */
    public static class PaySessionParams {
        public String bizType;
        public String appId;
        public Map<String, String> ext;
    }

    /** The businesses a pay session is asked for; mBizType is the value sent as PaySessionParams.bizType. */
    public enum PayBizType {
        ALIPAY_MINI_APP("alipay_mini_app");

        public final String mBizType;

        PayBizType(String bizType) {
            mBizType = bizType;
        }
    }
}
