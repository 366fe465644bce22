/*
 * The meeting side's state kept across a call started from a chat: the profile of the user a call was
 * offered to (PhoneCallActionItem caches it, PhoneCallClickHandler dials from it, querying the user
 * only when it is not cached). init() starts afresh, as the meeting module does when a meeting is left.
 */
package taurus;

import com.alibaba.taurus.user.interfaze.bean.UserBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MeetingManager {

    public static final MeetingManager instance = new MeetingManager();

    /** Cached profiles by account id (UserBean.vieweeAccountId, the uid the call dialog carries). */
    private final Map<String, UserBean> users = new ConcurrentHashMap<>();

    public void init() {
        users.clear();
    }

    public void cacheUserBean(UserBean user) {
        if (user != null && user.vieweeAccountId != null) {
            users.put(user.vieweeAccountId, user);
        }
    }

    public UserBean getUserBean(String userId) {
        return userId == null ? null : users.get(userId);
    }
}
