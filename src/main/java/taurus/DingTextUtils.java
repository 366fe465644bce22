/*
 * Small string helpers for the ding UI: current user id lookup, user-id formatting, badge count
 * text and length capping.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.im.DingService;

public class DingTextUtils {

    public static String getCurrentUserId() {
        DingService dingService = ServiceLocator2.getService(DingService.class);
        if (dingService != null) {
            return dingService.getCurrentUid();
        } else {
            // With no DingService registered the id is empty, so formatWithUserId then inserts an
            // empty string.
            return "";
        }
    }

    public static String formatWithUserId(String format) {
        String userId = getCurrentUserId();
        return String.format(format, userId);
    }

    public static String formatBadgeCount(int count) {
        String formatCount;
        if (count > 0) {
            // Counts from 1 to 99 print as they are, 100 or more print "99+", and zero or a
            // negative count gives an empty string.
            formatCount = count > 99 ? "99+" : String.valueOf(count);
        } else {
            formatCount = "";
        }
        return formatCount;
    }

    public static String abbreviate(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }

        // Strings of up to 10 chars pass through; any longer one keeps its first 10 chars plus
        // "...", so 12 chars become 13.
        if (source.length() <= 10) {
            return source;
        }

        return source.substring(0, 10) + "...";
    }
}
