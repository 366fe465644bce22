/*
 * Exposes two mini-app bridge actions backed by the security guard library: one returns a device
 * risk token string and the other signs a string supplied by the caller. onPrepare registers both
 * action names on the event filter, and handleEvent dispatches on the action, returning true once
 * a handler has taken the event. Unknown actions and null arguments go to the base class. Each
 * handler first checks a remote config switch and then validates its inputs. It gets the
 * SecurityGuardManager from the page's Activity and ends every path with either a success JSON or
 * an error callback through the bridge context.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;

import java.util.HashMap;

import taurus.ConfSwitchReader;

/**
 *
 * 小程序安全风控
 *
 */

public class MiniappSecurityPlugin extends MiniBasePlugin {

    /**
     * Passed as the first argument of every MiniLogger.traceApi call in this class.
     */
    private static final String TAG = "MiniappSecurityPlugin";

    /**
     * 此接口用于获取wua
     */
    public static final String GET_MINI_WUA = "getMiniWua";

    /**
     *  数据签名
     */
    public static final String SIGN_ATLAS_DATA = "signAtlasData";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);

        // The container routes an action to handleEvent only once its name has been added to the
        // filter here.
        filter.addAction(GET_MINI_WUA);
        filter.addAction(SIGN_ATLAS_DATA);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {

        // Both handlers need the event and the context to reply, so null input is left to the base
        // class.
        if (event == null || context == null) {
            return super.handleEvent(event, context);
        }

        // A switch on a String throws NullPointerException if getAction returns null.
        switch (event.getAction()) {
            case SIGN_ATLAS_DATA:
                signAtlasDataEntry(event, context);
                return true;
            case GET_MINI_WUA:
                getMiniMuaEntry(event, context);
                return true;
            default:
                break;
        }

        return super.handleEvent(event, context);
    }

    /**
     * Replies with the token under "miniWua". The checks run in order: config switch, Activity,
     * manager, security body component. Every failure answers error code 3 and traces which step
     * failed.
     */
    private void getMiniMuaEntry(H5Event event, H5BridgeContext context) {

        // 安全环境风险处理
        if (ConfSwitchReader.getBoolean(R.string.is_sec_risk_get_mini_wua_disabled, false)) {
            // The switch defaults to false, so the action is enabled unless the config turns it
            // off.
            MiniAppUtil.callBackErrorBridge(context, 3, "Not support");
            return;
        }

        Activity activity = event.getActivity();
        if (activity == null) {
            MiniAppUtil.callBackErrorBridge(context, 3);
            MiniLogger.traceApi(TAG, "getMiniMuaEntry activity == null");
            return;
        }

        try {

            // getInstance needs an Android Context, and the page's Activity provides it.
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(activity);
            if (sgMgr == null) {
                MiniAppUtil.callBackErrorBridge(context, 3);
                MiniLogger.traceApi(TAG, "getMiniMuaEntry manager == null");
                return;
            }

            ISecurityBodyComponent securityBodyComp = sgMgr.getInterface(ISecurityBodyComponent.class);
            if (securityBodyComp == null) {
                MiniAppUtil.callBackErrorBridge(context, 3);
                MiniLogger.traceApi(TAG, "getMiniMuaEntry securityBodyComp == null");
                return;
            }

            // The four object arguments are passed as null and the result is put into the reply
            // unchanged.
            String data = securityBodyComp.getSecurityBodyDataEx(null, null, null, null, 8, 0);
            JSONObject ret = new JSONObject();
            ret.put("success", true);
            ret.put("miniWua", data);
            context.sendBridgeResult(ret);
        } catch (SecException e) {
            MiniAppUtil.callBackErrorBridge(context, 3, e.getErrorCode());
            MiniLogger.traceApi(TAG, "getMiniMuaEntry error:", e.getErrorCode(), e.getMessage());
        } catch (Throwable t) {
            MiniAppUtil.callBackErrorBridge(context, 3);
            MiniLogger.traceApi(TAG, "getMiniMuaEntry throw:", t.getMessage());
        }

    }

    /**
     * Signs the "data" parameter and replies with it under "signedStr". Errors in the caller's
     * parameters answer code 2, and errors in the environment or the signer answer code 3. The
     * checks run in order: switch, param map, data, Activity, manager, signer.
     */
    private void signAtlasDataEntry(H5Event event, H5BridgeContext context) {

        // 安全环境风险处理
        if (ConfSwitchReader.getBoolean(R.string.is_sec_risk_sign_atlas_data_disabled, false)) {
            MiniAppUtil.callBackErrorBridge(context, 3, "Not support");
            return;
        }

        JSONObject param = event.getParam();
        if (param == null) {
            MiniAppUtil.callBackErrorBridge(context, 2);
            MiniLogger.traceApi(TAG, "signAtlasDataEntry param null");
            return;
        }

        String input = param.getString("data");
        // isEmpty rejects both a missing key and an empty value. For example, {"data": ""} answers
        // error 2 with message "data".
        if (TextUtils.isEmpty(input)) {
            MiniAppUtil.callBackErrorBridge(context, 2, "data");
            MiniLogger.traceApi(TAG, "signAtlasDataEntry data null or empty");
            return;
        }

        Activity activity = event.getActivity();
        if (activity == null) {
            MiniAppUtil.callBackErrorBridge(context, 3);
            MiniLogger.traceApi(TAG, "activity == null");
            return;
        }

        try {

            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(activity);
            if (sgMgr == null) {
                MiniAppUtil.callBackErrorBridge(context, 3);
                MiniLogger.traceApi(TAG, "signAtlasDataEntry sgMgr == null");
                return;
            }

            ISecureSignatureComponent signComp = sgMgr.getSecureSignatureComp();
            if (signComp == null) {
                MiniAppUtil.callBackErrorBridge(context, 3);
                MiniLogger.traceApi(TAG, "signAtlasDataEntry signComp == null");
                return;
            }

            // The input reaches the signer only as the "INPUT" entry of this map.
            HashMap<String, String> szd = new HashMap<>();
            szd.put("INPUT", input);
            SecurityGuardParamContext sgrc = new SecurityGuardParamContext();
            sgrc.appKey = "YOUR_APP_KEY";
            sgrc.paramMap = szd;
            sgrc.requestType = 7;
            String sign = signComp.signRequest(sgrc, null);
            // A null signature is reported as error 3 "sign failed" and is never sent with success
            // true.
            if (sign != null) {
                JSONObject ret = new JSONObject();
                ret.put("success", true);
                ret.put("signedStr", sign);
                context.sendBridgeResult(ret);
            } else {
                MiniAppUtil.callBackErrorBridge(context, 3, "sign failed");
                MiniLogger.traceApi(TAG, "signAtlasDataEntry sign failed sign == null");
            }
        } catch (SecException e) {
            MiniAppUtil.callBackErrorBridge(context, 3, e.getErrorCode());
            MiniLogger.traceApi(TAG, "signAtlasDataEntry signAtlasData error:", e.getErrorCode(), e.getMessage());
        } catch (Throwable t) {
            MiniAppUtil.callBackErrorBridge(context, 3);
            MiniLogger.traceApi(TAG, "signAtlasDataEntry signAtlasData throw:", t.getMessage());
        }

    }
}
