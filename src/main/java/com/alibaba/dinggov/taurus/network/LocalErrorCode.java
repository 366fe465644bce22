/*
 * Holds local error codes and messages for the network layer: two message strings taken from app
 * resources, plus int and string codes for local conditions.
 */
package com.alibaba.dinggov.taurus.network;

import taurus.AppContext2;
import taurus.R3;

/**
 * 本地错误码
 */

public @interface LocalErrorCode {

    //服务端通用异常提示
    String RESPONSE_CODE_ERROR_SERVER = AppContext2.getContext().getString(R3.string.response_code_error_server);
    /**
     * Both messages are read through AppContext2 when this interface is first initialized, so the
     * context must be available before any constant here is touched.
     */
    String LOCAL_EXCEPTION_IO = AppContext2.getContext().getString(R3.string.response_code_error_default);

    int RESPONSE_IS_NULL = -5;
    String CANCEL_SUCCESS = " -6";

    String DATA_TYPE_ERROR = " -7";

    String BACKGROUND_FORBID = " -8";             //后台请求被禁止
    String RETRY_ACTION = " -3";                   //重试
    String UPDATE_TIME = " -4";                    //修改时间
    String INTERCEPTOR_ERROR = " -9";
}
