/*
 * Opens URLs and Flutter pages and builds Flutter fragments. A configuration flag, together with
 * whether the engine id is unique, decides between a multi-engine container and a FlutterBoost
 * container. openUrl adds the request parameters to the URL and tries native navigation before
 * falling back to a web view. openFlutterPage starts DTFlutterActivity and passes the page URL,
 * parameters and engine id as extras. The static bottom-sheet and dialog helpers show a page over
 * a FragmentActivity; FlutterPageBridge uses them for openLink in float mode and modal mode.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.dingtalk.flutterimpl.container.DTFlutterActivity;
import com.alibaba.dingtalk.flutterimpl.container.DTFlutterBottomSheetDialogFragment;
import com.alibaba.dingtalk.flutterimpl.container.DTFlutterDialogFragment;
import com.alibaba.dingtalk.flutterimpl.container.DTFlutterFragment;
import com.alibaba.dingtalk.flutterimpl.multiengine.container.DTFlutterMultiEngineFragment;
import com.alibaba.dingtalk.flutterimpl.multiengine.container.FlutterMultiEngineFragment;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.utils.CommonUtils;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;

import io.flutter.embedding.android.FlutterFragment;

import java.io.Serializable;
import java.util.Map;

/**
 * Navigator implementation for handling Flutter page navigation.
 */
public class FlutterNavigator implements NavigationHandler {

    @Override
    public boolean canOpen(NavigationRequest request) {
        // Returns false for every request.
        return false;
    }

    @Override
    public void openUrl(NavigationRequest request) {
        if (request != null) {
            Uri.Builder builder = Uri.parse(request.getUrl()).buildUpon();
            Map<String, Object> params = request.getParams();
            // params must be non-null, and so must each of its values, because toString is called
            // on every value. For example, url "page" with {id: 7} becomes "page?id=7".
            if (!params.isEmpty()) {
                for (Map.Entry<String, Object> entry: params.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue().toString());
                }
            }
            Uri uri = builder.build();
            // A matching native page is tried first, and the web view opens only when nothing
            // native matches. Both use the shared NavigationContext context.
            if (!MainModuleInterface.getInterfaceImpl().navigateToNativeFromUrlIfMatch(NavigationContext.getInstance().getContext(),
                    uri, null)) {
                WebViewInterface.getInterfaceImpl().nav2WebView(NavigationContext.getInstance().getContext(), uri.toString(), "");
            }
        }
    }

    @Override
    public void openPageFromRequest(NavigationRequest request) {
        try {
            // Uniqueness comes from the request's own id. Any exception is swallowed, so a failed
            // open is silent. The page opens without animation, without a request code and without
            // a callback.
            boolean isUnique = EngineIdFactory.getInstance().isUniqueEngineId(request.getUniqueId());
            openFlutterPage(NavigationContext.getInstance().getContext(),
                    request.getUrl(), request.getUniqueId(), request.getParams(), isUnique, false,
                    null, null);
        } catch (Exception ignored) {

        }
    }

    public static FlutterFragment createFragment(String url, Map<String, Object> params,
           String engineId, boolean isUnique) {
        boolean multiEngineEnabled = FlutterGrayConfig.isMultiEngineEnabled();
        if (multiEngineEnabled) {
            // An engine id is generated only when multi-engine mode is on and none was given. The
            // multi-engine fragment is chosen only when the resulting id is unique; in every other
            // case the FlutterBoost builder gets the same url, params and engine id.
            if (TextUtils.isEmpty(engineId)) {
                engineId = EngineIdFactory.getInstance().generateEngineId(isUnique, url);
            }
        }
        if (multiEngineEnabled && EngineIdFactory.getInstance().isUniqueEngineId(engineId)) {
            return new FlutterMultiEngineFragment.Builder(DTFlutterMultiEngineFragment.class)
                    .releaseEngineOnDestroy(false)
                    .attachEngineToActivity(true)
                    .url(url)
                    .urlParams(params)
                    .uniqueId(engineId)
                    .build();
        } else {
            return new FlutterBoostFragment.a_2(DTFlutterFragment.class)
                    .a(false)
                    .b(true)
                    .a(url)
                    .a(params)
                    .b(engineId)
                    .b();
        }
    }

    public static void openFlutterPage(Context context, String url,
           String engineId, Map<String, Object> params, boolean isUnique, boolean animate, Integer requestCode,
           OpenCallback callback) {
        try {
            // This uses the same generation rule as createFragment. With multi-engine mode off,
            // the engine id is passed through as given, even when it is empty or null.
            if (FlutterGrayConfig.isMultiEngineEnabled() && TextUtils.isEmpty(engineId)) {
                engineId = EngineIdFactory.getInstance().generateEngineId(isUnique, url);
            }
            final Intent intent = new Intent(context, DTFlutterActivity.class);
            intent.putExtra("f_page", url);
            // The map is cast to Serializable, so the caller must pass a serializable map
            // implementation such as HashMap.
            intent.putExtra("f_query", (Serializable) params);
            intent.putExtra("ext_fade_in", animate);
            intent.putExtra("f_unique_id", engineId);

            // The result-returning start is used only when the context is an Activity and a
            // request code is given; otherwise startActivity is used.
            if ((context instanceof Activity) && requestCode != null) {
                ((Activity) context).startActivityForResult(intent, requestCode);
                FlutterLogger.log("navToFlutterPage#startActivityForResult, url: " + url);
            } else {
                context.startActivity(intent);
                FlutterLogger.log("navToFlutterPage#startActivity, url: " + url);
            }

            // Passing zero for both animations suppresses the default window transition right
            // after the start.
            if (animate && (context instanceof Activity)) {
                ((Activity) context).overridePendingTransition(0, 0);
            }

            // Success here only means the start call returned; it does not mean the page has
            // finished loading.
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Throwable throwable) {
            // Any throwable is reported to the callback as "openPageError" and logged, and it
            // never propagates to the caller.
            if (callback != null) {
                callback.onError("openPageError", throwable.getMessage());
            }
            FlutterLogger.log("openFlutterPage err=", CommonUtils.getStackMsg(throwable));
        }
    }

    /**
     *
     * @param context 上下文
     * @param uri 打开链接
     * @param flutterFragment 子 Fragment
     */
    public static void showBottomSheet(Context context, Uri uri,  Fragment flutterFragment) {
        // If the context is null, the uri is null or the context is not a FragmentActivity,
        // nothing is shown and no error is reported.
        if (context != null && uri != null && context instanceof FragmentActivity) {
            DTFlutterBottomSheetDialogFragment.show((FragmentActivity) context, uri.toString(), flutterFragment);
        }
    }

    public static void showDialog(Context context, Uri uri) {
        if (context != null && uri != null && context instanceof FragmentActivity) {
            DTFlutterDialogFragment.showDialog((FragmentActivity) context, uri.toString());
        }
    }

    public interface OpenCallback {
        void onSuccess();

        void onError(String errCode, String errMsg);
    }
}
