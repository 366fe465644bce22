/*
 * Runs one call of the UT a+ page script (UT4AplusBridge.CALL): the method and its JSON parameters
 * become a hit of the app's default UT tracker, tagged with the page the web view shows. The calls
 * answer nothing, so invoke returns null.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsApiInvoker {

    private final IWebView webView;

    public JsApiInvoker(IWebView webView) {
        this.webView = webView;
    }

    /** Throws JSONException when params is not a JSON object. */
    public Object invoke(Context context, Object page, String methodName, String params) throws JSONException {
        Map<String, String> hit = new HashMap<>();
        hit.put("method", methodName);
        if (!TextUtils.isEmpty(params)) {
            JSONObject json = new JSONObject(params);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                hit.put(key, json.optString(key));
            }
        }
        if (page != null) {
            hit.put("page", String.valueOf(page));
        }
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
        return null;
    }
}
