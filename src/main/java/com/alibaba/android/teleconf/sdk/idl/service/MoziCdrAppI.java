/*
 * Declares asynchronous CDR calls: one queries records through its own result model, and one
 * creates report data.
 */
package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.MoziCdrCommonResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MoziCdrCreateReportModel;
import com.alibaba.android.teleconf.sdk.idl.model.MoziCdrQueryCdrModel;
import com.alibaba.android.teleconf.sdk.idl.model.MoziCdrQueryCdrResultModel;
import com.selrovel.idl.AppName;

import taurus.ResultCallback13;
import taurus.IdlService;

/**
 * Querying and report creation use different result types, so their callbacks cannot be shared.
 */
@AppName("DD")
public interface MoziCdrAppI extends IdlService {

    /**
     * 查询CDR
     */
    void queryCdr(MoziCdrQueryCdrModel param, ResultCallback13<MoziCdrQueryCdrResultModel> callback);

    /**
     * 创建report数据
     */
    void createReport(MoziCdrCreateReportModel param, ResultCallback13<MoziCdrCommonResultModel> callback);
}
