/*
 * Stand-in for the conference media engine's (OWT) constants, which no registry serves: the
 * client description (JSON) sent when signaling logs in, built from the SDK and device.
 */
package owt.base;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class Const {
    public static final String userAgent = buildUserAgent();

    private Const() {
    }

    private static String buildUserAgent() {
        JSONObject ua = new JSONObject();
        try {
            JSONObject sdk = new JSONObject();
            sdk.put("type", "Android");
            sdk.put("version", "4.3");
            JSONObject os = new JSONObject();
            os.put("name", "Android");
            os.put("version", String.valueOf(Build.VERSION.RELEASE));
            JSONObject runtime = new JSONObject();
            runtime.put("name", "Android");
            runtime.put("version", String.valueOf(Build.VERSION.SDK_INT));
            ua.put("sdk", sdk);
            ua.put("os", os);
            ua.put("runtime", runtime);
        } catch (JSONException e) {
            return "{}";
        }
        return ua.toString();
    }
}
