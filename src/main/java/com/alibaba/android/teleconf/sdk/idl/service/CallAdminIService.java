/*
 * The remote calls of the call-administration service: configuration, ads and activities, call
 * feedback, the call manage page, the organization and number calls are made with, gray switches,
 * the user's China Mobile number and short dialing codes. Each answers through its callback.
 */
package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.ActivityReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.ActivityRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.ActivitySwitchReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.ActivitySwitchRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.AdReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.AdRequestModel;
import com.alibaba.android.teleconf.sdk.idl.model.AdResponseModel;
import com.alibaba.android.teleconf.sdk.idl.model.AdRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallFeedbackInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallFeedbackModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageModel;
import com.alibaba.android.teleconf.sdk.idl.model.CmNumberModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfigReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfigRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.GraySwitchResult;
import com.alibaba.android.teleconf.sdk.idl.model.QueryShortDialingCodeModel;
import com.alibaba.android.teleconf.sdk.idl.model.QueryShortDialingCodeResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ShowPageReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.ShowPageRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.UserCallNumber;
import com.alibaba.android.teleconf.sdk.idl.model.UserCallOrgResult;

import java.util.List;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface CallAdminIService extends IdlService {

    void getConfig(ConfigReqModel request, ResultCallback13<ConfigRspModel> callback);

    void getCallFeedbackInfo(ResultCallback13<CallFeedbackInfoModel> callback);

    void getCallAd(AdReqModel request, ResultCallback13<AdRspModel> callback);

    void getAdvertisement(AdRequestModel request, ResultCallback13<AdResponseModel> callback);

    void putCallFeedback(CallFeedbackModel request, ResultCallback13<ResultModel> callback);

    void activityLottery(ActivityReqModel request, ResultCallback13<ActivityRspModel> callback);

    void isActivitySwitchOn(ActivitySwitchReqModel request, ResultCallback13<ActivitySwitchRspModel> callback);

    void getShowPage(ShowPageReqModel request, ResultCallback13<ShowPageRspModel> callback);

    void getCallManageInfo(Long request, ResultCallback13<CallManageModel> callback);

    void setUserCallOrg(Long arg1, int cardType, ResultCallback13<UserCallOrgResult> callback);

    void setUserCallNumber(UserCallNumber request, ResultCallback13<UserCallOrgResult> callback);

    void getGraySwitch(Long uid, List<String> keys, ResultCallback13<GraySwitchResult> callback);

    void getCmNumber(ResultCallback13<CmNumberModel> callback);

    void queryShortDialingCodeByCommonOrg(QueryShortDialingCodeModel request, ResultCallback13<QueryShortDialingCodeResultModel> callback);
}
