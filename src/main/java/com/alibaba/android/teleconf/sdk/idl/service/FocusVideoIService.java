/*
 * Declares asynchronous remote calls for video conference devices. They cover controlling a device
 * in two request forms, reading device properties and share information, and binding the client
 * either by QR code or through a verification code. The verification-code path is split into an
 * apply method and a bind method, each with its own param and result types. Every outcome is
 * delivered through a ResultCallback13 rather than a return value.
 */
package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.ControlVideoDeviceModel;
import com.alibaba.android.teleconf.sdk.idl.model.DevShareInfoForVideoVO;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.SwitchClientApplyVerifyCodeParam;
import com.alibaba.android.teleconf.sdk.idl.model.SwitchClientApplyVerifyCodeResult;
import com.alibaba.android.teleconf.sdk.idl.model.SwitchClientByQrParam;
import com.alibaba.android.teleconf.sdk.idl.model.SwitchClientByVerifyCodeParam;
import com.alibaba.android.teleconf.sdk.idl.model.SwitchClientByVerifyCodeResult;
import com.alibaba.android.teleconf.sdk.idl.model.VideoControlRpcParam;
import com.alibaba.android.teleconf.sdk.idl.model.VideoDevicePropertyMapResult;
import com.selrovel.idl.AppName;

import taurus.ResultCallback13;
import taurus.IdlService;

/**
 * controlVideoDeviceForNative, controlVideoDeviceV2 and switchClientByQr all report only the
 * shared ResultModel. The two lookups take the same pair of arguments, a Long deviceId and a
 * String key, but answer with different result types.
 */
@AppName("DD")
public interface FocusVideoIService extends IdlService{
	/**
	 * 控制视频会议设备
	 * @param param
	 * @param resultCallback
	 */
	void controlVideoDeviceForNative(VideoControlRpcParam param, ResultCallback13<ResultModel> resultCallback);

	/**
	 * 控制视频会议设备（第二版）
	 */
	void controlVideoDeviceV2(ControlVideoDeviceModel model, ResultCallback13<ResultModel> callback);

	/**
	 * Native获取设备属性图
	 * @param deviceId
	 * @param key
	 * @param callback:VideoDevicePropertyMapResult
	 */
	void getVideoDevicePropertyForNative(Long deviceId, String key, ResultCallback13<VideoDevicePropertyMapResult> callback);


	/**
	 * 获取设备分享信息
	 *
	 * @param deviceId
	 * @param key
	 */
	void getDeviceShareInfo(Long deviceId, String key, ResultCallback13<DevShareInfoForVideoVO> callback);

	/**
	 * 获取注册码
	 * @param param
	 * @param resultCallback
	 */
	void switchClientApplyVerifyCode(SwitchClientApplyVerifyCodeParam param, ResultCallback13<SwitchClientApplyVerifyCodeResult> resultCallback);

	/**
	 * 客户端根据二维码进行绑定
	 * @param param
	 * @param resultCallback
	 */
	void switchClientByQr(SwitchClientByQrParam param, ResultCallback13<ResultModel> resultCallback);

	/**
	 * 客户端根据注册码进行绑定
	 * @param param
	 * @param resultCallback
	 */
	void switchClientByVerifyCode(SwitchClientByVerifyCodeParam param, ResultCallback13<SwitchClientByVerifyCodeResult> resultCallback);
}
