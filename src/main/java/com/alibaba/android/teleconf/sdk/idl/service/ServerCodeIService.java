/*
 * Declares one asynchronous lookup that finds a meeting room from a server code.
 */
package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.QueryRoomByServerCodeParam;
import com.alibaba.android.teleconf.sdk.idl.model.QueryRoomByServerCodeResult;
import com.selrovel.idl.AppName;

import taurus.ResultCallback13;
import taurus.IdlService;

/**
 * Both the param and the result are dedicated model types, and the result arrives only through the
 * callback.
 */
@AppName("DD")
public interface ServerCodeIService extends IdlService {

    /**
     * 根据服务码查询会议室
     * @param param
     */
    void queryRoomByServerCode(QueryRoomByServerCodeParam param, ResultCallback13<QueryRoomByServerCodeResult> callback);
}
