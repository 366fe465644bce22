/*
 * Serves async script-callable actions for an education feature: it opens classroom and
 * mini-course pages by building a URI for the Flutter interface, lists and soft-deletes
 * mini-course drafts kept in a JSON file on app-specific external storage, runs face verification
 * with an optional upload of a captured frame, and reports notification switch states. The face
 * and notification actions return furtherResponse and deliver the real result later through
 * success or fail, keyed by the request's callbackId. During startAuth the frame listener writes
 * faceImg and uploadFaceImg later reads it, so that field is state shared between callbacks on
 * different threads. The draft list and finish actions work on the same draft_info.json, where
 * removal only sets a "_delete" flag on an entry.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.alipayinterface.AlipayInterface;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.dingtalk.flutterinterface.FlutterInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.idl.LwpFaceFacadeI;
import com.alibaba.lightapp.runtime.idl.model.LwpRegisterEduFaceRequest;
import com.alibaba.lightapp.runtime.idl.model.Result;
import com.alibaba.lightapp.runtime.util.ConUtils;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.selrovel.idl.client.ServiceFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.AppContextHolder;
import taurus.AvatarCallback;
import taurus.DTZIMFaceToken;
import taurus.DingTalkZIMFacade;
import taurus.FaceAuthCallback;
import taurus.FaceFrameListener;
import taurus.ActivityUtils;
import taurus.LoadCallback;
import taurus.Logger3;
import taurus.ZIMResponse;

public class Education extends Plugin {
    /**
     * Holds the upload outcome that reportFaceResult puts under "uploadResult"; on success
     * errorCode and errorMsg stay null.
     */
    class FaceUploadResult{
        public boolean success;//是否成功

        public String errorCode;

        public String errorMsg;

        /**
         * Only the enclosing plugin creates instances; fields are filled in right after
         * construction.
         */
        private FaceUploadResult() {}

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("{");
            sb.append("success=").append(success);
            sb.append(", errorCode=").append(errorCode);
            sb.append(", errorMsg='").append(errorMsg).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
    private static final String TAG = "EducationPlugin";
    /**
     * Last high-quality frame captured during startAuth when uploadFaceData is set; null when no
     * usable frame arrived, and reset to null after either upload callback.
     */
    private Bitmap faceImg;
    /**
     * Image derived from the bitmap delivered by the short-term token face flow; it is encoded to
     * base64 for the reply.
     */
    private Bitmap tokenImg;


    /**
     * The classroom id is appended to this prefix as given, without URL encoding, unlike the
     * mini-course query.
     */
    private static final String URL_JOIN_CLASS = "dingtalk://dingtalkclient/page/flutter?f_page=classroom_main_page&f_t_mode=pop&ext_full_screen=1&f_query=";
    private static final String ARG_KEY_CLASS_ROOM_ID = "classroomId";

    private static final String URL_MAKE_MINI_COURSE = "dingtalk://dingtalkclient/page/flutter?f_page=mini_course_main_page&f_t_mode=pop&ext_full_screen=1&f_query=";
    // 跳转课堂页面
    @PluginAction(async = true)
    public ActionResponse joinClassroom(ActionRequest req){
        // A missing classroomId leaves an empty query and the page is still opened; the action
        // always answers OK with an empty message.
        Uri uri = Uri.parse(URL_JOIN_CLASS + req.args.optString(ARG_KEY_CLASS_ROOM_ID, ""));
        FlutterInterface.getInterfaceImpl().openFlutterPageByOriginUrl(getContext(), uri);
        return new ActionResponse(ActionResponse.Status.OK, "");
    }


    // 跳转微课制作页，参数拼接后作为页面查询串
    @PluginAction(async = true)
    public ActionResponse makeMiniCourse(ActionRequest req) {
        // Every argument becomes a "key=value" item and the items are joined with "&", then the
        // whole string is URL-encoded into one f_query value; e.g. {"a":"x","n":3} gives
        // "a=x&n=3", sent as a%3Dx%26n%3D3.
        try {
            List<String> params = new ArrayList<String>();
            // With null args the query is empty and the page still opens.
            if (req.args != null) {
                Iterator<String> keys = req.args.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = req.args.get(key);
                    if (value instanceof String) {
                        String item = CommonUtils.getAppendString(key, "=", (String) value);
                        params.add(item);
                    } else {
                        // Non-string values such as numbers, booleans or nested JSON use their
                        // toString form.
                        String item = CommonUtils.getAppendString(key, "=", value.toString());
                        params.add(item);
                    }
                }

            }
            Uri uri = Uri.parse(URL_MAKE_MINI_COURSE + URLEncoder.encode(TextUtils.join("&", params), "utf-8"));
            FlutterInterface.getInterfaceImpl().openFlutterPageByOriginUrl(getContext(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "open page failed"));
        }
        return new ActionResponse(ActionResponse.Status.OK, "");
    }


    private static final String PATH_PLASO_FOLDER = "/education/plaso";
    private static final String PATH_DRAFT_INFO_JSON_FILE = "/draft_info.json";
    private static final String PATH_MINI_COURSE_FOLDER = "/mini";

    /**
     * JS api。
     * 获取微课草稿本列表
     */
    @PluginAction(async = true)
    public ActionResponse getMiniCourseDraftList(final ActionRequest req) {
        // The drafts live on external storage, so an unmounted state is answered with ERROR before
        // any file access.
        String externalStorageStatus = Environment.getExternalStorageState();
        boolean externalStorageReady = TextUtils.equals(externalStorageStatus, Environment.MEDIA_MOUNTED);
        if (!externalStorageReady) {
            return new ActionResponse(ActionResponse.Status.ERROR, "no permission");
        }
        JSONArray array = null;
        try {
            // The internal reader catches its own errors, so array is in practice a JSONArray,
            // empty when there is nothing to show.
            array = getMiniCourseDraftListInternal();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ActionResponse(ActionResponse.Status.OK, array);
    }

    private String getPlasoFolderPath() {
        // Builds the draft folder path, e.g. <app external files dir>/education/plaso; both draft
        // actions depend on it.
        return CommonUtils.getAppendString(AppContextHolder.get().getAppContext().getExternalFilesDir(null).getPath(), PATH_PLASO_FOLDER);

    }

    /**
     * Reads draft_info.json and returns its entries minus the soft-deleted ones, with internal
     * underscore keys stripped.
     */
    private JSONArray getMiniCourseDraftListInternal() {
        JSONArray result = new JSONArray();
        try {
            JSONArray srcInfos = null;
            String draftFileName = CommonUtils.getAppendString(getPlasoFolderPath(), PATH_DRAFT_INFO_JSON_FILE);
            // No file means no drafts, so an empty array is returned.
            if (FileUtils.exists(draftFileName)) {
                //如果存在展示草稿本
                FileInputStream fis = new FileInputStream(draftFileName);
                String recordStr = IOUtils.inputStreamToString(fis);
                fis.close();
                // An empty file is treated the same as a missing one.
                if (!TextUtils.isEmpty(recordStr)) {
                    srcInfos = new JSONArray(recordStr);
                }
            }
            if (srcInfos == null) {
                return result;
            }
            // A non-object element makes getJSONObject throw; the catch then returns the entries
            // already collected before it.
            for (int i = 0; i < srcInfos.length(); i++) {
                JSONObject item = srcInfos.getJSONObject(i);
                // Entries flagged by finishMiniCourseByRecordId are hidden here rather than
                // removed from the file.
                if (item.optBoolean("_delete")) {
                    continue;
                }
                JSONObject obj = new JSONObject();
                Iterator<String> keys = item.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value =item.get(key);
                    // Keys starting with "_" are internal markers; e.g.
                    // {"recordId":"r1","title":"t","_delete":false} is returned as
                    // {"recordId":"r1","title":"t"}.
                    if (key.startsWith("_")) {
                        continue;
                    }
                    obj.put(key, value);
                }
                result.put(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * JS api。
     * 将指定 recordId 的草稿标记为删除
     */
    @PluginAction(async = true)
    public ActionResponse finishMiniCourseByRecordId(final ActionRequest req) {
        // Same mount check as the list action, since this action rewrites the draft file.
        String externalStorageStatus = Environment.getExternalStorageState();
        boolean externalStorageReady = TextUtils.equals(externalStorageStatus, Environment.MEDIA_MOUNTED);
        if (!externalStorageReady) {
            return new ActionResponse(ActionResponse.Status.ERROR, "no permission");
        }
        boolean result = false;
        try {
            // optString yields an empty string for a missing key, which the next check rejects
            // with an ERROR response.
            String recordId = req.args.optString("recordId");
            if (TextUtils.isEmpty(recordId)) {
                return new ActionResponse(ActionResponse.Status.ERROR, "invalid params recordId");
            }
            result = finishMiniCourseByRecordIdInternal(recordId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The status is OK even on failure; the payload "1" means an entry was flagged and the
        // file rewritten, "0" covers no match, no file and any exception.
        return new ActionResponse(ActionResponse.Status.OK, result ? "1" : "0");
    }

    /**
     * Marks the first draft whose recordId matches with "_delete": true and writes the whole array
     * back; returns whether a write happened.
     */
    private boolean finishMiniCourseByRecordIdInternal(String recordId) {
        if (TextUtils.isEmpty(recordId)) {
            return false;
        }
        try {
            String draftFileName = CommonUtils.getAppendString(getPlasoFolderPath(), PATH_DRAFT_INFO_JSON_FILE);
            if (FileUtils.exists(draftFileName)) {
                FileInputStream fis = new FileInputStream(draftFileName);
                String recordStr = IOUtils.inputStreamToString(fis);
                fis.close();
                // Unlike the list reader, an empty string reaches the JSONArray parser here; the
                // parse exception is caught and false is returned.
                if (recordStr != null) {
                    JSONArray srcInfos = new JSONArray(recordStr);
                    boolean del = false;
                    for (int i = 0; i < srcInfos.length(); i++) {
                        JSONObject item = srcInfos.getJSONObject(i);
                        String recordTmp = item.optString("recordId");
                        // Only the first match is flagged; a draft that is already flagged is
                        // flagged again and still returns true.
                        if (recordId.equals(recordTmp)) {
                            item.put("_delete", true);
                            del = true;
                            break;
                        }
                    }
                    if (del) {
                        String srcInfoStr = srcInfos.toString();
                        // The full array, underscore keys included, replaces the file contents so
                        // the list action can keep filtering on "_delete".
                        OutputStreamWriter outputStream = new OutputStreamWriter(new FileOutputStream(draftFileName));
                        outputStream.write(srcInfoStr);
                        outputStream.close();
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 短效码刷脸，返回人脸图片的 base64
     */
    @PluginAction(async = true)
    public ActionResponse tokenFaceImg(final ActionRequest req) {
        Logger3.log("lightapp", "Edu", "req zimId  = " + req.args.optString("zimId"));

        String zimId = req.args.optString("zimId");
        String token = req.args.optString("token");
        // If the face-token object cannot be created, the call fails at once with error code 3 and
        // nothing is started.
        DTZIMFaceToken dtzimFaceToken = AlipayInterface.getInterfaceImpl().createDTZIMFaceToken(getContext());
        if(dtzimFaceToken == null){
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "DTZIMFaceToken 实例化失败"));
        }
        // Results arrive in this callback after the method has already returned furtherResponse,
        // so every outcome goes through success or fail with the request's callbackId.
        dtzimFaceToken.startFaceToken(zimId, token, new AvatarCallback() {
            @Override
            public void onAvatarReady(Boolean aBoolean, Bitmap bitmap, final String resultCode, final Map<String, String> extInfos) {
                Logger3.log("lightapp", "Edu", "boolean  " + aBoolean + "  resultCode  " + resultCode + "  extInfos " + extInfos.toString());
                tokenImg = bitmap != null ? Bitmap.createBitmap(bitmap) : null;
                if (tokenImg != null) {
                    // Scaling and base64 encoding run on the "lightapp" executor instead of in the
                    // face callback.
                    ActivityUtils.getExecutor("lightapp").start(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap scaleBitmap = ConUtils.scaleImage(tokenImg, 180);
                            Logger3.log("lightapp", "Edu", "scaleBitmap.size  =   " + scaleBitmap.getByteCount());
                            // The image is encoded at quality 50; an empty result is reported as
                            // success false, still through success() together with resultCode and
                            // extInfos.
                            String base64 = ConUtils.bitmapToBase64(tokenImg, 50);
                            try {
                                JSONObject object = new JSONObject();
                                if (!TextUtils.isEmpty(base64)) {
                                    object.put("success", true);
                                    object.put("faceImage", base64);
                                } else {
                                    object.put("success", false);
                                }
                                object.put("resultCode", resultCode);
                                object.put("extInfos", new JSONObject(extInfos));
                                success(object, req.callbackId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A JSON build failure is the only case reported through fail,
                                // with error code 2.
                                fail(Plugin.buildErrorResult(2, "error building json"), req.callbackId);
                            }
                        }
                    });

                } else {
                    // With no image the caller still gets resultCode and extInfos, with success
                    // false.
                    try {
                        JSONObject object = new JSONObject();
                        object.put("success", false);
                        object.put("resultCode", resultCode);
                        object.put("extInfos", new JSONObject(extInfos));
                        success(object, req.callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fail(Plugin.buildErrorResult(2, "error building json"), req.callbackId);
                    }
                }
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * 刷脸认证，可选把人脸图片上传到服务器
     */
    @PluginAction(async = true)
    public ActionResponse startAuth(final ActionRequest req) {
        Logger3.log("lightapp", "Edu", "req  = " + req.args.toString());
        String zimId = req.args.optString("zimId");
        // A missing zimId is rejected with error code 2 before any facade is created.
        if (TextUtils.isEmpty(zimId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "zimId is null"));
        }
        final DingTalkZIMFacade dtzimFacade = AlipayInterface.getInterfaceImpl().createDingTalkZIMFacade(getContext());
        if(dtzimFacade == null){
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "DTZIMFacade 实例化失败"));
        }
        // The first callback receives the final verification result; the second listener only
        // collects frames for an optional upload.
        dtzimFacade.startAuth(zimId, null, new FaceAuthCallback() {
                    @Override
                    public boolean response(final ZIMResponse dtzimResponse) {
                        Logger3.log("lightapp", "Edu", "dtzimResponse  " + dtzimResponse.toString());
                        // The facade is released as soon as a result arrives, before the code is
                        // inspected.
                        if(dtzimFacade!=null){
                            dtzimFacade.release();
                        }
                        Logger3.log("lightapp", "Edu", "code  " + dtzimResponse.code + "      " + req.args.optBoolean("uploadFaceData", false));
                        // Only code 1000 counts as a pass; the boolean returned tells the facade
                        // whether verification passed.
                        if (dtzimResponse != null && ZIMResponseCode.ZIM_SUCCESS == dtzimResponse.code) {
                            // Without uploadFaceData the verification result is reported at once
                            // with an empty uploadResult.
                            if (!req.args.optBoolean("uploadFaceData", false)) {
                                reportFaceResult(req.callbackId, dtzimResponse, null);
                            } else {
                                // JPEG compression and the network request run on the "lightapp"
                                // executor, and the reply is sent from uploadFaceImg.
                                ActivityUtils.getExecutor("lightapp").start(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadFaceImg(req, dtzimResponse);
                                    }
                                });
                            }
                            return true;
                        } else {
                            faceImg = null;
                            reportFaceResult(req.callbackId, dtzimResponse, null);
                            return false;
                        }
                    }
                }
                , new FaceFrameListener() {
                    @Override
                    public boolean onFaceDetected(Map<String, String> map) {
                        // do nothing
                        return false;
                    }
                    @Override
                    public boolean response(ZIMResponse zimResponse) {
                        // do nothing
                        return false;
                    }
                    @Override
                    public void onHighQualityFrame(Map<String, Object> map) {
                        // Frames are kept only when an upload was requested; each new frame
                        // replaces the previous one, so the last one delivered before the result
                        // is uploaded.
                        if (req.args.optBoolean("uploadFaceData", false)) {
                            Bitmap bitmap = AlipayInterface.getInterfaceImpl().getHighQualityFrameFromMap(map);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                // A recycled or missing frame clears faceImg, which makes a later
                                // upload report failure 1001.
                                faceImg = Bitmap.createBitmap(bitmap);
                            } else {
                                faceImg = null;
                            }
                        }
                    }
                }
        );
        return ActionResponse.furtherResponse();
    }

    /**
     * Values compared with ZIMResponse.code; only ZIM_SUCCESS is checked in this class.
     */
    public interface ZIMResponseCode {
        int ZIM_SUCCESS = 1000;        //认证成功
        int ZIM_SYSTEM_ERROR = 1001;  //系统错误
        int ZIM_VERIFY_INTERRUPT = 1003; //刷脸被打断
        int ZIM_RECOGNIZE_FAIL = 2006; //特征验证不通过
        int ZIM_NETWORK_ERROR = 2002;//网络错误
    }

    /**
     * Uploads faceImg as JPEG together with the request arguments, then reports both the
     * verification and upload outcomes.
     */
    private void uploadFaceImg(final ActionRequest req, final ZIMResponse response) {
        // With no captured frame the upload is skipped and a failure with code "1001" is reported,
        // still alongside the successful verification result.
        if (faceImg == null) {
            FaceUploadResult uploadRet = new FaceUploadResult();
            uploadRet.success = false;
            uploadRet.errorCode = "1001";
            uploadRet.errorMsg = "not get face picture ,please try again";
            reportFaceResult(req.callbackId, response, uploadRet);
            return;
        }
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Compresses at JPEG quality 100 into memory; the byte array becomes the request body.
        faceImg.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        byte[] jpeg = outStream.toByteArray();
        Logger3.log("lightapp", "Edu", "jpeg.size  =   " + jpeg.length);
        LwpRegisterEduFaceRequest request = new LwpRegisterEduFaceRequest();
        // All original action arguments are sent as one JSON string; fileType is passed as the
        // fixed value 102.
        request.userParam = req.args.toString();
        request.fileType = 102;
        request.data = jpeg;
        // Both callbacks report and then clear faceImg, so each later authentication needs a fresh
        // frame.
        ServiceFactory.get(LwpFaceFacadeI.class).registerEduFace(request, new LoadCallback<Result>() {
            @Override
            public void onLoadSuccess(Result response1) {
                FaceUploadResult uploadRet = new FaceUploadResult();
                uploadRet.success = true;
                reportFaceResult(req.callbackId, response, uploadRet);
                faceImg = null;
            }

            @Override
            public void onException(String errorCode, String errorMsg, Throwable throwable) {
                Logger3.log("lightapp", "Edu", "Lwp exception  " + errorCode + "   " + errorMsg + "    " + throwable.getMessage());
                FaceUploadResult uploadRet = new FaceUploadResult();
                uploadRet.success = false;
                uploadRet.errorCode = errorCode;
                uploadRet.errorMsg = errorMsg;
                reportFaceResult(req.callbackId, response, uploadRet);
                faceImg = null;
            }
        });
    }

    /**
     * Replies {"zimResult":{...},"uploadResult":{...}}; a null response or upload result gives an
     * empty object, and the reply always goes through success, so callers must read the fields to
     * tell failure.
     */
    private void reportFaceResult(final String callbackId, final ZIMResponse zimResponse, FaceUploadResult uploadResult) {
        try {
            JSONObject object = new JSONObject();
            Map<String, Object> map = new HashMap<>();
            if (zimResponse != null) {
                map.put("code", zimResponse.code);
                map.put("retCode", zimResponse.retCode);
                map.put("reason", zimResponse.reason);
                map.put("bizData", zimResponse.bizData);
                map.put("retCodeSub", zimResponse.retCodeSub);
                map.put("retMessageSub", zimResponse.retMessageSub);
                map.put("extInfo", zimResponse.extInfo);
            }
            object.put("zimResult", new JSONObject(map));
            Map<String, Object> map2 = new HashMap<>();
            if (uploadResult != null) {
                map2.put("success", uploadResult.success);
                map2.put("errorCode", uploadResult.errorCode);
                map2.put("errorMsg", uploadResult.errorMsg);
            }
            object.put("uploadResult", new JSONObject(map2));
            success(object, callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
            // Only a JSON build failure takes the fail path, with error code 2.
            fail(buildErrorResult(2, "error building json"), callbackId);
        }
    }

    /**
     * 查询用户的IM、A/V（音视频）消息通知开关的状态
     */
    @PluginAction(async = true)
    public ActionResponse newMsgNotificationStatus(final ActionRequest req){
        // The IM switch comes from the cloud setting; a missing or empty value counts as off, and
        // any value other than "0" counts as on.
        CloudSetting cloudSetting = IMEngine.getIMService(CloudSettingService.class).getSetting("notification_settings", "notification_enabled");
        boolean imStatus = false;
        if(cloudSetting!=null && !TextUtils.isEmpty(cloudSetting.getValue())){
            imStatus = !"0".equals(cloudSetting.getValue());
        }
        // The audio/video switch is read separately from the tele-conference interface.
        boolean avStatus = TelConfInterface.getInterfaceImpl().getTeleNotificationSetting();
        try {
            JSONObject object = new JSONObject();
            object.put("imNoticeStatus", imStatus);
            object.put("avNoticeStatus",avStatus);
            success(object, req.callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
            fail(buildErrorResult(2, "error building json"), req.callbackId);
        }
        // The result has already been sent through success or fail above; furtherResponse only
        // ends the synchronous part.
        return ActionResponse.furtherResponse();
    }

}
