/*
 * Keeps the logged-in user's profile in memory and stores profiles per uid in two places: a binary
 * cache through BinaryCacheStore and a JSON row through ContactInterface, both keyed with
 * "my_user_model". getCurrentUserProfile loads lazily through loadUserProfile. That method tries
 * the binary cache first, falls back to JSON and refills the binary cache, then runs the profile
 * callback and records org ids. saveUserProfile writes both stores on a background thread, while
 * the org, role and tag getters read the cached profile. The current uid is resolved lazily from
 * preferences or the auth service and copied into UidStore; clearAll drops all of this state,
 * including the singleton.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrganizationSettingsObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.wukong.auth.AuthService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料相关数据实体
 */
@Deprecated
public class UserProfileEngine {

    /**
     * Also used as the executor name for logMessage, clearUserProfile and deleteUserProfileJson.
     */
    public static final String TAG = "UserEngine";
    private static final String INDIA_CODE = "91";
    private static final String MALAYSIA_CODE = "60";
    private static final String CHINA_CODE = "86";
    private static final String HK_CODE = "852";
    private static final String MACAU_CODE = "853";
    private static final String TAIWAN_CODE = "886";

    private static Gson gson = null;
    /**
     * Marks a uid that is not resolved yet. getCurrentUid resolves again only while the field
     * equals this exact value, so a resolved 0 or -1 is kept and not looked up again.
     */
    private static final long INVALID_UID = -2L;
    /**
     * 当前用户资料
     */
    UserProfileExtensionObject currentProfile = null;
    /**
     * 当前用户uid
     */
    private long currentUid = INVALID_UID;
    /**
     * 头像缓存时存储的key值
     */
    private static final String AVATAR_CACHE_KEY = "user_avatar";

    /**
     * 单例，双重检查加锁
     */
    private volatile static UserProfileEngine instance = null;

    /**
     * Private so the only way to get an engine is getInstance.
     */
    private UserProfileEngine() {
    }

    /**
     * 获取管理器
     */
    public static UserProfileEngine getInstance() {
        // The first check skips the lock once the singleton exists. The second check inside the
        // lock stops two racing threads from each creating an engine; the field is volatile so the
        // published instance is seen fully built.
        if (instance == null) {
            synchronized (UserProfileEngine.class) {
                if (instance == null) {
                    instance = new UserProfileEngine();
                    // Gson is built under the same lock, so the first caller leaves both the
                    // instance and the serializer ready.
                    gson = new GsonBuilder()
                            .registerTypeAdapter(Date.class, new DateTypeAdapter())//date类型adapter
                            .serializeNulls()//序列化null字段
                            .disableHtmlEscaping()//关闭转义，比如<将转义为\u003c
                            .excludeFieldsWithoutExposeAnnotation()//exclude没有@Expose注解的字段
                            .create();
                }
            }
        }
        return instance;
    }

    /**
     * 读取自身profile
     */
    public final UserProfileExtensionObject getCurrentUserProfile() {
        // 如果当前用户profile是null，则从数据库读取
        if (currentProfile == null) {
            // If nothing is found, or the uid is not positive, currentProfile stays null and the
            // next call tries storage again.
            currentProfile = loadUserProfile(getCurrentUid());
        }
        return currentProfile;
    }

    /**
     * 获取用户Profile
     */
    public final UserProfileExtensionObject getUserProfile(long userId) {
        // Non-positive ids return null without touching the cache.
        if (userId <= 0) {
            return null;
        }
        UserProfileExtensionObject profile = null;
        // Uses the same class-level lock as loadUserProfile, setCurrentUserProfile and the tag
        // getters.
        synchronized (UserProfileEngine.class) {
            try {
                // Reads only the binary cache. Unlike loadUserProfile there is no JSON fallback,
                // no callback and no org-id saving, so a uid that exists only as JSON returns null
                // here.
                byte[] cacheData = BinaryCacheStore.read(String.valueOf(userId), "my_user_model");
                if (cacheData != null && cacheData.length > 0) {
                    profile = ProfileSerializer.deserialize(cacheData, UserProfileExtensionObject.class, false, new SchemeBase.SchemeFactory() {
                        @Override
                        public SchemeBase create() {
                            return new ProfileObjectCreator();
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (profile == null) {
            logMessage(StringUtils2.concat("return get user extention null, uid=", userId));
        }
        return profile;
    }

    /**
     * 读取用户profile
     *
     * @param userId 用户uid，非正数时返回null
     */
    private final UserProfileExtensionObject loadUserProfile(long userId) {
        // Records why the JSON fallback failed so the final log line can say so; it stays null
        // when the binary cache supplied the profile.
        String errorMsg = null;
        if (userId <= 0) {
            return null;
        }
        ContactInterface contactInterface = ContactInterface.getInterfaceImpl();
        UserProfileExtensionObject profile = null;
        synchronized (UserProfileEngine.class) {
            try {
                //是否存在二进制存储
                byte[] cacheData = BinaryCacheStore.read(String.valueOf(userId), "my_user_model");
                if (cacheData != null && cacheData.length > 0) {
                    profile = ProfileSerializer.deserialize(cacheData, UserProfileExtensionObject.class, false, new SchemeBase.SchemeFactory() {
                        @Override
                        public SchemeBase create() {
                            return new ProfileObjectCreator();
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            //从JSON存储读取我的信息
            if (profile == null) {
                // Reached only when the binary cache was empty or could not be read.
                try {
                    // The JSON key is the prefix joined to the uid, so uid 123 gives
                    // "my_user_model123". The binary cache instead takes the uid and the prefix as
                    // separate arguments.
                    String profileJson = contactInterface.getJsonContentByKey("my_user_model" + userId);
                    if (!TextUtils.isEmpty(profileJson)) {
                        JsonReader jsonReader = new JsonReader(new StringReader(profileJson));
                        // Lenient mode lets Gson accept JSON that strict parsing would reject.
                        jsonReader.setLenient(true);
                        profile = (UserProfileExtensionObject) JsonUtils5.fromJson(getGson(), jsonReader, UserProfileExtensionObject.class);
                        // 如果读取到了profile，把二进制存起来，下次用
                        if (profile != null) {
                            try {
                                // Writes the parsed profile back as binary so the next load skips
                                // JSON parsing. A failure here is printed only, and the profile is
                                // still returned.
                                byte[] result = ProfileSerializer.serialize(profile, new SchemeBase.SchemeFactory() {
                                    @Override
                                    public SchemeBase create() {
                                        return new ProfileObjectCreator();
                                    }
                                });
                                BinaryCacheStore.write(String.valueOf(userId), "my_user_model", result);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        } else {
                            errorMsg = "get user extention json convert to object null";
                        }
                    } else {
                        errorMsg = "get user extention json data null: " + userId;
                    }
                } catch (Throwable e) {
                    errorMsg = "get user extention exception:" + e.getMessage();
                    e.printStackTrace();
                }
            }
            // Runs for profiles from either store while the lock is still held. The default
            // callback localizes the nick in place, so the returned object already carries it.
            if (profileCallback != null && profile != null) {
                profileCallback.onProfileLoaded(profile);
            }
            // Called whether or not a profile was found.
            OrgIdListHelper.getInstance().saveOrgIdsToPrefs(profile);
        }
        if (profile == null) {
            logMessage(StringUtils2.concat("return get user extention null, uid=", userId, ", ", errorMsg));
        }
        return profile;
    }

    /**
     * Default callback: it overwrites the nick with LocalizedNameHelper's name when that name is
     * non-empty and otherwise keeps the stored nick.
     */
    private UserProfileCallback profileCallback = new UserProfileCallback() {
        @Override
        public void onProfileLoaded(UserProfileObject profile) {
            if (profile != null) {
                String localizeNick = LocalizedNameHelper.getLocalizedName(profile);
                if (!TextUtils.isEmpty(localizeNick)) {
                    profile.nick = localizeNick;
                }
            }
        }
    };

    public UserProfileCallback getProfileCallback() {
        return profileCallback;
    }

    @Deprecated
    public void setProfileCallback(UserProfileCallback profileCallback) {
        // Passing null switches the callback off, because loadUserProfile checks it for null
        // before calling it.
        this.profileCallback = profileCallback;
    }

    /**
     * A null profile is logged but still stored, which clears the cache so the next
     * getCurrentUserProfile reloads from storage.
     */
    public void setCurrentUserProfile(UserProfileExtensionObject newProfile) {
        if (newProfile == null) {
            logMessage("set user extention null");
        }
        boolean uidEqual = true;

        // The uid check runs only when the uniformity switch is on. Even then a null profile
        // passes, because the check is skipped for null.
        if (ContactInterface.getInterfaceImpl().isEnableUserProfileDataUniformity()) {
            if (newProfile != null) {
                if (newProfile.uid != getCurrentUid()) {
                    uidEqual = false;
                }
            }
        }
        if (!uidEqual) {
            logMessage("set user, but data is not current user");
            return;
        }
        synchronized (UserProfileEngine.class) {
            currentProfile = newProfile;
            // Clears the org names cached from the previous profile so getOrgName rebuilds them
            // from the new one.
            orgNameCache.clear(); // 清理组织缓存
        }
    }

    /**
     * Returns at once; the stores are written later on a background thread.
     */
    public void saveUserProfile(final UserProfileExtensionObject newProfile, final long uid) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean uidEqual = true;
                if (ContactInterface.getInterfaceImpl().isEnableUserProfileDataUniformity()) {
                    // With the switch on, a null profile or a uid mismatch aborts the save. With
                    // it off, a null profile goes ahead and its serialization failures are caught
                    // below.
                    if (newProfile == null || newProfile.uid != uid) {
                        uidEqual = false;
                    }
                }
                if (!uidEqual) {
                    logMessage("save user, but uid not equal");
                    return;
                }
                try {
                    // A partial profile, with the feature switch open, first copies extensions
                    // from the stored login info and becomes the current profile. Other profiles
                    // are only written to storage and leave currentProfile unchanged.
                    if (newProfile != null && newProfile.partial && FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_user_merge_partial_profile")) {
                        UserProfileExtensionObject original = ContactInterface.getInterfaceImpl().getLoginUserInfo(uid);
                        if (original != null) {
                            newProfile.copyExtensions(original);
                        }
                        setCurrentUserProfile(newProfile);
                    }

                    // 存储二进制
                    try {
                        byte[] cacheData = ProfileSerializer.serialize(newProfile, new SchemeBase.SchemeFactory() {
                            @Override
                            public SchemeBase create() {
                                return new ProfileObjectCreator();
                            }
                        });
                        // Org ids are saved only when serialization produced bytes.
                        if (cacheData != null && cacheData.length > 0) {
                            BinaryCacheStore.write(String.valueOf(uid), "my_user_model", cacheData);
                            OrgIdListHelper.getInstance().saveOrgIdsToPrefs(newProfile);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // 存储JSON
                    try {
                        // Each store has its own try block, so a failed binary write does not stop
                        // the JSON write.
                        String selfProfileJson = JsonUtils5.toJson(getGson(), newProfile);
                        if (!TextUtils.isEmpty(selfProfileJson)) {
                            // 存数据库
                            ContactInterface.getInterfaceImpl().insertOrReplaceJson("my_user_model" + uid, selfProfileJson);
                        }
                    } catch (Throwable eject) {
                        Logger.logError("RimetApplication", eject.getMessage());
                    }
                } catch (Exception e) {
                    Logger.logError("RimetApplication", e.getMessage());
                } catch (Throwable e) {
                    Logger.logError("RimetApplication", e.getMessage());
                }
            }
        };
        // Uses an executor named by the class name, not TAG as the clear methods do.
        BackgroundTaskFactory.create(UserProfileEngine.class.getName()).start(runnable);
    }

    /**
     * Resolution order is the cached field, then the "pref_user_id" preference, then the auth open
     * id. For example, with no preference and an open id of 0, currentUid becomes 0, a log line is
     * written, and 0 is returned from then on.
     */
    public long getCurrentUid() {
        if (currentUid == INVALID_UID) {
            logMessage("Uid is invalid and get from sp");
            Context context = AppContextHolder.getInstance().getContext();
            currentUid = PreferenceStore.getLong(context, "pref_user_id", INVALID_UID);
            if (INVALID_UID == currentUid) {
                logMessage("key: " + "pref_user_id" + " is invalid");
                currentUid = AuthService.getInstance().getOpenId();
                boolean validOpenId = currentUid > 0;
                if (!validOpenId) {
                    logMessage("auth open id is " + currentUid);
                }
            }
            UidStore.setUid(currentUid);
        }

        return currentUid;
    }

    /**
     * Removes the JSON row and writes null into the binary cache for that uid. The in-memory
     * currentProfile is left as it is.
     */
    public void clearUserProfile(final long userId) {
        BackgroundTaskFactory.create(TAG).start(new Runnable() {
            @Override
            public void run() {
                logMessage(StringUtils2.concat("clear user extention: ", String.valueOf(userId)));
                ContactInterface.getInterfaceImpl().deleteJsonContentByKey("my_user_model" + userId);
                BinaryCacheStore.write(String.valueOf(userId), "my_user_model", null);
            }
        });
    }

    /**
     * Removes only the JSON row. The binary cache entry stays, so loadUserProfile can still return
     * that profile.
     */
    public void deleteUserProfileJson(final long userId) {
        BackgroundTaskFactory.create(TAG).start(new Runnable() {
            @Override
            public void run() {
                logMessage(StringUtils2.concat("clear user extention: ", String.valueOf(userId)));
                ContactInterface.getInterfaceImpl().deleteJsonContentByKey("my_user_model" + userId);
            }
        });
    }

    /**
     * A non-positive uid is logged but stored anyway. Passing -2 makes the next getCurrentUid
     * resolve the uid again.
     */
    public void setCurrentUid(long uid) {
        if (uid <= 0) {
            logMessage(StringUtils2.concat("set uid invalid, ", String.valueOf(uid)));
        }
        currentUid = uid;
        UidStore.setUid(currentUid);
    }

    /**
     * Like getAvatarMediaId and getMobile, this reads currentProfile without loading it, so it
     * gives defaults until a profile is set or loaded. Unlike those two, it turns a null or empty
     * nick into "".
     */
    public String getNick() {
        String nick = "";
        if (currentProfile != null && !TextUtils.isEmpty(currentProfile.nick)) {
            nick = currentProfile.nick;
        }
        return nick;
    }

    public String getAvatarMediaId() {
        String mediaId = "";
        if (currentProfile != null) {
            mediaId = currentProfile.avatarMediaId;
        }
        return mediaId;
    }

    public String getMobile() {
        String mobile = "";
        if (currentProfile != null) {
            mobile = currentProfile.mobile;
        }
        return mobile;
    }

    /**
     * Requires an exact stateCode match, so a null stateCode returns false.
     */
    public boolean isIndiaUser() {
        if (currentProfile == null) {
            return false;
        }
        return TextUtils.equals(currentProfile.stateCode, INDIA_CODE);
    }

    public boolean isMalaysiaUser() {
        if (currentProfile == null) {
            return false;
        }
        return TextUtils.equals(currentProfile.stateCode, MALAYSIA_CODE);
    }

    /**
     * True when stateCode equals any one of the four constants.
     */
    public boolean isGreaterChinaUser() {
        if (currentProfile == null) {
            return false;
        }
        return TextUtils.equals(currentProfile.stateCode, CHINA_CODE)
                || TextUtils.equals(currentProfile.stateCode, HK_CODE)
                || TextUtils.equals(currentProfile.stateCode, MACAU_CODE)
                || TextUtils.equals(currentProfile.stateCode, TAIWAN_CODE);
    }

    /**
     * 返回是否有管理员的组织
     */
    public boolean hasManagePermission() {
        // Loads the profile if needed, skips null entries and returns true on the first org whose
        // orgDetail grants managePermission.
        UserProfileExtensionObject profile = getCurrentUserProfile();
        if (profile == null || CollectionUtils2.isEmpty(profile.orgEmployees)) {
            return false;
        }
        for (OrgEmployeeExtensionObject emp : profile.orgEmployees) {
            if (emp != null && emp.orgDetail != null && emp.orgDetail.managePermission) {
                return true;
            }
        }
        return false;
    }

    /**
     * 给定orgId，返回user在该组织的employee信息
     */
    public OrgEmployeeExtensionObject getOrgEmployee(long orgId) {
        // If orgId appears more than once, the first entry wins.
        UserProfileExtensionObject profile = getCurrentUserProfile();
        if (null == profile) return null;
        if (null == profile.orgEmployees) return null;

        for (OrgEmployeeExtensionObject item : profile.orgEmployees) {
            if ((item != null) && (item.orgId == orgId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 判断用户是否有组织
     */
    public boolean hasOrgEmployees() {
        UserProfileExtensionObject userProfile = getCurrentUserProfile();
        if (userProfile == null) {
            return false;
        }

        // Null and empty lists both count as having no org.
        if ((userProfile.orgEmployees == null) || (userProfile.orgEmployees.isEmpty())) {
            return false;
        }

        return true;
    }

    /**
     * 判断用户在指定组织内是否是管理员
     */
    public boolean isOrgAdmin(long orgId) {
        // Only the first entry with a matching orgId is checked. A null roles list there gives
        // false without looking at later entries.
        UserProfileExtensionObject userProfile = getCurrentUserProfile();
        if (userProfile == null || userProfile.orgEmployees == null) {
            return false;
        }
        List<Integer> roles;

        for (OrgEmployeeExtensionObject employee : userProfile.orgEmployees) {
            if (employee != null && employee.orgId == orgId) {
                roles = employee.roles;
                if (roles == null) {
                    return false;
                }
                return roles.contains(1);// 管理员
            }
        }

        return false;
    }

    /**
     * 判断用户在指定组织内是否拥有角色1或角色2
     */
    public boolean hasOrgManagerRole(long orgId) {
        // Same scan as isOrgAdmin, but role value 1 or 2 is enough.
        boolean result = false;
        UserProfileExtensionObject userProfile = getCurrentUserProfile();
        if (userProfile != null && userProfile.orgEmployees != null) {
            for (OrgEmployeeExtensionObject employee : userProfile.orgEmployees) {
                if (employee != null && employee.orgId == orgId) {
                    List<Integer> roles = employee.roles;
                    if (roles == null) {
                        return false;
                    }
                    return roles.contains(1) || roles.contains(2);
                }
            }
        }

        return result;
    }

    /**
     * 获取指定组织配置信息
     */
    public OrganizationSettingsObject getOrgSettings(long orgId) {
        // A matching entry without orgDetail is skipped, so a later entry for the same org can
        // still supply the settings; the result is null when none does.
        OrganizationSettingsObject settings = null;
        UserProfileExtensionObject userProfile = getCurrentUserProfile();
        if (userProfile != null && userProfile.orgEmployees != null) {
            for (OrgEmployeeExtensionObject employee : userProfile.orgEmployees) {
                if (employee != null && employee.orgId == orgId) {
                    if (employee.orgDetail == null) {
                        continue;
                    }
                    return employee.orgDetail.settingsObject;
                }
            }
        }
        return settings;
    }

    /**
     * Filled by getOrgName and cleared by setCurrentUserProfile.
     */
    private Map<Long, String> orgNameCache = new ConcurrentHashMap<Long, String>();

    /**
     * On a cache miss, scans currentProfile and caches every named org it passes until the match.
     * With orgs 10, 20 and 30, asking for 20 caches 10 and 20 and returns at 20, leaving 30 for a
     * later call. Orgs with empty names are never cached, so they are scanned on every call; orgId
     * 0 returns null.
     */
    public String getOrgName(long orgId) {
        if (orgId == 0) {
            return null;
        }
        String orgName = orgNameCache.get(orgId);
        if (TextUtils.isEmpty(orgName)) {
            if (currentProfile != null && currentProfile.orgEmployees != null) {
                if (currentProfile.orgEmployees.size() > 0) {
                    for (OrgEmployeeExtensionObject item : currentProfile.orgEmployees) {
                        if (item != null && item.orgId != 0 && !TextUtils.isEmpty(item.orgName)) {
                            orgNameCache.put(item.orgId, item.orgName);
                            if (item.orgId == orgId) {
                                return item.orgName;
                            }
                        }
                    }
                }
            }
        }

        return orgName;
    }

    /**
     * Returns 0 when there is no profile or the org list is empty.
     */
    public Long getFirstOrgId() {
        Long orgId = 0L;
        if (currentProfile != null && currentProfile.orgEmployees != null) {
            if (currentProfile.orgEmployees.size() > 0) {
                orgId = currentProfile.orgEmployees.get(0).orgId;
            }
        }
        return orgId;
    }

    /**
     * Every link in the chain is checked for null, and any missing link gives false; isCcpAuth
     * below does the same.
     */
    public boolean isCcp(OrgEmployeeExtensionObject item) {
        return item != null
                && item.orgDetail != null
                && item.orgDetail.settingsObject != null
                && item.orgDetail.settingsObject.isCcp;
    }

    public boolean isCcpAuth(OrgEmployeeExtensionObject item) {
        return item != null
                && item.orgDetail != null
                && item.orgDetail.settingsObject != null
                && item.orgDetail.settingsObject.isCcpAuth;
    }

    /**
     * Returns the user name from the first entry for orgId, or null if no entry matches.
     */
    public String getOrgUserName(long orgId) {
        String orgUserName = null;

        if (currentProfile != null && currentProfile.orgEmployees != null) {
            if (currentProfile.orgEmployees.size() > 0) {
                for (OrgEmployeeExtensionObject item : currentProfile.orgEmployees) {
                    if (item != null && item.orgId == orgId) {
                        return item.orgUserName;
                    }
                }
            }
        }
        return orgUserName;
    }

    /**
     * 获取是否可以邀请用户
     */
    public boolean canInvite() {
        // Scans all orgs and returns true on the first that gives role 1 or 2, or has non-null
        // empSetting with openInvite set in its org settings.
        if (currentProfile != null && currentProfile.orgEmployees != null) {
            if (currentProfile.orgEmployees.size() > 0) {
                for (OrgEmployeeExtensionObject item : currentProfile.orgEmployees) {
                    if (item == null) {
                        continue;
                    }
                    if ((item.roles != null && (item.roles.contains(1) || item.roles.contains(2)))
                            || (item.empSetting != null
                            && item.orgDetail != null
                            && item.orgDetail.settingsObject != null
                            && item.orgDetail.settingsObject.openInvite)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds Gson with the same settings as getInstance when clearAll has set it to null, but
     * without taking the lock.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                    .serializeNulls()
                    .disableHtmlEscaping()//关闭转义，比如<将转义为\u003c
                    .excludeFieldsWithoutExposeAnnotation()//exclude没有@Expose注解的字段
                    .create();
        }
        return gson;
    }

    /**
     * 清理全部信息
     */
    public void clearAll() {
        // Resets the uid, profile, serializer and singleton, so the next getInstance builds a new
        // engine. Callers that kept the old reference still hold its caches and tags.
        logMessage("clear user extention");
        currentProfile = null;
        currentUid = INVALID_UID;
        UidStore.clear();
        gson = null;
        instance = null;
    }

    /**
     * Places the uid as the sequence of a JPG-type MediaId, turns that into a media-id string and
     * URL-encodes it as UTF-8. Returns null if either step throws; decodeUid reverses the steps.
     */
    public String encodeUid(long userId) {
        MediaId mediaId = new MediaId(MediaType.IMAGE_JPG);
        mediaId.setSequence(userId);
        String userToken = null;
        try {
            userToken = URLEncoder.encode(MediaIdManager.transferToMediaIdFrom(mediaId), "UTF-8");
        } catch (MediaIdEncodingException | UnsupportedEncodingException e) {
        }
        return userToken;
    }

    public static Long decodeUid(String uid) {
        Long userId = null;
        try {
            // Any failure in decoding or parsing is logged and gives null.
            String userToken = URLDecoder.decode(uid, "UTF-8");
            MediaId uidMediaId = MediaIdManager.transferToMediaIdObj(userToken);
            userId = uidMediaId.getSequence();
        } catch (Exception e) {
            logMessage(StringUtils2.concat("decodeUid error, errorMsg=", e.getMessage()));
        }

        return userId;
    }

    /**
     * Only set and read through the accessors below; nothing in this class sets it.
     */
    private boolean loaded;

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Keys are the outer JSON key and the inner tag key joined with "-", for example "a-x".
     */
    private volatile Map<String, TagEntry> tagMap;

    private volatile List<String> tagList;

    /**
     * label comes from field "m" of the tag JSON and link from field "u".
     */
    public static class TagEntry {
        public String label;
        public String link;
    }

    /**
     * Input {"p":[3,5],"a":{"x":{"m":"L","u":"U"}}} gives tagList ["3","5"] and tagMap {"a-x":
     * label L, link U}. When the preference is empty, both fields stay null and the getters try
     * again on the next call. Both fields are set only after parsing, but a JSONException still
     * sets them non-null and possibly partly filled, and they are not reloaded.
     */
    private void loadTags() {
        String data = PreferenceStore.getString("pref_key_user_profile_tags");
        if (!TextUtils.isEmpty(data)) {
            List<String> list = new CopyOnWriteArrayList<>();
            Map<String, TagEntry> map = new ConcurrentHashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(data);
                String key;
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    key = keys.next();
                    if ("p".equals(key)) {
                        JSONArray array = jsonObject.optJSONArray(key);
                        for (int i = 0; i < array.length(); i++) {
                            list.add(String.valueOf(array.optInt(i)));
                        }
                    } else {
                        JSONObject tags = jsonObject.optJSONObject(key);
                        if (tags != null) {
                            Iterator<String> tagKeys = tags.keys();
                            while (tagKeys.hasNext()) {
                                String tagKey = tagKeys.next();
                                JSONObject tagValue = tags.optJSONObject(tagKey);
                                if (tagValue != null) {
                                    TagEntry tagEntry = new TagEntry();
                                    tagEntry.label = tagValue.optString("m");
                                    tagEntry.link = tagValue.optString("u");
                                    map.put(StringUtils2.concat(key, "-", tagKey), tagEntry);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.log("user", "user_engine", e.getMessage());
            }
            tagList = list;
            tagMap = map;
        }
    }

    /**
     * Double-checked like getInstance. loadTags fills both fields, so whichever getter runs first
     * loads both.
     */
    public Map<String, TagEntry> getTagMap() {
        if (tagMap == null) {
            synchronized (UserProfileEngine.class) {
                if (tagMap == null) {
                    loadTags();
                }
            }
        }
        return tagMap;
    }

    public List<String> getTagList() {
        if (tagList == null) {
            synchronized (UserProfileEngine.class) {
                if (tagList == null) {
                    loadTags();
                }
            }
        }
        return tagList;
    }

    /**
     * Empty messages are dropped. The rest are written on a background thread with the process
     * name appended.
     */
    private static void logMessage(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        BackgroundTaskFactory.create(UserProfileEngine.TAG).start(new Runnable() {
            @Override
            public void run() {
                Logger.log("user_lg", UserProfileEngine.TAG, StringUtils2.concat(message, ", process: ", AppContextHolder.getInstance().getApplication().getProcessName()));
            }
        });
    }
}
