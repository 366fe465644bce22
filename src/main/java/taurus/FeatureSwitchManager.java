/*
 * Decides whether a feature is enabled from a string switch value in a remote configuration group,
 * and can gate the feature on the last decimal digit of the current user id. loadAllSwitches
 * passes every key list from FeatureSwitchKeys to RemoteConfigManager under one shared group name.
 * isFeatureOpen later reads a single key from that same group and interprets its value. The
 * instance is a lazily created, process-wide singleton with no mutable state of its own;
 * everything it reads comes from RemoteConfigManager and the app context.
 */
package taurus;

import android.text.TextUtils;

@Deprecated
public class FeatureSwitchManager {
    private static final String LOG_TAG = "feature";
    /**
     * Every key is registered and read under this one group, so a key that appears in two
     * FeatureSwitchKeys lists still maps to a single value.
     */
    private static final String SWITCH_GROUP = "dt_feature_switch";

    /**
     * The mapping is inverted: "0" means open and "1" means closed. Both are compared as exact
     * strings, so " 0" or "00" fall through to the range, list or default handling.
     */
    private static final String VALUE_OPEN = "0";
    private static final String VALUE_CLOSED = "1";

    private static final String RANGE_SEPARATOR = "-";
    private static final String LIST_SEPARATOR = ";";

    /**
     * Sentinel returned by getUidLastDigit when there is no valid uid; real results are 0 to 9, so
     * -1 cannot collide with them.
     */
    private static final int INVALID_VALUE = -1;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile FeatureSwitchManager instance;

    public static FeatureSwitchManager getInstance() {
        // The unlocked first check keeps the common path free of synchronization once the instance
        // exists.
        if (instance == null) {
            synchronized (FeatureSwitchManager.class) {
                // The second check, inside the lock, stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new FeatureSwitchManager();
                }
            }
        }
        return instance;
    }

    private FeatureSwitchManager() {
    }

    /**
     * Registers the keys of all thirty-eight groups, one call per group; applySwitchKeys skips any
     * group that returns null or an empty array.
     */
    public void loadAllSwitches() {
        applySwitchKeys(FeatureSwitchKeys.firstGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.secondGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.thirdGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.fourthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.fifthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.sixthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.seventhGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.eighthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.ninthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.tenthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.eleventhGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.twelfthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.thirteenthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.fourteenthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.fifteenthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.sixteenthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.seventeenthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.eighteenthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.nineteenthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.twentiethGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.twentyFirstGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.twentySecondGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.twentyThirdGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.twentyFourthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.twentyFifthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.twentySixthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.twentySeventhGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.twentyEighthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.twentyNinthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.thirtiethGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.thirtyFirstGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.thirtySecondGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.thirtyThirdGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.thirtyFourthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.thirtyFifthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.thirtySixthGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.thirtySeventhGroupKeys());
        applySwitchKeys(FeatureSwitchKeys.thirtyEighthGroupKeys());
    }

    /**
     * Shorthand that treats an empty or unrecognized switch value as open.
     */
    public boolean isFeatureOpen(String key) {
        return isFeatureOpen(key, true);
    }

    /**
     * 配置文件开关定义格式如下：
     * 0 则表示该功能完全开放
     * 1 则表示该功能完全关闭
     * 2-4 则表示该功能针对uid尾号为：2，3，4的用户开放
     * 2;3;4 同样表示该功能针对uid尾号为：2，3，4的用户开
     * 放
     * 其它的 则表示该功能取默认值，由代码直接控制
     *
     * @param key           开关对应的key
     * @param defaultValue1 开关值为空或格式无法识别时返回此值
     */
    public boolean isFeatureOpen(String key, boolean defaultValue1) {
        // No copy of the value is kept here; each call asks RemoteConfigManager again.
        String value = RemoteConfigManager.getInstance().getValue(SWITCH_GROUP, key);
        // An empty or null value is one of only two cases that return the caller's default; the
        // other is an unrecognized format.
        if (TextUtils.isEmpty(value)) {
            return defaultValue1;
        }
        if (VALUE_CLOSED.equals(value)) {
            Logger3.log(LOG_TAG, null, StringUtils2.concat(new String[]{"isFeatureOpen close, key:", key, " value:", value, " default:", String.valueOf(defaultValue1)}));
            return false;
        }
        if (VALUE_OPEN.equals(value)) {
            return true;
        }

        // Range syntax is tried before list syntax, so a value containing both "-" and ";" is
        // handled only as a range. Once a "-" is present, the result is always true or false,
        // never the default.
        final boolean isRange = value.contains(RANGE_SEPARATOR);
        if (isRange) {
            String[] v = value.split(RANGE_SEPARATOR);
            // Exactly two parts are required; "2-4-6" splits into three and is treated as closed.
            if (v != null && v.length == 2) {
                if (LongParser.isDigits(v[0]) && LongParser.isDigits(v[1])) {
                    int start = LongParser.parseInt(v[0]);
                    int end = LongParser.parseInt(v[1]);
                    int uidLastDigit = getUidLastDigit();
                    // Bounds are inclusive. With uid 1234 the digit is 4, so "2-4" opens and "5-9"
                    // stays closed; if start exceeds end, no digit can match.
                    if (uidLastDigit != INVALID_VALUE && start <= uidLastDigit && end >= uidLastDigit) {
                        return true;
                    }
                }
            }
            // Malformed ranges, an invalid uid and a digit outside the range all end here as
            // closed.
            Logger3.log(LOG_TAG, null, StringUtils2.concat(new String[]{"isFeatureOpen: key:", key, " value:", value, " default:", String.valueOf(defaultValue1)}));
            return false;
        }

        final boolean isList = value.contains(LIST_SEPARATOR);
        if (isList) {
            // Java's split drops trailing empty strings, so "3;5;" yields ["3","5"].
            String[] v = value.split(LIST_SEPARATOR);
            if (v != null && v.length > 0) {
                int uidLastDigit = getUidLastDigit();
                // Without a valid uid, a list switch is closed regardless of its entries.
                if (uidLastDigit == INVALID_VALUE) {
                    Logger3.log(LOG_TAG, null, StringUtils2.concat(new String[]{"isFeatureOpen: key:", key, " value:", value, " default:", String.valueOf(defaultValue1)}));
                    return false;
                } else {
                    final String lastDigit = String.valueOf(uidLastDigit);
                    for (String item : v) {
                        // Items are compared as strings against the single-character form of the
                        // digit. For example, uid 98765 gives "5", so the list "3;5" opens, while
                        // a padded entry such as "05" never matches.
                        if (LongParser.isDigits(item) && lastDigit.equals(item)) {
                            return true;
                        }
                    }
                }
            }
            Logger3.log(LOG_TAG, null, StringUtils2.concat(new String[]{"isFeatureOpen: key:", key, " value:", value, " default:", String.valueOf(defaultValue1)}));
            return false;
        }

        // Values such as "2" or "abc", which are neither open, closed, a range nor a list, fall
        // back to the default.
        return defaultValue1;
    }

    private int getUidLastDigit() {
        // The uid is read fresh on every check, so a uid change is seen by the next call.
        final long uid = AppContextHolder.getInstance().getCurrentUser().getUid();
        // A uid of zero or below is treated as absent. For positive uids the remainder is 0 to 9,
        // so the int cast cannot overflow.
        if (uid > 0) {
            return (int) (uid % 10);
        }
        Logger3.log(LOG_TAG, null, "uid is invalid:" + uid);
        return INVALID_VALUE;
    }

    private void applySwitchKeys(String[] keys) {
        if (keys != null && keys.length > 0) {
            // registerKeys takes parallel arrays, so each key gets the shared group name at the
            // same index.
            String[] groups = new String[keys.length];
            for (int i = 0; i < keys.length; i++) {
                groups[i] = SWITCH_GROUP;
            }
            RemoteConfigManager.getInstance().registerKeys(groups, keys);
        }
    }
}
