/*
 * Declares user queries in two styles: synchronous calls that return a UserBean, a list or an
 * ApiResponse2 directly, and asynchronous ones that deliver through a ResultCallback. The same
 * UserQuery objects drive both styles, so getUserByProfile and fetchUser ask the
 * same question in blocking and callback form.
 */
package taurus;

import com.alibaba.taurus.user.interfaze.bean.OptionValues;
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData;
import com.alibaba.taurus.user.interfaze.bean.UserBean;

import java.util.List;

/**
 * User相关接口的查询
 */
public interface UserQueryApi {

    /**
     * 获取当前的User对象
     */
    UserBean getCurrentUser();

    /**
     * 根据查询条件批量获取
     */
    List<UserBean> fetchUsers(UserQuery queryCondition);

    /**
     * Synchronous counterpart of loadProfileAsync; the profile comes back wrapped in ApiResponse2
     * instead of through a callback.
     */
    ApiResponse2<ProfileUserData> getProfile(UserQuery queryCondition);

    /**
     * 更新用户名片已读状态
     */
    void updateUserStatus(UserBean userBean, boolean isRead);

    /**
     * 设置当前用户的可见性
     */
    void setUserVisibility(String corpId, String userId, List<String> visibleOptionCodes, ResultCallback<Boolean> callback);

    /**
     * 拉取当前企业的所有可用可见性选项
     */
    void getOptions(String corpId, ResultCallback<List<OptionValues>> callback);

    /**
     * 加载Profile数据
     */
    void loadProfile(final ResultCallback<ProfileUserData> resultCallback);

    /**
     * 加载用户
     */
    void loadUsers(final UserQuery userQuery, final ResultCallback<List<UserBean>> userResultCallback);

    /**
     * 异步加载用户
     */
    void loadProfileAsync(final UserQuery userQuery, final ResultCallback<ProfileUserData> dataListener);

    /**
     * 同步获取用户
     */
    UserBean getUserByProfile(final UserQuery userQuery);

    /**
     * Callback form of getUserByProfile, taking the same UserQuery.
     */
    void fetchUser(final UserQuery userQuery, final ResultCallback<UserBean> dataListener);
}
