/*
 * Formats a user's main positions for a member row: each as its organisation name, followed by
 * the position name when there is one, the entries joined by a comma.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.user.interfaze.model.User;

import java.util.List;

public final class PositionUtils {

    private PositionUtils() {
    }

    public static String formatPositions(List<User.SimpleOrganization> positions) {
        StringBuilder sb = new StringBuilder();
        if (positions == null) {
            return "";
        }
        for (User.SimpleOrganization position : positions) {
            if (position == null || TextUtils.isEmpty(position.orgName)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(position.orgName);
            if (!TextUtils.isEmpty(position.positionName)) {
                sb.append(' ').append(position.positionName);
            }
        }
        return sb.toString();
    }
}
