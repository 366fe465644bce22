/*
 * The error that IM calls report when they need the IM server, which this build does not reach.
 */
package com.alibaba.wukong.im.impl;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;

final class ImErrors {

    static final String CODE_NO_SERVER = "-1";
    static final String REASON_NO_SERVER = "IM server not reachable";

    private ImErrors() {
    }

    static void noServer(Callback<?> callback) {
        CallbackUtils.onException(callback, CODE_NO_SERVER, REASON_NO_SERVER);
    }
}
