/*
 * Bridges web-page JavaScript calls to native face-capture, recognition-mode, reminder and
 * messaging services, answering each call through its callbackId. Every action parses
 * `request.args`, usually compares the session's corpId with the requested one, and returns
 * `furtherResponse` so that the real answer arrives later through `success`, `fail`, `cancel` or
 * `callback`. The record actions store a random UUID mapped to the callbackId in `requestIdMap`
 * and pass that UUID to the capture screen. A local broadcast receiver, registered in `onCreate`
 * and removed in `onDestroy`, takes the UUID back out of the map and answers the matching call.
 * `showRemind` runs in two steps: it first resolves user ids to uids, then shows a dialog whose
 * send button dispatches a link message.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.DingAttachmentType;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.ding.base.objects.DingLinkObject;
import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.widgets.ExtendedImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.facebox.FaceBoxInterface;
import com.alibaba.dingtalk.facebox.idl.model.RegisterUserModel;
import com.alibaba.dingtalk.facebox.model.ImageUploadParams;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.idl.DidoOpenIService;
import com.alibaba.lightapp.runtime.idl.model.DidoExperienceModel;
import com.alibaba.lightapp.runtime.idl.model.DidoMessageModel;
import com.alibaba.lightapp.runtime.idl.model.DidoResponseResult;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;
import com.alibaba.lightapp.runtime.rpc.ProxyFactory2;
import com.alibaba.lightapp.runtime.rpc.proxy.OrgEmployeeProxy;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.DataCallback;
import taurus.LoadCallback;
import taurus.JsonUtils3;
import taurus.StringUtils2;

public class FaceBox extends Plugin {
    private static final String TAG = "FaceBox";
    /**
     * `MODULE` and `TAG` are passed together to every `RuntimeTrace.trace` call, so all trace
     * lines from this plugin share one module and tag.
     */
    private static final String MODULE = "FaceRecord";

    /**
     * The receiver compares the broadcast's `record_code` with these values. "0" with a non-empty
     * `record_url` means success, and "-1" means the user cancelled. Any other code, including "0"
     * with an empty URL, is reported as a failure.
     */
    private static final String SUCCESS_CODE = "0";
    private static final String CANCEL_CODE = "-1";

    /**
     * Maps the per-request UUID to the JavaScript callbackId. An entry is added before a capture
     * screen is launched. It is removed when the broadcast carrying that UUID arrives, or right
     * away if partner `source` validation rejects the request. An entry whose broadcast never
     * arrives stays in the map.
     */
    private HashMap<String, String> requestIdMap = new HashMap<String, String>();
    /**
     * Holds the receiver created in `registerReceiver`, so that `unregisterReceiver` can remove
     * that same instance from `LocalBroadcastManager`.
     */
    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver must be in place before any record action runs, because capture results
        // come back only as broadcasts. A result broadcast before registration would leave its
        // call unanswered.
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops broadcast delivery to a destroyed plugin, whose callbacks could no longer reach a
        // page.
        unregisterReceiver();
    }

    /**
     * Shared by both camera actions. It parses args, checks the corpId, registers a UUID, applies
     * partner `source` rules when `forPartner` is true, and then launches capture. The errors
     * returned synchronously are code 2 (parse gave null or `source` is empty), code 3 (the parser
     * threw) and code 8 (corpId mismatch).
     */
    private ActionResponse startRecord(ActionRequest request, boolean forPartner) {
        final JsFaceBoxRecordModel recordModel;
        try {
            // A null model and a thrown exception are reported separately. A null model gives code
            // 2 and echoes the raw args; an exception gives code 3 with its message.
            recordModel = JsonUtils3.fromJson(request.args.toString(), JsFaceBoxRecordModel.class);
            if (recordModel == null) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "json parse is null " + request.args.toString()));
            }
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }
        String corpId = null;

        // The session is looked up by the calling page's URL. With no session, or a session whose
        // corpId is empty, the corpId check below is not applied.
        final JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(request.url);
        if (session != null) {
            corpId = session.getCorpId();
        }

        // Example: session corpId "c1" and args corpId "c2" give error 8 "invalid corpId: c2".
        // Session corpId "c1" with args corpId null also fails, because `TextUtils.equals` treats
        // null and "c1" as different.
        if (!TextUtils.isEmpty(corpId) && !TextUtils.equals(corpId, recordModel.corpId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, CommonUtils.getAppendString("invalid corpId: ", recordModel.corpId)));
        }

        // The UUID is stored before launching, so that a result broadcast can always find its
        // callbackId. Only the UUID travels in the intent; the callbackId never leaves this
        // object.
        String requestUUID = UUID.randomUUID().toString();
        requestIdMap.put(requestUUID, request.callbackId);
        if (forPartner) {
            if (TextUtils.isEmpty(recordModel.source)) {
                // Removes the entry just added, because this request ends here and no broadcast
                // will ever claim it.
                requestIdMap.remove(requestUUID);
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, CommonUtils.getAppendString("invalid source: ", recordModel.source)));
            } else if (!recordModel.source.startsWith("ISV_")) {
                recordModel.source = CommonUtils.getAppendString("ISV_", recordModel.source);
            }
        }
        // Only `bizType` is copied into the upload parameters. They travel to the capture screen
        // as the `intent_key_image_upload_params` extra.
        final ImageUploadParams imageUploadParams = new ImageUploadParams();
        imageUploadParams.mBizType = recordModel.bizType;

        // This effectively-final copy lets the anonymous rewriter capture the UUID.
        final String finalRequestUUID = requestUUID;

        // The rewriter gets the launch intent and returns it with every request field added as an
        // extra. The `uuid` extra is what lets the result broadcast be matched back to this call.
        FaceBoxInterface.getInterfaceImpl().startRecord(getContext(), new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // The camera defaults to "front" when the page omits `cameraType`.
                intent.putExtra("cameraFacing", recordModel.cameraType == null ? "front" : recordModel.cameraType);
                intent.putExtra("userId", recordModel.userId);
                intent.putExtra("groupId", recordModel.groupId);
                intent.putExtra("uuid", finalRequestUUID);
                intent.putExtra("deviceUid", recordModel.deviceUid);
                intent.putExtra("corpId", recordModel.corpId);
                intent.putExtra("from", recordModel.from);
                intent.putExtra("source", recordModel.source);
                intent.putExtra("recordTips", recordModel.recordTips);
                intent.putExtra("microAppAgentId", recordModel.microAppAgentId);
                intent.putExtra("settingMode", recordModel.settingMode);
                // `faceMagic` is 1 unless the args set it, because of the field initialiser in
                // `JsFaceBoxRecordModel`.
                intent.putExtra("faceMagic", recordModel.faceMagic);
                intent.putExtra("intent_key_image_upload_params", imageUploadParams);
                return intent;
            }
        });

        // The page gets its answer later, from the receiver in `registerReceiver`.
        return ActionResponse.furtherResponse();
    }

    /**
     * Requires the CAMERA permission and calls `startRecord` without partner handling, so `source`
     * is passed through unchanged.
     */
    @PluginAction(async = true)
    @NeedsPermission(Manifest.permission.CAMERA)
    public ActionResponse startCameraRecord(ActionRequest request) {
        return startRecord(request, false);
    }

    /**
     * Requires the CAMERA permission. Partner callers must supply a non-empty `source`, which is
     * given the "ISV_" prefix if it lacks one.
     */
    @PluginAction(async = true)
    @NeedsPermission(Manifest.permission.CAMERA)
    public ActionResponse startCameraRecordFromPartner(ActionRequest request) {
        return startRecord(request, true);
    }

    /**
     * Follows the same parse, corpId and UUID steps as `startRecord`, and its result also arrives
     * through the receiver. It needs no camera permission and has no partner rules. It sends only
     * identity fields, `from`, `source` and the UUID: no camera facing, tips, agent id, setting
     * mode, face-magic value or upload parameters.
     */
    @PluginAction(async = true)
    public ActionResponse startPictureRecord(ActionRequest request) {
        final JsFaceBoxRecordModel recordModel;
        try {
            recordModel = JsonUtils3.fromJson(request.args.toString(), JsFaceBoxRecordModel.class);
            if (recordModel == null) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "json parse is null " + request.args.toString()));
            }
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }
        String corpId = null;

        final JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(request.url);
        if (session != null) {
            corpId = session.getCorpId();
        }

        if (!TextUtils.isEmpty(corpId) && !TextUtils.equals(corpId, recordModel.corpId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, CommonUtils.getAppendString("invalid corpId: ", recordModel.corpId)));
        }

        final String requestUUID = UUID.randomUUID().toString();
        requestIdMap.put(requestUUID, request.callbackId);

        FaceBoxInterface.getInterfaceImpl().startRecord(getContext(), new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("userId", recordModel.userId);
                intent.putExtra("groupId", recordModel.groupId);
                intent.putExtra("uuid", requestUUID);
                intent.putExtra("deviceUid", recordModel.deviceUid);
                intent.putExtra("corpId", recordModel.corpId);
                intent.putExtra("from", recordModel.from);
                intent.putExtra("source", recordModel.source);
                return intent;
            }
        });

        return ActionResponse.furtherResponse();
    }

    /**
     * Deletes a registered face. After the usual parse and corpId checks, the identity fields are
     * copied into a `RegisterUserModel`. Success answers `{"result":true}`. Failure answers
     * `{"result":false,"code":…,"msg":…}` through `fail` and writes a trace line.
     */
    @PluginAction(async = true)
    public ActionResponse removeFace(final ActionRequest req) {
        final JsFaceBoxRecordModel model;
        try {
            model = JsonUtils3.fromJson(req.args.toString(), JsFaceBoxRecordModel.class);
            if (model == null) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "json parse is null " + req.args.toString()));
            }
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }

        String corpId = null;

        final JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(req.url);
        if (session != null) {
            corpId = session.getCorpId();
        }

        if (!TextUtils.isEmpty(corpId) && !TextUtils.equals(corpId, model.corpId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, CommonUtils.getAppendString("invalid corpId: ", model.corpId)));
        }

        // Only corpId, groupId, userId, deviceUid and `source` identify the face to remove. No
        // "ISV_" prefix is added here, unlike the partner record path.
        RegisterUserModel registerUserModel = new RegisterUserModel();
        registerUserModel.corpId = model.corpId;
        registerUserModel.groupId = model.groupId;
        registerUserModel.userId = model.userId;
        registerUserModel.deviceUid = model.deviceUid;
        registerUserModel.source = model.source;

        FaceBoxInterface.getInterfaceImpl().removeUserFace(registerUserModel, new DataCallback<Void>() {
            @Override
            public void onDataReceived(Void result) {
                JSONObject data = new JSONObject();
                try {
                    data.put("result", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                success(data, req.callbackId);
            }

            @Override
            public void onException(String errorCode, String message) {
                RuntimeTrace.trace(MODULE, TAG, CommonUtils.getAppendString("[FaceRecord] removeFace error=", errorCode, " msg=", message));
                JSONObject data = new JSONObject();
                try {
                    data.put("result", false);
                    data.put("code", errorCode);
                    data.put("msg", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fail(data, req.callbackId);
            }

            // Progress reports are ignored; the call is answered only by success or exception.
            @Override
            public void onProgress(Object data, int progress) {

            }
        });

        return ActionResponse.furtherResponse();
    }

    /**
     * Reads the recognition mode for a device and answers `{"mode":<integer>}`. There is no corpId
     * check. `optString` turns a missing `deviceUid` into "", and that value is still sent.
     */
    @PluginAction(async = true)
    public ActionResponse getRecognition(final ActionRequest request) {
        String deviceUid = request.args.optString("deviceUid");

        FaceBoxInterface.getInterfaceImpl().getRecognitionModel(deviceUid, new DataCallback<Integer>() {
            @Override
            public void onDataReceived(Integer result) {
                JSONObject data = new JSONObject();
                try {
                    data.put("mode", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                success(data, request.callbackId);
            }

            @Override
            public void onException(String errorCode, String message) {
                RuntimeTrace.trace(MODULE, TAG, CommonUtils.getAppendString("[FaceRecord] getRecognition error=", errorCode, " msg=", message));
                JSONObject data = new JSONObject();
                try {
                    data.put("code", errorCode);
                    data.put("msg", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fail(data, request.callbackId);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        });

        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse setRecognition(final ActionRequest request) {
        String deviceUid = request.args.optString("deviceUid");
        // -1 is the "not supplied" marker. A missing mode, a value that is not a number, or an
        // explicit -1 is rejected at once with error 2, and no service call is made.
        int mode = request.args.optInt("mode", -1);

        if (mode == -1) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }

        // Success answers `{"result":true}`. Failure answers `{"result":false,"code","msg"}`
        // through `fail` and writes a trace line.
        FaceBoxInterface.getInterfaceImpl().setRecognitionModel(deviceUid, mode, new DataCallback<Void>() {
            @Override
            public void onDataReceived(Void result) {
                JSONObject data = new JSONObject();
                try {
                    data.put("result", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                success(data, request.callbackId);
            }

            @Override
            public void onException(String errorCode, String message) {
                RuntimeTrace.trace(MODULE, TAG, CommonUtils.getAppendString("[FaceRecord] setRecognition error=", errorCode, " msg=", message));
                JSONObject data = new JSONObject();
                try {
                    data.put("result", false);
                    data.put("code", errorCode);
                    data.put("msg", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fail(data, request.callbackId);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Shows a reminder dialog after the corpId check. Here the args corpId defaults to "", so a
     * session with a corpId rejects any request that omits it. Parse problems are reported through
     * `callback` instead of the return value, so the method still returns `furtherResponse`.
     */
    @PluginAction(async = true)
    public ActionResponse showRemind(final ActionRequest request) {
        JSONObject args = request.args;

        String corpId = null;
        final JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(request.url);
        if (session != null) {
            corpId = session.getCorpId();
        }
        String targetCorpId = request.args.optString("corpId", "");
        if (!TextUtils.isEmpty(corpId) && !TextUtils.equals(corpId, targetCorpId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, CommonUtils.getAppendString("invalid corpId: ", targetCorpId)));
        }

        try {
            JsFaceBoxRemindModel model = JsonUtils3.fromJson(args.toString(), JsFaceBoxRemindModel.class);
            // A model is usable only with a non-null attachment and at least one user. Otherwise
            // the call gets error 2 "invalid arguments".
            if (model == null || model.attachment == null || model.users == null || model.users.isEmpty()) {
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid arguments")), request.callbackId);
            } else {
                showRemindDialog(request.callbackId, model);
            }
        } catch (Exception e) {
            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage())), request.callbackId);
        }

        return ActionResponse.furtherResponse();
    }

    /**
     * Forwards a message to a contact through `DidoOpenIService`. A null parse or a thrown
     * exception is returned synchronously as a plain-string error, not as a `buildErrorResult`
     * payload. A service failure is reported asynchronously as error 11.
     */
    @PluginAction(async = true)
    public ActionResponse sendMessageToContact(final ActionRequest request) {
        com.alibaba.lightapp.runtime.monitor.RuntimeTrace.trace(MODULE, TAG, "action sendMessageToContact");
        JSONObject args = request.args;

        String corpId = null;
        final JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(request.url);
        if (session != null) {
            corpId = session.getCorpId();
        }
        String targetCorpId = request.args.optString("corpId", "");
        if (!TextUtils.isEmpty(corpId) && !TextUtils.equals(corpId, targetCorpId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, CommonUtils.getAppendString("invalid corpId: ", targetCorpId)));
        }
        try {
            JsDidoMessageModel modelTmp = JsonUtils3.fromJson(args.toString(), JsDidoMessageModel.class);
            if (modelTmp == null) {
                return new ActionResponse(ActionResponse.Status.ERROR, "sendMessageToContact json parse is null " + args.toString());
            }

            // Copies only the five known fields into the service model, so any other keys in the
            // args are not sent.
            DidoMessageModel model = new DidoMessageModel();
            model.corpId = modelTmp.corpId;
            model.content = modelTmp.content;
            model.messageTemplate = modelTmp.messageTemplate;
            model.microAppAgentId = modelTmp.microAppAgentId;
            model.userId = modelTmp.userId;

            final String finalRequestId = request.callbackId;
            ServiceFactory.get(DidoOpenIService.class).sendMessageToContact(model, new LoadCallback<DidoResponseResult>() {
                @Override
                public void onLoadSuccess(DidoResponseResult didoResponseResult) {
                    com.alibaba.lightapp.runtime.monitor.RuntimeTrace.trace(MODULE, TAG, "[FaceRecord] sendMessageToContact success");
                    JSONObject data = new JSONObject();
                    try {
                        // Mirrors the service result fields one to one. If a `put` throws, the
                        // fields added so far are still sent with `success`.
                        data.put("isSuccess", didoResponseResult.isSuccess);
                        data.put("errCode", didoResponseResult.errCode);
                        data.put("errMessage", didoResponseResult.errMessage);
                        data.put("content", didoResponseResult.content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        com.alibaba.lightapp.runtime.monitor.RuntimeTrace.trace(MODULE, TAG, StringUtils2.join(new String[]{
                                "[FaceRecord] sendMessageToContact success result error,",
                                CommonUtils.getStackMsg(e)
                        }));
                    }
                    success(data, finalRequestId);
                }

                @Override
                public void onException(String errorCode, String message, Throwable throwable) {
                    com.alibaba.lightapp.runtime.monitor.RuntimeTrace.trace(MODULE, TAG, StringUtils2.join(new String[]{
                            "[FaceRecord] sendMessageToContact fail, code=", errorCode, "; msg=", message
                    }));
                    // `getErrorMsg` packs code and message into a JSON string. If both are empty
                    // it gives null, and the error then carries no message.
                    fail(buildErrorResult(11, getErrorMsg(errorCode, message)), finalRequestId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            com.alibaba.lightapp.runtime.monitor.RuntimeTrace.trace(MODULE, TAG, StringUtils2.join(new String[]{"[FaceRecord] sendMessageToContact exception,", CommonUtils.getStackMsg(e)}));
            return new ActionResponse(ActionResponse.Status.ERROR, StringUtils2.join(new String[]{"exception,", e.getMessage()}));
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Same flow as `sendMessageToContact`, but it calls the service's `experienceFunction` with
     * corpId, agent id, deviceId and `function`.
     */
    @PluginAction(async = true)
    public ActionResponse experienceFunction(final ActionRequest request) {
        com.alibaba.lightapp.runtime.monitor.RuntimeTrace.trace(MODULE, TAG, "[FaceRecord] action experienceFunction");
        JSONObject args = request.args;

        String corpId = null;
        final JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(request.url);
        if (session != null) {
            corpId = session.getCorpId();
        }
        String targetCorpId = request.args.optString("corpId", "");
        if (!TextUtils.isEmpty(corpId) && !TextUtils.equals(corpId, targetCorpId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, CommonUtils.getAppendString("invalid corpId: ", targetCorpId)));
        }
        try {
            JsDidoExperienceModel modelTmp = JsonUtils3.fromJson(args.toString(), JsDidoExperienceModel.class);
            if (modelTmp == null) {
                return new ActionResponse(ActionResponse.Status.ERROR, "experienceFunction json parse is null " + args.toString());
            }

            DidoExperienceModel model = new DidoExperienceModel();
            model.corpId = modelTmp.corpId;
            model.microAppAgentId = modelTmp.microAppAgentId;
            model.deviceId = modelTmp.deviceId;
            model.function = modelTmp.function;

            final String finalRequestId = request.callbackId;
            ServiceFactory.get(DidoOpenIService.class).experienceFunction(model, new LoadCallback<DidoResponseResult>() {
                @Override
                public void onLoadSuccess(DidoResponseResult didoResponseResult) {
                    com.alibaba.lightapp.runtime.monitor.RuntimeTrace.trace(MODULE, TAG, "[FaceRecord] experienceFunction success");
                    JSONObject data = new JSONObject();
                    try {
                        data.put("isSuccess", didoResponseResult.isSuccess);
                        data.put("errCode", didoResponseResult.errCode);
                        data.put("errMessage", didoResponseResult.errMessage);
                        data.put("content", didoResponseResult.content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        com.alibaba.lightapp.runtime.monitor.RuntimeTrace.trace(MODULE, TAG, StringUtils2.join(new String[]{
                                "[FaceRecord] experienceFunction success result error,",
                                CommonUtils.getStackMsg(e)
                        }));
                    }
                    success(data, finalRequestId);
                }

                @Override
                public void onException(String errorCode, String message, Throwable throwable) {
                    com.alibaba.lightapp.runtime.monitor.RuntimeTrace.trace(MODULE, TAG, StringUtils2.join(new String[]{
                            "[FaceRecord] experienceFunction fail, code=", errorCode, "; msg=", message
                    }));
                    fail(buildErrorResult(11, getErrorMsg(errorCode, message)), finalRequestId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            com.alibaba.lightapp.runtime.monitor.RuntimeTrace.trace(MODULE, TAG, StringUtils2.join(new String[]{"[FaceRecord] experienceFunction exception,", CommonUtils.getStackMsg(e)}));
            return new ActionResponse(ActionResponse.Status.ERROR, StringUtils2.join(new String[]{"exception,", e.getMessage()}));
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Returns a JSON string only when at least one part is non-empty. Example: ("E1", "timeout")
     * gives {"code":"E1","message":"timeout"}. With ("E1", null), `put` with a null value drops
     * the key, giving {"code":"E1"}. With ("", null) the result is null.
     */
    private String getErrorMsg(String errorCode, String errorMessage) {
        if (!TextUtils.isEmpty(errorCode) || !TextUtils.isEmpty(errorMessage)) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", errorCode);
                json.put("message", errorMessage);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            return json.toString();
        }
        return null;
    }

    /**
     * The receiver answers record calls. It takes the UUID out of `requestIdMap`, and if the UUID
     * was known it maps `record_code` to `success` (url, mediaId, baseFaceUrl), `cancel`, or
     * `fail` (code, msg). Any exception is caught and traced, so a bad broadcast cannot crash the
     * receiver.
     */
    private void registerReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    com.alibaba.lightapp.runtime.monitor.RuntimeTrace.trace(MODULE, TAG, CommonUtils.getAppendString("[FaceRecord] facebox jsapi, receiver action:",intent.getAction()));
                    if ("face_record_action".equals(intent.getAction())) {
                        String uuid = intent.getStringExtra("uuid");

                        // `remove` both looks up the entry and ends it. A second broadcast with
                        // the same UUID, or one with an unknown or missing UUID, finds nothing and
                        // is ignored, so each call is answered at most once.
                        String requestId = requestIdMap.remove(uuid);
                        if (TextUtils.isEmpty(requestId)) {
                            return;
                        }

                        String recordUrl = intent.getStringExtra("record_url");
                        String recordCode = intent.getStringExtra("record_code");
                        String recordMsg = intent.getStringExtra("record_msg");
                        String mediaId = intent.getStringExtra("record_mediaid");
                        String baseFaceUrl = intent.getStringExtra("record_base_face_url");

                        JSONObject data = new JSONObject();
                        // Example: code "0" with url "u" gives success with
                        // {"url":"u","mediaId":…,"baseFaceUrl":…}. Code "0" with an empty url
                        // takes the fail branch with code "0".
                        if (SUCCESS_CODE.equals(recordCode) && !TextUtils.isEmpty(recordUrl)) {
                            data.put("url", recordUrl);
                            data.put("mediaId", mediaId);
                            data.put("baseFaceUrl", baseFaceUrl);
                            success(data, requestId);

                            com.alibaba.lightapp.runtime.monitor.RuntimeTrace.trace(MODULE, TAG, CommonUtils.getAppendString("[FaceRecord] facebox jsapi, success"));
                        } else if (CANCEL_CODE.equals(recordCode)) {
                            cancel(requestId);
                            com.alibaba.lightapp.runtime.monitor.RuntimeTrace.trace(MODULE, TAG, CommonUtils.getAppendString("[FaceRecord] facebox jsapi, cancel"));
                        } else {
                            data.put("code", recordCode);
                            data.put("msg", recordMsg);
                            fail(data, requestId);

                            com.alibaba.lightapp.runtime.monitor.RuntimeTrace.trace(MODULE, TAG, CommonUtils.getAppendString("[FaceRecord] facebox jsapi, fail"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    com.alibaba.lightapp.runtime.monitor.RuntimeTrace.trace(MODULE, TAG, CommonUtils.getAppendString("[FaceRecord] registerReceiver error=", Log.getStackTraceString(e)));
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        // The filter admits only the record-result action. `onReceive` checks the action again
        // before handling anything.
        filter.addAction("face_record_action");

        // `LocalBroadcastManager` delivers only broadcasts sent inside this app process, through
        // the same manager.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);
    }

    private void unregisterReceiver() {
        // Guards against `onDestroy` running when `registerReceiver` never created the receiver.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        }
    }

    /**
     * Resolves the page's user id strings to uids in the model's corpId, then hands them to the
     * dialog overload. An empty or null result answers error 3 "invalid users", and a lookup
     * failure answers error 3 with the service message.
     */
    private void showRemindDialog(final String callbackId, final JsFaceBoxRemindModel model) {
        ProxyFactory2.get(OrgEmployeeProxy.class).queryUserIdentityObjectList(model.corpId, model.users, new ProxyCallback2<List<UserIdentityObject>>() {
            @Override
            public void onSuccess(List<UserIdentityObject> result) {
                if (result == null || result.isEmpty()) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "invalid users")), callbackId);
                } else {
                    List<Long> uids = new ArrayList<>();
                    for (UserIdentityObject user : result) {
                        uids.add(user.uid);
                    }
                    showRemindDialog(callbackId, uids, model);
                }
            }

            @Override
            public void onException(String errorCode, String message) {
                com.alibaba.lightapp.runtime.monitor.RuntimeTrace.trace(MODULE, TAG, CommonUtils.getAppendString("[FaceRecord] queryUserIdentityObjectList error=", errorCode, " msg=", message));
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, message)), callbackId);
            }
        });
    }

    /**
     * Needs an Activity context to show a dialog; any other context answers error 3. The dialog
     * previews the attachment's title, text and image. Cancel answers with `cancel`, and Send
     * builds and dispatches a link message to `users`.
     */
    private void showRemindDialog(final String callbackId, final List<Long> users, final JsFaceBoxRemindModel model) {
        Context context = getContext();

        if (context != null && context instanceof Activity) {
            final Activity contextT = (Activity) context;
            // The layout is inflated with a null parent because the dialog builder attaches it
            // with `setView`.
            View remindView = LayoutInflater.from(contextT).inflate(R.layout.facebox_remind_dialog, null);
            EditText editText = (EditText) remindView.findViewById(R.id.et_content);
            ExtendedImageView imageView = (ExtendedImageView) remindView.findViewById(R.id.ding_attachment_iv_icon);
            TextView textViewTitle = (TextView) remindView.findViewById(R.id.ding_attachment_title);
            TextView textViewContent = (TextView) remindView.findViewById(R.id.ding_attachment_content);

            textViewTitle.setText(model.attachment.title);
            textViewContent.setText(model.attachment.text);
            imageView.setImage(model.attachment.image, 0);

            final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(contextT);
            builder.setTitle(model.title);
            builder.setView(remindView);
            builder.setNegativeButton(R.string.at_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancel(callbackId);
                }
            });

            builder.setPositiveButton(R.string.at_send, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DingLinkObject ding = new DingLinkObject();

                    ding.linkUrl = model.attachment.url;
                    ding.title = model.attachment.title;
                    ding.text = model.attachment.text;
                    ding.picMediaId = model.attachment.image;
                    ding.type = DingAttachmentType.LinkType.CType_OA.getValue();
                    // Builds the final text as content, then a space, then any remark typed in the
                    // dialog. Examples: "Hi" plus "soon" gives "Hi soon"; null content plus "soon"
                    // gives " soon"; empty content with no remark gives " ".
                    String content = (model.content == null) ? "" : model.content;
                    String remark = editText.getText().toString();
                    if (!TextUtils.isEmpty(remark)) {
                        content = StringUtils2.join(new String[]{content, " ", remark});
                    }
                    if (TextUtils.isEmpty(content)){
                        content = " ";
                    }

                    // Wraps the link object as a LINK-type attachment, which the create info below
                    // carries.
                    DingAttachmentObject attachment = new DingAttachmentObject();
                    attachment.type = DingAttachmentType.AttachType.LINK.getValue();
                    attachment.linkContent = ding;

                    // Recipients are the resolved uids, not the page's original user id strings.
                    // The reminder type is SMS, sent with no delay and flags 0.
                    DingCreateInfo info = new DingCreateInfo.Builder()
                            .setRemindType(DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.SMS.getValue())
                            .setUserIds(users)
                            .setContent(content)
                            .setDelay(0L)
                            .setAttachment(attachment)
                            .setFlags(0)
                            .build();

                    // Success answers with no data. A send failure is traced and answered with
                    // error 3 and the service message.
                    DingInterface.getInterfaceImpl().sendDingByText(getContext(), info, new DataCallback<Void>() {
                        @Override
                        public void onDataReceived(Void result) {
                            success(callbackId);
                        }

                        @Override
                        public void onException(String errorCode, String message) {
                            com.alibaba.lightapp.runtime.monitor.RuntimeTrace.trace(MODULE, TAG, CommonUtils.getAppendString("[FaceRecord] sendDingByText error=", errorCode, " msg=", message));
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, message)), callbackId);
                        }

                        @Override
                        public void onProgress(Object data, int progress) {

                        }
                    });
                }
            });
            builder.show();
        } else {
            // Reached when the plugin's context is null or not an Activity.
            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "invaild status")), callbackId);
        }
    }

    /**
     * Filled from the action's JSON args by field name. Absent int fields stay 0, except
     * `faceMagic`, whose default is 1.
     */
    public static class JsFaceBoxRecordModel {
        public String cameraType;
        public String corpId;
        public String deviceUid;
        public String groupId;
        public String userId;
        public String from;
        public String source;
        public String recordTips;
        public String bizType;
        public int microAppAgentId;
        public int settingMode;
        public int faceMagic = 1;
    }

    /**
     * `users` holds the id strings passed to `queryUserIdentityObjectList`. `attachment` supplies
     * the dialog preview and the link's url, title, text and image media id.
     */
    public static class JsFaceBoxRemindModel {
        public String corpId;
        public List<String> users;
        public String title;
        public String content;
        public Ding.JsArgsAttachment attachment;
    }

    /**
     * Holds the parsed args for `sendMessageToContact`, which copies them field by field into
     * `DidoMessageModel`.
     */
    public static class JsDidoMessageModel {
        public String corpId;
        public String userId;
        public String content;
        public String messageTemplate;
        public int microAppAgentId;
    }

    /**
     * Holds the parsed args for `experienceFunction`, which copies them into
     * `DidoExperienceModel`.
     */
    public static class JsDidoExperienceModel {
        public String corpId;
        public int microAppAgentId;
        public String deviceId;
        public String function;
    }
}
