/*
 * Reads the post-launch guide from the remote app config (key "guide_config", a JSON object): the
 * app version from which it shows ("startVersion"), whether VIP users skip it ("disableForVIP")
 * and its pages as drawable names ("pages"), which are resolved to the app's drawables. Gives null
 * when no guide is configured or none of its pages exist.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.guide.GuideData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class GuideDataProvider {
    private static final String CONFIG_KEY = "guide_config";

    private GuideDataProvider() {
    }

    public static GuideData getGuideData() {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        Context context = AppContext2.getAppContext();
        if (configService == null || context == null) {
            return null;
        }
        String json = configService.getStringForKey("app_config", CONFIG_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject config = new JSONObject(json);
            JSONArray pages = config.optJSONArray("pages");
            ArrayList<Integer> drawables = new ArrayList<>();
            for (int i = 0; pages != null && i < pages.length(); i++) {
                int resId = context.getResources().getIdentifier(pages.optString(i), "drawable", context.getPackageName());
                if (resId != 0) {
                    drawables.add(resId);
                }
            }
            if (drawables.isEmpty()) {
                return null;
            }
            GuideData data = new GuideData();
            data.drawableResources = drawables;
            data.startVersion = config.optString("startVersion", "");
            data.disableForVIP = config.optBoolean("disableForVIP", false);
            return data;
        } catch (JSONException e) {
            Logger7.e("GuideDataProvider", "bad guide config: " + e.getMessage());
            return null;
        }
    }
}
