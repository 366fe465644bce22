/*
 * Called by UserProfileEngine.loadUserProfile with each profile it loads, before the profile is
 * returned.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

public interface UserProfileCallback {

    /**
     * 当profile数据加载成功时回调
     */
    void onProfileLoaded(UserProfileObject profile);

}
