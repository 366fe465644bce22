/*
 * Declares the teleconference operations as void methods that each take a request model, an id or
 * nothing, plus a typed callback from ConfCallbacks, so every outcome reaches the caller only
 * through that callback. The methods cover business calls, call records, call types, creating and
 * controlling conferences, SMS, scores, tele-chat and quota or phone-number lookups. Six callback
 * kinds are used: StateCallback for most methods, and ResultCallback, ErrorCallback, DataCallback,
 * ItemCallback and ValueCallback2 for a few. An implementer must answer through the exact kind
 * each signature names. The interface declares no shared state and no required call order.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.BizCallCancelModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallNumModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallRecordDetailRequestModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallRecordDetailResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallRecordHeadRequestModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallRecordHeadResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallRecordModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfOperationModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfPullListModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfQuotaInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfStatusModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfVoipCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfVoipCreateResult;
import com.alibaba.android.teleconf.sdk.idl.model.ConferenceModel;
import com.alibaba.android.teleconf.sdk.idl.model.ExtensionNumModel;
import com.alibaba.android.teleconf.sdk.idl.model.GetCallUserDisplayInfoReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.GetCallUserDisplayInfoRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.PhoneNumberModel;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ScoreModel;
import com.alibaba.android.teleconf.sdk.idl.model.SmsModel;
import com.alibaba.android.teleconf.sdk.idl.model.TeleChatModel;
import com.alibaba.android.teleconf.sdk.idl.model.TeleChatResultModel;

public interface ConferenceService {
    /**
     * cancelBizCall and createBizCall both report a BizCallResultModel, so one result handler can
     * serve either call.
     */
    void cancelBizCall(BizCallCancelModel model, ConfCallbacks.StateCallback<BizCallResultModel> callback);

    void createBizCall(BizCallCreateModel model, ConfCallbacks.StateCallback<BizCallResultModel> callback);

    /**
     * The two call-record queries use ResultCallback rather than the StateCallback most other
     * methods take, so their callers implement a different callback shape.
     */
    void queryCallRecordDetail(CallRecordDetailRequestModel model, ConfCallbacks.ResultCallback<CallRecordDetailResultModel> callback);

    void queryCallRecordHead(CallRecordHeadRequestModel model, ConfCallbacks.ResultCallback<CallRecordHeadResultModel> callback);

    void uploadCallRecord(CallRecordModel model, ConfCallbacks.StateCallback<ResultModel> callback);

    void queryCallType(CallTypeReqModel model, ConfCallbacks.StateCallback<CallTypeRspModel> callback);

    void createVoipConference(ConfVoipCreateModel model, ConfCallbacks.StateCallback<ConfVoipCreateResult> callback);

    /**
     * Creation is the only ConferenceModel method that takes an ErrorCallback and yields a
     * ConfCreateModel. The operations on an existing conference report a ConfOperationModel
     * through StateCallback.
     */
    void createConference(ConferenceModel model, ConfCallbacks.ErrorCallback<ConfCreateModel> callback);

    void operateConference(ConferenceModel model, ConfCallbacks.StateCallback<ConfOperationModel> callback);

    /**
     * Listing uses a DataCallback carrying ConfPullListModel. The single-conference pullConference
     * below uses the same callback kind but returns a ConferenceModel.
     */
    void pullConferenceList(ConferenceModel model, ConfCallbacks.DataCallback<ConfPullListModel> callback);

    void getCallUserDisplayInfo2(GetCallUserDisplayInfoReqModel model, ConfCallbacks.StateCallback<GetCallUserDisplayInfoRspModel> callback);

    /**
     * The Void type argument means a success carries no result object; the only value it can hold
     * is null.
     */
    void submitScore(ScoreModel model, ConfCallbacks.StateCallback<Void> callback);

    void sendSms(SmsModel model, ConfCallbacks.StateCallback<Void> callback);

    void sendTeleChat(TeleChatModel model, ConfCallbacks.ItemCallback<TeleChatResultModel> callback);

    /**
     * The id is a boxed Long, so callers can pass null. The signature does not say how a null id
     * is handled.
     */
    void queryExtensionNum(Long id, String number, ConfCallbacks.StateCallback<ExtensionNumModel> callback);

    void queryConfStatus(Long id, ConfCallbacks.StateCallback<ConfStatusModel> callback);

    /**
     * Unlike the Long ids elsewhere in this interface, the id here is a String, and the result
     * arrives through ValueCallback2.
     */
    void fetchTeleChatResult(String id, String extra, ConfCallbacks.ValueCallback2<TeleChatResultModel> callback);

    /**
     * getBizCallNum and listBizCallNums both take only a callback and report a BizCallNumModel.
     */
    void getBizCallNum(ConfCallbacks.StateCallback<BizCallNumModel> callback);

    void updateConference(ConferenceModel model, ConfCallbacks.StateCallback<ConfOperationModel> callback);

    void pullConference(ConferenceModel model, ConfCallbacks.DataCallback<ConferenceModel> callback);

    void removeConfRecord(Long id, ConfCallbacks.StateCallback<Void> callback);

    void listBizCallNums(ConfCallbacks.StateCallback<BizCallNumModel> callback);

    /**
     * lockConference through removeConferenceMember share one signature: a ConferenceModel in, a
     * ConfOperationModel out through StateCallback. The request model alone tells the
     * implementation which conference and members are meant.
     */
    void lockConference(ConferenceModel model, ConfCallbacks.StateCallback<ConfOperationModel> callback);

    void queryPhoneNumber(Long id, ConfCallbacks.StateCallback<PhoneNumberModel> callback);

    void muteConference(ConferenceModel model, ConfCallbacks.StateCallback<ConfOperationModel> callback);

    void queryConfQuota(Long id, ConfCallbacks.StateCallback<ConfQuotaInfoModel> callback);

    void unmuteConference(ConferenceModel model, ConfCallbacks.StateCallback<ConfOperationModel> callback);

    void endConference(ConferenceModel model, ConfCallbacks.StateCallback<ConfOperationModel> callback);

    void startConference(ConferenceModel model, ConfCallbacks.StateCallback<ConfOperationModel> callback);

    void inviteConferenceMember(ConferenceModel model, ConfCallbacks.StateCallback<ConfOperationModel> callback);

    void removeConferenceMember(ConferenceModel model, ConfCallbacks.StateCallback<ConfOperationModel> callback);
}
