/*
 * The UserLookupService the user bundle publishes: users are the staff records of ContactService
 * (StaffStore's cache first, then a StaffQuery per missing id), the login user is the current
 * staff or, before it is loaded, the account LoginManager holds; special attention comes from
 * ContactService's attention list and pinyin from PinyinConverter. Callback forms run the lookup
 * on a background thread. It also answers the UserQueryApi queries (the ding and meeting screens'
 * UserBean view of the same staff records); profile pages and visibility options are server
 * data that no source in the app holds, so those calls answer with an error.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.PageSpecialAttentionModel;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.taurus.user.interfaze.bean.OptionValues;
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.taurus.user.interfaze.model.UserVisibleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class UserLookupServiceImpl implements UserLookupService, UserQueryApi {

    private static final long QUERY_TIMEOUT_SECONDS = 15;
    private static final String NAME_SEPARATORS = "[\\s,，、;；/|]+";

    private final ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public User getLoginUser() {
        Staff staff = loginStaff();
        return staff != null ? toUser(staff) : accountUser();
    }

    /** The login account as a User when no staff record is known for it; null before any account is known. */
    private static User accountUser() {
        UserInfo info = LoginManager.getInstance().getUserInfo();
        if (info == null || info.accountId == null) {
            return null;
        }
        User user = new User();
        user.uid = info.accountId;
        user.accountId = info.accountId;
        user.accountNamespace = info.namespace;
        user.name = info.name;
        return user;
    }

    private static Staff loginStaff() {
        ContactService contactService = ServiceLocator2.getService(ContactService.class);
        Staff staff = contactService != null ? contactService.getCurrentStaff() : null;
        if (staff == null) {
            // StaffStore keys by account id, getCurrentStaff by user id: they differ for some accounts.
            staff = StaffStore.getInstance().getStaff(LoginManager.getInstance().getAccountId());
        }
        return staff;
    }

    @Override
    public void loadUserList(final UserQuery query, final ResultCallback<List<User>> callback) {
        executor.execute(() -> deliver(observeUsers(query), callback));
    }

    @Override
    public List<User> getUsersByIds(List<String> userIds) {
        List<User> users = new ArrayList<>();
        for (Staff staff : fetchStaffs(userIds, 0, null)) {
            users.add(toUser(staff));
        }
        return users;
    }

    @Override
    public void loadVisibleUserList(final UserQuery query,
                                    final ResultCallback<List<UserVisibleModel>> callback) {
        executor.execute(() -> deliver(observeVisibleUsers(query), callback));
    }

    /** A name is valid when it has at least one letter (any script) and no control characters. */
    @Override
    public boolean isValidName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return false;
        }
        boolean hasLetter = false;
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (Character.isISOControl(ch)) {
                return false;
            }
            hasLetter |= Character.isLetter(ch);
        }
        return hasLetter;
    }

    /** Splits on blanks and the usual Chinese and Latin list separators; empty parts are dropped. */
    @Override
    public List<String> splitNames(String fullName) {
        List<String> names = new ArrayList<>();
        if (fullName == null) {
            return names;
        }
        for (String part : fullName.trim().split(NAME_SEPARATORS)) {
            if (!part.isEmpty()) {
                names.add(part);
            }
        }
        return names;
    }

    @Override
    public String getCharPinyin(char ch) {
        String pinyin = PinyinConverter.getInstance().toPinyin(String.valueOf(ch));
        return TextUtils.isEmpty(pinyin) ? String.valueOf(ch) : pinyin.trim();
    }

    @Override
    public ApiResponse4<List<User>> observeUsers(UserQuery query) {
        ErrorInfo[] error = new ErrorInfo[1];
        List<Staff> staffs = fetchStaffs(idsOf(query), query == null ? 0 : query.getLimit(), error);
        if (staffs.isEmpty() && error[0] != null) {
            return new ApiResponse4<>(error[0]);
        }
        List<User> users = new ArrayList<>();
        for (Staff staff : staffs) {
            users.add(toUser(staff));
        }
        return new ApiResponse4<>(users);
    }

    @Override
    public ApiResponse4<List<UserVisibleModel>> observeVisibleUsers(UserQuery query) {
        ErrorInfo[] error = new ErrorInfo[1];
        List<Staff> staffs = fetchStaffs(idsOf(query), query == null ? 0 : query.getLimit(), error);
        if (staffs.isEmpty() && error[0] != null) {
            return new ApiResponse4<>(error[0]);
        }
        List<UserVisibleModel> models = new ArrayList<>();
        for (Staff staff : staffs) {
            UserVisibleModel model = new UserVisibleModel();
            model.accountId = staff.accountId;
            model.visible = staff.visibilityModel == null || staff.visibilityModel.isVisibility();
            models.add(model);
        }
        return new ApiResponse4<>(models);
    }

    @Override
    public void bindStaff(Staff staff) {
        if (staff != null) {
            StaffStore.getInstance().save(staff);
        }
    }

    /**
     * For each service type code in registeredIds, whether the user is among those the service is
     * open to: false when the user's staff record limits that service (VisibilityModel).
     */
    @Override
    public void checkUsersInList(final String id, final List<String> registeredIds,
                                 final ResultCallback<List<Boolean>> callback) {
        executor.execute(() -> {
            ErrorInfo[] error = new ErrorInfo[1];
            List<Staff> staffs = fetchStaffs(java.util.Collections.singletonList(id), 0, error);
            if (staffs.isEmpty()) {
                fail(callback, error[0] != null ? error[0] : new ErrorInfo("USER_NOT_FOUND", "no user " + id));
                return;
            }
            Set<String> limited = limitedServices(staffs.get(0));
            List<Boolean> result = new ArrayList<>();
            if (registeredIds != null) {
                for (String code : registeredIds) {
                    result.add(!limited.contains(code));
                }
            }
            if (callback != null) {
                callback.onSuccess(result);
            }
        });
    }

    /** For each id, whether it is in the login user's special attention list. */
    @Override
    public void checkUserFlags(final List<String> caredIds, final ResultCallback<List<Boolean>> callback) {
        ContactService contactService = ServiceLocator2.getService(ContactService.class);
        if (contactService == null) {
            fail(callback, new ErrorInfo("NO_CONTACT_SERVICE", "ContactService is not registered"));
            return;
        }
        ContactQuery query = new ContactQuery();
        query.tenantId = LoginManager.getInstance().getTenantId();
        query.userId = LoginManager.getInstance().getAccountId();
        query.pageSize = 4096;
        contactService.pageSpecialAttention(query, new ResponseCallback4<PageSpecialAttentionModel>() {
            @Override
            public void onError(ErrorInfo error) {
                fail(callback, error);
            }

            @Override
            public void onSuccess(PageSpecialAttentionModel model) {
                Set<String> attention = new HashSet<>();
                if (model != null && model.list != null) {
                    for (PageSpecialAttentionModel.PageSpecialAttentionItem item : model.list) {
                        if (item != null) {
                            attention.add(item.attentionUserId);
                        }
                    }
                }
                List<Boolean> result = new ArrayList<>();
                if (caredIds != null) {
                    for (String id : caredIds) {
                        result.add(attention.contains(id));
                    }
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * One PermissionInfo per limited service of each user: the service type code as key, state 0
     * (limited), the account id in the attributes; a visible user adds none.
     */
    @Override
    public void loadVisibleUsers(final List<String> userIds, final ResultCallback<List<PermissionInfo>> callback) {
        executor.execute(() -> {
            ErrorInfo[] error = new ErrorInfo[1];
            List<Staff> staffs = fetchStaffs(userIds, 0, error);
            if (staffs.isEmpty() && error[0] != null) {
                fail(callback, error[0]);
                return;
            }
            List<PermissionInfo> result = new ArrayList<>();
            for (Staff staff : staffs) {
                for (String code : limitedServices(staff)) {
                    PermissionInfo info = new PermissionInfo();
                    info.permissionKey = code;
                    info.state = 0;
                    info.attributes = new HashMap<>();
                    info.attributes.put("accountId", staff.accountId);
                    result.add(info);
                }
            }
            if (callback != null) {
                callback.onSuccess(result);
            }
        });
    }

    private static List<String> idsOf(UserQuery query) {
        List<String> ids = new ArrayList<>();
        if (query != null) {
            if (query.getUserIds() != null) {
                ids.addAll(query.getUserIds());
            }
            if (query.getAccountIds() != null) {
                ids.addAll(query.getAccountIds());
            }
        }
        return ids;
    }

    /**
     * The staff records of the ids, in their order: cached ones from ContactService/StaffStore,
     * the rest queried one by one and waited for (off the main thread only). Ids found nowhere are left out; the last error
     * goes into error[0].
     */
    private List<Staff> fetchStaffs(List<String> ids, int limit, ErrorInfo[] error) {
        List<Staff> result = new ArrayList<>();
        if (ids == null || ids.isEmpty()) {
            return result;
        }
        List<String> unique = new ArrayList<>(new java.util.LinkedHashSet<>(ids));
        unique.remove(null);
        if (limit > 0 && unique.size() > limit) {
            unique = unique.subList(0, limit);
        }
        ContactService contactService = ServiceLocator2.getService(ContactService.class);
        final Map<String, Staff> found = new java.util.concurrent.ConcurrentHashMap<>();
        for (String id : unique) {
            Staff cached = contactService != null ? contactService.getCachedStaff(id) : StaffStore.getInstance().getStaff(id);
            if (cached != null) {
                found.put(id, cached);
            }
        }
        List<String> missing = new ArrayList<>();
        for (String id : unique) {
            if (!found.containsKey(id)) {
                missing.add(id);
            }
        }
        if (!missing.isEmpty()) {
            if (contactService == null) {
                setError(error, new ErrorInfo("NO_CONTACT_SERVICE", "ContactService is not registered"));
            } else if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                // The answers come back on the main thread: waiting here would block them.
                setError(error, new ErrorInfo("MAIN_THREAD", "uncached users are not fetched on the main thread"));
            } else {
                final CountDownLatch latch = new CountDownLatch(missing.size());
                for (final String id : missing) {
                    StaffQuery query = new StaffQuery.Builder().setAccountId(id).build();
                    contactService.queryStaff(query, new ResultCallback<Staff>() {
                        @Override
                        public void onSuccess(Staff staff) {
                            if (staff != null) {
                                found.put(id, staff);
                            }
                            latch.countDown();
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            setError(error, errorInfo);
                            latch.countDown();
                        }
                    });
                }
                try {
                    if (!latch.await(QUERY_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                        setError(error, new ErrorInfo("TIMEOUT", "user lookup timed out"));
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    setError(error, new ErrorInfo("INTERRUPTED", "user lookup interrupted"));
                }
            }
        }
        for (String id : unique) {
            Staff staff = found.get(id);
            if (staff != null) {
                result.add(staff);
            }
        }
        return result;
    }

    private static void setError(ErrorInfo[] holder, ErrorInfo error) {
        if (holder != null) {
            holder[0] = error;
        }
    }

    private static Set<String> limitedServices(Staff staff) {
        Set<String> codes = new HashSet<>();
        if (staff.visibilityModel != null && !staff.visibilityModel.isVisibility()
                && staff.visibilityModel.serviceTypeModels != null) {
            for (Staff.OperatorModel model : staff.visibilityModel.serviceTypeModels) {
                if (model != null && model.serviceTypeCode != null) {
                    codes.add(model.serviceTypeCode);
                }
            }
        }
        return codes;
    }

    private static <T> void deliver(ApiResponse4<T> response, ResultCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (response.success) {
            callback.onSuccess(response.data);
        } else {
            callback.onError(response.error);
        }
    }

    private static void fail(ResultCallback<?> callback, ErrorInfo error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    /** The login user as a UserBean; null before any account is known. */
    @Override
    public UserBean getCurrentUser() {
        Staff staff = loginStaff();
        if (staff != null) {
            return toUserBean(staff);
        }
        User user = accountUser();
        if (user == null) {
            return null;
        }
        UserBean bean = new UserBean();
        bean.vieweeAccountId = user.accountId;
        bean.vieweeExist = true;
        return bean;
    }

    @Override
    public List<UserBean> fetchUsers(UserQuery queryCondition) {
        return fetchUsers(queryCondition, null);
    }

    /** As fetchUsers(UserQuery), with the last error going into error[0] as in fetchStaffs. */
    private List<UserBean> fetchUsers(UserQuery queryCondition, ErrorInfo[] error) {
        List<UserBean> beans = new ArrayList<>();
        for (Staff staff : fetchStaffs(idsOf(queryCondition), queryCondition == null ? 0 : queryCondition.getLimit(), error)) {
            beans.add(toUserBean(staff));
        }
        return beans;
    }

    @Override
    public ApiResponse2<ProfileUserData> getProfile(UserQuery queryCondition) {
        return new ApiResponse2<>(noProfileSource());
    }

    /** The read state of a user's card is kept by the server's profile page, which the app does not hold. */
    @Override
    public void updateUserStatus(UserBean userBean, boolean isRead) {
    }

    @Override
    public void setUserVisibility(String corpId, String userId, List<String> visibleOptionCodes, ResultCallback<Boolean> callback) {
        fail(callback, noProfileSource());
    }

    @Override
    public void getOptions(String corpId, ResultCallback<List<OptionValues>> callback) {
        fail(callback, noProfileSource());
    }

    @Override
    public void loadProfile(ResultCallback<ProfileUserData> resultCallback) {
        fail(resultCallback, noProfileSource());
    }

    @Override
    public void loadUsers(final UserQuery userQuery, final ResultCallback<List<UserBean>> userResultCallback) {
        executor.execute(() -> {
            ErrorInfo[] error = new ErrorInfo[1];
            List<UserBean> users = fetchUsers(userQuery, error);
            if (users.isEmpty() && error[0] != null) {
                fail(userResultCallback, error[0]);
                return;
            }
            if (userResultCallback != null) {
                userResultCallback.onSuccess(users);
            }
        });
    }

    @Override
    public void loadProfileAsync(UserQuery userQuery, ResultCallback<ProfileUserData> dataListener) {
        fail(dataListener, noProfileSource());
    }

    /**
     * The first user the query names (the login user when it is asked for by its user id), or null
     * when none is found; uncached ones are not fetched on the main thread.
     */
    @Override
    public UserBean getUserByProfile(UserQuery userQuery) {
        List<UserBean> users = fetchUsers(userQuery);
        if (users.isEmpty() && userQuery != null && userQuery.getUserIds().size() == 1
                && TextUtils.equals(userQuery.getUserIds().get(0), LoginManager.getInstance().getUserId())) {
            // The login user is asked for by user id, which the staff records may not be keyed by.
            return getCurrentUser();
        }
        return users.isEmpty() ? null : users.get(0);
    }

    @Override
    public void fetchUser(final UserQuery userQuery, final ResultCallback<UserBean> dataListener) {
        executor.execute(() -> {
            UserBean user = getUserByProfile(userQuery);
            if (user == null) {
                fail(dataListener, new ErrorInfo("USER_NOT_FOUND", "no user " + idsOf(userQuery)));
            } else if (dataListener != null) {
                dataListener.onSuccess(user);
            }
        });
    }

    private static ErrorInfo noProfileSource() {
        return new ErrorInfo("NO_PROFILE_SOURCE", "profile data is served by the user server only");
    }

    private static UserBean.RichLabel label(String value) {
        if (value == null) {
            return null;
        }
        UserBean.RichLabel label = new UserBean.RichLabel();
        label.value = value;
        label.visible = true;
        return label;
    }

    /**
     * The staff record as a UserBean: its shown fields visible, its positions with their unit and department,
     * and a message may be sent unless the record limits chat (CHAT_INVALID).
     */
    public static UserBean toUserBean(Staff staff) {
        User user = toUser(staff);
        UserBean bean = new UserBean();
        bean.vieweeAccountId = staff.accountId;
        bean.vieweeTenantId = staff.tenantId;
        bean.vieweeEmployeeCode = staff.code;
        bean.vieweeExist = true;
        bean.name = label(user.name);
        bean.avatar = label(user.avatar);
        bean.memo = label(user.memo);
        bean.displayName = label(user.displayName);
        bean.opSendMessage = new UserBean.OpAudioVideo();
        bean.opSendMessage.result = !limitedServices(staff).contains("CHAT_INVALID");
        if (staff.employeePositionLines != null) {
            bean.positions = new ArrayList<>();
            for (Job job : staff.employeePositionLines) {
                if (job == null) {
                    continue;
                }
                UserBean.PositionsBean position = new UserBean.PositionsBean();
                position.mainJob = job.isMain();
                position.unit = label(job.getUnitOrg().name);
                // The line runs from the position's own organisation up: its first entry is the department.
                if (job.organizationLine != null && job.organizationLine.organizations != null
                        && !job.organizationLine.organizations.isEmpty() && job.organizationLine.organizations.get(0) != null) {
                    position.department = label(job.organizationLine.organizations.get(0).name);
                }
                bean.positions.add(position);
            }
        }
        return bean;
    }

    static User toUser(Staff staff) {
        User user = new User();
        user.uid = staff.accountId;
        user.accountId = staff.accountId;
        user.accountNamespace = staff.accountNamespace;
        user.name = staff.name;
        user.nameFullPinyin = PinyinConverter.getInstance().toPinyin(staff.name);
        user.nameShortPinyin = initials(user.nameFullPinyin);
        user.memo = staff.memo;
        user.displayName = !TextUtils.isEmpty(staff.displayName) ? staff.displayName
                : !TextUtils.isEmpty(staff.memo) ? staff.memo : staff.name;
        user.avatar = staff.avatar;
        user.queryDomain = staff.myDomainCode;
        user.queryedDomain = staff.domainCode;
        user.queryedDomainTag = staff.domainTag;
        if (staff.employeePositionLines != null) {
            user.mainPositionLine = new ArrayList<>();
            for (Job job : staff.employeePositionLines) {
                if (job == null) {
                    continue;
                }
                User.SimpleOrganization org = new User.SimpleOrganization();
                org.orgCode = job.orgCode;
                org.positionName = job.name;
                if (job.employeePosition != null && job.employeePosition.mainJob) {
                    user.mainPositionLine.add(0, org);
                } else {
                    user.mainPositionLine.add(org);
                }
            }
        }
        return user;
    }

    private static String initials(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return pinyin;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : pinyin.trim().split("\\s+")) {
            if (!part.isEmpty()) {
                sb.append(part.charAt(0));
            }
        }
        return sb.toString();
    }
}
