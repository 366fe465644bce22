/*
 * Wraps AnrFixManager string storage under one fixed namespace; it serves as the persistent layer
 * beneath DiskPrivacyCache.
 */
package taurus;

import androidx.core.util.Pair;

/**
 * @description 操作隐私持久层（哨兵）的api
 */
public class PrivacySentryStore {
    private static final String SENTRY_NAMESPACE = "privacy_sentry";

    /**
     * Written by DiskPrivacyCache in place of null, so a stored null can be told apart from a
     * missing entry.
     */
    public static final String NULL_VALUE = "NULL";
    private static final String EMPTY_VALUE = "EMPTY";

    /**
     * 写入哨兵
     * @param key
     * @param value
     */
    public static void put(String key, String value) {
        AnrFixManager.putString(SENTRY_NAMESPACE, key, value);
    }

    /**
     * 读取哨兵
     * @param key
     * @param defValue
     * @return first表示是否读取成功，second表示读取到哨兵中的值
     */
    public static Pair<Boolean, String> get(final String key, final String defValue) {
        String value = AnrFixManager.getString(SENTRY_NAMESPACE, key, EMPTY_VALUE);
        // EMPTY_VALUE is the default handed to the read, so getting it back counts as a miss,
        // returned as (false, defValue). A stored string equal to "EMPTY" is reported the same
        // way.
        boolean err = EMPTY_VALUE.equals(value);
        return new Pair<Boolean, String>(!err, err ? defValue : value);
    }

    /**
     * 删除哨兵
     * @param key
     */
    public static void remove(String key) {
        AnrFixManager.remove(SENTRY_NAMESPACE, key);
    }
}
