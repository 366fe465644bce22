/*
 * Routes a URL string to the right handler by its form. http(s) URLs replace the current web page,
 * possibly after enabling a VPN. "openAction:" URLs become a startRequest jsapi call, except that
 * the reject-join-group path first opens a dialog. "jsapi:" URLs call a whitelisted jsapi by name,
 * and anything else goes to the openLink jsapi. Every jsapi call goes through invokeJsApi, which
 * finds the handler in ApiRegistry. Handlers are given the activity taken from AppStateTracker's
 * weak top-activity reference.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.uikit.widget.dialog.TaurusDialog;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class UrlRouter {
    private static final String JSAPI_PREFIX = "jsapi:";
    private static final String OPEN_ACTION_PREFIX = "openAction:";
    private static final String TAG = "DXRouter";

    /**
     * Order matters: the http(s) check runs before the prefix checks, and anything unmatched,
     * including custom schemes, is handed to openLink. For web URLs the top activity is preferred
     * as context. It falls back to the application context when no activity is tracked or the
     * tracked one has been collected.
     */
    public static void routeUrl(String url) {
        TaurusLog2.logDebug(TAG, "processUrl = " + url);

        if (UrlChecker.isHttpUrl(url)) {
            ContextWrapper context = AppContext2.getContext();
            WeakReference<Activity> topActivityRef = AppStateTracker.getInstance().getTopActivityRef();
            if (topActivityRef != null) {
                Activity activity = topActivityRef.get();
                if (activity != null) {
                    context = activity;
                }
            }
            handleHttpUrl(context, url);
        } else if (url.startsWith(OPEN_ACTION_PREFIX)) {
            handleOpenActionUrl(url);
        } else if (url.startsWith(JSAPI_PREFIX)) {
            handleJsApiUrl(url);
        } else {
            handleOpenLink(url);
        }
    }

    /**
     * Returns true for http(s), "openAction:" and "jsapi:" URLs, and false for empty input or
     * anything else. It mirrors the first three branches of routeUrl.
     */
    private static boolean isRoutable(String url) {
        if (TextUtils.isEmpty(url)) {
            TaurusLog2.logError(TAG, "process url is empty");
            return false;
        }

        if (UrlChecker.isHttpUrl(url)) {
            return true;
        } else if (url.startsWith(OPEN_ACTION_PREFIX)) {
            return true;
        } else if (url.startsWith(JSAPI_PREFIX)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs the handler with the given params and the current top activity, which may be null. The
     * wrapper logs every outcome. A null success result is dropped without reaching the caller's
     * callback, and a null callback is allowed. If no handler is registered, nothing is called
     * back at all.
     */
    private static void invokeJsApi(final String apiName, JSONObject jsonObject, final JsApiCallback2 callback) {
        Activity currentActivity = null;
        WeakReference<Activity> topActivityRef = AppStateTracker.getInstance().getTopActivityRef();
        if (null != topActivityRef) {
            currentActivity = topActivityRef.get();
        }

        taurus.ApiRequest2 request = new taurus.ApiRequest2.Builder()
                .setParams(jsonObject)
                .setActivity(currentActivity)
                .build();
        JsApiHandler handler = ApiRegistry.findService(apiName);
        if (null == handler) {
            TaurusLog2.logError(TAG, "not found jsapi service: " + apiName);
            return;
        }
        handler.process(apiName, request, new JsApiCallback2() {
            @Override
            public void onSuccess(JSONObject result) {
                if (null == result) {
                    return;
                }
                TaurusLog2.logInfo(TAG, apiName + "=" + result.toJSONString());
                if (null != callback) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TaurusLog2.logError(TAG, apiName + " failed: " + errorCode + "," + errorMessage);
                if (null != callback) {
                    callback.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onErrorWithData(String errorCode, String errorMessage, JSONObject errData) {
                TaurusLog2.logError(TAG, apiName + " failed: " + errorCode + "," + errorMessage + "," + errData);
                if (null != callback) {
                    callback.onErrorWithData(errorCode, errorMessage, errData);
                }
            }
        });
    }

    private static void handleHttpUrl(final Context context, final String url) {
        try {
            final TaurusWebContainer navService = ServiceLocator2.getService(TaurusWebContainer.class);
            if (null == navService) {
                TaurusLog2.logError(TAG, "WebService is null");
                return;
            }
            Uri uri = Uri.parse(url);
            final Set<String> names = uri.getQueryParameterNames();
            if (names.isEmpty()) {
                navService.replacePageFromContext(context, url);
                return;
            }
            Bundle bundle = new Bundle();
            for (String key : names) {
                String value = uri.getQueryParameter(key);
                bundle.putString(key, value);
            }
            if (openWithVpnIfNeeded(context, uri, bundle)) {
                return;
            }
            navService.replacePageFromContext(context, url);
        } catch (Exception e) {
            TaurusLog2.logErrorWithThrowable(TAG, "process http(s) exception", e);
        }
    }

    /**
     * Strips the prefix and turns the rest into a startRequest call: "openAction:/a/b?k=v" becomes
     * {"apiName":"/a/b","params":{"k":"v"}}, with query values kept as strings. The
     * reject-join-group path is diverted to a dialog, which sends the same object later.
     */
    private static void handleOpenActionUrl(String url) {
        try {
            Uri uri = Uri.parse(url.substring(OPEN_ACTION_PREFIX.length()));
            final Set<String> names = uri.getQueryParameterNames();
            JSONObject openActionParams = new JSONObject();
            if (!names.isEmpty()) {
                for (String key : names) {
                    String value = uri.getQueryParameter(key);
                    openActionParams.put(key, value);
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("apiName", (Object) uri.getPath());
            jsonObject.put("params", (Object) openActionParams);
            if (handleRejectJoinGroup(uri, jsonObject)) {
                return;
            }
            invokeJsApi("startRequest", jsonObject, null);
        } catch (Exception e) {
            TaurusLog2.logErrorWithThrowable(TAG, "process openAction exception", e);
        }
    }

    /**
     * The path after "jsapi:" names the api, and the query pairs become string params. For
     * example, "jsapi:toast?text=hi" calls "toast" with {"text":"hi"}. An empty path, or a name
     * refused by isJsApiAllowed, ends the call with nothing but a log entry.
     */
    private static void handleJsApiUrl(String url) {
        try {
            Uri uri = Uri.parse(url.substring(JSAPI_PREFIX.length()));
            JSONObject param = new JSONObject();
            final Set<String> names = uri.getQueryParameterNames();
            if (!names.isEmpty()) {
                for (String key : names) {
                    String value = uri.getQueryParameter(key);
                    param.put(key, value);
                }
            }
            String apiName = uri.getPath();
            if (TextUtils.isEmpty(apiName)) {
                TaurusLog2.logError(TAG, "process jsapi apiName is empty");
                return;
            }
            if (!isJsApiAllowed(apiName)) {
                return;
            }
            invokeJsApi(apiName, param, null);
        } catch (Exception e) {
            TaurusLog2.logErrorWithThrowable(TAG, "process openAction exception", e);
        }
    }

    /**
     * Fallback for unrecognised URLs: the whole string is passed unchanged as the "url" param of
     * the openLink jsapi.
     */
    private static void handleOpenLink(String url) {
        try {
            JSONObject param = new JSONObject();
            param.put("url", (Object) url);
            invokeJsApi("openLink", param, null);
        } catch (Exception e) {
            TaurusLog2.logErrorWithThrowable(TAG, "process openAction exception", e);
        }
    }

    /**
     * Returns true as soon as the enableVpn request is sent, so the caller must not navigate
     * itself. The page is opened later, in the success callback; on failure only a toast appears.
     * needVpn is matched case-insensitively, so "TRUE" also counts. A missing or any other value
     * returns false.
     */
    private static boolean openWithVpnIfNeeded(final Context context, final Uri uri, final Bundle bundle) {
        if (context == null || bundle == null || uri == null) {
            return false;
        }

        final Object needVpn = bundle.get("needVpn");
        if (needVpn != null && Boolean.parseBoolean(needVpn.toString())) {
            invokeJsApi("enableVpn", null, new JsApiCallback2() {
                @Override
                public void onSuccess(JSONObject result) {
                    final TaurusWebContainer navService = ServiceLocator2.getService(TaurusWebContainer.class);
                    if (null == navService) {
                        TaurusLog2.logError(TAG, "navService is null");
                        return;
                    }
                    // Opens the original URL, with needVpn still in its query, once the VPN call
                    // reports a non-null success.
                    navService.replacePageFromContext(context, uri.toString());
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    ToastUtil.show(AppContext2.getContext(),  "VPN Connect Error");
                }

                @Override
                public void onErrorWithData(String errorCode, String errorMessage, JSONObject errData) {
                    ToastUtil.show(AppContext2.getContext(),  "VPN Connect Error");
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Handles only "/im/rejectJoinGroup", and only when a top activity exists to host the dialog.
     * Otherwise it returns false and the caller sends startRequest right away. The reason input is
     * capped at 50 characters. The request is sent only if the user presses send; cancelling drops
     * it.
     */
    private static boolean handleRejectJoinGroup(Uri uri, JSONObject jsonObject) {
        if (uri == null || jsonObject == null) {
            return false;
        }

        boolean handle = false;
        AppStateTracker tracker = AppStateTracker.getInstance();
        WeakReference<Activity> topActivityRef = tracker.getTopActivityRef();
        final Activity activity = getCurrentActivity();
        if ("/im/rejectJoinGroup".equals(uri.getPath()) && activity != null) {
            handle = true;
            final TaurusDialog.Builder builder = new TaurusDialog.Builder(activity);
            builder.setCancelable(true)
                    .setMaxInputLength(50)
                    .setHint(AppContext2.getContext().getResources().getString(ResourceIds7.StringIds.im_group_apply_refuse_reason_hint))
                    .setTitle(AppContext2.getContext().getResources().getString(ResourceIds7.StringIds.im_group_apply_refuse_dialog_title))
                    .setNegativeButton(AppContext2.getContext().getResources().getString(ResourceIds7.StringIds.im_cancel), (dialog, which) -> {
                        dismissDialog(dialog, which);
                    })
                    .setPositiveButton(AppContext2.getContext().getResources().getString(ResourceIds7.StringIds.dialog_send), (dialog, which) -> {
                        onRejectConfirmed(jsonObject, builder, dialog, which);
                    })
                    .show();
        }
        return handle;
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    /**
     * Puts the typed text as "reason" into the params object that handleOpenActionUrl built, then
     * sends the whole object through startRequest.
     */
    private static void onRejectConfirmed(JSONObject jsonObject, TaurusDialog.Builder builder, DialogInterface dialog, int which) {
        dialog.dismiss();
        JSONObject params = (JSONObject) jsonObject.get("params");
        params.put("reason", builder.getInputText());
        jsonObject.put("params", params);
        invokeJsApi("startRequest", jsonObject, null);
    }

    /**
     * "toast" is always allowed. Any other name is allowed only when ConfigService exists and the
     * name is an exact entry of the comma-separated "dx_call_jsapi_white_list" config. With no
     * ConfigService, an empty list or a config error, the call is refused and logged.
     */
    private static boolean isJsApiAllowed(String apiName) {
        if ("toast".equals(apiName)) {
            return true;
        }

        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (null == configService) {
            return false;
        }
        try {
            String whiteListString = configService.getStringConfig("dx_call_jsapi_white_list", "");
            if (!TextUtils.isEmpty(whiteListString)) {
                // split keeps surrounding spaces, so from "a, b" the entry is " b", and "b"
                // does not match it.
                List<String> whiteList = Arrays.asList(whiteListString.split(","));
                if (whiteList.contains(apiName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            TaurusLog2.logErrorWithThrowable(TAG, "checkJsapiCanExecute " + apiName, e);
        }
        TaurusLog2.logError(TAG, StringUtils2.join(new String[]{"checkJsapiCanExecute ", apiName, " not support"}));
        return false;
    }

    /**
     * Returns the tracked top activity, or null when no reference exists or the activity has been
     * collected.
     */
    private static Activity getCurrentActivity() {
        WeakReference<Activity> topActivityRef = AppStateTracker.getInstance().getTopActivityRef();
        Activity activity = null;
        if (null != topActivityRef) {
            activity = topActivityRef.get();
        }

        return activity;
    }
}
