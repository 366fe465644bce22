package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.QueryShortDialingCodeModel;
import com.alibaba.android.teleconf.sdk.idl.model.QueryShortDialingCodeResultModel;
import com.selrovel.idl.AppName;

import taurus.ResultCallback13;
import taurus.IdlService;

/**
 * 短号码服务
 */
@AppName("DD")
public interface ShortDialingMgrIService extends IdlService {

    /**
     * 根据社交链查询短号的配置以及短号码
     * @param param
     * @param callback
     */
    void queryShortDialingCodeByCommonOrg(QueryShortDialingCodeModel param, ResultCallback13<QueryShortDialingCodeResultModel> callback);
}
