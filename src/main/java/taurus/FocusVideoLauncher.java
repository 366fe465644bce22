/*
 * Connects the current call to a large-screen device identified by a cast code, then opens the
 * device-control web page. joinRoomByCode looks up the device by its code, and
 * openFocusVideoBySwitch decides whether a verification code must be requested first.
 * openFocusVideoPage performs the switch and builds the page URI. Each step rechecks that the
 * activity is alive and the session has not ended, because each one follows an asynchronous call.
 * Failures are shown as toasts, using the server's message when one is given.
 */
package taurus;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.sdk.idl.model.QueryRoomByServerCodeResult;
import com.alibaba.android.teleconf.sdk.idl.model.SwitchClientApplyVerifyCodeParam;
import com.alibaba.android.teleconf.sdk.idl.model.SwitchClientApplyVerifyCodeResult;
import com.alibaba.android.teleconf.sdk.idl.service.FocusVideoIService;
import com.alibaba.wukong.Callback;
import com.selrovel.idl.client.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class FocusVideoLauncher {
    /**
     * 用投屏code查询电视端信息，查询成功后进入电视控制流程
     */
    public static void joinRoomByCode(final Activity activity, final IConfSession session, final String code) {
        // A successful result is moved to the main thread before continuing, while the failure
        // toast is shown directly from the callback.
        FocusVideoApiImpl.queryRoomByServerCode(code, new Callback<QueryRoomByServerCodeResult>() {
            @Override
            public void onProgress(QueryRoomByServerCodeResult o, int i) {

            }

            @Override
            public void onSuccess(final QueryRoomByServerCodeResult result) {
                ThreadDispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        openFocusVideoBySwitch(activity, session, code, result);
                    }
                });
            }

            @Override
            public void onException(String s, String s1) {
                ActivityUtils.showToast(AppResources4.StringIds.dt_conf_to_room_fail_tips);
            }

        });
    }


    /**
     * 跳转到H5的电视控制页面
     *
     * @param activity 目标activity
     * @param session  本次会议session
     * @param code     电视上的投屏code
     * @param result   电视对端结果
     */
    public static void openFocusVideoBySwitch(final Activity activity, final IConfSession session, final String code, final QueryRoomByServerCodeResult result) {
        // Any missing argument, a finishing activity or an ended session stops the flow silently.
        if (activity == null || activity.isFinishing() || session == null || session.getState() == IConfSession.ConfState.Ended || result == null) {
            return;
        }

        // Only a switchType of 2 goes through the verification-code request and input dialog; any
        // other value switches directly with a null verifyCode.
        boolean transDeviceVerify = LongParser.toInt(result.switchType) == 2;
        //需要二次调用申请验证码接口
        if (transDeviceVerify) {
            SwitchClientApplyVerifyCodeParam param = new SwitchClientApplyVerifyCodeParam();
            param.serverCode = code;
            ServiceFactory.get(FocusVideoIService.class).switchClientApplyVerifyCode(param, new LoadCallback<SwitchClientApplyVerifyCodeResult>() {
                public void handleVerifyResult(SwitchClientApplyVerifyCodeResult transDeviceVerifyResponse) {
                    // The state is rechecked because the request is asynchronous; the response
                    // object itself is not read, since the dialog only needs the device result and
                    // code.
                    if (activity.isFinishing() || session.getState() == IConfSession.ConfState.Ended) {
                        return;
                    }
                    //弹出弹框要求输入验证码
                    TransDeviceVerifyDialog.show(activity, session, result, code);
                }

                @Override
                public void onLoadSuccess(SwitchClientApplyVerifyCodeResult transDeviceVerifyResponse) {
                    handleVerifyResult(transDeviceVerifyResponse);
                }

                @Override
                public void onException(String code, String msg, Throwable cause) {
                    // A blank server message falls back to the generic switch-failed string.
                    if (StringUtils3.isBlank(msg)) {
                        ActivityUtils.showToast(AppResources4.StringIds.dt_conf_switch_device_layout_failed);
                    } else {
                        ActivityUtils.showToast(msg);
                    }
                }
            });
        } else {
            openFocusVideoPage(activity, session, code, null, result);
        }

    }


    /**
     * 跳转到电视控制H5页面
     */
    public static void openFocusVideoPage(final Activity activity, final IConfSession session, final String code, final String verifyCode, final QueryRoomByServerCodeResult result) {
        if (activity == null || activity.isFinishing() || session == null || session.getState() == IConfSession.ConfState.Ended || result == null) {
            return;
        }

        FocusVideoApiImpl.switchClient(session.getLocalUserId(), result, verifyCode, new Callback() {

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onSuccess(Object o) {
                ThreadDispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (session.getState() == IConfSession.ConfState.Ended && session.getOnlineMemberCount() != 10005) {
                            return;
                        }
                        Activity currentActivity = activity;
                        // If the original activity was destroyed while the switch ran, the current
                        // foreground activity is used instead; if that is also null or destroyed,
                        // nothing opens.
                        if (activity.isDestroyed()) {
                            currentActivity = TeleConfTools.getForegroundActivity();
                        }

                        if (currentActivity == null || currentActivity.isDestroyed()) {
                            return;
                        }

                        // Fixed display flags plus values from the session and device result;
                        // because a HashMap is iterated, the order of query parameters in the URI
                        // is not fixed.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("from", "controller");
                        params.put("dd_wk_noinset", "true");
                        params.put("dd_full_screen", "true");
                        params.put("engine","mozi");
                        params.put("dd_nav_bgcolor", "FF191F25");

                        // confId carries the local user id, the same value passed to switchClient.
                        params.put("confId", session.getLocalUserId());
                        params.put("devServId",  String.valueOf(result.devServId));
                        params.put("device_version", result.deviceVersion);
                        params.put("corpId", result.corpId);
                        params.put("castCode", code);
                        params.put("devId", String.valueOf(result.devId));
                        params.put("layout", "1");
                        params.put("gallery", "1");
                        params.put("supportType", "mozi");
                        params.put("tk", result.token);
                        params.put("status", "0");
                        // An empty Bundle is passed as the navigation extras.
                        Bundle extras = new Bundle();
                        Uri.Builder builder = Uri.parse("https://h5.focus.example/focusApp/index.html").buildUpon();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            builder.appendQueryParameter(entry.getKey(), entry.getValue());
                        }
                        // The fragment is set after all query parameters, so the built URI ends
                        // with the query followed by #/videoControl.
                        builder.encodedFragment("/videoControl");
                        MainModuleUtils.navigateFromUrlInternally2(currentActivity, builder.build(), extras);
                    }
                });
            }

            @Override
            public void onException(String s, String s1) {
                if (StringUtils3.isBlank(s1)) {
                    ActivityUtils.showToast(AppResources4.StringIds.dt_conf_switch_device_layout_failed);
                } else {
                    ActivityUtils.showToast(s1);
                }
            }

        });
    }

}
