/*
 * Name helpers: the first non-empty of several candidate names (alias, real name, remark ...), and
 * a class name in snake case (UserProfileService -> user_profile_service) for RPC paths, and the
 * parts of an RPC path such as /r/GroupChatMember/getMembers.
 */
package taurus;

import android.text.TextUtils;

public class NameUtils {

    public static final String PREFIX = "/r/";
    public static final String SEPARATOR = "/";

    public static String pickNonEmpty(String... names) {
        if (names != null) {
            for (String name : names) {
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        }
        return null;
    }

    public static String toSnakeCase(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(name.length() + 8);
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c)) {
                if (i > 0) {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
