/*
 * Declares the asynchronous remote calls for phone conferences and calls: joining, leaving and
 * moderating a conference, status and quota lookups, business calls, SMS, favourite contacts, call
 * records and call setup. Every method returns void and hands its outcome to a ResultCallback13
 * typed with the response model. A caller therefore builds the request model and reacts inside the
 * callback instead of reading a return value. The interface holds no state and enforces no order
 * between calls. Most conference operations take one ConferenceModel describing the target and
 * answer with the shared ConfOperationModel.
 */
package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.BizCallCancelModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallNumModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallRecordDetailRequestModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallRecordDetailResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallRecordHeadDeleteModel;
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
import com.alibaba.android.teleconf.sdk.idl.model.FavorResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.FavorUidListModel;
import com.alibaba.android.teleconf.sdk.idl.model.FavorUidListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.GetCallUserDisplayInfoReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.GetCallUserDisplayInfoRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.PhoneNumberModel;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ScoreModel;
import com.alibaba.android.teleconf.sdk.idl.model.SmsModel;
import com.alibaba.android.teleconf.sdk.idl.model.TeleChatModel;
import com.alibaba.android.teleconf.sdk.idl.model.TeleChatResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.UserBillModel;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback13;

/**
 * Like the sibling service interfaces, this one extends IdlService.
 * Identifiers such as memberId, cid, orgId and callObjId are boxed Long, so null is expressible at
 * the Java level; nothing here defines how a null is treated. Because enter, leave, mute, unmute,
 * kick out, add, terminate and the two mute-all calls all report ConfOperationModel, a change to
 * that model affects every one of them.
 */
@AppName("DD")
public abstract interface ConferenceIService extends IdlService{

	//enter conference
	void enterConference(ConferenceModel conf, ResultCallback13<ConfOperationModel> callback);

	//leave conference
	void leaveConference(ConferenceModel conf, ResultCallback13<ConfOperationModel> callback);

	//change conference host flow
	void changeConfHostess(Long memberId, ResultCallback13<ConferenceModel> callback);

	//change member mute flow
	void muteMember(ConferenceModel conf, ResultCallback13<ConfOperationModel> callback);

	//change member unmute flow
	void unMuteMember(ConferenceModel conf, ResultCallback13<ConfOperationModel> callback);

	//change member kickOut flow
	void kickOutMember(ConferenceModel conf, ResultCallback13<ConfOperationModel> callback);

	//change member addMember flow
	void addMember(ConferenceModel conf, ResultCallback13<ConfOperationModel> callback);

	//create a conference
	void createConference(ConferenceModel conf, ResultCallback13<ConfCreateModel> callback);

	//pull a conference
	void pullConference(ConferenceModel conf, ResultCallback13<ConferenceModel> callback);

	//pull members
	void pullMembers(ConferenceModel conf, ResultCallback13<ConfPullListModel> callback);

	//terminate a conference
	void terminateConference(ConferenceModel conf, ResultCallback13<ConfOperationModel> callback);

	//muteAll
	void muteAll(ConferenceModel conf, ResultCallback13<ConfOperationModel> callback);

	//unMuteAll
	void unMuteAll(ConferenceModel conf, ResultCallback13<ConfOperationModel> callback);

	//pull conference status
	void pullConferenceStatus(Long cid, ResultCallback13<ConfStatusModel> callback);

	//获取会议额度信息
	void getConfQuotaInfo(Long orgId, ResultCallback13<ConfQuotaInfoModel> callback);

	/** 直接打外线电话 */
	void getDirectCallPhoneNumber(Long callObjId, ResultCallback13<PhoneNumberModel> callback);

	/**
	 * The callback is typed Void, so success carries no payload and only tells the caller that the
	 * call completed or failed.
	 */
	void putTeleChatScore(ScoreModel score, ResultCallback13<Void> callback);

	/**
	 * Like putTeleChatScore, this reports through a Void callback, so nothing comes back about the
	 * sent message beyond completion or failure.
	 */
	void sendSms(SmsModel sms, ResultCallback13<Void> callback);

	/**
	 * Creation and cancellation both report through BizCallResultModel, so one handler can process
	 * either outcome.
	 */
	void createBizCall(BizCallCreateModel biz, ResultCallback13<BizCallResultModel> callback);

	/**
	 * Takes its own BizCallCancelModel rather than the create model, yet returns the same
	 * BizCallResultModel as createBizCall.
	 */
	void cancelBizCall(BizCallCancelModel biz, ResultCallback13<BizCallResultModel> callback);

	/**
	 * Takes no request model at all: the callback is the only argument, and the answer arrives as
	 * a BizCallNumModel.
	 */
	void getAllBizCallNum(ResultCallback13<BizCallNumModel> callback);

	
	/** 查询用户账单信息 */
	void getUserBill(ResultCallback13<UserBillModel> callback);

	/** 创建VOIP会议 */
	void createVoipConference(ConfVoipCreateModel model, ResultCallback13<ConfVoipCreateResult> callback);

	/**
	 * Returns the same BizCallNumModel type as getAllBizCallNum and likewise needs no request
	 * argument, so the two results can share parsing code.
	 */
	void getPreferBizCallNum(ResultCallback13<BizCallNumModel> callback);

	/**
	 * 查询组织定制短号
	 */
	void getExtensionCallNum(Long orgId, String type, ResultCallback13<ExtensionNumModel> callback);

	/** 发送 “邀请加入钉钉的短信” */
	void sendInviteSms(Long userId, ResultCallback13<Void> callback);

	/** 获取收藏联系人列表 */
	void getFavoriteUserList(ResultCallback13<FavorUidListResultModel> callback);

	/** 设置收藏联系人列表 */
	void putFavoriteUserList(FavorUidListModel favorList, ResultCallback13<FavorResultModel> callback);

	/**
	 * 拉取主叫视图通话记录列表
	 *
	 * @param model
	 * @param callback
	 */
	void pullCallRecordHeadModelList(CallRecordHeadRequestModel model, ResultCallback13<CallRecordHeadResultModel> callback);

	/**
	 * 拉取单条通话记录
	 *
	 * @param model
	 * @param callback
	 */
	void pullCallRecordDetailModelList(CallRecordDetailRequestModel model, ResultCallback13<CallRecordDetailResultModel> callback);


	/** 删除多条主叫视图通话记录 */
	void deleteCallRecordList(CallRecordHeadDeleteModel model, ResultCallback13<TeleChatResultModel> callback);

	/**
	 * 上报系统通话记录
	 *
	 * @param model
	 * @param callback
	 */
	void putSysCallRecord(CallRecordModel model, ResultCallback13<ResultModel> callback);

	/** 获取企业通话类型 */
	void getSupportedCallType(CallTypeReqModel model, ResultCallback13<CallTypeRspModel> callback);

	/** 发起通话 */
	void createCall(TeleChatModel model, ResultCallback13<TeleChatResultModel> callback);

	/** 取消通话 */
	void cancelCall(String taskId, String type, ResultCallback13<TeleChatResultModel> callback);

	/** 获取呼叫用户展示信息 */
	void getCallUserDisplayInfo(GetCallUserDisplayInfoReqModel model, ResultCallback13<GetCallUserDisplayInfoRspModel> callback);
}
