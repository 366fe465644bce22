/*
 * Turns a launch Intent into an AppCodeModel with a run mode, or returns null when the app code
 * cannot be used. The source URL comes from the orgUrl extra or the Intent data. A debug flag on
 * either side selects a fixed debug model. Otherwise the app code is read from the Intent and
 * decrypted through the decryptor held by WindmillManager, and its status picks the run mode. A
 * valid model then gets the URL, a filtered query and the start path copied in.
 */
package taurus;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.RunMode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

public class AppCodeIntentParser {

    public static AppCodeModel parseAppCode(Intent intent) {
        String orgUrl = intent.getStringExtra("orgUrl");
        if (TextUtils.isEmpty(orgUrl)) {
            // Falls back to the data URI, then to an empty string, so Uri.parse below never
            // receives null.
            orgUrl = intent.getDataString() != null ? intent.getDataString() : "";
        }
        AppCodeModel appCodeModel;

        //是否开启调试模式
        boolean debugFlag = false;
        // Either the debugMode extra or a debug marker in the URL is enough; the URL is checked
        // only when the extra is false.
        if (intent.getBooleanExtra("debugMode", false) || DeviceUtils2.isDebugParam(Uri.parse(orgUrl))) {
            debugFlag = true;
        }
        //如果是debug模式，则根据特殊appCode来规定运行模式
        if (debugFlag) {
            // In debug mode the Intent's own app code is ignored, and this fixed string is both
            // the model source and its appCode.
            String debugAppCode = "debug_app" + "||0||debug测试包|img/663173d68ff9210d4d2232a5e2ddc1d3.png";
            appCodeModel = new AppCodeModel(debugAppCode);
            appCodeModel.runMode = RunMode.DEBUG;
            appCodeModel.appCode = debugAppCode;
        } else {
            String appCode = getAppCodeParam(intent);
            AppCodeDecryptor decryptor = WindmillManager.getInstance().getDecryptor();
            String result = null;
            if (decryptor != null) {
                result = decryptor.decryptAppCode(appCode);
            }
            // An empty decryption result, including the case where no decryptor is set, is
            // accepted only on a debuggable build, where the raw code is parsed as is; elsewhere
            // parsing ends with null.
            if (TextUtils.isEmpty(result)) {
                if (DeviceUtils2.isDebuggable()) {
                    result = appCode;
                } else {
                    return null;
                }
            }

            appCodeModel = new AppCodeModel(result);
            appCodeModel.appCode = appCode;

            //判断是否展开的是线上包，使用+模式
            if (appCodeModel.getStatus() == AppCodeModel.Status.ONLINE) {
                //在zcache中，使用线上包+模式
                if (!ZCacheConfig.isSkipOnlinePlusMode() && !TextUtils.isEmpty(appCodeModel.getZCacheKey())) {
                    // ONLINE_PLUS needs the skip switch off and a non-empty zcache key; if either
                    // fails, the mode is plain ONLINE.
                    appCodeModel.runMode = RunMode.ONLINE_PLUS;
                } else {
                    appCodeModel.runMode = RunMode.ONLINE;
                }
            } else if (appCodeModel.getStatus() == AppCodeModel.Status.PREVIEW || appCodeModel.getStatus() == AppCodeModel.Status.CHECKING) {
                // Preview and checking packages share the PREVIEW mode; any other status falls
                // back to ONLINE.
                appCodeModel.runMode = RunMode.PREVIEW;
            } else {
                appCodeModel.runMode = RunMode.ONLINE;
            }
        }

        // An invalid model yields null with no URL fields set; the frame type from _wml_frame_type
        // is applied only in debug mode and only when present.
        if (appCodeModel.isValid()) {
            appCodeModel.orgUrl = orgUrl;
            Uri uri = Uri.parse(orgUrl);
            appCodeModel.query = buildQuery(uri);
            appCodeModel.startPath = getStartPath(uri);
            if (debugFlag) {
                String tmpType = getFrameType(uri);
                if (!TextUtils.isEmpty(tmpType)) {
                    appCodeModel.setFrameTempType(tmpType);
                }
            }
            return appCodeModel;
        } else {
            return null;
        }
    }

    /**
     * Prefers the appCode extra and reads _wml_code from the data URI only when that extra is
     * empty; returns null when neither is present.
     */
    private static String getAppCodeParam(Intent intent) {
        String appCode = null;
        if (intent != null) {
            appCode = intent.getStringExtra("appCode");
            if (TextUtils.isEmpty(appCode) && intent.getData() != null) {
                appCode = intent.getData().getQueryParameter("_wml_code");
            }
        }
        return appCode;
    }

    private static String buildQuery(Uri uri) {
        Set<String> queryNames = uri.getQueryParameterNames();
        Uri.Builder builder = new Uri.Builder();
        for (String name : queryNames) {
            if (TextUtils.isEmpty(name)
                    || name.equals("_wml_code")
                    || name.equals("_wml_path")) {
                continue;
            }

            String value = uri.getQueryParameter(name);
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            // Values starting with { or [ are percent-encoded here, then appendQueryParameter
            // encodes again and getQuery decodes once. So {"a":1} comes back as %7B%22a%22%3A1%7D,
            // while plain values come back decoded. If encoding fails, the value is kept as it
            // was.
            if (value.startsWith("{") || value.startsWith("[")) {
                try {
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    Log.e("AppCodeInitializer", "getQueryFromOrgUrl value encode error", e);
                }
            }
            builder.appendQueryParameter(name, value);
        }
        return builder.build().getQuery();
    }

    private static String getStartPath(Uri uri) {
        return uri.getQueryParameter("_wml_path");
    }

    private static String getFrameType(Uri uri) {
        return uri.getQueryParameter("_wml_frame_type");
    }
}
