/*
 * File-system style glob matching of offline package URL frames: "*" matches any characters within
 * one path segment, "**" any characters across segments, "?" one character other than "/"; every
 * other character matches itself.
 */
package com.alibaba.lightapp.runtime.webview.offline;

import java.util.regex.Pattern;

public final class PatternMatcherUtils {

    private PatternMatcherUtils() {
    }

    public static boolean checkFSGlobMatch(String path, String glob) {
        if (path == null || glob == null) {
            return false;
        }
        return Pattern.compile(toRegex(glob)).matcher(path).matches();
    }

    private static String toRegex(String glob) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < glob.length(); i++) {
            char c = glob.charAt(i);
            if (c == '*') {
                if (i + 1 < glob.length() && glob.charAt(i + 1) == '*') {
                    regex.append(".*");
                    i++;
                } else {
                    regex.append("[^/]*");
                }
            } else if (c == '?') {
                regex.append("[^/]");
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return regex.toString();
    }
}
