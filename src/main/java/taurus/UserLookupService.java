/*
 * Exposes user lookup in three forms: one-shot loads through ResultCallback, a synchronous id
 * batch in getUsersByIds, and subscriptions that return ApiResponse4 for a UserQuery. Besides
 * lookup, it offers name validation, name splitting and per-character pinyin, which SpellingHelper
 * reaches through ServiceLocator2.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.taurus.user.interfaze.model.UserVisibleModel;

import java.util.List;

/**
 * 统一用户信息服务接口，对外提供查询、订阅能力
 */
public interface UserLookupService {

    /** 当前登录用户 */
    User getLoginUser();

    /** 一次性加载用户列表 */
    void loadUserList(UserQuery query, ResultCallback<List<User>> callback);

    /** 通过明确的 ids 批量查询用户 */
    List<User> getUsersByIds(List<String> userIds);

    /**
     * Runs the same kind of query as loadUserList but yields UserVisibleModel entries instead of
     * User.
     */
    void loadVisibleUserList(UserQuery query,
                                         final ResultCallback<List<UserVisibleModel>> callback);

    /** 判断姓名是否有效 */
    boolean isValidName(String name);

    /** 拆分 fullName */
    List<String> splitNames(String fullName);

    /** 获取指定汉字的拼音 */
    String getCharPinyin(char ch);

    /** 订阅用户列表更新 */
    ApiResponse4<List<User>> observeUsers(UserQuery query);

    /**
     * Subscription counterpart of loadVisibleUserList, mirroring observeUsers for visibility
     * models.
     */
    ApiResponse4<List<UserVisibleModel>> observeVisibleUsers(UserQuery query);

    /** (Internal) 绑定人员数据 */
    void bindStaff(Staff staff);

    /** (Internal) 判断指定用户是否在列表中 */
    void checkUsersInList(String id, List<String> registeredIds, ResultCallback<List<Boolean>> callback);

    /** (Internal) 判断用户是否关注 */
    void checkUserFlags(List<String> caredIds, ResultCallback<List<Boolean>> callback);

    /**
     * 拉取当前可见性权限码列表
     */
    void loadVisibleUsers(List<String> userIds, final ResultCallback<List<PermissionInfo>> callback);
}
