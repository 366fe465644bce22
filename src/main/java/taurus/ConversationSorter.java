/*
 * Sorts conversation lists in place for display: pinned first, then those that mention the current
 * user, then those with notifications on, then by newest latest message.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.auth.AuthService;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConversationSorter {

    /**
     * 按会话规则排序
     * 1. 置顶 2. @我 3. 开启提醒 4. 消息时间戳
     */
    public static void sortConversations(List<DingtalkConversation> conversations) {
        // Null or empty lists are left untouched.
        if (conversations == null || conversations.isEmpty()) {
            return;
        }

        // Collections.sort is stable, so conversations that are equal on all four rules keep their
        // incoming order.
        Collections.sort(conversations, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareConversations((DingtalkConversation)lhs, (DingtalkConversation) rhs);
            }

            public int compareConversations(DingtalkConversation conversation1, DingtalkConversation conversation2) {
                // A missing conversation or missing wrapped conversation makes the pair compare as
                // equal.
                if (conversation1 == null || conversation1.mConversation == null ||
                        conversation2 == null || conversation2.mConversation == null) {
                    return 0;
                }

                int top1 = (conversation1.mConversation.getTop() != 0 ? 1 : 0);
                int top2 = (conversation2.mConversation.getTop() != 0 ? 1 : 0);
                if (top1 != top2) {
                    // Each rule maps both sides to 0 or 1 and returns the second minus the first.
                    // For example, a pinned conversation1 (1) against an unpinned conversation2
                    // (0) gives -1, which puts conversation1 first.
                    return (top2 - top1);
                }

                int atme1 = (isAtMe(conversation1) ? 1 : 0);
                int atme2 = (isAtMe(conversation2) ? 1 : 0);
                if (atme1 != atme2) {
                    return (atme2 - atme1);
                }

                final int notification1 = (conversation1.mConversation.isNotificationEnabled() ? 1 : 0);
                final int notification2 = (conversation2.mConversation.isNotificationEnabled() ? 1 : 0);

                if (notification1 != notification2) {
                    return (notification2 - notification1);
                }

                // A conversation with no latest message counts as timestamp 0 and so sorts after
                // every conversation in its group that has a message.
                final long timestamp1 = (conversation1.mConversation.latestMessage() == null ? 0
                        : conversation1.mConversation.latestMessage().createdAt());

                final long timestamp2 = (conversation2.mConversation.latestMessage() == null ? 0
                        : conversation2.mConversation.latestMessage().createdAt());

                // The difference stays a long and is reduced to its sign, so no int overflow can
                // occur. A positive difference means conversation2 is newer, and it goes first.
                final long rst = timestamp2 - timestamp1;

                if (rst > 0) {
                    return 1;
                } else if (rst < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    public static boolean isAtMe(DingtalkConversation conversation) {
        // True only when the at_uid entry in the local extra equals the current open id turned
        // into a string. A missing entry, missing extra or null conversation gives false.
        boolean isAtme = ((conversation != null && conversation.mLocalExtra != null &&
                String.valueOf(AuthService.getInstance().getOpenId()).equals(conversation.mLocalExtra.get("at_uid"))));
        return isAtme;
    }
}
