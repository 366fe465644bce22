/*
 * Handles the previewDoc bridge call. Once storage permissions are granted, it reads the file id
 * or URL and the name from the request. It then either asks the server to convert the document for
 * online viewing or previews it on the device. Locally, types the registered opener supports are
 * downloaded through DocumentPreviewHelper into a per-URL folder under the cache dir, and other
 * types go to FilePreviewActivity with a folder under external files storage. Every outcome
 * reaches the JsCallback as a string code: "-1" for denied permission, "2" for bad or unsafe
 * parameters, or a downstream code.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.extension.js.JsCallback;
import com.alibaba.android.dingtalk.extension.js.JsRequest;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.cdocuments.api.model.OnlineDocInfo;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.docinterface.Document;
import com.alibaba.taurus.web.core.open.jsapi.doc.FilePreviewActivity;
import com.alibaba.taurus.web.core.open.jsapi.doc.model.OnlineDocumentInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocPreviewJsApi implements JsApiService {

    private static final String TAG = "DocServiceImpl";

    public static final String API_NAME = "previewDoc";
    public static final String CONFIG_KEY_ENABLE = "db_web_online_previewdoc_enable";

    public static final String EXTRA_FILE_NAME = "file_name";
    public static final String EXTRA_FILE_URL = "file_url";
    public static final String EXTRA_FILE_FOLDER = "file_folder";
    /**
     * Intent extra keys set for FilePreviewActivity; EXTRA_READ_CACHE doubles as the request
     * parameter name for the cache flag.
     */
    public static final String EXTRA_READ_CACHE = "readCache";

    private static final String CACHE_DIR_NAME = "JSAPI_DOC";
    /**
     * Names longer than 55 characters are rejected with code "2" and a user-facing message in both
     * local preview paths.
     */
    private static final int MAX_FILE_NAME_LENGTH = 55;

    @Override
    public List<String> getApiNameList() {
        // A new mutable list is built on every call, so callers may change it freely.
        List<String> list = new ArrayList<>();
        list.add(API_NAME);
        return list;
    }

    @Override
    public List<String> getAliasList() {
        return Arrays.asList(API_NAME);
    }

    @Override
    public boolean process(String action, final JsRequest request, final JsCallback callback) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        switch (action) {
            case API_NAME:
                // The preview only runs from the granted callback, and denial reports "-1";
                // process returns true at once, so the JS result always arrives later.
                PermissionHelper.request(request.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
                        .onGranted(() -> doPreview(request, callback))
                        .onDenied(() -> cancel(callback))
                        .start();
                return true;
            default:
                return false;
        }
    }

    private void doPreview(JsRequest request, JsCallback callback) {
        previewOnline(request, callback);
    }

    private static void cancel(JsCallback callback) {
        callback.fail("-1");
    }

    private void previewOnline(JsRequest request, JsCallback callback) {
        JSONObject params = request.getParams();
        // A normalized fileId takes priority; fileUrl is read only when that comes back empty.
        String readUrl = FileIdUtils.normalizeFileId(params.getString("fileId"));
        if(TextUtils.isEmpty(readUrl)) {
            readUrl = params.getString("fileUrl");
        }
        String docName = params.getString("fileName");
        if (TextUtils.isEmpty(readUrl) || TextUtils.isEmpty(docName)) {
            //传入的参数有误
            callback.fail("2");
            return;
        }
        String appCode = params.getString("appCode");
        String bizScene = params.getString("bizScene");
        // mediaId is left empty here and is forwarded empty to the conversion request.
        OnlineDocumentInfo documentInfo = new OnlineDocumentInfo(readUrl, "", docName, appCode, bizScene);
        // Server-side conversion needs both the OnlinePreviewConfig switch and
        // isOnlinePreviewEnabled to be true; otherwise the document is previewed on the device.
        if (OnlinePreviewConfig.isEnabled() && isOnlinePreviewEnabled()) {
            transformAndPreview(documentInfo, callback);
        } else {
            // readCache is copied only when the key is present, so an absent key keeps whatever
            // value OnlineDocumentInfo starts with.
            if (params.get(EXTRA_READ_CACHE) != null) {
                documentInfo.readCache = params.getBoolean(EXTRA_READ_CACHE);
            }
            localPreview(request.getActivity(), documentInfo, callback);
        }
    }

    private void transformAndPreview(OnlineDocumentInfo documentInfo, final JsCallback callback) {
        ConfigService configService =
                ServiceLocator.get(ConfigService.class);
        NetworkClient mTaurusNetworkService =
                ServiceLocator.get(NetworkClient.class);
        // Without a ConfigService the host is an empty string, so the request carries only the
        // path.
        String prefix = configService != null ? configService.getEnvConfig().getDomain(2) : "";
        NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder().setBaseUrl(prefix).setPath("/doc/isv/previewDoc");
        networkRequestBuilder.addParam("url", documentInfo.url)
                .addParam("mediaId", documentInfo.mediaId)
                .addParam("docName", documentInfo.docName)
                .addParam("appCode", documentInfo.appCode)
                .addParam("bizScene", documentInfo.bizScene);
        if (mTaurusNetworkService != null) {
            mTaurusNetworkService.sendAsyncCallback(networkRequestBuilder.build(), OnlineDocInfo.class, new ResponseCallback4<OnlineDocInfo>() {
                @Override
                public void onError(ErrorInfo error) {
                    callback.fail(error.code);
                    Logger.e(TAG, "tansformToOnlineUrl:" + error.getMessage());
                }

                @Override
                public void onSuccess(OnlineDocInfo data) {
                    JSONObject result = new JSONObject();
                    // The page gets an empty success object before the converted document is
                    // passed on; showing it is left to a registered OnlineDocListener, and nothing
                    // more happens if none is registered.
                    callback.success(result);
                    Logger.i(TAG, "tansformToOnlineUrl success");
                    OnlineDocListener onlineDocListener = ServiceLocator.get(OnlineDocListener.class);
                    if (onlineDocListener != null) {
                        onlineDocListener.onDocConverted(data);
                    }
                }
            });
        } else {
            Logger.e(TAG, "tansformToOnlineUrl:networkService is null");
        }
    }

    private void localPreview(Activity activity, OnlineDocumentInfo documentInfo, JsCallback callback) {
        Document document = new Document();
        // Only the file type, resolved from docName, is filled in to ask the opener whether it
        // supports this kind of file.
        document.type = FileExtensionUtils.typeResolver.getFileType(documentInfo.docName);
        DocumentService opener = DocumentManager.getInstance().getOpener();
        if (opener.canOpen(document)) {
            // Supported types are downloaded and opened inside the app; every other type is handed
            // to FilePreviewActivity below.
            cachePreview(activity, documentInfo, callback);
        } else {
            String url = documentInfo.url;
            String docName = documentInfo.docName;
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(docName)) {
                callback.fail("2");
                return;
            }
            //名字过长处理
            if (docName.length() > MAX_FILE_NAME_LENGTH) {
                callback.fail("2", AppContext.get().getString(R.string.web_error_preview_file_name_too_long));
                return;
            }
            // The folder name comes from a hash of the URL, so the same URL maps to the same
            // folder.
            String hashUrl = DigestUtils.hash(url);
            //缓存目录不能太长
            if (hashUrl.length() > 24) {
                hashUrl = hashUrl.substring(8, 24);
            }
            try {
                //下载到app的私有外部存储目录
                File saveDir = AppContext.get().getExternalFilesDir(CACHE_DIR_NAME + File.separator + hashUrl);
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                // Rejects names that resolve outside saveDir, such as names with ".." segments.
                if (!isInsideDir(saveDir, docName)) {
                    callback.fail("2");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(AppContext.get(), FilePreviewActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_FILE_NAME, documentInfo.docName);
                intent.putExtra(EXTRA_FILE_URL, documentInfo.url);
                intent.putExtra(EXTRA_FILE_FOLDER, saveDir.getAbsolutePath());
                intent.putExtra(EXTRA_READ_CACHE, documentInfo.readCache);
                AppContext.get().startActivity(intent);
                JSONObject resultObject = new JSONObject();
                // Success is reported once the activity is launched, not once the file is shown.
                callback.success(resultObject);
            } catch (Throwable throwable) {
                Logger.e(TAG, "localPreview fail:" + throwable.getMessage());
                callback.fail("2");
            }
        }
    }

    /**
     * Resolves dir/name to a canonical path and requires it to begin with the canonical dir plus a
     * separator. For example, "a.pdf" under /cache/JSAPI_DOC/ab passes, but "../x.pdf" resolves to
     * /cache/JSAPI_DOC/x.pdf and "." resolves to the dir itself, so both fail; an IOException
     * fails too.
     */
    private static boolean isInsideDir(File dir, String name) {
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean isOnlinePreviewEnabled() {
        // The local toggle, default false, decides the result only when no ConfigService is
        // available.
        boolean isEnable = ConfigResolver.getBoolean(R.string.db_web_online_previewdoc_enable, false);
        ConfigService configService =
                ServiceLocator.get(ConfigService.class);
        if (configService != null) {
            // When the service exists, its app_config value replaces the toggle; the default is
            // "false", and Boolean.parseBoolean gives false for anything other than "true" in any
            // letter case.
            String flag = configService.getStringForKey("app_config",
                    CONFIG_KEY_ENABLE,
                    "false");
            if (!TextUtils.isEmpty(flag)) {
                try {
                    isEnable = Boolean.parseBoolean(flag);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        return isEnable;
    }

    private void cachePreview(Activity activity, OnlineDocumentInfo documentInfo, JsCallback callback) {
        String url = documentInfo.url;
        String docName = documentInfo.docName;

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(docName)) {
            callback.fail("2");
            return;
        }

        //名字过长处理
        if (docName.length() > MAX_FILE_NAME_LENGTH) {
            callback.fail("2", AppContext.get().getString(R.string.web_error_preview_file_name_too_long));
            return;
        }

        String hashUrl = DigestUtils.hash(url);
        //缓存目录不能太长
        if (hashUrl.length() > 24) {
            hashUrl = hashUrl.substring(8, 24);
        }

        //下载到app的缓存目录
        File saveDir = new File(AppContext.get().getCacheDir() + File.separator + CACHE_DIR_NAME
                + File.separator + hashUrl);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        if (!isInsideDir(saveDir, docName)) {
            callback.fail("2");
            return;
        }

        // With readCache set, a non-empty file already in saveDir is opened directly and the
        // download is skipped.
        if (documentInfo.readCache) {
            File destFile = new File(saveDir, docName);
            if (destFile.exists() && destFile.length() > 0) {
                Document document = new Document();
                document.filePath = destFile.getAbsolutePath();
                DocumentManager.getInstance().getOpener().openDocument(activity, document);
                callback.success(new JSONObject());
                return;
            }
        }

        DocumentPreviewHelper helper = new DocumentPreviewHelper();
        // Because isSavePermanent is true, the helper moves the finished file into the app files
        // dir under docName and reports that path.
        helper.download(activity, url, saveDir.getAbsolutePath(), docName, true, new DocumentPreviewHelper.Callback() {
            @Override
            public void onSuccess(String filePath, boolean isUserCancel) {
                // The file is opened only if the caller's activity is still in front and the user
                // did not press cancel, but the page gets success either way.
                if (helper.isTopActivity(activity) && !isUserCancel) {
                    Document document = new Document();
                    document.filePath = filePath;
                    DocumentManager.getInstance().getOpener().openDocument(activity, document);
                }

                JSONObject resultObject = new JSONObject();
                callback.success(resultObject);
            }

            @Override
            public void onError(String code, String msg) {
                // Download error code -102 becomes code "2" with the not-supported message; any
                // other code and message pass through unchanged.
                if (String.valueOf(-102).equals(code)) {
                    callback.fail("2", AppContext.get().getString(R.string.web_error_preview_file_not_support_yet));
                } else {
                    callback.fail("" + code, msg);
                }
            }
        });
    }
}
