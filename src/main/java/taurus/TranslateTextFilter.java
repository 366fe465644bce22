/*
 * What of a chat text goes to the translation service. maskOpenIds swaps every "@openId" mention
 * for a random number of the same form before the text is sent, so no open id leaves the app, and
 * unmaskOpenIds puts the ids back into the returned translation. isInBlacklist tells the messages
 * that auto translation skips: those whose text, once mentions, emoji codes, links, digits,
 * punctuation and spaces are taken out, has nothing left to translate.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Message;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslateTextFilter {

    private static final Pattern OPEN_ID = Pattern.compile("@(\\d+)");
    private static final Pattern NOTHING_TO_TRANSLATE = Pattern.compile(
            "@\\S+|\\[[^\\[\\]]{1,8}\\]|(https?://|www\\.)\\S+|[\\p{N}\\p{P}\\p{S}\\s]");
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Replaces each "@openId" in text by "@random" and records openId -> random in openId2RandomIds
     * (the same id gets the same number each time).
     */
    public static String maskOpenIds(String text, Map<String, String> openId2RandomIds) {
        if (TextUtils.isEmpty(text) || openId2RandomIds == null) {
            return text;
        }
        Matcher matcher = OPEN_ID.matcher(text);
        StringBuffer out = new StringBuffer(text.length());
        while (matcher.find()) {
            String openId = matcher.group(1);
            String randomId = openId2RandomIds.get(openId);
            if (randomId == null) {
                randomId = newRandomId(openId.length(), openId2RandomIds);
                openId2RandomIds.put(openId, randomId);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement("@" + randomId));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /** Puts back the open ids that maskOpenIds replaced; other mentions stay as they are. */
    public static String unmaskOpenIds(String text, Map<String, String> openId2RandomIds) {
        if (TextUtils.isEmpty(text) || openId2RandomIds == null || openId2RandomIds.isEmpty()) {
            return text;
        }
        Map<String, String> random2OpenIds = new HashMap<>();
        for (Map.Entry<String, String> entry : openId2RandomIds.entrySet()) {
            random2OpenIds.put(entry.getValue(), entry.getKey());
        }
        Matcher matcher = OPEN_ID.matcher(text);
        StringBuffer out = new StringBuffer(text.length());
        while (matcher.find()) {
            String openId = random2OpenIds.get(matcher.group(1));
            matcher.appendReplacement(out, Matcher.quoteReplacement(openId == null ? matcher.group() : "@" + openId));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /** The text read is that of a text or reply message (TranslateUtils.getPlainText). */
    public static boolean isInBlacklist(Message message) {
        String text = TranslateUtils.getPlainText(message);
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        return NOTHING_TO_TRANSLATE.matcher(text).replaceAll("").isEmpty();
    }

    /** A number of the given length (at least 6 digits) that no other id of the map uses. */
    private static String newRandomId(int length, Map<String, String> used) {
        int digits = Math.max(length, 6);
        String id;
        do {
            StringBuilder sb = new StringBuilder(digits);
            sb.append((char) ('1' + RANDOM.nextInt(9)));
            for (int i = 1; i < digits; i++) {
                sb.append((char) ('0' + RANDOM.nextInt(10)));
            }
            id = sb.toString();
        } while (used.containsValue(id) || used.containsKey(id));
        return id;
    }
}
