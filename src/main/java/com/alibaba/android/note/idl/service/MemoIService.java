package com.alibaba.android.note.idl.service;

import com.alibaba.android.note.idl.model.MemoDetailModel;
import com.alibaba.android.note.idl.model.MsgToMemoModel;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback13;

/**
 * memo idl service
 */
@AppName("DD")
public interface MemoIService extends IdlService {
    /***
     * 消息转备忘
     */
    void msgToMemo(MsgToMemoModel msgModel, ResultCallback13<MemoDetailModel> resultCallback13);
}
