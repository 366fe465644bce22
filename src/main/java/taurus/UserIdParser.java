/*
 * Reads the user ids a conference page is opened with ("user_id" of its bundle): one uid or
 * several separated by commas, optionally in brackets, into a list of uids; blanks and text that
 * is not a number are skipped.
 */
package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class UserIdParser {

    private UserIdParser() {
    }

    /** "1001", "1001,1002" or "[1001, 1002]" give [1001] or [1001, 1002]; null or empty gives []. */
    public static List<Long> parseUserIds(String text) {
        List<Long> uids = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return uids;
        }
        String body = text.trim();
        if (body.startsWith("[") && body.endsWith("]")) {
            body = body.substring(1, body.length() - 1);
        }
        for (String part : body.split(",")) {
            String id = part.trim();
            if (id.startsWith("\"") && id.endsWith("\"") && id.length() >= 2) {
                id = id.substring(1, id.length() - 1);
            }
            try {
                uids.add(Long.parseLong(id));
            } catch (NumberFormatException e) {
                // not a uid: skipped
            }
        }
        return uids;
    }
}
