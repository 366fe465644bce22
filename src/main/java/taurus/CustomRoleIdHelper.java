/*
 * Keeps the custom role ids of a message's @-mentions out of a translation: before the text is
 * sent, each mentioned role id found in it is swapped for a random number (which a translator
 * leaves alone), and the swaps are recorded; the translated text gets the role ids back from that
 * record.
 */
package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomRoleIdHelper {
    private static final Random RANDOM = new Random();

    /**
     * text with each key of atCustomRoleIds that occurs in it replaced by a random id (the same
     * one wherever that role id occurs); randomId2CustomRoleIds receives random id -> role id for
     * every role id replaced. Longer ids are matched first, so an id inside another is not split
     * out of it. A null or empty text, or no mentioned role ids, comes back unchanged.
     */
    public static String replaceCustomRoleIds(String text, Map<String, String> atCustomRoleIds,
            Map<String, String> randomId2CustomRoleIds) {
        if (TextUtils.isEmpty(text) || atCustomRoleIds == null || atCustomRoleIds.isEmpty()) {
            return text;
        }
        Map<String, String> roleId2RandomIds = new HashMap<>();
        String result = replaceAll(text, atCustomRoleIds.keySet(), roleId -> {
            String randomId = roleId2RandomIds.get(roleId);
            if (randomId == null) {
                randomId = newRandomId(text, randomId2CustomRoleIds);
                roleId2RandomIds.put(roleId, randomId);
                randomId2CustomRoleIds.put(randomId, roleId);
            }
            return randomId;
        });
        return result;
    }

    /** text with every recorded random id turned back into its role id. */
    public static String restoreCustomRoleIds(String text, Map<String, String> randomId2CustomRoleIds) {
        if (TextUtils.isEmpty(text) || randomId2CustomRoleIds == null || randomId2CustomRoleIds.isEmpty()) {
            return text;
        }
        return replaceAll(text, randomId2CustomRoleIds.keySet(), randomId2CustomRoleIds::get);
    }

    /** One pass over text that replaces each occurrence of a key, longest keys first. */
    private static String replaceAll(String text, Collection<String> keys, Function<String, String> replacement) {
        List<String> sorted = new ArrayList<>();
        for (String key : keys) {
            if (!TextUtils.isEmpty(key)) {
                sorted.add(key);
            }
        }
        if (sorted.isEmpty()) {
            return text;
        }
        Collections.sort(sorted, (a, b) -> b.length() - a.length());
        StringBuilder alternatives = new StringBuilder();
        for (String key : sorted) {
            if (alternatives.length() > 0) {
                alternatives.append('|');
            }
            alternatives.append(Pattern.quote(key));
        }
        Matcher matcher = Pattern.compile(alternatives.toString()).matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement.apply(matcher.group())));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /** A 12-digit number that neither occurs in the text nor is already in use. */
    private static String newRandomId(String text, Map<String, String> used) {
        String id;
        do {
            id = String.valueOf(100000000000L + (long) (RANDOM.nextDouble() * 900000000000L));
        } while (text.contains(id) || used.containsKey(id));
        return id;
    }
}
