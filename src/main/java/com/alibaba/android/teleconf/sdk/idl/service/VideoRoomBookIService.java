/*
 * Declares two asynchronous room queries: a filtered, paged search of room bookings, and a lookup
 * of basic room data that carries no booking information.
 */
package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.room.MoziQueryRoomBookPageParam;
import com.alibaba.android.teleconf.sdk.idl.model.room.MoziRoomBookPageModel;
import com.alibaba.android.teleconf.sdk.idl.model.room.MoziRoomModel;
import com.alibaba.android.teleconf.sdk.idl.model.room.QueryRoomParam;
import com.selrovel.idl.AppName;

import taurus.ResultCallback13;
import taurus.IdlService;

/**
 * The paged search returns MoziRoomBookPageModel, while the basic lookup returns a single
 * MoziRoomModel.
 */
@AppName("DD")
public interface VideoRoomBookIService extends IdlService {

    /**
     *检索符合筛选条件的会议室预定信息
     * @param param
     * @param resultCallback
     */
    void queryRoomBookPage(MoziQueryRoomBookPageParam param, ResultCallback13<MoziRoomBookPageModel> resultCallback);


    /**
     *获取会议室基本信息（没有预定信息）
     * @param param
     * @param callback
     */
    void queryBasicRoomInfo(QueryRoomParam param, ResultCallback13<MoziRoomModel> callback);

}
