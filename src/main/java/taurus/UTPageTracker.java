/*
 * The UT a+ page tracking of mini-app pages (TheOneUTManager): each call becomes a hit of the app's
 * default UT tracker carrying the method, the page's activity and the value, as JsApiInvoker does for
 * the same calls made from a web page's script. A value that is a JSON object is spread into the hit
 * key by key; any other value is carried whole under "value". updatePageName also records the current
 * page name with UTPageHitHelper.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageHitHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UTPageTracker {

    private UTPageTracker() {
    }

    public static void pageAppear(Activity activity, String properties) {
        send(activity, "pageAppear", properties);
    }

    public static void pageDisappear(Activity activity, String properties) {
        send(activity, "pageDisAppear", properties);
    }

    public static void updatePageName(Activity activity, String pageName) {
        UTPageHitHelper.getInstance().updatePageName(pageName);
        send(activity, "updatePageName", pageName);
    }

    public static void updatePageUrl(Activity activity, String pageUrl) {
        send(activity, "updatePageUrl", pageUrl);
    }

    public static void updatePageProperties(Activity activity, String properties) {
        send(activity, "updatePageProperties", properties);
    }

    public static void updateNextPageProperties(String properties) {
        send(null, "updateNextPageProperties", properties);
    }

    public static void updatePageUtparam(Activity activity, String utparam) {
        send(activity, "updatePageUtparam", utparam);
    }

    public static void updateNextPageUtparam(String utparam) {
        send(null, "updateNextPageUtparam", utparam);
    }

    public static void customAdvance(String arg) {
        send(null, "customAdvance", arg);
    }

    private static void send(Activity activity, String method, String value) {
        Map<String, String> hit = new HashMap<>();
        hit.put("method", method);
        if (activity != null) {
            hit.put("page", activity.getClass().getName());
        }
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject json = new JSONObject(value);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    hit.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                hit.put("value", value);
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }
}
