/*
 * Serves the zimIdentity bridge action for the face-verification SDK and dispatches on the
 * request's action field. getBioInfo returns the SDK's device meta info. fetchimage fetches an
 * avatar bitmap for a verifyId and token and returns it as base64 JPEG. Any other action starts
 * verification of the verifyId: an MpaasRpcService is created, an IRpcService adapter is injected
 * so the SDK's RPC calls go through it, and the ZIMResponse is turned into JSON. Every path
 * answers through the same BridgeCallback, except getBioInfo without an Activity, which sends
 * nothing.
 */
package com.alibaba.lightapp.runtime.ariver.extensions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.dingtalk.api.IRpcService;
import com.alipay.android.phone.mobilecommon.dingtalk.api.IRpcServiceInjector;
import com.alipay.mobile.framework.service.common.MpaasRpcService;
import com.alipay.mobile.framework.service.common.impl.MpaasRpcServiceImpl;
import com.alipay.mobile.security.zim.api.DTZIMDataCallback;
import com.alipay.mobile.security.zim.api.DTZIMDataManager;
import com.alipay.mobile.security.zim.api.ZIMCallback;
import com.alipay.mobile.security.zim.api.ZIMFacade;
import com.alipay.mobile.security.zim.api.ZIMFacadeBuilder;
import com.alipay.mobile.security.zim.api.ZIMResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import taurus.Logger3;

public class InsideZimIdentityExtension implements BridgeExtension {

    public static final String TAG = "ZOLOZ_BIOLOGY";
    public static final String ZIM_IDENTIFY = "zimIdentity";
    public static final String ZIM_IDENTIFY_VERIFYID = "verifyId";
    public static final String ZIM_IDENTIFY_VERIFYTYPE = "verifyType";
    public static final String ZIM_IDENTIFY_ACTION = "action";
    public static final String ZIM_IDENTIFY_GETBIOINFO = "getBioInfo";
    public static final String ZIM_IDENTIFY_FETCH_IMG = "fetchimage";
    public static final String ZIM_IDENTIFY_IMG_QUALITY = "imagequality";

    public static final String ZIM_IDENTIFY_TOKEN = "token";
    /**
     * This field is shared between identify and the injected IRpcService adapter. Each
     * verification replaces it, and getRpcProxy recreates it if it is null.
     */
    private MpaasRpcService mpaasRpcService = null;

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public Permission permit() {
        return null;
    }

    /**
     * The bridge entry point; it runs on the URGENT executor and only delegates to identify.
     */
    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void zimIdentity(@BindingRequest JSONObject param, @BindingCallback BridgeCallback callback,  @BindingApiContext ApiContext apiContext) {
        identify(param, callback, apiContext);
    }

    /**
     * All fields are read through getString with an empty default, so absent or non-string values
     * count as empty.
     */
    private void identify(JSONObject param, final BridgeCallback bridgeCallback, final ApiContext apiContext) {
        String action = getString(param, ZIM_IDENTIFY_ACTION, "");
        String verifyType = getString(param, ZIM_IDENTIFY_VERIFYTYPE, "");
        final String verifyId = getString(param, ZIM_IDENTIFY_VERIFYID, "");
        Logger3.log("lightapp", TAG, "action:" + action +" verifyType:" + verifyType + " verifyId:" + verifyId);
        // getBioInfo ignores verifyId and verifyType and needs only an Activity to reach the
        // application Context.
        if(ZIM_IDENTIFY_GETBIOINFO.equals(action)) {
            Activity activity = apiContext.getActivity();
            if (activity != null) {
                JSONObject json = new JSONObject();
                json.put(ZIM_IDENTIFY_ACTION, ZIM_IDENTIFY_GETBIOINFO);
                json.put("actionResult", getMetaInfo(activity.getApplicationContext()));
                bridgeCallback.sendJSONResponse(json);
            }
            return;
        }else if(ZIM_IDENTIFY_FETCH_IMG.equals(action)) {
            final String bizToken = getString(param, ZIM_IDENTIFY_TOKEN, "");
            // Both verifyId and token are required, and a missing one is answered with code
            // "1001". The log masks the token as *** and never prints its value.
            if (verifyId == null || verifyId.isEmpty() || bizToken == null || bizToken.isEmpty()) {
                Logger3.log("lightapp", TAG, "verifyId or token is empty, token = "
                        + (bizToken == null || bizToken.isEmpty() ? "" : "***") + ", verfyid = " + verifyId);
                JSONObject json = new JSONObject();
                json.put("code", "1001");
                json.put("reason", "verifyId or token is empty");
                bridgeCallback.sendJSONResponse(json);
                return;
            }
            final String quality = getString(param, ZIM_IDENTIFY_IMG_QUALITY, "");
            DTZIMDataManager avatarManager = new DTZIMDataManager(apiContext.getAppContext());
            avatarManager.fetchAvatarImage(verifyId, bizToken, new DTZIMDataCallback() {
                @Override
                public void onAvatarReady(Boolean result, Bitmap bmpImg, String resultCode,
                                          Map<String, String> extParams) {
                    // extParams is copied first, so result, resultCode and imageData override any
                    // keys with the same names.
                    JSONObject json = new JSONObject();
                    json.putAll(extParams);
                    json.put("result", result);
                    json.put("resultCode", resultCode);
                    String imgBase64="";
                    try {
                        // Quality defaults to 100. For example, "80" gives 80, while "150" and
                        // "-5" both fall back to 100. A non-numeric value throws
                        // NumberFormatException, which the outer catch logs and reports.
                        int imgQuality=100;
                        if(!TextUtils.isEmpty(quality)) imgQuality = Integer.parseInt(quality);
                        if(imgQuality > 100 || imgQuality < 0) imgQuality = 100;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bmpImg.compress(Bitmap.CompressFormat.JPEG, imgQuality, baos);
                        try {
                            baos.flush();
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Any failure while parsing or compressing leaves imgBase64 as "", and the
                        // response is still sent with an empty imageData and result false.
                        byte[] imageBytes = baos.toByteArray();
                        if (imageBytes != null) {
                            imgBase64=Base64.encodeToString(imageBytes,10);
                        }

                    }catch (Exception e){
                        Logger3.log("lightapp", TAG, "fetch image encode failed: " + e);
                        json.put("result", false);
                    }

                    json.put("imageData", imgBase64);
                    bridgeCallback.sendJSONResponse(json);
                }
            });

            return;
        }

        // The default verification path requires only verifyId and answers a missing one with the
        // same "1001" code.
        if(verifyId == null || verifyId.isEmpty()) {
            Logger3.log("lightapp", TAG, "verifyId is empty");
            JSONObject json = new JSONObject();
            json.put("code", "1001");
            json.put("reason", "verifyId is empty");
            bridgeCallback.sendJSONResponse(json);

            return;
        }

        // The adapter reads the field when getRpcProxy is called, not when it is injected, so it
        // always uses the instance created by the most recent call.
        mpaasRpcService = new MpaasRpcServiceImpl(apiContext.getAppContext());
        IRpcServiceInjector.getInstance().inject(new IRpcService() {
            @Override
            public <T> T getRpcProxy(Class<T> proxyInterface) {
                if(mpaasRpcService == null) {
                    Logger3.log("lightapp", TAG, "get new mpaas rpc service");
                    mpaasRpcService = new MpaasRpcServiceImpl(apiContext.getAppContext());
                }
                return mpaasRpcService.getRpcProxy(proxyInterface);
            }

            @Override
            public void setGW(String s) {
                Logger3.log("lightapp", TAG, "gwUrl set: " + s);
            }
        });
        Map<String, String> config = new HashMap<>();
        config.put("pubkey", "alipay");
        ZIMFacadeBuilder.create(apiContext.getActivity()).verify(verifyId, config, new ZIMCallback() {
            @Override
            public boolean response(ZIMResponse response) {
                JSONObject json = new JSONObject();
                Logger3.log("lightapp", TAG, "code：" + response.code);
                // Code 1005 is reported to the page as 1003, and all other codes pass through
                // unchanged. The code is sent as a string.
                if (response.code == 1005) {
                    response.code = 1003;
                }
                json.put("code", response.code + "");
                // verifyCode is lifted out of extInfo only when extInfo exists; the whole map is
                // also sent under extInfo.
                if (response.extInfo != null) {
                    json.put("verifyCode", response.extInfo.get("verifyCode"));
                    json.put("extInfo", response.extInfo);
                }
                json.put("reason", response.reason);
                json.put("bizData", response.bizData);
                json.put("subCode", response.subCode);
                json.put("msg", response.msg);
                Logger3.log("lightapp", TAG, "result" + json.toString());
                bridgeCallback.sendJSONResponse(json);

                return true;
            }
        });
    }

    private String getMetaInfo(Context context) {
        return ZIMFacade.getMetaInfos(context);
    }

    /**
     * Returns the value only when it is a String. A null map, a missing key, or a null or
     * non-String value all yield the default; for example, {"verifyId":123} gives "".
     */
    private String getString(Map<String, Object> map, String key, String defaultValue) {
        if(map != null) {
            if(!map.isEmpty() && map.containsKey(key)) {
                Object value = map.get(key);
                if(value != null && value instanceof String) {
                    return (String) value;
                }
            }
        }
        return defaultValue;
    }

}
