/*
 * Detects multi-window modes by searching the text of the current Configuration's toString() for
 * known marker substrings. Two static sets hold the markers: the Huawei subset, and a full set
 * made of the Huawei keys plus the MIUI and landscape markers. isMultiWindowWithExtra can add
 * markers supplied by the caller to the full set, and they stay there for every later call.
 */
package taurus;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 关联 config, 判断是否是多窗口环境.
 */
public class MultiWindowDetector {

    private static final String HUAWEI_MAGIC_KEY = "hwMultiwindow-magic";
    private static final String HW_MAGIC_KEY = "hw-magic-windows";
    private static final String MIUI_MAGIC_KEY = "miui-magic-windows";
    private static final String MULTI_LANDSCAPE_KEY = "multi-landscape";

    private static final Set<String> HUAWEI_WINDOW_KEYS = new HashSet<String>() {{
        add(HUAWEI_MAGIC_KEY);
        add(HW_MAGIC_KEY);
    }};

    /**
     * Built as a copy of HUAWEI_WINDOW_KEYS, so the full set always contains the Huawei markers as
     * well.
     */
    private static final Set<String> MULTI_WINDOW_KEYS = new HashSet<String>(HUAWEI_WINDOW_KEYS) {{
        add(MIUI_MAGIC_KEY);
        add(MULTI_LANDSCAPE_KEY);
    }};

    public static boolean isSupportedDevice() {
        // Returns false only for these two exact model strings from Build.getMODEL().
        return !("MI PAD 2".equals(Build.getMODEL()) || "HUAWEI P6-T00".equals(Build.getMODEL()));
    }

    public static boolean isNotHuaweiMagicWindow(Context context) {
        // True when none of the Huawei markers appear, including when no configuration can be
        // read.
        return !MultiWindowDetector.isConfigContaining(context, HUAWEI_WINDOW_KEYS);
    }

    /**
     * @param up 多窗环境和属性, 尝试使用 ',' 分割
     */
    public static boolean isMultiWindowWithExtra(Context context, String up) {
        if (!TextUtils.isEmpty(up)) {
            final String[] tries = up.split(",");
            if (tries != null) {
                // For example, "a,b" adds "a" and "b" to the shared static set, and later calls
                // keep matching them.
                MULTI_WINDOW_KEYS.addAll(Arrays.asList(tries));
            }
        }
        return isConfigContaining(context, MULTI_WINDOW_KEYS);
    }

    /**
     * 判断该系统的 Configuration toString 的结果是否包含了给定的字符串.
     *
     * @param context 上下文
     * @param keys 字符列表
     * @return 是否包含
     */
    private static boolean isConfigContaining(Context context, Collection<String> keys) {
        if (context == null) {
            return false;
        }

        final Resources resources = context.getResources();
        if (resources == null) {
            return false;
        }

        final Configuration config = resources.getConfiguration();
        if (config == null) {
            return false;
        }

        // This is a plain substring match, so a key found anywhere in the configuration text
        // returns true. A null context, resources or configuration gives false.
        final String content = config.toString();
        if (!TextUtils.isEmpty(content)) {
            for (String key : keys) {
                if (content.contains(key)) {
                    return true;
                }
            }
        }
        return false;
    }

}
