/*
 * Declares the asynchronous call-management operations. These cover activities and their switches,
 * ads, call feedback, configuration, short dialing codes, shown pages, the organizations tied to a
 * user's call number, gray switches, call-management details and numbers. Each operation takes an
 * optional request value and delivers a typed model through a StateCallback, with failures going
 * to the same callback.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.ActivityReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.ActivityRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.ActivitySwitchReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.ActivitySwitchRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.AdReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.AdRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallFeedbackInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallFeedbackModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardType;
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

import taurus.ConfCallbacks.StateCallback;

public interface CallManageApi {
    void queryActivity(ActivityReqModel param, StateCallback<ActivityRspModel> callback);

    void switchActivity(ActivitySwitchReqModel param, StateCallback<ActivitySwitchRspModel> callback);

    void queryAd(AdReqModel param, StateCallback<AdRspModel> callback);

    /**
     * Feedback submission returns only a generic ResultModel, not a feedback-specific model.
     */
    void submitCallFeedback(CallFeedbackModel param, StateCallback<ResultModel> callback);

    void queryConfig(ConfigReqModel param, StateCallback<ConfigRspModel> callback);

    void queryShortDialingCode(QueryShortDialingCodeModel param, StateCallback<QueryShortDialingCodeResultModel> callback);

    void queryShowPage(ShowPageReqModel param, StateCallback<ShowPageRspModel> callback);

    void queryUserCallOrg(UserCallNumber param, StateCallback<UserCallOrgResult> callback);

    /**
     * Looks up the organizations for a Long identifier together with a CallManageCardType. This is
     * an alternative to queryUserCallOrg, which starts from a UserCallNumber; both yield a
     * UserCallOrgResult.
     */
    void queryUserCallOrgByCard(Long param, CallManageCardType type, StateCallback<UserCallOrgResult> callback);

    /**
     * Takes a corporation id and a list of string keys and returns their states together in one
     * GraySwitchResult.
     */
    void queryGraySwitch(Long corpId, List<String> param, StateCallback<GraySwitchResult> callback);

    void getCallManage(Long param, StateCallback<CallManageModel> callback);

    /**
     * These last two queries take no request value; only the callback is supplied.
     */
    void getCallFeedbackInfo(StateCallback<CallFeedbackInfoModel> callback);

    void getCmNumber(StateCallback<CmNumberModel> callback);
}
