/*
 * Concrete ContactInterface that keeps every inherited behavior and adds a RawConfig slot with
 * setter and getter, null until set. It also keeps the contact module's JSON store: text stored by
 * key (the web pages' local and domain storage, the user profile cache) in a preference file of its
 * own, so that getJsonContentByKey reads back what insertOrReplaceJson wrote, and a web domain's
 * entries (keyed domain + key) can be listed and cleared. navToChoosePage
 * opens the contact picker (ContactSelectLauncher) with what the call, meeting and chat pages ask
 * for, and hands the picked people back as UserIdentityObjects the way those pages read them: to
 * the request's result handler when it has one, else as the local broadcast
 * com.workapp.choose.people.from.contact with the request's choose_mode and activity_identify.
 * A user's profile is the one the contact module stored for the uid (UserProfileEngine's cache,
 * which holds the extension data such as a service window's page), else the user's staff record
 * (UserLookupService, the uid being the account id) in the fields ProfileConverter fills;
 * the callback forms look it up on a worker and answer on the main thread. Staff ids become uids
 * through the staff-id lookup (UserIdConverter); staff ids become staff records (employees and
 * identities) through StaffLoader's employee-code query, and mobile numbers become the names the
 * phone's address book holds for them (the phone-contact module). The profile page of a
 * user is /user/profile.html with the uid as staffId. The contacts tab shows HomeContactFragment.
 */
package com.alibaba.android.dingtalk.userbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.dingtalk.telebase.TelPhoneContactInterface;
import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.lightapp.dtadapter.bean.UserEmployeeAccountIds;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.taurus.user.kit.fragment.HomeContactFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import taurus.ActivityUtils;
import taurus.ContactSelectConstants;
import taurus.ContactService;
import taurus.DataCallback;
import taurus.ErrorInfo;
import taurus.LongParser;
import taurus.ProfileConverter;
import taurus.RawConfig;
import taurus.RawConfigAware;
import taurus.ResultCallback;
import taurus.Router;
import taurus.ServiceLocator2;
import taurus.StaffListQuery;
import taurus.StaffLoader;
import taurus.UserIdConverter;
import taurus.UserLookupService;
import taurus.UserProfileEngine;

public class ContactInterface$$Impl
extends ContactInterface
implements RawConfigAware {
    private RawConfig mRawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.mRawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.mRawConfig;
    }

    /** The contacts tab's page: the contact requests entry above the user's organization tree. */
    @Override
    public AbsHomeContactFragment getHomeContactFragment(Bundle bundle) {
        HomeContactFragment fragment = new HomeContactFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private static final String JSON_STORE = "contact_json_content";

    private SharedPreferences jsonStore() {
        return ServiceLocator2.getApplication().getSharedPreferences(JSON_STORE, Context.MODE_PRIVATE);
    }

    /** The text stored under key, null when none is. */
    @Override
    public String getJsonContentByKey(String key) {
        return key == null ? null : jsonStore().getString(key, null);
    }

    /** Stores json under key, replacing what was there; 1 when written, 0 otherwise. */
    @Override
    public int insertOrReplaceJson(String key, String json) {
        if (key == null) {
            return 0;
        }
        return jsonStore().edit().putString(key, json).commit() ? 1 : 0;
    }

    /** Removes what is stored under key; 1 when something was removed, 0 otherwise. */
    @Override
    public int deleteJsonContentByKey(String key) {
        if (key == null || !jsonStore().contains(key)) {
            return 0;
        }
        return jsonStore().edit().remove(key).commit() ? 1 : 0;
    }

    /** The keys a web domain stored (its entries are keyed domain + key), each with its text's length. */
    @Override
    public Map<String, Integer> getDomainItemsLength(String domain) {
        Map<String, Integer> lengths = new HashMap<>();
        if (TextUtils.isEmpty(domain)) {
            return lengths;
        }
        for (Map.Entry<String, ?> entry : jsonStore().getAll().entrySet()) {
            if (entry.getKey().startsWith(domain) && entry.getValue() instanceof String) {
                lengths.put(entry.getKey().substring(domain.length()), ((String) entry.getValue()).length());
            }
        }
        return lengths;
    }

    /** Removes what a web domain stored; the number of entries removed. */
    @Override
    public int clearDomainItems(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return 0;
        }
        SharedPreferences.Editor editor = jsonStore().edit();
        int removed = 0;
        for (String key : jsonStore().getAll().keySet()) {
            if (key.startsWith(domain)) {
                editor.remove(key);
                removed++;
            }
        }
        return editor.commit() ? removed : 0;
    }

    private final ExecutorService profileWorker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The uids (account ids) of the staff ids, as the staff-id lookup (UserIdConverter) answers them
     * for the signed-in user's organization; answered on the main thread.
     */
    @Override
    public void getUidListByCorpIdAndStaffId(String corpId, List<String> staffIds, final DataCallback<List<Long>> dataCallback) {
        UserIdConverter.Companion.convert(new ArrayList<>(staffIds), new UserIdConverter.Callback() {
            @Override
            public void onSuccess(ArrayList<UserEmployeeAccountIds> employeeInfoList) {
                final List<Long> uids = new ArrayList<>();
                for (UserEmployeeAccountIds ids : employeeInfoList) {
                    uids.add(LongParser.parseLong(ids.accountId));
                }
                mainHandler.post(() -> dataCallback.onDataReceived(uids));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                mainHandler.post(() -> dataCallback.onException(errorCode, errorMessage));
            }
        });
    }

    /**
     * The names the phone's address book holds for the mobiles, each mobile to its first name;
     * mobiles no contact has are left out. Read on a worker, answered on the main thread.
     */
    @Override
    public void getMobileContactName(final List<String> mobiles, final DataCallback<Map<String, String>> dataCallback) {
        if (dataCallback == null) {
            return;
        }
        profileWorker.execute(() -> {
            final Map<String, String> names = new HashMap<>();
            TelPhoneContactInterface phoneContacts = TelPhoneContactInterface.getInterfaceImpl();
            try {
                if (phoneContacts != null && mobiles != null) {
                    for (String mobile : mobiles) {
                        List<String> found = TextUtils.isEmpty(mobile) ? null : phoneContacts.getContactNameByNumber(mobile);
                        if (found != null && !found.isEmpty()) {
                            names.put(mobile, found.get(0));
                        }
                    }
                }
            } catch (SecurityException e) {
                // the address book may not be read (no contacts permission)
                mainHandler.post(() -> dataCallback.onException("NO_PERMISSION", e.getMessage()));
                return;
            }
            mainHandler.post(() -> dataCallback.onDataReceived(names));
        });
    }

    /**
     * The employees with the staff ids: staff id, name, the main position's title and the
     * organisation of each position as a department; answered on the main thread.
     */
    @Override
    public void getOrgEmployeeByCorpIdAndStaffIds(String corpId, List<String> staffIds, boolean firstOption,
            boolean secondOption, boolean thirdOption, boolean fourthOption,
            final DataCallback<List<OrgEmployeeExtensionObject>> dataCallback) {
        loadStaffs(staffIds, dataCallback, staff -> {
            OrgEmployeeExtensionObject employee = new OrgEmployeeExtensionObject();
            employee.orgStaffId = staff.code;
            employee.orgUserName = staff.name;
            Job main = staff.getMainJob();
            employee.orgTitle = main == null ? null : main.name;
            employee.deptList = new ArrayList<>();
            for (Job job : staff.getSortedJobList()) {
                if (job.organizationLine != null && job.organizationLine.organizations != null
                        && !job.organizationLine.organizations.isEmpty()) {
                    Organization own = job.organizationLine.organizations.get(0);
                    OrgDeptObject dept = new OrgDeptObject();
                    dept.deptName = own == null ? null : own.name;
                    employee.deptList.add(dept);
                }
            }
            return employee;
        });
    }

    /** The staff ids' people as identities (uid = account id, staffId set); answered on the main thread. */
    @Override
    public void queryUserIdentityObjectList(String corpId, List<String> staffIds,
            final DataCallback<List<UserIdentityObject>> dataCallback) {
        loadStaffs(staffIds, dataCallback, staff -> {
            UserIdentityObject identity = ProfileConverter.staffToIdentity(staff);
            identity.staffId = staff.code;
            return identity;
        });
    }

    private interface StaffMapper<T> {
        T map(Staff staff);
    }

    /** The staff records of the employee codes (StaffLoader), each mapped, to the callback on the main thread. */
    private <T> void loadStaffs(List<String> staffIds, final DataCallback<List<T>> dataCallback, final StaffMapper<T> mapper) {
        if (dataCallback == null) {
            return;
        }
        if (staffIds == null || staffIds.isEmpty()) {
            mainHandler.post(() -> dataCallback.onDataReceived(new ArrayList<>()));
            return;
        }
        if (ServiceLocator2.getService(ContactService.class) == null) {
            mainHandler.post(() -> dataCallback.onException("NO_CONTACT_SERVICE", "ContactService is not registered"));
            return;
        }
        StaffListQuery query = new StaffListQuery();
        query.setEmployeeCodes(new ArrayList<>(staffIds));
        new StaffLoader().load(query, new ResultCallback<List<Staff>>() {
            @Override
            public void onSuccess(List<Staff> staffs) {
                final List<T> result = new ArrayList<>();
                if (staffs != null) {
                    for (Staff staff : staffs) {
                        if (staff != null) {
                            result.add(mapper.map(staff));
                        }
                    }
                }
                mainHandler.post(() -> dataCallback.onDataReceived(result));
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                final String code = errorInfo == null ? "" : errorInfo.getCode();
                final String message = errorInfo == null ? "" : errorInfo.getMessage();
                mainHandler.post(() -> dataCallback.onException(code, message));
            }
        });
    }

    /**
     * The stored profile of the uid, else its staff record's; null when neither is known (on the
     * main thread only a cached staff record is read).
     */
    @Override
    public UserProfileObject getUserProfile(long uid) {
        List<UserProfileObject> profiles = profilesOf(Collections.singletonList(uid));
        return profiles.isEmpty() ? null : profiles.get(0);
    }

    /** The profiles of the uids in their order, the staff records of those not stored asked for at once. */
    private static List<UserProfileObject> profilesOf(List<Long> uids) {
        Map<Long, UserProfileObject> found = new HashMap<>();
        List<String> missing = new ArrayList<>();
        for (Long uid : uids) {
            if (uid == null || uid <= 0 || found.containsKey(uid)) {
                continue;
            }
            UserProfileObject stored = UserProfileEngine.getInstance().getUserProfile(uid);
            if (stored != null) {
                found.put(uid, stored);
            } else {
                missing.add(String.valueOf(uid));
            }
        }
        UserLookupService lookup = ServiceLocator2.getService(UserLookupService.class);
        if (!missing.isEmpty() && lookup != null) {
            List<User> users = lookup.getUsersByIds(missing);
            if (users != null) {
                for (User user : users) {
                    try {
                        long uid = Long.parseLong(user.accountId);
                        found.put(uid, ProfileConverter.userToProfileExtension(user));
                    } catch (NumberFormatException e) {
                        // an account id that is no uid is left out
                    }
                }
            }
        }
        List<UserProfileObject> profiles = new ArrayList<>();
        for (Long uid : uids) {
            UserProfileObject profile = uid == null ? null : found.get(uid);
            if (profile != null) {
                profiles.add(profile);
            }
        }
        return profiles;
    }

    @Override
    public void getUserProfile(final long uid, final DataCallback<UserProfileObject> dataCallback) {
        if (dataCallback == null) {
            return;
        }
        profileWorker.execute(() -> {
            final UserProfileObject profile = getUserProfile(uid);
            mainHandler.post(() -> {
                if (profile != null) {
                    dataCallback.onDataReceived(profile);
                } else {
                    dataCallback.onException("USER_NOT_FOUND", "no profile for " + uid);
                }
            });
        });
    }

    @Override
    public void getUserProfileInMerge(long uid, DataCallback<UserProfileObject> dataCallback) {
        getUserProfile(uid, dataCallback);
    }

    /**
     * The profiles of the uids in batches of batchSize (all at once when it is not positive): each
     * batch but the last goes to onProgress, the last to onDataReceived; uids with no profile are
     * left out.
     */
    @Override
    public void getUserProfileByUidsStreaming(final List<Long> uids, final int batchSize,
            final DataCallback<List<UserProfileObject>> dataCallback) {
        if (dataCallback == null) {
            return;
        }
        final List<Long> all = uids == null ? new ArrayList<>() : new ArrayList<>(uids);
        final int size = batchSize > 0 ? batchSize : Math.max(1, all.size());
        profileWorker.execute(() -> {
            int start = 0;
            int batch = 0;
            do {
                int end = Math.min(all.size(), start + size);
                final List<UserProfileObject> profiles = profilesOf(all.subList(start, end));
                final boolean last = end >= all.size();
                final int progress = ++batch;
                mainHandler.post(() -> {
                    if (last) {
                        dataCallback.onDataReceived(profiles);
                    } else {
                        dataCallback.onProgress(profiles, progress);
                    }
                });
                start = end;
            } while (start < all.size());
        });
    }

    @Override
    public void navToUserProfile(Activity activity, long uid) {
        openProfilePage(activity, uid, null);
    }

    @Override
    public void navToUserProfile(Activity activity, long uid, Bundle bundle) {
        openProfilePage(activity, uid, bundle);
    }

    @Override
    public void navToUserProfile(Activity activity, UserProfileObject userProfileObject, boolean option, Bundle bundle) {
        if (userProfileObject != null) {
            openProfilePage(activity, userProfileObject.uid, bundle);
        }
    }

    @Override
    public void navToUserProfileFromConversation(Activity activity, UserProfileObject userProfileObject, Bundle bundle) {
        if (userProfileObject != null) {
            openProfilePage(activity, userProfileObject.uid, bundle);
        }
    }

    @Override
    public void navToUserProfileFromConversation(Activity activity, UserProfileObject userProfileObject, String conversationId) {
        navToUserProfileFromConversation(activity, userProfileObject, conversationId, false);
    }

    @Override
    public void navToUserProfileFromConversation(Activity activity, UserProfileObject userProfileObject, String conversationId, boolean option) {
        if (userProfileObject != null) {
            Bundle extras = new Bundle();
            extras.putString("cid", conversationId);
            openProfilePage(activity, userProfileObject.uid, extras);
        }
    }

    /** The user's profile page, with the uid as staffId beside the caller's extras. */
    private static void openProfilePage(Activity activity, long uid, Bundle extras) {
        if (uid <= 0) {
            return;
        }
        Router.getInstance().build(ContactSelectConstants.URL_USER_PROFILE)
                .with(extras)
                .withString("staffId", String.valueOf(uid))
                .navigation(activity);
    }

    /**
     * The pages' Bundle form: title, count_limit, choose_mode, activity_identify, conversation_id,
     * the members already in (key_request_select_user_list or seleced_members) and those that may
     * not be picked (unchecked_users); a bundle that carries a whole request opens that request.
     */
    @Override
    public void navToChoosePage(Activity activity, Bundle bundle) {
        Bundle args = bundle == null ? new Bundle() : bundle;
        Object request = args.getSerializable("intent_key_contact_choose_request");
        if (request instanceof ContactChooseRequest) {
            navToChoosePage(activity, (ContactChooseRequest) request);
            return;
        }
        List<UserIdentityObject> picked = args.getParcelableArrayList("key_request_select_user_list");
        if (picked == null) {
            picked = args.getParcelableArrayList("seleced_members");
        }
        List<UserIdentityObject> fixed = args.getParcelableArrayList("unchecked_users");
        openPicker(activity, args.getString("title"), args.getInt("count_limit"), args.getInt("choose_mode"),
                args.getString("activity_identify"), args.getString("conversation_id"), picked, fixed, null);
    }

    @Override
    public void navToChoosePage(Activity activity, ContactChooseRequest request) {
        if (request != null) {
            openPicker(activity, request.getTitle(), request.getChooseCountLimit(), request.getChooseMode(),
                    request.getIdentifyFlag(), request.getConversationId(), request.getSelectedUserList(),
                    request.getUnCheckUserList(), request.getChooseResultHandler());
        }
    }

    /** The chat entries' form: a title and a count limit given beside the Bundle (one is a single pick). */
    @Override
    public void navToChoosePage(Activity activity, String title, int requestCode, int maxCount, int type, boolean option, Bundle bundle) {
        Bundle args = bundle == null ? new Bundle() : new Bundle(bundle);
        if (title != null) {
            args.putString("title", title);
        }
        args.putInt("count_limit", maxCount);
        if (!args.containsKey("choose_mode")) {
            args.putInt("choose_mode", maxCount == 1 ? 1 : 0);
        }
        navToChoosePage(activity, args);
    }

    /**
     * Choose mode 1 picks one person, the others (0, or the invite pages' flags) many; the
     * members already in come to the picker as chosen, the fixed ones as disabled.
     */
    private void openPicker(final Activity activity, String title, int maxCount, final int chooseMode,
            final String identify, String conversationId, List<UserIdentityObject> picked,
            List<UserIdentityObject> fixed, final ActivityLogicInjecter resultHandler) {
        if (activity == null) {
            return;
        }
        new ContactSelectLauncher.Builder()
                .setTitle(title)
                .setMaxCount(maxCount)
                .setMultiple(chooseMode != 1)
                .setConversationId(conversationId)
                .setRequiredUsers(uids(picked))
                .setDisabledUsers(uids(fixed))
                .setOnSelectListener(model -> {
                    ArrayList<UserIdentityObject> users = new ArrayList<>();
                    for (ContactSelectModel.ContactSelectObject contact : model.getContactObjects()) {
                        try {
                            UserIdentityObject user = new UserIdentityObject();
                            user.uid = Long.parseLong(contact.getUserId());
                            user.nick = contact.getName();
                            user.alias = contact.getMemoName();
                            user.displayName = TextUtils.isEmpty(user.alias) ? user.nick : user.alias;
                            user.mediaId = contact.getAvatar();
                            // the picker lists accounts, so whoever is picked has one
                            user.isActive = true;
                            users.add(user);
                        } catch (NumberFormatException e) {
                            // an account id that is no uid is left out
                        }
                    }
                    Intent result = new Intent("com.workapp.choose.people.from.contact")
                            .putExtra("choose_mode", chooseMode)
                            .putExtra("activity_identify", identify)
                            .putParcelableArrayListExtra("choose_user_identities", users);
                    if (resultHandler != null) {
                        // the handler goes on from the picker page (on top now) and closes it
                        resultHandler.doLogic(ActivityUtils.getTopActivity(), new Object[]{result});
                        return true;
                    }
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(result);
                    return false;
                })
                .build()
                .start(activity);
    }

    private static List<String> uids(List<UserIdentityObject> users) {
        List<String> uids = new ArrayList<>();
        if (users != null) {
            for (UserIdentityObject user : users) {
                if (user != null) {
                    uids.add(String.valueOf(user.uid));
                }
            }
        }
        return uids;
    }
}
