/*
 * Callback that receives the list of users chosen in a selection.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.List;

public interface UserListListener {
    public void onUsersSelected(List<UserIdentityObject> userList);
}
