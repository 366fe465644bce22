/*
 * Reads theme values from the bundled asset one_res/value.json, which is parsed once and cached in
 * a static field. Every lookup goes through the "mob" object. The normalization getters read from
 * its "normalizations" object, and getThemeString picks "dark", "white" or "light" based on the
 * current dark mode and chat background.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkui.dark.ChatBackgroundMode;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.fastjson.JSONObject;

import java.io.Closeable;
import java.io.InputStream;

public final class ThemeConfig {

    /**
     * Filled by getConfig on the first lookup and never cleared.
     */
    private static JSONObject cachedConfig;

    public static Float getNormalizationFloat(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        JSONObject config = getConfig();
        config = JsonUtils4.getJSONObject(config, "mob", (JSONObject) null);
        JSONObject spacing = JsonUtils4.getJSONObject(config, "normalizations", (JSONObject) null);
        // Without a "normalizations" object the result is null.
        if (spacing == null) {
            return null;
        }
        return JsonUtils4.getFloat(spacing, key, (Float) null);
    }

    public static String getNormalizationString(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        JSONObject config = getConfig();
        config = JsonUtils4.getJSONObject(config, "mob", (JSONObject) null);
        JSONObject spacing = JsonUtils4.getJSONObject(config, "normalizations", (JSONObject) null);
        if (spacing == null) {
            return null;
        }
        return JsonUtils4.getString(spacing, key, (String) null);
    }

    public static String getThemeString(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        JSONObject config = getConfig();
        config = JsonUtils4.getJSONObject(config, "mob", (JSONObject) null);
        // Dark mode reads only "dark" with no fallback, so a key missing there returns null even
        // if "light" has it. With a white chat background, "white" is tried first and "light" is
        // the fallback, so a key present only in "light" still resolves.
        if (ThemeHelper.isDarkMode()) {
            JSONObject dark = JsonUtils4.getJSONObject(config, "dark", (JSONObject) null);
            return JsonUtils4.getString(dark, key, (String) null);
        } else if (ThemeHelper.getChatBackgroundMode() == ChatBackgroundMode.WHITE) {
            JSONObject white = JsonUtils4.getJSONObject(config, "white", (JSONObject) null);
            String result = JsonUtils4.getString(white, key, (String) null);
            if (result != null) {
                return result;
            }
        }
        JSONObject light = JsonUtils4.getJSONObject(config, "light", (JSONObject) null);
        return JsonUtils4.getString(light, key, (String) null);
    }

    private static JSONObject getConfig() {
        if (cachedConfig == null) {
            String config = readConfigFile();
            cachedConfig = JsonUtils3.parseObject(config);
            // A null parse result caches an empty object, so the file is not read again and later
            // lookups find no keys.
            if (cachedConfig == null) {
                cachedConfig = new JSONObject();
            }
        }
        return cachedConfig;
    }

    private static String readConfigFile() {
        InputStream of = null;
        String ret = null;
        try {
            Context context = AppContextHolder.getInstance().getContext();
            if (context == null) {
                return null;
            }
            of = context.getResources().getAssets().open("one_res/value.json");
            if (of == null) {
                return null;
            }
            // The buffer is sized from available() and filled with a single read, then decoded as
            // UTF-8.
            byte[] buffer = new byte[of.available()];
            of.read(buffer);
            ret = new String(buffer, 0, buffer.length, "utf-8");
            return ret;
        } catch (Throwable ignored) {
        } finally {
            FileExtensionParser.closeQuietly((Closeable) of);
        }
        return null;
    }
}
