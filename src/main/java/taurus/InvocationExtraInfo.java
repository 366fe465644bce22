/*
 * Stores flags on an Invocation as one string of key:value pairs joined by ';' and tests for a key
 * by prefix matching. This lets a before-hook leave a marker that the after-hook of the same
 * invocation can read.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.Invocation;

/**
 * Helpers for reading/writing Invocation.extraInfo.
 */
public class InvocationExtraInfo {

    private static final String KEY_VALUE_SEPARATOR = ":";
    private static final String PAIR_SEPARATOR = ";";

    /**
     * 向 Invocation.extraInfo 追加 key:value 信息。
     */
    public static void appendExtraInfo(Invocation invocation, String key, Object value) {
        if (invocation == null || TextUtils.isEmpty(key) || value == null) {
            return;
        }
        Object old = invocation.extraInfo;
        if (old == null) {
            invocation.extraInfo = key + KEY_VALUE_SEPARATOR + value;
        } else {
            // Keys are not deduplicated: appending a with value 1 and then a with value 2 gives
            // "a:1;a:2".
            invocation.extraInfo = old + PAIR_SEPARATOR + key + KEY_VALUE_SEPARATOR + value;
        }
    }

    /**
     * 判断 Invocation.extraInfo 中是否包含指定的 key。
     */
    public static boolean hasExtraInfo(Invocation invocation, String key) {
        if (invocation == null || TextUtils.isEmpty(key)) {
            return false;
        }
        Object extraInfo = invocation.extraInfo;
        if (extraInfo == null) {
            return false;
        }
        // Matching only at the start or right after ';' keeps the key "id" from matching an entry
        // such as "uid:1".
        String extraInfoText = String.valueOf(extraInfo);
        // 匹配以 "key:" 开头或包含 ";key:" 的项
        return extraInfoText.startsWith(key + KEY_VALUE_SEPARATOR)
            || extraInfoText.contains(PAIR_SEPARATOR + key + KEY_VALUE_SEPARATOR);
    }
}
