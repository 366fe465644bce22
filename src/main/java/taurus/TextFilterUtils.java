/*
 * Sends message text to a TextFilterService from ServiceLocator to check, normalize or sanitize
 * it. When the service is absent, isSensitive returns false and the other two return the text
 * unchanged.
 */
package taurus;

import android.text.TextUtils;

/**
 * 对消息内容进行一些简单的处理
 */
public class TextFilterUtils {

    public static boolean isSensitive(String message) {
        TextFilterService textFilterService = ServiceLocator.get(TextFilterService.class);
        if (textFilterService == null) {
            return false;
        }

        // Empty or null text is never sent to the service and counts as not sensitive.
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        return textFilterService.isSensitive(message);
    }

    public static String normalizeText(String txt) {
        TextFilterService textFilterService = ServiceLocator.get(TextFilterService.class);
        if (textFilterService == null) {
            return txt;
        }
        return textFilterService.normalize(txt);
    }


    public static String sanitizeText(String txt) {
        TextFilterService textFilterService = ServiceLocator.get(TextFilterService.class);
        if (textFilterService == null) {
            return txt;
        }
        return textFilterService.sanitize(txt);
    }
}
