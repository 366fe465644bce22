/*
 * Declares asynchronous remote calls for opening and closing collaborative-document rooms and for
 * updating room properties. Each call takes one request model and returns nothing; its reply
 * arrives later through the ResultCallback13 whose type argument names the reply. The interface
 * keeps no state of its own.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.BatchRoomCloseRequest;
import com.alibaba.android.mozisdk.mozi.idl.models.BatchUpdateRoomPropertyRequest;
import com.alibaba.android.mozisdk.mozi.idl.models.RoomCloseRequest;
import com.alibaba.android.mozisdk.mozi.idl.models.RoomCreateRequest;
import com.alibaba.android.mozisdk.mozi.idl.models.RoomCreateResponse;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback13;

/**
 * 实时协同文档-创建房间,关闭房间
 */
@AppName("DD")
public interface DingTalkDocNetworkRoomIService extends IdlService {
    void createRoom(RoomCreateRequest createRequest, ResultCallback13<RoomCreateResponse> callback);

    /**
     * Typed with Void, so the callback value for a close carries no data.
     */
    void closeRoom(RoomCloseRequest closeRequest, ResultCallback13<Void> callback);

    /**
     * Both batch calls reply with a plain Boolean rather than a response model.
     */
    void batchCloseRoom(BatchRoomCloseRequest batchRequest, ResultCallback13<Boolean> callback);

    void batchUpdateRoomProperty(BatchUpdateRoomPropertyRequest batchRequest, ResultCallback13<Boolean> callback);
}
