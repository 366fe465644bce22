/*
 * Exposes cloud-space file operations as plugin actions that a web page calls with a JSON args
 * object and a callback id: file preview, image preview, delete, copy, save from URL, choose a
 * directory and get a media play URL. Each action checks its args, answers at once with an ERROR
 * built by buildErrorResult when they are bad (code 2 for a bad argument, 3 for missing input or a
 * failed operation, 8 for a corp mismatch), and otherwise hands the work to SpaceInterface. Delete
 * and getPlayUrl finish through their own DataCallback. Copy, saveFile and chooseSpaceDir store
 * their callback id in a field and are finished by the local broadcast receiver, which matches
 * each broadcast by its action. That receiver is registered in onCreate and removed in onDestroy,
 * so those three actions only report back while the plugin is alive.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.dingtalk.cspacebase.idl.model.CSpaceSourceParam;
import com.alibaba.dingtalk.cspacebase.model.DentryIdentifier;
import com.alibaba.dingtalk.cspacebase.model.EnumSpaceFrom;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.AppContextHolder;
import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.LongParser;
import taurus.StringUtils2;
import taurus.StringResolver;
import taurus.SpaceMenuHelper;
import taurus.PlayUrlResult;
import taurus.PreviewParam;
import taurus.SaveParam;
import taurus.SaveUrlParam;
import taurus.SpaceSourceInfo;

public class CSpace extends Plugin {
    private static final String TAG = "biz.cspace";
    /** 预览图片参数: 图片列表 */
    private static final String PARAM_IMAGES = "images";
    /** 打开预览图片参数: 指定图片索引 */
    private static final String PARAM_INDEX = "index";

    /**
     * Request keys read from request.args; spaceId, fileId, fileName, fileSize and fileType are
     * also the keys written into the save-to-space result objects.
     */
    private static final String PARAM_KEY_CORP_ID = "corpId";
    private static final String PARAM_KEY_SPACE_ID = "spaceId";
    private static final String PARAM_KEY_FILE_ID = "fileId";
    private static final String PARAM_KEY_FILE_NAME = "fileName";
    private static final String PARAM_KEY_FILE_SIZE = "fileSize";
    private static final String PARAM_KEY_FILE_TYPE = "fileType";
    private static final String PARAM_KEY_TYPE = "type";
    private static final String PARAM_KEY_DENTRY_ID = "dentryId";
    private static final String PARAM_KEY_DENTRY_ID_LIST = "dentryIdList";
    private static final String PARAM_KEY_TARGET_SPACE_ID = "targetSpaceId";

    /**
     * Selects the alternate open path in preview when its value is exactly "WU_YING".
     */
    private static final String PARAM_KEY_OPEN_TYPE = "openType";
    private static final String PARAM_KEY_IS_COPY = "isCopy";
    private static final String PARAM_KEY_VERSION = "version";

    /**
     * Holds the same string as the literal "mode" key that nav2SpaceFileDetail reads; "normal" is
     * the default there and "safe" adds the watermark flag.
     */
    private static final String PARAM_PREVIEW_MODE = "mode";

    private static final String PARAM_PREVIEW_PATH = "path";

    private static final String PARAM_KEY_WATERMARK = "watermark";

    /**
     * Optional nested object whose scene, sid and operate strings are copied into a
     * CSpaceSourceParam; when the object is absent, the source param passed on is null.
     */
    private static final String PARAM_KEY_FROM_PARAM = "fromParam";
    private static final String PARAM_KEY_FROM_PARAM_SCENE = "scene";
    private static final String PARAM_KEY_FROM_PARAM_SID = "sid";
    private static final String PARAM_KEY_FROM_PARAM_OPERATE = "operate";

    /**
     * Values used when deriving SpaceDo.type in nav2SpaceFileDetail.
     */
    private static final String TYPE_FOLDER = "folder";
    private static final String TYPE_FILE = "file";
    /**
     * Keys of the choose-directory result; dirId carries the chosen SpaceDo's fileId.
     */
    private static final String PARAM_KEY_PATH = "path";
    private static final String PARAM_KEY_DIR_ID = "dirId";
    /**
     * Key under which the SpaceDo is put into the detail Bundle.
     */
    private static final String PARAM_DATA = "data";
    /** 选择钉盘目录回调 */
    private String mChooseSpaceDirCallbackName;
    /** 保存到钉盘回调   */
    private String mSaveToSpaceCallbackName;
    /** 复制回调 */
    private String mCopyCallbackName;
    /**
     * Set by delete just before the remote call and read when that call answers.
     */
    private String mDeleteCallbackName;
    /**
     * Created on the first showLoadingDialog call and reused afterwards.
     */
    private DDProgressDialog mLoadingDialog;

    /**
     * Non-null only between registerReceiver and unregisterReceiver.
     */
    private BroadcastReceiver mSpaceOperationReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers here so that broadcasts produced by copy, saveFile and chooseSpaceDir can find
        // their stored callback ids.
        registerReceiver();
    }

    /**
     * Opens a file by one of three routes. With openType "WU_YING" it calls openByWuYing and
     * returns OK at once. If name-based recognition is not switched off and the name matches, it
     * opens the detail view directly and returns OK. Otherwise it asks the server whether the file
     * is of that kind and returns a further response, which is completed later with OK on every
     * branch.
     */
    @SuppressWarnings("WeakerAccess")
    @PluginAction(async = false)
    public ActionResponse preview(final ActionRequest req) {
        // A null request or args yields ERROR with code 3.
        if(req!=null&&req.args!=null){
            // The click is counted before any branching, so every route is counted, including the
            // WU_YING one.
            Tracker2.getStatistics().ctrlClicked("space_micro_attach_view");
            JSONObject args = req.args;
            final String corpId = args.optString(PARAM_KEY_CORP_ID);
            final String spaceId = args.optString(PARAM_KEY_SPACE_ID);
            final String fileId = args.optString(PARAM_KEY_FILE_ID);
            final String fileName = args.optString(PARAM_KEY_FILE_NAME);
            // A missing or non-numeric fileSize becomes 0 through optLong.
            final long fileSize = args.optLong(PARAM_KEY_FILE_SIZE);
            final String fileType = args.optString(PARAM_KEY_FILE_TYPE);
            final String type = args.optString(PARAM_KEY_TYPE);

            String openType = args.optString(PARAM_KEY_OPEN_TYPE);
            // TextUtils.equals is case-sensitive and null-tolerant; any other value, including an
            // empty one, falls through to the later routes.
            if (TextUtils.equals(openType, "WU_YING")) {
                SpaceSourceInfo spaceSourceInfo = new SpaceSourceInfo();
                spaceSourceInfo.setSpaceId(spaceId);
                spaceSourceInfo.setFileName(fileId);

                CSpaceSourceParam param = null;
                JSONObject fromParamObj = args.optJSONObject(PARAM_KEY_FROM_PARAM);
                if(fromParamObj!=null){
                    param = new CSpaceSourceParam();
                    param.scene = fromParamObj.optString(PARAM_KEY_FROM_PARAM_SCENE);
                    param.sid = fromParamObj.optString(PARAM_KEY_FROM_PARAM_SID);
                    param.operate = fromParamObj.optString(PARAM_KEY_FROM_PARAM_OPERATE);
                }
                // This is null when fromParam is absent.
                spaceSourceInfo.setSourceParam(param);

                // Success and progress are ignored. An exception is only shown in the UI through
                // ActivityUtils.showError, because the page has already received OK from the
                // return below.
                SpaceInterface.getInterfaceImpl().openByWuYing(getContext(), spaceSourceInfo, new DataCallback<Void>() {
                    @Override
                    public void onDataReceived(Void aVoid) {
                    }

                    @Override
                    public void onException(String errorCode, String reason) {
                        ActivityUtils.showError(errorCode, reason);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }
                });
                return new ActionResponse(ActionResponse.Status.OK);
            }

            // This local name test runs before the remote lookup and skips it when it matches. The
            // gray switch can turn the name test off, which forces the remote check.
            if(!GrayUtil.disableRecognizeAlidocByName()&&SpaceInterface.getInterfaceImpl().isAliFiles(fileName)){
                SpaceInterface.getInterfaceImpl().navToAliFileDetail(getContext(), spaceId, fileId, fileName, fileType, false, false, null);
                return new ActionResponse(ActionResponse.Status.OK);
            }

            // Routes the remote answer: true opens the special detail view, false opens the
            // ordinary space detail, and an exception also falls back to the ordinary detail.
            // Every branch then sends OK to req.callbackId.
            DataCallback<Boolean> isAliFileCallback = new DataCallback<Boolean>() {
                @Override
                public void onDataReceived(Boolean aBoolean) {
                    if (aBoolean) {
                        SpaceInterface.getInterfaceImpl().navToAliFileDetail(getContext(), spaceId, fileId, fileName, fileType, false, false, null);
                    } else {
                        nav2SpaceFileDetail(corpId, spaceId, fileId, fileName, fileSize, fileType, type,args);
                    }
                    callback(new ActionResponse(ActionResponse.Status.OK),req.callbackId);
                }

                @Override
                public void onException(String errorCode, String reason) {
                    nav2SpaceFileDetail(corpId, spaceId, fileId, fileName, fileSize, fileType, type,args);
                    callback(new ActionResponse(ActionResponse.Status.OK),req.callbackId);
                }

                @Override
                public void onProgress(Object data, int progress) {}
            };

            // Declared raw so that the wrapped callback can be assigned to it. Wrapping happens
            // only when the context is an Activity, because the wrapper takes one; otherwise the
            // plain callback is passed.
            DataCallback callback = isAliFileCallback;
            if(getContext() instanceof Activity) {
                callback = Tracker2.wrapCallback(isAliFileCallback, DataCallback.class, (Activity)getContext());
            }
            SpaceInterface.getInterfaceImpl().isAliFiles(spaceId, fileId, callback);
            // Tells the runtime that the final answer comes later through callback(...) with
            // req.callbackId.
            return ActionResponse.furtherResponse();
        }
        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3,"null param"));
    }

    /**
     * Builds a list of (spaceId, dentryId) identifiers from the images array, checks the start
     * index against that list and opens the image previewer. Entries that are not JSON objects are
     * skipped silently, so the index counts only object entries. For example, images [obj, "x",
     * obj] with index 2 give a list of size 2, and the call returns "index invalid".
     */
    @PluginAction(async = false)
    public ActionResponse previewDentryImages(ActionRequest request) {
        if (request != null && request.args != null) {
            JSONArray images = request.args.optJSONArray(PARAM_IMAGES);
            // A missing images key, or a value that is not an array, gives code 2.
            if (images == null) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "images null"));
            }
            List<DentryIdentifier> dentryIdList = new ArrayList<>();
            for (int i = 0; i < images.length(); i++) {
                JSONObject jsonObject = images.optJSONObject(i);
                if(jsonObject != null) {
                    String spaceId = jsonObject.optString(PARAM_KEY_SPACE_ID);
                    String dentryId = jsonObject.optString(PARAM_KEY_DENTRY_ID);
                    // A single object entry with an empty spaceId or dentryId rejects the whole
                    // request; no partial preview is opened.
                    if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(dentryId)) {
                        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "spaceId or dentryId null"));
                    }
                    dentryIdList.add(new DentryIdentifier(spaceId, dentryId));
                }
            }
            // The default is 0. An empty or all-non-object images array still fails here, because
            // the list size is 0.
            int index = request.args.optInt(PARAM_INDEX, 0);
            if (index < 0 || index >= dentryIdList.size()) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "index invalid"));
            }
            // Counted only after validation passes, unlike preview, which counts first.
            Tracker2.getStatistics().ctrlClicked("space_jsapi_preview_images");

            CSpaceSourceParam param = null;
            JSONObject fromParamObj = request.args.optJSONObject(PARAM_KEY_FROM_PARAM);
            if(fromParamObj!=null){
                param = new CSpaceSourceParam();
                param.scene = fromParamObj.optString(PARAM_KEY_FROM_PARAM_SCENE);
                param.sid = fromParamObj.optString(PARAM_KEY_FROM_PARAM_SID);
                param.operate = fromParamObj.optString(PARAM_KEY_FROM_PARAM_OPERATE);
            }

            PreviewParam previewParam = new PreviewParam(dentryIdList, index);
            previewParam.setSourceParam(param);
            // A remote config flag that defaults to false. When it is on, menu options taken from
            // request.args are copied into previewParam.
            if(GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.PREVIEW_SUPPORT_MENU_ENTER_CONFIG_ENABLE,false)){
                SpaceMenuHelper.applyMenuConfig(previewParam,request.args);
            }

            SpaceInterface.getInterfaceImpl().previewImages(ActivityUtils.toActivity(getContext()), previewParam);
            return new ActionResponse(ActionResponse.Status.OK);
        }
        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "null param"));
    }

    /**
     * Builds a SpaceDo and an extras Bundle and opens the ordinary detail screen. An explicit type
     * wins. Otherwise a fileType of "folder" gives type "folder", and any other fileType,
     * including an empty one, gives "file".
     */
    private void nav2SpaceFileDetail(String corpId, String spaceId, String fileId, String fileName, long fileSize, String fileType, String type,JSONObject args) {
        SpaceDo sd = new SpaceDo();
        sd.spaceId = spaceId;
        sd.fileId = fileId;
        sd.fileName = fileName;
        sd.fileSize = fileSize;
        sd.fileType = fileType;
        sd.type = type;
        if (TextUtils.isEmpty(sd.type)) {
            if (TYPE_FOLDER.equals(sd.fileType)) {
                sd.type = TYPE_FOLDER;
            }
            else
                sd.type = TYPE_FILE;
        }
        // orgId is set only when a corpId is given; otherwise sd.orgId is left unset.
        if (!TextUtils.isEmpty(corpId)) {
            long orgId = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId);
            sd.orgId = Long.toString(orgId);
        }

        Bundle extras = new Bundle();
        extras.putParcelable(PARAM_DATA, sd);
        extras.putString("space_transfer_src", "app");

        // The mode defaults to "normal". The watermark flag is added only when the mode is exactly
        // "safe".
        String mode = args.optString("mode","normal");
        extras.putString("space_preview_type",mode);

        extras.putString("space_preview_path",args.optString("path"));
        // The version is read as a string and then parsed by LongParser, so it can be sent either
        // as a JSON number or as a string.
        extras.putLong("space_preview_version", LongParser.parseLong(args.optString("version")));

        if(TextUtils.equals(mode,"safe")){
            extras.putBoolean("space_preview_watermark",args.optBoolean("watermark"));
        }

        CSpaceSourceParam param = null;
        JSONObject fromParamObj = args.optJSONObject(PARAM_KEY_FROM_PARAM);
        if(fromParamObj!=null){
            param = new CSpaceSourceParam();
            param.scene = fromParamObj.optString(PARAM_KEY_FROM_PARAM_SCENE);
            param.sid = fromParamObj.optString(PARAM_KEY_FROM_PARAM_SID);
            param.operate = fromParamObj.optString(PARAM_KEY_FROM_PARAM_OPERATE);
        }

        // With the menu flag on, a PreviewParam with no dentries and index 0 carries both the menu
        // config and the source param. With the flag off, only the source param goes to the other
        // navForDetail overload.
        if(GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.PREVIEW_SUPPORT_MENU_ENTER_CONFIG_ENABLE,false)){
            PreviewParam previewParam = new PreviewParam(null, 0);
            SpaceMenuHelper.applyMenuConfig(previewParam,args);
            previewParam.setSourceParam(param);
            SpaceInterface.getInterfaceImpl().navForDetail(getContext(), extras,0L,previewParam,null);
        }else{
            SpaceInterface.getInterfaceImpl().navForDetail(getContext(), extras,0L,param,null);
        }
    }

    /**
     * Merges the single dentryId and the entries of dentryIdList into a set, skipping empty
     * strings, so duplicates collapse. For example, "a" plus ["a","b",""] gives {"a","b"}. The
     * call needs a spaceId, at least one id and a callbackId, or it returns code 2. The result
     * arrives through the delete callback.
     */
    @SuppressWarnings("WeakerAccess")
    @PluginAction(async = false)
    public ActionResponse delete(final ActionRequest request) {
        if(request!=null&&request.args!=null){
            final String spaceId = request.args.optString(PARAM_KEY_SPACE_ID);
            String dentryId = request.args.optString(PARAM_KEY_DENTRY_ID);
            JSONArray deleteDentryArr = request.args.optJSONArray(PARAM_KEY_DENTRY_ID_LIST);
            final Set<String> dentryIds = new HashSet<String>();
            if(!TextUtils.isEmpty(dentryId)) {
                dentryIds.add(dentryId);
            }
            if (deleteDentryArr != null && deleteDentryArr.length() > 0) {
                for(int i = 0; i < deleteDentryArr.length(); i++) {
                    String id = deleteDentryArr.optString(i);
                    if (!TextUtils.isEmpty(id)) {
                        dentryIds.add(id);
                    }
                }
            }
            //非空参数处理
            if(TextUtils.isEmpty(spaceId) || dentryIds.isEmpty() || TextUtils.isEmpty(request.callbackId)){
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "null param"));
            }

            // Kept in a field rather than captured, so a later delete issued before this one
            // answers redirects this answer to the later callback id.
            mDeleteCallbackName = request.callbackId;
            DataCallback<Boolean> deleteCallback = new DataCallback<Boolean>() {
                @Override
                public void onDataReceived(Boolean aBoolean) {
                    // Success is decided only by LongParser.isTrue; any other answer sends code 3
                    // with the localized delete-error text.
                    if (LongParser.isTrue(aBoolean)) {
                        callback(new ActionResponse(ActionResponse.Status.OK, "success"), mDeleteCallbackName);
                    } else {
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, AppContextHolder.getInstance().getContext().getString(R.string.and_delete_error))), mDeleteCallbackName);
                    }
                }

                @Override
                public void onException(String errorCode, String reason) {
                    // The error text is errorCode joined with reason, or with the localized
                    // default when reason is empty.
                    if(!TextUtils.isEmpty(reason)) {
                        String errorDesc = StringUtils2.concat(errorCode, reason);
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, errorDesc)), mDeleteCallbackName);
                    } else {
                        String errorDesc = StringUtils2.concat(errorCode, AppContextHolder.getInstance().getContext().getString(R.string.and_delete_error));
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, errorDesc)), mDeleteCallbackName);
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                }
            };


            // This uses the tracker's callback factory, under the same Activity-only condition
            // used in preview.
            DataCallback callback = deleteCallback;
            if(getContext() instanceof Activity) {
                callback = Tracker2.getCallbackFactory().newCallback(deleteCallback, DataCallback.class, (Activity) getContext());
            }
            // The set is copied into a list, so the ids go out in HashSet order, not in the order
            // the page sent them.
            SpaceInterface.getInterfaceImpl().deleteDentry(spaceId, new ArrayList<String>(dentryIds), callback);
            return ActionResponse.furtherResponse();
        }
        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3,"null param"));
    }


    /**
     * Builds a SpaceDo from args, resolves orgId from corpId (0 when none is given) and opens the
     * save picker on the UI thread. The outcome arrives later as the copy broadcast and is sent to
     * mCopyCallbackName. The id is stored even when it is empty.
     */
    @SuppressWarnings("WeakerAccess")
    @PluginAction(async = false)
    public ActionResponse copy(final ActionRequest request) {
        if(request!=null&&request.args!=null){
            final JSONObject args = request.args;
            mCopyCallbackName = request.callbackId;
            final String corpId = args.optString(PARAM_KEY_CORP_ID);
            String spaceId = args.optString(PARAM_KEY_SPACE_ID);
            String fileId = args.optString(PARAM_KEY_FILE_ID);
            String fileName = args.optString(PARAM_KEY_FILE_NAME);
            long fileSize = args.optLong(PARAM_KEY_FILE_SIZE);
            String fileType = args.optString(PARAM_KEY_FILE_TYPE);
            final SpaceDo spaceDo = new SpaceDo();
            spaceDo.spaceId = spaceId;
            spaceDo.fileId = fileId;
            spaceDo.fileName = fileName;
            spaceDo.fileSize = fileSize;
            spaceDo.fileType = fileType;
            long orgId = 0L;
            if (!TextUtils.isEmpty(corpId)) {
                orgId = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId);
                spaceDo.orgId = Long.toString(orgId);
            }
            Bundle extras = new Bundle();
            extras.putParcelable(PARAM_DATA, spaceDo);
            extras.putString("space_transfer_src", "app");
            // orgId is reassigned above, so the anonymous Runnable needs an effectively final copy
            // to capture it.
            final long finalOrgId = orgId;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    SaveParam saveParam = new SaveParam(spaceDo, finalOrgId, EnumSpaceFrom.JSAPI);
                    SpaceInterface.getInterfaceImpl().navForSave(getContext(), saveParam);
                }
            };

            // Posted to the UI thread because navForSave opens a screen; the page gets a further
            // response and waits for the broadcast.
            runOnUiThread(runnable);
            return ActionResponse.furtherResponse();
        }
        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3,"null param"));
    }

    /**
     * Needs non-empty url and name, or it returns code 2. When corpId is present and the page's
     * session has a corp id that differs from it, the call returns code 8. For example, a session
     * corp "A" with args corpId "B" gives "invalid corpId: B". Without corpId, orgId stays 0 and
     * no check is made. The result comes from the savefile2space broadcast.
     */
    @PluginAction(async = true)
    public ActionResponse saveFile(final ActionRequest request) {
        if(request!=null&&request.args!=null) {
            final JSONObject args = request.args;
            mSaveToSpaceCallbackName = request.callbackId;
            final String downloadUrl = args.optString("url");
            final String fileName = args.optString("name");
            if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(fileName)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "url or name cannot be empty"));
            }
            long orgId = 0;
            // has() is true even for an empty corpId value, which then goes through the session
            // check and the org lookup.
            if (request.args.has("corpId")) {
                String corpId = request.args.optString("corpId", "");
                JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(request.url);
                if (session != null && session.getCorpId() != null && !session.getCorpId().equals(corpId)) {
                    return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId: " + corpId));
                }
                orgId = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId);
            }
            // Despite its name, this holds the org id resolved above.
            final long finalCorpId = orgId;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // With the gray feature on, a SaveUrlParam also carries whether the current
                    // context is the main task; otherwise the plain overload is used.
                    if (GrayUtil.isFeatureOn(GrayUtil.FEATURE_CSPACE_JSAPI_MAINTASK)) {
                        SaveUrlParam saveUrlParam = new SaveUrlParam(finalCorpId, downloadUrl, fileName);
                        saveUrlParam.setMainTask(MultiTaskManager.isMainTask(getContext()));
                        SpaceInterface.getInterfaceImpl().navForSave(getContext(), saveUrlParam);
                    } else {
                        SpaceInterface.getInterfaceImpl().navForSave(getContext(), finalCorpId, downloadUrl, fileName);
                    }
                }
            };

            runOnUiThread(runnable);
            return ActionResponse.furtherResponse();
        }
        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3,"null param"));
    }

    /**
     * Performs the same session corp check as saveFile, but here the resolved orgId must also be
     * positive, so a missing corpId fails with code 8. The result comes from the choosespacedir
     * broadcast.
     */
    @PluginAction(async = true)
    public ActionResponse chooseSpaceDir(final ActionRequest request) {
        if(request!=null&&request.args!=null) {
            final JSONObject args = request.args;
            mChooseSpaceDirCallbackName = request.callbackId;
            long orgId = 0;
            if (request.args.has("corpId")) {
                String corpId = request.args.optString("corpId", "");
                JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(request.url);
                if (session != null && session.getCorpId() != null && !session.getCorpId().equals(corpId)) {
                    return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId: " + corpId));
                }
                orgId = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId);
            }
            // This catches both an absent corpId (orgId stays 0) and a lookup that returns a
            // non-positive id.
            if (orgId <= 0) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "need corpId or invalid corpId"));
            }

            final long finalCorpId = orgId;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    SpaceInterface.getInterfaceImpl().navForChooseSpaceDir(getContext(), finalCorpId);
                }
            };

            runOnUiThread(runnable);
            return ActionResponse.furtherResponse();
        }
        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3,"null param"));
    }

    /**
     * Requires a callbackId as well as args; otherwise it returns code 3. The id is captured in a
     * final local, not a field, so overlapping calls each get their own answer. Success sends
     * {url, status}. Failure sends {status: 3, errorCode, errorMsg} through fail.
     */
    @PluginAction(async = true)
    public ActionResponse getPlayUrl(final ActionRequest request) {
        if(request!=null && request.args!=null && !TextUtils.isEmpty(request.callbackId)){
            JSONObject args = request.args;
            String spaceId = args.optString(PARAM_KEY_SPACE_ID);
            String fileId = args.optString(PARAM_KEY_FILE_ID);
            String fileType = args.optString(PARAM_KEY_FILE_TYPE);
            final String callbackId = request.callbackId;
            DataCallback<PlayUrlResult> callback = new DataCallback<PlayUrlResult>() {
                @Override
                public void onDataReceived(PlayUrlResult result) {
                    JSONObject json = new JSONObject();
                    // A failed put is only traced, and whatever JSON was already built is still
                    // sent.
                    try {
                        json.put("url", result.getUrl());
                        json.put("status", result.getStatus());
                    } catch (Exception e) {
                        RuntimeTrace.trace("lightapp", null, StringUtils2.concat("getPlayUrl onDataReceived", e.getMessage()));
                    }
                    success(json, callbackId);
                }

                @Override
                public void onException(String errorCode, String reason) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("status", 3);
                        json.put("errorCode", errorCode);
                        json.put("errorMsg", reason);
                    } catch (Exception e) {
                        RuntimeTrace.trace("lightapp", null, StringUtils2.concat("getPlayUrl onException", e.getMessage()));
                    }
                    fail(json, callbackId);
                }

                @Override
                public void onProgress(Object data, int progress) {}
            };

            DataCallback dataCallback = callback;
            if (getContext() instanceof Activity) {
                dataCallback = Tracker2.wrapCallback(callback, DataCallback.class, (Activity)getContext());
            }
            SpaceInterface.getInterfaceImpl().getMediaFilePlayUrl(spaceId, fileId, fileType, dataCallback);
            return ActionResponse.furtherResponse();
        }
        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "null param"));
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before the base teardown, while getContext is still usable for
        // the LocalBroadcastManager lookup.
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void showLoadingDialog() {
        // Created once with the context of the first call; later calls reuse this dialog.
        if(mLoadingDialog == null) {
            mLoadingDialog = DDProgressDialog.create(getContext(), null, getContext().getString(R.string.loading), true, true);
        }
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void registerReceiver() {
        // Handles three actions. For savefile2space, a null list is an error and a non-null list,
        // even an empty one, is success with a data array. For choosespacedir, a null or empty
        // list is an error; otherwise only the first entry is returned. For copy, a null or empty
        // list is an error; otherwise the text "success" is sent.
        mSpaceOperationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.alibaba.dingtalk.cspace.savefile2space".equals(intent.getAction())) {//保存到钉盘回调
                    ArrayList<SpaceDo> data = intent.getParcelableArrayListExtra("data");
                    if (data == null) {
                        String errorCode = intent.getStringExtra("errorCode");
                        String errorMsg = intent.getStringExtra("errorMsg");
                        // When the sender supplied an errorCode, its errorMsg is sent; otherwise
                        // the localized "no save request sent" text is used.
                        if(!TextUtils.isEmpty(errorCode)) {
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, errorMsg)), mSaveToSpaceCallbackName);
                        } else {
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, StringResolver.getString(R.string.dt_cspace_no_send_save_request))), mSaveToSpaceCallbackName);
                        }
                    } else {
                        // For example, two SpaceDo entries give {"data": [{spaceId, fileId,
                        // fileName, fileSize, fileType}, {...}]}.
                        JSONArray dataList = initSaveFileCallBackValue(data);
                        callback(new ActionResponse(ActionResponse.Status.OK, getSuccessData(dataList)), mSaveToSpaceCallbackName);
                    }
                }else if(TextUtils.equals(intent.getAction(),"com.alibaba.dingtalk.cspace.choosespacedir")){//选择钉盘文件夹回调
                    ArrayList<SpaceDo> data = intent.getParcelableArrayListExtra("data");
                    if(data == null || data.size() == 0) {
                        String errorCode = intent.getStringExtra("errorCode");
                        String errorMsg = intent.getStringExtra("errorMsg");
                        if(!TextUtils.isEmpty(errorCode)) {
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, errorMsg)), mChooseSpaceDirCallbackName);
                        }else {
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, StringResolver.getString(R.string.dt_cspace_no_send_save_request))), mChooseSpaceDirCallbackName);
                        }
                    } else {
                        // Only the first entry is reported; any further entries are ignored.
                        SpaceDo spaceDo = data.get(0);
                        JSONArray dataList = initChooseSpaceDirCallbackValue(spaceDo);
                        callback(new ActionResponse(ActionResponse.Status.OK, getSuccessData(dataList)), mChooseSpaceDirCallbackName);
                    }
                } else if(TextUtils.equals(intent.getAction(), "com.alibaba.dingtalk.cspace.copy")){
                    ArrayList<SpaceDo> data = intent.getParcelableArrayListExtra("data");
                    if( data == null || data.size() == 0){
                        String errorCode = intent.getStringExtra("errorCode");
                        String errorMsg = intent.getStringExtra("errorMsg");
                        // The copy error text is always prefixed with errorCode, followed by
                        // either the sender's errorMsg or the localized save-error default.
                        if(TextUtils.isEmpty(errorMsg)){
                            String defaultMsg = AppContextHolder.getInstance().getContext().getString(R.string.and_cspace_save_error);
                            errorMsg = StringUtils2.concat(errorCode, defaultMsg);
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, errorMsg)), mCopyCallbackName);
                        }else{
                            errorMsg = StringUtils2.concat(errorCode, errorMsg);
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, errorMsg)), mCopyCallbackName);
                        }

                    }else{
                        callback(new ActionResponse(ActionResponse.Status.OK, "success"), mCopyCallbackName);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alibaba.dingtalk.cspace.savefile2space");
        intentFilter.addAction("com.alibaba.dingtalk.cspace.choosespacedir");
        intentFilter.addAction("com.alibaba.dingtalk.cspace.copy");
        // LocalBroadcastManager delivers only broadcasts sent inside this process through the same
        // manager.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mSpaceOperationReceiver,
                intentFilter);
    }

    /**
     * Wraps the array under "data". If the put fails, the error is printed and an empty object is
     * returned.
     */
    private JSONObject getSuccessData(JSONArray dataList) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", dataList);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void callbackFail(String callbackId, com.alibaba.fastjson.JSONObject errorCode, String errorMessage){
        String errorCodeStr = errorCode.getString("errorCode");
        String errorMsg = errorCode.getString("errorMsg");
        if(!TextUtils.isEmpty(errorCodeStr)) {
            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, errorMsg)), callbackId);
        }else {
            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, errorMessage)), callbackId);
        }
    }

    /**
     * Returns a one-element array {spaceId, path, dirId}, where dirId holds fileId, or an empty
     * array when data is null.
     */
    private JSONArray initChooseSpaceDirCallbackValue(SpaceDo data){
        JSONArray jsonArray = new JSONArray();
        if (data != null) {
            try {
                JSONObject tmpJsonObject = new JSONObject();
                tmpJsonObject.put(PARAM_KEY_SPACE_ID, data.spaceId);
                tmpJsonObject.put(PARAM_KEY_PATH, data.path);
                tmpJsonObject.put(PARAM_KEY_DIR_ID, data.fileId);
                jsonArray.put(tmpJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * Null entries are skipped. A JSONException stops the loop, but the entries already added are
     * still returned.
     */
    private JSONArray initSaveFileCallBackValue(List<SpaceDo> data){
        JSONArray jsonArray = new JSONArray();
        try {
            for (SpaceDo spaceDo : data) {
                if (spaceDo != null) {
                    JSONObject tmpJsonObject = new JSONObject();
                    tmpJsonObject.put(PARAM_KEY_SPACE_ID, spaceDo.spaceId);
                    tmpJsonObject.put(PARAM_KEY_FILE_ID, spaceDo.fileId);
                    tmpJsonObject.put(PARAM_KEY_FILE_NAME, spaceDo.fileName);
                    tmpJsonObject.put(PARAM_KEY_FILE_SIZE, spaceDo.fileSize);
                    tmpJsonObject.put(PARAM_KEY_FILE_TYPE, spaceDo.fileType);
                    jsonArray.put(tmpJsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    private void unregisterReceiver() {
        // The null check and the reset below make repeated calls harmless, for example when
        // onDestroy runs more than once.
        if (mSpaceOperationReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mSpaceOperationReceiver);
            mSpaceOperationReceiver = null;
        }
    }
}
