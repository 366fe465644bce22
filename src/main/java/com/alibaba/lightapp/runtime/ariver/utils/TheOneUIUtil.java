/*
 * UI helpers of the mini-app container: whether a bar colour is light enough for the original
 * (dark) title content, the title bar colour a mini app configures for the current (dark or
 * light) theme, the H5 option kind of a title view's option kind, whether a page runs in the
 * main task or is kept alive, a snapshot bitmap of a view, and a null-safe JSON lookup.
 */
package com.alibaba.lightapp.runtime.ariver.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.view.baseinterface.TitleView;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.util.H5Utils;
import dingtalk.alipay.mobile.nebula.view.H5TitleView;

public class TheOneUIUtil {

    /**
     * True for a light colour (perceived brightness of at least half), on which the original dark
     * title, icons and status bar text stay readable. A fully transparent colour counts as light.
     */
    public static boolean isShowOrigin(int color) {
        if (Color.alpha(color) == 0) {
            return true;
        }
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return brightness >= 128;
    }

    /**
     * The titleBarColor of the "dark" or "light" entry (after the current theme) of the JSON
     * "colorSchemes" start parameter, for example {"dark":{"titleBarColor":"#000000"}}; -1 when
     * it is not given or cannot be read.
     */
    public static int getRiverDarkModeColorScheme(Bundle startParams) {
        if (startParams == null) {
            return -1;
        }
        try {
            String themeName = ThemeHelper.d() ? "dark" : "light";
            JSONObject themeObj = getJSONObject(JSON.parseObject(startParams.getString("colorSchemes")), themeName);
            if (themeObj != null && themeObj.containsKey("titleBarColor")) {
                return Color.parseColor(themeObj.getString("titleBarColor"));
            }
        } catch (Throwable ignore) {
        }
        return -1;
    }

    /** Whether the page's mini app runs in the main task (start parameter mainTask). */
    public static boolean isMainTask(H5Page page) {
        return page != null && H5Utils.getBoolean(page.getParams(), "mainTask", false);
    }

    /** Whether the page's mini app is kept alive after it is left (start parameter keepAlive). */
    public static boolean isBizKeepAlive(H5Page page) {
        return page != null && H5Utils.getBoolean(page.getParams(), "keepAlive", false);
    }

    /** What the view shows now, drawn into a new bitmap; null for a view without a size. */
    public static Bitmap genBitmapFromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The JSON object under key, or null when the object is null or holds no object there. */
    public static JSONObject getJSONObject(JSONObject object, String key) {
        if (object == null || key == null) {
            return null;
        }
        Object value = object.get(key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    /** The H5 bar's option kind of the same name as the title view's; null for null. */
    public static H5TitleView.OptionType getH5OptionType(TitleView.OptionType optionType) {
        return optionType == null ? null : H5TitleView.OptionType.valueOf(optionType.name());
    }
}
