/*
 * Text helpers. format(text, mentions) turns the "@uid" mentions of a message text into "@name"
 * using the uid-to-name map of the message; concat, join and format(String[]) glue the given parts
 * into one string in order (a null part reads "null", as in string concatenation).
 */
package taurus;

import android.text.TextUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtMentionFormatter {

    public static String format(String text, Map<Long, String> mentions) {
        if (TextUtils.isEmpty(text) || mentions == null || mentions.isEmpty()) {
            return text;
        }
        String result = text;
        for (Map.Entry<Long, String> mention : mentions.entrySet()) {
            if (mention.getKey() == null || mention.getValue() == null) {
                continue;
            }
            result = result.replaceAll(Pattern.quote("@" + mention.getKey()) + "(?!\\d)",
                    Matcher.quoteReplacement("@" + mention.getValue()));
        }
        return result;
    }

    public static String concat(String[] parts) {
        if (parts == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String join(String[] parts) {
        return concat(parts);
    }

    public static String format(String[] parts) {
        return concat(parts);
    }
}
