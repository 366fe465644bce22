/*
 * Static helpers that drive video-conference devices through FocusVideoIService: controlling a
 * device, reading its properties and share information, and moving the client into a room. A room
 * is first looked up by server code through ServerCodeIService. The devId, devServId and token
 * from that result are then copied into a verify-code or QR switch request, depending on whether a
 * verify code is given. The control and query methods report a missing service to their
 * StateCallback as "SERVICE_UNAVAILABLE_ERR". The room and switch methods report results through
 * CallbackUtils and also log outcomes with DDLog. No request timeout is set here, unlike the
 * appointment calls.
 */
package taurus;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.sdk.idl.model.DevShareInfoForVideoVO;
import com.alibaba.android.teleconf.sdk.idl.model.QueryRoomByServerCodeParam;
import com.alibaba.android.teleconf.sdk.idl.model.QueryRoomByServerCodeResult;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.SwitchClientByQrParam;
import com.alibaba.android.teleconf.sdk.idl.model.SwitchClientByVerifyCodeParam;
import com.alibaba.android.teleconf.sdk.idl.model.SwitchClientByVerifyCodeResult;
import com.alibaba.android.teleconf.sdk.idl.model.VideoControlRpcParam;
import com.alibaba.android.teleconf.sdk.idl.model.VideoDevicePropertyMapResult;
import com.alibaba.android.teleconf.sdk.idl.service.FocusVideoIService;
import com.alibaba.android.teleconf.sdk.idl.service.ServerCodeIService;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.selrovel.idl.client.ServiceFactory;
import taurus.ConfCallbacks.StateCallback;

public class FocusVideoApiImpl {

  /**
   * Log tag used by every DDLog message in the room lookup and client-switch methods.
   */
  private final static String TAG = "FocusVideoAPIImpl";

  /**
   * 控制视频设备
   * @param param
   * @param callback
   */
  public static void  controlVideoDevice(VideoControlRpcParam param, final StateCallback<ResultModel> callback) {
    // A null request returns without notifying the callback. A missing service, in contrast, is
    // reported as a failure below.
    if(null == param){
      return;
    }
    FocusVideoIService focusVideoIService = ServiceFactory.get(FocusVideoIService.class);
    if (null != focusVideoIService) {

      focusVideoIService.controlVideoDeviceForNative(param, new LoadCallback() {
        @Override
        public void onLoadSuccess(Object o) {
          deliverResult((ResultModel) o);
        }
        public void deliverResult(final ResultModel data) {
          if (null != callback) {
            callback.onSuccess(data);
          }
        }
        @Override public void onException(java.lang.String errorCode, java.lang.String reason, java.lang.Throwable exception){
          if(null != callback){
            callback.onFailure(errorCode, reason, exception);
          }
        }
      });
    } else {
      if (callback != null) {
        callback.onFailure("SERVICE_UNAVAILABLE_ERR", "service null", null);
      }
    }
  }


  /**
   * confId and deviceId are passed to the service unchecked, so nulls reach the remote call as
   * they are.
   */
  public static void getVideoDeviceProperty(final Long confId,final String deviceId, final StateCallback<VideoDevicePropertyMapResult> callback) {
    FocusVideoIService focusVideoIService = ServiceFactory.get(FocusVideoIService.class);
    if (null != focusVideoIService) {
      focusVideoIService.getVideoDevicePropertyForNative(confId, deviceId, new LoadCallback() {
        @Override
        public void onLoadSuccess(Object o) {
          deliverResult((VideoDevicePropertyMapResult) o);
        }
        public void deliverResult(final VideoDevicePropertyMapResult data) {
          if (null != callback) {
            callback.onSuccess(data);
          }
        }
        @Override public void onException(java.lang.String errorCode, java.lang.String reason, java.lang.Throwable exception){
          if(null != callback){
            callback.onFailure(errorCode, reason, exception);
          }
        }
      });
    } else {
      if (callback != null) {
        callback.onFailure("SERVICE_UNAVAILABLE_ERR", "service null", null);
      }
    }
  }

  /**
   * Same structure as getVideoDeviceProperty, but the result is cast to DevShareInfoForVideoVO.
   */
  public static void getDeviceShareInfo(Long confId, String deviceId, final StateCallback<DevShareInfoForVideoVO> callback) {
    FocusVideoIService focusVideoIService = ServiceFactory.get(FocusVideoIService.class);
    if (null != focusVideoIService) {

      focusVideoIService.getDeviceShareInfo(confId, deviceId, new LoadCallback() {
        @Override
        public void onLoadSuccess(Object o) {
          deliverResult((DevShareInfoForVideoVO) o);
        }
        public void deliverResult(final DevShareInfoForVideoVO data) {
          if (null != callback) {
            callback.onSuccess(data);
          }
        }
        @Override public void onException(java.lang.String errorCode, java.lang.String reason, java.lang.Throwable exception){
          if(null != callback){
            callback.onFailure(errorCode, reason, exception);
          }
        }
      });
    } else {
      if (callback != null) {
        callback.onFailure("SERVICE_UNAVAILABLE_ERR", "service null", null);
      }
    }
  }

  /**
   * Wraps the server code in a QueryRoomByServerCodeParam as currentCode. The result goes to a
   * wukong Callback through CallbackUtils rather than a StateCallback.
   */
  public static void queryRoomByServerCode(final String serverCode, final Callback<QueryRoomByServerCodeResult> callback) {
    ServerCodeIService service = ServiceFactory.get(ServerCodeIService.class);
    if (null == service) {
      CallbackUtils.onException(callback, "", "no service");
      return;
    }
    QueryRoomByServerCodeParam request = new QueryRoomByServerCodeParam();
    request.currentCode = serverCode;

    service.queryRoomByServerCode(request, new RpcCallback<QueryRoomByServerCodeResult>() {
      @Override
      public void onResult(QueryRoomByServerCodeResult result) {
        DDLog.d(TAG, "queryRoomByServerCode success, " + result.roomName);
        CallbackUtils.onSuccess(callback, result);
      }

      @Override
      public void onFailure(String error, String message, Throwable throwable) {
        DDLog.d(TAG, "queryRoomByServerCode failed, " + error + ", " + message);
        // Only the error code and message are forwarded; the throwable is neither logged nor
        // passed on.
        CallbackUtils.onException(callback, error, message);
      }
    });
  }


  /**
   * A non-null verifyCode selects the verify-code switch; null selects the QR switch. Both take
   * their device identity from roomInfo.
   */
  public static void switchClient(final String confId, final QueryRoomByServerCodeResult roomInfo,String verifyCode,final Callback callback) {
    if(verifyCode != null){
      switchClientByVerifyCode(confId, roomInfo, verifyCode, callback);
    }else {
      switchClientByQr(confId, roomInfo, callback);
    }
  }


  /**
   * Builds the switch request from roomInfo's devId, devServId and token plus the given confId and
   * verifyCode. roomInfo is dereferenced without a check, so it must be non-null.
   */
  public static void switchClientByVerifyCode(String confId, QueryRoomByServerCodeResult roomInfo,String verifyCode,final Callback callback) {
    FocusVideoIService focusVideoIService = ServiceFactory.get(FocusVideoIService.class);
    if (null == focusVideoIService) {
      // A missing service is reported with an empty error code and the message "no service".
      CallbackUtils.onException(callback, "", "no service");
      return;
    }

    SwitchClientByVerifyCodeParam request = new SwitchClientByVerifyCodeParam();
    request.devId = roomInfo.devId;
    request.devServId = roomInfo.devServId;
    request.token = roomInfo.token;
    request.confId = confId;
    request.verifyCode = verifyCode;

    focusVideoIService.switchClientByVerifyCode(request, new LoadCallback() {
      @Override
      public void onLoadSuccess(Object o) {
        deliverResult((SwitchClientByVerifyCodeResult) o);
      }
      public void deliverResult(final SwitchClientByVerifyCodeResult response) {
        DDLog.d(TAG, "switchClientByVerifyCode success");
        // Success is signalled with a null value. The SwitchClientByVerifyCodeResult from the
        // service is not passed to the caller.
        CallbackUtils.onSuccess(callback, null);
      }

      @Override public void onException(java.lang.String error, java.lang.String message, java.lang.Throwable throwable){
        DDLog.d(TAG, "switchClientByVerifyCode failed, " + error + ", " + message);
        CallbackUtils.onException(callback, error, message);
      }
    });
  }

  /**
   * Identical to the verify-code path except that no verifyCode is sent, and the service call is
   * switchClientByQr.
   */
  public static void switchClientByQr(String confId, QueryRoomByServerCodeResult roomInfo, final Callback callback){
    FocusVideoIService focusVideoIService = ServiceFactory.get(FocusVideoIService.class);
    if (null == focusVideoIService) {
      CallbackUtils.onException(callback, "", "no service");
      return;
    }

    SwitchClientByQrParam request = new SwitchClientByQrParam();
    request.devId = roomInfo.devId;
    request.devServId = roomInfo.devServId;
    request.token = roomInfo.token;
    request.confId = confId;

    focusVideoIService.switchClientByQr(request, new LoadCallback() {
      @Override
      public void onLoadSuccess(Object o) {
        deliverResult((ResultModel) o);
      }
      public void deliverResult(final ResultModel data) {
        DDLog.d(TAG, "switchClientByQr success");
        // As in the verify-code path, the caller only learns that the switch succeeded and never
        // sees the ResultModel.
        CallbackUtils.onSuccess(callback, null);
      }

      @Override public void onException(java.lang.String error, java.lang.String message, java.lang.Throwable throwable){
        DDLog.d(TAG, "switchClientByQr failed, " + error + ", " + message);
        CallbackUtils.onException(callback, error, message);
      }
    });

  }


}
