/*
 * Lets Weex JavaScript read a file bundled in the mini-app's offline package. loadJSFile checks
 * the callback, path, instance, destroyed flag, bundle URL and content provider in that order.
 * parseContent then builds a URL from the bundle's host plus /weex_assets and the path, fetches it
 * from the H5ContentProvider and reads it into a string. Every outcome goes through onInvoke as a
 * map with a reason code and, on success, a data entry.
 */
package com.alibaba.lightapp.runtime.weex.extend.module;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.net.Utils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import dingtalk.alipay.mobile.nebula.appcenter.api.H5ContentProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import taurus.StringUtils2;

public class DDPackageModule extends WXModule {
    private static final String TAG = "DDPackageModule";

    private static final String ASSETS_DIR = "/weex_assets";

    private static final String SUCCESS = "success";

    private static final String ERROR_UNKNOWN = "unknown_error";

    private static final String	ERROR_NO_FILE_PATH = "no_file_path";

    private static final String ERROR_NO_BUNDLE_URL = "no_bundle_url";

    private static final String ERROR_NO_CONTENT_PROVIDER = "no_content_provider";

    private static final String ERROR_NO_RESOURCE = "no_resource";

    private static final String ERROR_NO_INPUT_STEAM = "no_input_stream";

    private static final String ERROR_PARSE_FAIL = "parse_fail";

    private static final String ERROR_NO_WEEX_INSTANCE = "no_instance";

    private static final String ERROR_INSTANCE_DESTROYED = "instance_destroy";

    /**
     * Set only by onActivityDestroy and never cleared, so once the activity is gone every later
     * load fails with instance_destroy.
     */
    private boolean isDestroyed;

    /**
     * uiThread = false makes Weex run this off the UI thread, so the blocking stream read in
     * parseContent does not run on the UI thread.
     */
    @JSMethod(uiThread = false)
    public void loadJSFile(String filePath, JSCallback jsCallback) {
        // Without a callback there is nowhere to report any result, so this case is only logged.
        if (jsCallback == null) {
            WXLogUtils.e(TAG, "no callback id");
            return;
        }

        if (TextUtils.isEmpty(filePath)) {
            WXLogUtils.e(TAG, "no input file path");
            onInvoke(null, ERROR_NO_FILE_PATH, jsCallback);
            return;
        }

        if (mWXSDKInstance == null) {
            WXLogUtils.e(TAG, "no active weex instance");
            onInvoke(null, ERROR_NO_WEEX_INSTANCE, jsCallback);
            return;
        }

        if (isDestroyed) {
            WXLogUtils.e(TAG, "instance has been destroyed");
            onInvoke(null, ERROR_INSTANCE_DESTROYED, jsCallback);
            return;
        }

        String bundleUrl = mWXSDKInstance.getBundleUrl();
        if (TextUtils.isEmpty(bundleUrl)) {
            WXLogUtils.e(TAG, "no bundle url");
            onInvoke(null, ERROR_NO_BUNDLE_URL, jsCallback);
            return;
        }

        // The provider is looked up by the full bundle URL, so pages from different packages
        // resolve to their own providers.
        H5ContentProvider provider = MiniAppUtil.getContentProvider(bundleUrl);
        if (provider == null) {
            WXLogUtils.e(TAG, "no content provider");
            onInvoke(null, ERROR_NO_CONTENT_PROVIDER, jsCallback);
            return;
        }

        parseContent(provider, bundleUrl, filePath, jsCallback);
    }

    @Override
    public void onActivityDestroy() {
        isDestroyed = true;
        super.onActivityDestroy();
    }


    /**
     * A null callback is ignored. data is added only for a non-empty result, and an empty or null
     * reason becomes unknown_error, so the map always carries a reason.
     */
    private void onInvoke(String result, String reason, JSCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, Object> resultMap = new HashMap<>();
        if (!TextUtils.isEmpty(result)) {
            resultMap.put("data", result);
        }

        if (TextUtils.isEmpty(reason)) {
            reason = ERROR_UNKNOWN;
        }
        resultMap.put("reason", reason);
        callback.invoke(resultMap);
    }

    private void parseContent(H5ContentProvider contentProvider, String bundleUrl, String filePath, JSCallback callback) {
        // This repeats loadJSFile's empty-path check, so parseContent also rejects an empty path
        // on its own.
        if (TextUtils.isEmpty(filePath)) {
            onInvoke(null, ERROR_NO_FILE_PATH, callback);
            return;
        }
        Uri uri = Uri.parse(bundleUrl);
        String domain = uri.getHost();
        domain = StringUtils2.concat("https://", domain, ASSETS_DIR);
        int index = filePath.indexOf("/");
        if (index >= 0) {
            filePath = filePath.substring(index);
        } else {
            filePath = StringUtils2.concat("/", filePath);
        }
        WebResourceResponse resource = contentProvider.getContent(StringUtils2.concat(domain, filePath));
        if (resource == null) {
            onInvoke(null, ERROR_NO_RESOURCE, callback);
            return;
        }

        InputStream is = resource.getData();
        if (is == null) {
            onInvoke(null, ERROR_NO_INPUT_STEAM, callback);
            return;
        }
        try {
            // The stream is read until its end (null when a read fails), and the bytes are
            // decoded with the platform default charset.
            byte[] data = Utils.readStream(is);
            if (data == null) {
                onInvoke(null, ERROR_PARSE_FAIL, callback);
            } else {
                onInvoke(new String(data), SUCCESS, callback);
            }
        } finally {
            // The stream is closed on every path after it was obtained, and a failure to close is
            // ignored so it cannot replace the result already sent.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
