/*
 * Stand-in for a piece of the maker's video SDK (served by no registry here): makes JSON written
 * with another type key readable by the JSON parser, whose type key is "@type".
 */
package com.taobao.taopai.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonCompat {

    /** The key "$type" as an object member name (a quoted name followed by a colon). */
    private static final Pattern TYPE_KEY = Pattern.compile("\"\\$type\"(\\s*):");

    /**
     * Renames every "$type" member of the JSON text to "@type"; other text is left as it is.
     */
    public static String fixTypeKey(String json) {
        if (json == null) {
            return null;
        }
        return TYPE_KEY.matcher(json).replaceAll(Matcher.quoteReplacement("\"@type\"") + "$1:");
    }
}
