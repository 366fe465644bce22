/*
 * Extends the selection callback with a second method that passes a string-to-string map of extras
 * along with the chosen users.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.List;
import java.util.Map;

public interface UserListWithExtrasListener extends UserListListener {
    public void onUsersSelectedWithExtras(List<UserIdentityObject> userList, Map<String, String> extras);
}
