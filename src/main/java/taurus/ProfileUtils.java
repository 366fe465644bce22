/*
 * Tells service-window profiles apart for the chat title menu. The profile of an organization's
 * service window (服务窗) carries the address of its window page under "serviceWindowUrl" in the
 * extension JSON that the server sends with the profile. A profile with such an address is a
 * service window: the chat title shows the service-window icon for it and opens that page instead
 * of the one-to-one settings. A null profile, an empty or malformed extension, or a missing
 * address gives null (not a service window).
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUtils {
    private static final String KEY_SERVICE_WINDOW_URL = "serviceWindowUrl";

    public static String getServiceWindowUrl(UserProfileObject profile) {
        if (profile == null || TextUtils.isEmpty(profile.extension)) {
            return null;
        }
        try {
            Object url = new JSONObject(profile.extension).opt(KEY_SERVICE_WINDOW_URL);
            return url instanceof String && !TextUtils.isEmpty((String) url) ? (String) url : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean isServiceWindow(UserProfileObject profile) {
        return !TextUtils.isEmpty(getServiceWindowUrl(profile));
    }
}
