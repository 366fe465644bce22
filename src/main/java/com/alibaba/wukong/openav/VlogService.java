/*
 * Declares two async IDL calls that send log and data payloads and return a string result through
 * the callback.
 */
package com.alibaba.wukong.openav;

import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.common.NoRetry;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface VlogService extends IdlService {
    /**
     * Marked as not retried and as cached by the IDL layer.
     */
    @NoRetry
    @AntRpcCache
    void postLog(PostLogModel postLogModel, ResultCallback13<String> resultCallback);

    void postData(PostDataModel postDataModel, ResultCallback13<String> resultCallback);

}
