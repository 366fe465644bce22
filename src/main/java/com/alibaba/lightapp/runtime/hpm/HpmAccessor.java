/*
 * Entry point of HPM, the offline web packages of micro apps. Pushed HPM config goes through
 * HpmConfigDataHelper, which keeps one entry per app; the entry page ("home") of each app names
 * the host its pages are served from, so a url is matched to its app by host. Pages of an app are
 * answered from the app's unpacked package under files/hpm/<appId>/, when the file is there.
 * preloadResource and releaseResource mark the apps whose pages are open, so that a package that
 * is demoted (deleteHpmPackage) while in use is removed only once its last page is released.
 */
package com.alibaba.lightapp.runtime.hpm;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import com.uc.webview.export.WebResourceResponse;

import com.alibaba.dingtalk.runtimebase.idl.HpmPushModel;
import com.alibaba.doraemon.Doraemon;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class HpmAccessor {
    private static final String HPM_DIR = "hpm";
    private static volatile HpmAccessor sInstance;

    private final Context mContext;
    private final HpmConfigDataHelper mDataHelper;
    /** Host of an app's entry page -> app id. */
    private final Map<String, String> mHostToAppId = new ConcurrentHashMap<>();
    /** App id -> number of open pages of that app. */
    private final Map<String, Integer> mInUse = new ConcurrentHashMap<>();
    /** Apps whose package is to be removed once no page of theirs is open. */
    private final Set<String> mPendingDelete = new HashSet<>();

    public static HpmAccessor getInstance() {
        if (sInstance == null) {
            synchronized (HpmAccessor.class) {
                if (sInstance == null) {
                    sInstance = new HpmAccessor(Doraemon.getContext());
                }
            }
        }
        return sInstance;
    }

    private HpmAccessor(Context context) {
        mContext = context;
        mDataHelper = new HpmConfigDataHelper(context, Executors.newSingleThreadExecutor());
        mDataHelper.setCallback(new IDataCallback() {
            @Override
            public void updateHost(String appId, String entryPoint, HpmInfo hpmInfo) {
                String host = hostOf(entryPoint);
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(appId)) {
                    mHostToAppId.put(host, appId);
                }
            }

            @Override
            public void serializeAliYunHostMap(Map<String, HpmInfo> hpmInfos) {
                // Hosts of apps that are no longer configured are dropped.
                mHostToAppId.values().retainAll(hpmInfos.keySet());
            }

            @Override
            public void onResult(String result) {
            }
        });
    }

    public boolean handleHpmConfigData(JSONObject data) {
        return mDataHelper.handleConfigData(data);
    }

    /**
     * A push tells that the HPM config changed; the config is fetched again.
     */
    public void receiveNotify(HpmPushModel data) {
        if (data == null || Boolean.FALSE.equals(data.hpmSwitch)) {
            return;
        }
        checkUpdate();
    }

    public void checkUpdate() {
        mDataHelper.routineUpdate();
    }

    /**
     * The id of the app whose pages are served from the url's host, or null.
     */
    public String getAppIdByUrl(String url) {
        String host = hostOf(url);
        return host != null ? mHostToAppId.get(host) : null;
    }

    public String getUrlToAppId(String url) {
        return getAppIdByUrl(url);
    }

    public boolean isHpmResource(String url) {
        return !TextUtils.isEmpty(getAppIdByUrl(url));
    }

    public WebResourceResponse getHpmResource(String url) {
        return getHpmResource(url, getAppIdByUrl(url));
    }

    /**
     * The file of the url's path in the app's package, or null when the package does not hold it.
     */
    public WebResourceResponse getHpmResource(String url, String appId) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appId) || mContext == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (TextUtils.isEmpty(path) || path.endsWith("/")) {
            path = (path == null ? "/" : path) + "index.html";
        }
        File packageDir = packageDir(appId);
        File file = new File(packageDir, path);
        try {
            if (!file.isFile() || !file.getCanonicalPath().startsWith(packageDir.getCanonicalPath())) {
                return null;
            }
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            return new WebResourceResponse(mimeType != null ? mimeType : "application/octet-stream", "UTF-8",
                    new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public void preloadResource(String url) {
        String appId = getAppIdByUrl(url);
        if (!TextUtils.isEmpty(appId)) {
            synchronized (mPendingDelete) {
                Integer count = mInUse.get(appId);
                mInUse.put(appId, count == null ? 1 : count + 1);
            }
        }
    }

    public void releaseResource(String url) {
        String appId = getAppIdByUrl(url);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        synchronized (mPendingDelete) {
            Integer count = mInUse.get(appId);
            if (count == null || count <= 1) {
                mInUse.remove(appId);
                if (mPendingDelete.remove(appId)) {
                    deleteDir(packageDir(appId));
                }
            } else {
                mInUse.put(appId, count - 1);
            }
        }
    }

    /**
     * Removes the package of the app (appKey); it waits while a page of the app is open.
     */
    public void deleteHpmPackage(String appKey, String appVersionKey) {
        if (TextUtils.isEmpty(appKey) || mContext == null) {
            return;
        }
        synchronized (mPendingDelete) {
            if (mInUse.containsKey(appKey)) {
                mPendingDelete.add(appKey);
            } else {
                deleteDir(packageDir(appKey));
            }
        }
    }

    private File packageDir(String appId) {
        return new File(new File(mContext.getFilesDir(), HPM_DIR), appId);
    }

    private static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    private static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }
}
