/*
 * Fetches conference-call settings, ad content, group-page state and business call numbers from
 * the server, and keeps them in PreferenceStore so later reads survive a process restart.
 * pullConfig asks CallAdminManager for a fixed list of config types and copies each value into a
 * field and, for most of them, a preference key; most getters then read the preference again and
 * overwrite the field. Ad info, group-create page info and business numbers all follow the same
 * cycle: load the cached JSON, send its version with the request, and on a reply write fresh JSON
 * back and notify the caller. Business-number pulls are throttled by in-memory pull times and by
 * stored last-update times. Display names are resolved off the main thread and always delivered on
 * it.
 */
package taurus;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.android.teleconf.sdk.idl.model.ActivitySwitchReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.ActivitySwitchRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.ActivityTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.AdReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.AdRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.AdTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallNumModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallNumInfo;
import com.alibaba.android.teleconf.sdk.idl.model.ConfigReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfigRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.GraySwitchModel;
import com.alibaba.android.teleconf.sdk.idl.model.GraySwitchResult;
import com.alibaba.android.teleconf.sdk.idl.model.GraySwitchStatus;
import com.alibaba.android.teleconf.sdk.idl.model.ShowPageReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.ShowPageRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.ShowPageTypeEnum;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.performance.DDStringBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeleConfManager {
    /**
     * Log tag used by every Logger3 and Logger6 call below, always paired with the "tele_conf"
     * channel except in getNickName.
     */
    private static final String TAG = TeleConfManager.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference
     * before the constructor's writes are visible to other threads.
     */
    private static volatile TeleConfManager sInstance = null;

    /**
     * Filled only by pullConfig's success path and reset by its failure path; it is never
     * persisted, so isConfEnabled reports false in every new process until a pull succeeds.
     */
    private boolean mConfEnabled = false;
    /**
     * In-memory copies of the member limits; the getters replace them from PreferenceStore on
     * every call, so these starting values matter only until the first getter call.
     */
    private int mMemberNumberMax = 5;
    private int mMemberNumberMin = 2;
    private int mVideoMemberNumberMax = 5;
    /**
     * Like mConfEnabled, kept only in memory and written only by pullConfig.
     */
    private boolean mAlarmEnabled = false;
    private boolean mVoipToVoipEnabled = false;
    /**
     * Written by pullActivityStatus and resetActivityEnabled; never stored in preferences.
     */
    private boolean mActivityEnabled = false;
    private boolean mFixLineEnabled = false;
    private boolean mBizCallAnimEnabled = false;
    /**
     * Compared against 2 in isTitleShowVersion; 1 is the value used whenever the server sends
     * nothing.
     */
    private int mTitleShowVersion = 1;

    /**
     * Picked once, when the class is initialised: the feature flag decides between ConfSettings2's
     * value and the fixed constant. Both getVersionString and getVersionRange read it, and as a
     * public non-final static it can be reassigned from outside.
     */
    public static long sConfigVersion =  ConferenceFeatureFlags.isEnableTaurusCode() ? ConfSettings2.getMeetingAssistantCid() : 164902L;
    /**
     * Time of the last attempt by pullConfigIfStale, on the System.currentTimeMillis clock; it is
     * set before the reply arrives, so failed pulls count too.
     */
    private long mLastConfigPullTime;
    /**
     * Times of the last business-number requests on the ActivityUtils.getServerTimeMillis clock;
     * they enforce the three-minute floor between network calls, and clearBizNumInfo sets both to
     * 0.
     */
    private long mLastPreferBizPullTime;
    private long mLastAllBizPullTime;
    /**
     * Static even though they are set by the instance constructor; both start true, which makes
     * the first update call in a process go to the network, and each is cleared only when its
     * request is actually sent.
     */
    private static boolean mPreferBizInfoForceRefresh;
    private static boolean mAllBizInfoForceRefresh;

    /**
     * Preference keys. The create-page show flag and content, the fix-line flag and the
     * first-enter flag get the current uid appended at each use, so every account has its own
     * entry; the others are shared by all accounts.
     */
    private static final String KEY_CONF_MEMBER_NUMBER_MAX = "conf_member_number_max";
    private static final String KEY_CONF_MEMBER_NUMBER_MIN = "conf_member_number_min";
    private static final String KEY_CONF_VIDEO_MEMBER_NUMBER_MAX = "conf_member_video_number_max";
    private static final String KEY_CONF_VOIP_TO_VOIP_FLAG = "conf_voip_to_voip_flag";
    private static final String KEY_CONF_BIZCALL_ANIM_FLAG = "conf_bizcall_anim_flag";
    private static final String KEY_CONF_TITLE_SHOW_VERSION = "conf_title_show_version";
    
    private static final String KEY_CONF_AD_ITEM_SHOW_FLAG = "conf_ad_item_show_flag";
    private static final String KEY_CONF_AD_ITEM_REMOTE_FLAG = "conf_ad_item_remote_show_flag";
    private static final String KEY_CONF_AD_ITEM_SHOW_CONTENT = "conf_ad_item_show_content";

    private static final String KEY_CONF_CREATE_PAGE_SHOW_FLAG = "conf_group_create_page_show_flag";
    private static final String KEY_CONF_CREATE_PAGE_CONTACT = "conf_group_create_page_content";

    private static final String KEY_CONF_VOIP_RELAY_ABTEST_FLAG = "conf_voip_relay_ab_test_flag";
    private static final String KEY_CONF_FIX_LINE_FLAG = "conf_call_fix_line_flag";
    private static final String KEY_CONF_FEEDBACK_FLAG = "conf_feedback_click_flag";
    private static final String KEY_FIRST_ENTER_GROUP_CREATE_PAGE_FROM_CONF_RECORD = "first_enter_group_create_page_from_conf_record";
    private static final String KEY_CONF_BIZ_PREFER_NUMBER_INFO = "conf_biz_number_info";
    private static final String KEY_CONF_BIZ_PREFERS_NUMBER_INFO = "conf_biz_number_infos";
    private static final String KEY_CONF_BIZ_PREFER_NUMBER_INFO_LAST_UPDATE_TIME = "conf_biz_prefer_number_info_last_update_time";
    private static final String KEY_CONF_BIZ_NUMBER_INFOS_LAST_UPDATE_TIME = "conf_biz_number_infos_last_update_time";

    /**
     * JSON field names for the cached ad object; KEY_VERSION and KEY_URI also serve as the version
     * and uri fields of the cached group-page object.
     */
    private static final String KEY_VERSION = "ver";
    private static final String KEY_TITLE = "title";
    private static final String KEY_URI = "uri";
    private static final String KEY_MEDIA_ID = "mediaId";
    private static final String KEY_ARROW_ID = "arrowId";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_ID = "id";
    private static final String KEY_BG_COLOR = "bgColor";
    private static final String KEY_TEXT_COLOR = "tColor";
    private static final String KEY_CONTENT_COLOR = "cColor";
    private static final String KEY_AD_MEDIA_ID = "adMediaId";

    /**
     * JSON field names for one cached business number entry, written by serializeBizNumInfo and
     * read back by deserializeBizNumInfo.
     */
    private static final String KEY_VALID = "valid";
    private static final String KEY_NAME = "name";
    private static final String KEY_NUM = "num";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CALL_TYPE = "callType";
    private static final String KEY_ORG_ID = "orgId";
    private static final String KEY_CORP_ID = "corpId";
    private static final String KEY_IS_PREFER = "isPrefer";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_MG_UIDS = "mgUids";

    private static final String KEY_AD_TYPE = "adType";

    /**
     * 12 h is 43,200,000 ms and 24 h is 86,400,000 ms; both products are worked out in int and are
     * well below Integer.MAX_VALUE, so no overflow happens before widening to long.
     */
    private static final long PREFER_UPDATE_INTERVAL_MS = 12 * 60 * 60 * 1000; // 12 hours
    private static final long ALL_BIZ_UPDATE_INTERVAL_MS = 24 * 60 * 60 * 1000; // 24 hours

    /**
     * Minimum gap of 180,000 ms between two network pulls of the same kind of business number
     * data; a call inside the gap is refused rather than queued.
     */
    private static final long PULL_INTERVAL_MS = 180000; // 3 minutes

    private static final int DEFAULT_REQUEST_CODE = 29003;

    /**
     * Receives the freshly parsed ad style when the server sends new content; otherwise it
     * receives the style loaded from cache before the request, which can be null.
     */
    public static interface AdInfoCallback {
        void onResult(CallItemStyle style);
    }

    /**
     * Only reachable through getInstance; it arms both static force-refresh flags.
     */
    private TeleConfManager() {
        mPreferBizInfoForceRefresh = true;
        mAllBizInfoForceRefresh = true;
    }

    /**
     * Double-checked locking: the unsynchronised first check keeps the common path lock-free, and
     * the second check inside the lock stops two threads from each creating an instance.
     */
    public static TeleConfManager getInstance() {
        if (sInstance == null) {
            synchronized (TeleConfManager.class) {
                if (sInstance == null) {
                    sInstance = new TeleConfManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Orders the signed-in user's uid and sConfigVersion (the meeting assistant) into "min:max",
     * the id of their single chat; for example uid 100 with sConfigVersion 164902 gives
     * "100:164902", and the reverse order gives the same string.
     */
    public static String getVersionRange() {
        long currentTime = AppContextHolder.getInstance().getCurrentUser().getUid();
        long minTime = currentTime <= sConfigVersion ? currentTime : sConfigVersion;
        long maxTime = currentTime <= sConfigVersion ? sConfigVersion : currentTime;
        return String.format("%d:%d", minTime, maxTime);
    }

    public static String getVersionString() {
        return String.valueOf(sConfigVersion);
    }

    /**
     * A zero interval always passes the staleness check, because now minus the last pull time is
     * never negative unless the wall clock moves backwards.
     */
    public void pullConfig() {
        pullConfigIfStale(0L);
    }

    /**
     * Skips the pull when the previous attempt was less than minIntervalMs ago; with minIntervalMs
     * 60000 and a pull 30 s earlier the method returns without a request and without calling
     * syncWarnInterval.
     */
    public void pullConfigIfStale(long minIntervalMs) {
        long now = System.currentTimeMillis();
        if (now - mLastConfigPullTime < minIntervalMs) {
            return;
        }

        AppLogger.info(TAG, "pullConfConfig");
        // Recorded before the request goes out, so a burst of calls sends only one request even
        // while the first is still in flight.
        mLastConfigPullTime = now;
        // Each number added here is a key that the success callback later looks up in configMap; a
        // key that is requested but missing from the reply is handled like an empty value.
        final ConfigReqModel request = new ConfigReqModel();
        request.configTypes = new ArrayList<Integer>();
        request.configTypes.add(Integer.valueOf(1));
        request.configTypes.add(Integer.valueOf(2));
        request.configTypes.add(Integer.valueOf(3));
        request.configTypes.add(Integer.valueOf(4));
        request.configTypes.add(8);
        request.configTypes.add(9);
        request.configTypes.add(Integer.valueOf(10));
        request.configTypes.add(Integer.valueOf(11));
        request.configTypes.add(Integer.valueOf(12));
        request.configTypes.add(Integer.valueOf(16));
        request.configTypes.add(Integer.valueOf(15));
        request.configTypes.add(22);
        CallAdminManager.getInstance().queryConfig(request, new ConfCallbacks.StateCallback<ConfigRspModel>() {
            @Override
            public void onSuccess(ConfigRspModel model) {
                // A null model or null configMap returns without touching anything, so every field
                // and preference keeps what it had.
                if (model == null) {
                    return;
                }
                if (model.configMap == null) {
                    return;
                }
                // One try covers all the parsing. If a value is not a number, Integer.parseInt
                // throws, the keys handled before it stay applied, the ones after it keep their
                // old values, and the summary log line is skipped.
                try {
                    // Key 1 enables conferencing only when it parses to a positive number; "0", a
                    // negative value or a missing entry all give false.
                    String value = model.configMap.get(1);
                    if (!TextUtils.isEmpty(value)) {
                        int intValue = Integer.parseInt(value);
                        if (intValue > 0) {
                            mConfEnabled = true;
                        } else {
                            mConfEnabled = false;
                        }
                    } else {
                        mConfEnabled = false;
                    }

                    String number = model.configMap.get(2);
                    if (!TextUtils.isEmpty(number)) {
                        // The field takes the parsed number as it is, but saveMemberNumberMax
                        // refuses non-positive values. A server "0" therefore sets the field to 0
                        // while the stored limit stays as it was, and the next getMemberNumberMax
                        // call brings the stored value back.
                        mMemberNumberMax = Integer.parseInt(number);
                    } else {
                        mMemberNumberMax = 5;
                    }
                    saveMemberNumberMax(mMemberNumberMax);
                    // Key 11 gives the minimum member count and defaults to 2; storing it follows
                    // the same positive-only rule as the maximum.
                    String minNumber = model.configMap.get(11);
                    if (!TextUtils.isEmpty(minNumber)) {
                        mMemberNumberMin = Integer.parseInt(minNumber);
                    } else {
                        mMemberNumberMin = 2;
                    }
                    saveMemberNumberMin(mMemberNumberMin);

                    // Key 12 gives the video member cap and defaults to 5 when absent.
                    String videoNumber = model.configMap.get(12);
                    if (!TextUtils.isEmpty(videoNumber)) {
                        mVideoMemberNumberMax = Integer.parseInt(videoNumber);
                    } else {
                        mVideoMemberNumberMax = 5;
                    }
                    saveVideoMemberNumberMax(mVideoMemberNumberMax);
                    // Unlike the keys around it, an empty key 3 leaves TeleConfAlarmHelper's
                    // setting untouched; only a present value switches it on or off.
                    value = model.configMap.get(3);
                    if (!TextUtils.isEmpty(value)) {
                        if (Integer.parseInt(value) > 0) {
                            TeleConfAlarmHelper.getInstance().setAlarmEnabled(true);
                        } else {
                            TeleConfAlarmHelper.getInstance().setAlarmEnabled(false);
                        }
                    }
                    // Key 4 drives the in-memory alarm flag and nothing else; it is not saved.
                    value = model.configMap.get(4);
                    if (!TextUtils.isEmpty(value)) {
                        if (Integer.parseInt(value) > 0) {
                            mAlarmEnabled = true;
                        } else {
                            mAlarmEnabled = false;
                        }
                    } else {
                        mAlarmEnabled = false;
                    }
                    // Key 8 is saved, so isVoipToVoipEnabled returns it from then on; before the
                    // first save that getter falls back to true.
                    value = model.configMap.get(8);
                    if (!TextUtils.isEmpty(value)) {
                        if (Integer.parseInt(value) > 0) {
                            mVoipToVoipEnabled = true;
                        } else {
                            mVoipToVoipEnabled = false;
                        }
                    } else {
                        mVoipToVoipEnabled = false;
                    }
                    saveVoipToVoipFlag(mVoipToVoipEnabled);

                    // The title version is saved only when the server sends one. When it is absent
                    // the field drops to 1 but the stored value stays, and isTitleShowVersion
                    // reads the stored value.
                    String titleShowVersion = model.configMap.get(9);
                    if (!TextUtils.isEmpty(titleShowVersion)) {
                        mTitleShowVersion = Integer.parseInt(titleShowVersion);
                        saveTitleShowVersion(mTitleShowVersion);
                    } else {
                        mTitleShowVersion = 1;
                    }

                    // The fix-line flag is saved under the uid-suffixed key, so it belongs to
                    // whichever account is current when the reply arrives.
                    value = model.configMap.get(10);
                    if (!TextUtils.isEmpty(value)) {
                        if (Integer.parseInt(value) > 0) {
                            mFixLineEnabled = true;
                        } else {
                            mFixLineEnabled = false;
                        }
                    } else {
                        mFixLineEnabled = false;
                    }
                    saveFixLineFlag(mFixLineEnabled);

                    value = model.configMap.get(16);
                    if (!TextUtils.isEmpty(value)) {
                        if (Integer.parseInt(value) > 0) {
                            mBizCallAnimEnabled = true;
                        } else {
                            mBizCallAnimEnabled = false;
                        }
                    } else {
                        mBizCallAnimEnabled = false;
                    }
                    saveBizCallAnimFlag(mBizCallAnimEnabled);

                    // Key 15 has no field; it goes straight to the shared relay flag through
                    // setVoipRelayAbTest.
                    value = model.configMap.get(15);
                    boolean enableRelay = false;
                    if (!TextUtils.isEmpty(value)) {
                        if (Integer.parseInt(value) > 0) {
                            enableRelay = true;
                        } else {
                            enableRelay = false;
                        }
                    } else {
                        enableRelay = false;
                    }
                    setVoipRelayAbTest(enableRelay);

                    // The raw key 22 string, which may be null, is handed to DingPasswordManager
                    // without any checks.
                    String passcode = model.configMap.get(22);
                    DingPasswordManager.getInstance().setPasswordRegex(passcode);

                    // Logs the raw values in a fixed order that differs from the request order:
                    // 1,2,11,3,4,8,9,10,12,16,15,22. Absent keys show up as "null".
                    DDStringBuilder builder = new DDStringBuilder();
                    builder.append("Config:").append(model.configMap.get(1)).append(",")
                            .append(model.configMap.get(2)).append(",")
                            .append(model.configMap.get(11)).append(",")
                            .append(model.configMap.get(3)).append(",")
                            .append(model.configMap.get(4)).append(",")
                            .append(model.configMap.get(8)).append(",")
                            .append(model.configMap.get(9)).append(",")
                            .append(model.configMap.get(10)).append(",")
                            .append(model.configMap.get(12)).append(",")
                            .append(model.configMap.get(16)).append(",")
                            .append(model.configMap.get(15)).append(",")
                            .append(model.configMap.get(22));
                    Logger3.info("tele_conf", TAG, builder.toString());
                } catch (NumberFormatException e) {
                    Logger6.error(TAG, e);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Throwable tr) {
                Logger3.info("tele_conf", TAG, "Config fail " + errorCode + ", reason " + errorMsg);
                mConfEnabled = false;
                mAlarmEnabled = false;
                mMemberNumberMax = 5;
                mVideoMemberNumberMax = 5;
                TeleConfAlarmHelper.getInstance().setAlarmEnabled(false);
                mTitleShowVersion = 1;
            }
        });
        // Called as soon as the request is issued, without waiting for its result, but only when
        // the staleness check let the pull go ahead.
        ConfigSyncManager.getInstance().syncWarnInterval();
    }

    private void saveBizCallAnimFlag(boolean enabled) {
        PreferenceStore.putBoolean(AppContextHolder.getInstance().getContext(), KEY_CONF_BIZCALL_ANIM_FLAG, enabled);
    }

    /**
     * Reads the stored flag each time and copies it into the field; it is false until a config
     * pull saves key 16.
     */
    public boolean isBizCallAnimEnabled() {
        mBizCallAnimEnabled = PreferenceStore.getBoolean(AppContextHolder.getInstance().getContext(), KEY_CONF_BIZCALL_ANIM_FLAG, false);
        return mBizCallAnimEnabled;
    }

    /**
     * True only when the stored version is exactly 2; the default 1, or any other number, gives
     * false.
     */
    public boolean isTitleShowVersion() {
        mTitleShowVersion = PreferenceStore.getInt(AppContextHolder.getInstance().getContext(), KEY_CONF_TITLE_SHOW_VERSION, Integer.valueOf(1));
        return mTitleShowVersion == 2;
    }

    private void saveTitleShowVersion(int version) {
        PreferenceStore.putInt(AppContextHolder.getInstance().getContext(), KEY_CONF_TITLE_SHOW_VERSION, version);
    }

    public int getDefaultTitleVersion() {
        return 1;
    }

    public String getBusinessCallTitle() {
        // Resolves the localized title from the application context on every call.
        return AppContextHolder.getInstance().getContext().getString(AppResources9.string.dt_conference_business_call);
    }

    public boolean isConfEnabled() {
        return mConfEnabled;
    }
    public int getMemberNumberMax() {
        // Stored value, or 5 if none has been saved; the field is refreshed as a side effect.
        mMemberNumberMax = PreferenceStore.getInt(AppContextHolder.getInstance().getContext(), KEY_CONF_MEMBER_NUMBER_MAX, Integer.valueOf(5));
        return mMemberNumberMax;
    }

    public int getMemberNumberMin() {
        mMemberNumberMin = PreferenceStore.getInt(AppContextHolder.getInstance().getContext(), KEY_CONF_MEMBER_NUMBER_MIN, Integer.valueOf(2));
        return mMemberNumberMin;
    }

    public int getVideoMemberNumberMax() {
        mVideoMemberNumberMax = PreferenceStore.getInt(AppContextHolder.getInstance().getContext(), KEY_CONF_VIDEO_MEMBER_NUMBER_MAX, Integer.valueOf(5));
        return mVideoMemberNumberMax;
    }

    /**
     * The three savers below drop zero and negative values, so every stored limit is at least 1
     * and a bad server value never replaces a good one.
     */
    private void saveVideoMemberNumberMax(int max) {
        if (max <= 0) {
            return;
        }
        PreferenceStore.putInt(AppContextHolder.getInstance().getContext(), KEY_CONF_VIDEO_MEMBER_NUMBER_MAX, max);
    }

    private void saveMemberNumberMin(int min) {
        if (min <= 0) {
            return;
        }
        PreferenceStore.putInt(AppContextHolder.getInstance().getContext(), KEY_CONF_MEMBER_NUMBER_MIN, min);
    }

    private void saveMemberNumberMax(int max) {
        if (max <= 0) {
            return;
        }
        PreferenceStore.putInt(AppContextHolder.getInstance().getContext(), KEY_CONF_MEMBER_NUMBER_MAX, max);
    }

    public boolean isAlarmEnabled() {
        return mAlarmEnabled;
    }

    /**
     * The preference default is true while the field starts as false, so before any config pull
     * the getter answers true.
     */
    public boolean isVoipToVoipEnabled() {
        mVoipToVoipEnabled = PreferenceStore.getBoolean(AppContextHolder.getInstance().getContext(), KEY_CONF_VOIP_TO_VOIP_FLAG, true);
        return mVoipToVoipEnabled;
    }

    private void saveVoipToVoipFlag(boolean enabled) {
        PreferenceStore.putBoolean(AppContextHolder.getInstance().getContext(), KEY_CONF_VOIP_TO_VOIP_FLAG, enabled);
    }

    /**
     * The item shows only when the local flag, which defaults to true, and the remote flag, which
     * defaults to false, are both set. On a fresh install it stays hidden until pullAdInfo
     * receives enabled content with a new version.
     */
    public boolean isAdItemShow() {
        boolean enabled = PreferenceStore.getBoolean(AppContextHolder.getInstance().getContext(), KEY_CONF_AD_ITEM_SHOW_FLAG, true);
        boolean remoteEnabled = PreferenceStore.getBoolean(AppContextHolder.getInstance().getContext(), KEY_CONF_AD_ITEM_REMOTE_FLAG, false);
        return enabled && remoteEnabled;
    }

    /**
     * Public so callers can hide the item; pullAdInfo sets it back to true whenever the server
     * sends a version different from the cached one.
     */
    public void setAdItemShow(boolean enabled) {
        PreferenceStore.putBoolean(AppContextHolder.getInstance().getContext(), KEY_CONF_AD_ITEM_SHOW_FLAG, enabled);
    }

    private void setAdItemRemoteShow(boolean enabled) {
        PreferenceStore.putBoolean(AppContextHolder.getInstance().getContext(), KEY_CONF_AD_ITEM_REMOTE_FLAG, enabled);
    }

    /**
     * Stores the ad in CallItemStyle fields reused for this purpose: count is the ad type,
     * itemStyle the version, sectionIndex the id, fgColor the background colour, levelOneColor the
     * title colour, grayColor the content colour, hint the media id, detailText the content,
     * subtitle the uri, badge the arrow id, label the back media id. loadAdInfo maps them back the
     * same way.
     */
    private void saveAdInfo(CallItemStyle style) {
        if (style == null) {
            return;
        }
        // A non-positive version is never stored, so the cached ad stays as it was and the next
        // request sends its old version again.
        if (style.itemStyle <= 0) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_AD_TYPE, style.count);
            object.put(KEY_VERSION, style.itemStyle);
            object.put(KEY_ID, style.sectionIndex);

            object.put(KEY_BG_COLOR, style.fgColor);
            object.put(KEY_TEXT_COLOR, style.levelOneColor);
            object.put(KEY_CONTENT_COLOR, style.grayColor);
            // String fields are written only when non-empty; on load a missing key leaves the
            // CallItemStyle default instead of an empty string.
            if (!TextUtils.isEmpty(style.title)) {
                object.put(KEY_TITLE, style.title);
            }
            if (!TextUtils.isEmpty(style.hint)) {
                object.put(KEY_MEDIA_ID, style.hint);
            }
            if (!TextUtils.isEmpty(style.detailText)) {
                object.put(KEY_CONTENT, style.detailText);
            }
            if (!TextUtils.isEmpty(style.subtitle)) {
                object.put(KEY_URI, style.subtitle);
            }
            if (!TextUtils.isEmpty(style.badge)) {
                object.put(KEY_ARROW_ID, style.badge);
            }
            if (!TextUtils.isEmpty(style.label)) {
                object.put(KEY_AD_MEDIA_ID, style.label);
            }
        } catch (JSONException e) {
            Logger6.error(TAG, e);
        } catch (Exception e) {
        }

        String objVal = object.toString();
        // JSONObject.toString returns at least "{}", so a partly filled object is written as well.
        if (!TextUtils.isEmpty(objVal)) {
            PreferenceStore.putString(AppContextHolder.getInstance().getContext(), KEY_CONF_AD_ITEM_SHOW_CONTENT, objVal);
        }
    }

    /**
     * Returns null when nothing is cached or the stored text cannot be read as the expected JSON;
     * a key whose value has the wrong type makes getInt or getString throw JSONException, which
     * also ends in null.
     */
    public CallItemStyle loadAdInfo() {
        try {
            String val = PreferenceStore.getString(AppContextHolder.getInstance().getContext(), KEY_CONF_AD_ITEM_SHOW_CONTENT, null);
            if (!TextUtils.isEmpty(val)) {
                CallItemStyle style = new CallItemStyle();
                JSONObject object = new JSONObject(val);
                if (object.has(KEY_AD_TYPE)) {
                    style.count = object.getInt(KEY_AD_TYPE);
                }
                if (object.has(KEY_VERSION)) {
                    style.itemStyle = object.getInt(KEY_VERSION);
                }
                if (object.has(KEY_TITLE)) {
                    style.title = object.getString(KEY_TITLE);
                }
                if (object.has(KEY_URI)) {
                    style.subtitle = object.getString(KEY_URI);
                }
                if (object.has(KEY_MEDIA_ID)) {
                    style.hint = object.getString(KEY_MEDIA_ID);
                }
                if (object.has(KEY_CONTENT)) {
                    style.detailText = object.getString(KEY_CONTENT);
                }
                if (object.has(KEY_ID)) {
                    style.sectionIndex = object.getInt(KEY_ID);
                }
                if (object.has(KEY_BG_COLOR)) {
                    style.fgColor = object.getInt(KEY_BG_COLOR);
                }
                if (object.has(KEY_TEXT_COLOR)) {
                    style.levelOneColor = object.getInt(KEY_TEXT_COLOR);
                }
                if (object.has(KEY_CONTENT_COLOR)) {
                    style.grayColor = object.getInt(KEY_CONTENT_COLOR);
                }
                if (object.has(KEY_ARROW_ID)) {
                    style.badge = object.getString(KEY_ARROW_ID);
                }
                if (object.has(KEY_AD_MEDIA_ID)) {
                    style.label = object.getString(KEY_AD_MEDIA_ID);
                }
                return style;
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Clears the in-memory flag so that isActivityEnabled reports false until the next
     * pullActivityStatus reply.
     */
    public void resetActivityEnabled() {
        mActivityEnabled = false;
    }

    public boolean isActivityEnabled() {
        return mActivityEnabled;
    }

    /**
     * A null type returns without a request. The reply is applied only when its type equals the
     * requested type; a reply for another type leaves the flag unchanged, while a failure always
     * clears it.
     */
    public void pullActivityStatus(ActivityTypeEnum type) {
        if (type == null) {
            return;
        }
        final ActivitySwitchReqModel request = new ActivitySwitchReqModel();
        request.type = type;
        Logger3.info("tele_conf", TAG, "get activity status "  + type.valueOf());
        CallAdminManager.getInstance().switchActivity(request, new ConfCallbacks.StateCallback<ActivitySwitchRspModel>() {
            @Override
            public void onSuccess(ActivitySwitchRspModel model) {
                if (model == null) {
                    return;
                }
                if (model.type == request.type) {
                    // A null enable counts as disabled, so only an explicit TRUE sets the flag.
                    if (model.enable != null && model.enable.booleanValue() == true) {
                        Logger3.info("tele_conf", TAG, "activity enable true");
                        mActivityEnabled = true;
                    } else {
                        Logger3.info("tele_conf", TAG, "activity enable false");
                        mActivityEnabled = false;
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Throwable tr) {
                Logger3.info("tele_conf", TAG, "get activity status "  + errorCode + "," + errorMsg);
                mActivityEnabled = false;
            }
        });
    }

    /**
     * Sends the cached version and id, or 0 and 0 when nothing is cached, so the server can reply
     * TYPE_NOT_UPDATE. The cached style loaded here is what the callback receives on failure, on
     * no-update and when ads are disabled.
     */
    public void pullAdInfo(final AdInfoCallback callback) {
        final AdReqModel request = new AdReqModel();
        final CallItemStyle style = loadAdInfo();
        if (style == null) {
            request.version = 0;
            request.id = 0;
        } else {
            request.version = style.itemStyle;
            request.id = style.sectionIndex;
        }
        Logger3.info("tele_conf", TAG, "ad req " + request.version);
        CallAdminManager.getInstance().queryAd(request, new ConfCallbacks.StateCallback<AdRspModel>() {
            @Override
            public void onSuccess(AdRspModel model) {
                if (model == null) {
                    return;
                }
                if (model.enable != null && model.enable.booleanValue() == true) {
                    Logger3.info("tele_conf", TAG, "ad enable true");
                    // No-update writes nothing and falls through to the final callback with the
                    // cached style.
                    if (model.type == AdTypeEnum.TYPE_NOT_UPDATE) {
                        // do nothing
                    } else {
                        // Builds a new style from the reply. If anything inside throws, for
                        // example a colour string that ColorUtils cannot parse, the catch swallows
                        // it and the caller gets the cached style instead.
                        try {
                            CallItemStyle style = new CallItemStyle();
                            if (model.type != null) {
                                style.count = model.type.valueOf();
                            }
                            if (model.id != null) {
                                style.sectionIndex = model.id;
                            }
                            if (model.version != null) {
                                style.itemStyle = model.version;
                            }
                            if (!TextUtils.isEmpty(model.title)) {
                                style.title = model.title;
                            }
                            // Only the "color" entry of the render maps is read; other entries are
                            // ignored.
                            if (model.titleRender != null && model.titleRender.size() > 0) {
                                String tc = model.titleRender.get("color");
                                if (!TextUtils.isEmpty(tc)) {
                                    style.levelOneColor = ColorUtils.parseColorString(tc);
                                }
                            }
                            if (!TextUtils.isEmpty(model.content)) {
                                style.detailText = model.content;
                            }
                            if (model.contentRender != null && model.contentRender.size() > 0) {
                                String tc = model.contentRender.get("color");
                                if (!TextUtils.isEmpty(tc)) {
                                    style.grayColor = ColorUtils.parseColorString(tc);
                                }
                            }
                            if (!TextUtils.isEmpty(model.mediaId)) {
                                style.hint = model.mediaId;
                            }
                            if (!TextUtils.isEmpty(model.arrowMediaId)) {
                                style.badge = model.arrowMediaId;
                            }
                            if (!TextUtils.isEmpty(model.bgColor)) {
                                style.fgColor = ColorUtils.parseColorString(model.bgColor);
                            }
                            if (!TextUtils.isEmpty(model.uri)) {
                                style.subtitle = model.uri;
                            }
                            if (!TextUtils.isEmpty(model.backMediaId)) {
                                style.label = model.backMediaId;
                            }
                            // saveAdInfo skips storing when the reply carried no positive version,
                            // yet the callback below still receives the new style.
                            saveAdInfo(style);
                            // Turns both show flags on whenever the version changes. With no cache
                            // the request carried 0, so any stored positive version, say 4,
                            // differs and the item shows; sending 3 and getting 3 back leaves the
                            // flags as they were.
                            if (style.itemStyle != request.version.intValue()) {
                                setAdItemShow(true);
                                setAdItemRemoteShow(true);
                            }
                            if (callback != null) {
                                callback.onResult(style);
                            }
                            return;
                        } catch (Exception e) {
                            // Falls through to the final callback with the cached style.
                        }
                    }
                } else {
                    // Disabled: the remote flag is cleared and the cached content removed, but the
                    // callback below still gets the style that was loaded before the request.
                    setAdItemRemoteShow(false);
                    Logger3.info("tele_conf", TAG, "ad enable false");
                    PreferenceStore.removeKey(AppContextHolder.getInstance().getContext(), KEY_CONF_AD_ITEM_SHOW_CONTENT);
                }
                if (callback != null) {
                    callback.onResult(style);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Throwable tr) {
                // On failure nothing is cleared; the caller gets the cached style, or null if
                // there was none.
                Logger3.info("tele_conf", TAG, "ad req " + errorCode + "," + errorMsg);
                if (callback != null) {
                    callback.onResult(style);
                }
            }
        });
    }

    /**
     * Returns true only on the first call for the current uid and stores false at once; with uid
     * 42 the key is the constant followed by "42". The flag is armed again when
     * pullGroupPageShowState removes the key after receiving new page content.
     */
    public boolean consumeFirstEnterGroupCreateFlag() {
        String key = new DDStringBuilder().append(KEY_FIRST_ENTER_GROUP_CREATE_PAGE_FROM_CONF_RECORD).append(ContactUtils.getCurrentUid2()).toString();
        boolean flag = PreferenceStore.getBoolean(AppContextHolder.getInstance().getContext(), key, true);
        if (flag) {
            PreferenceStore.putBoolean(AppContextHolder.getInstance().getContext(), key, false);
        }
        return flag;
    }

    private void clearFirstEnterGroupCreateFlag() {
        String key = new DDStringBuilder().append(KEY_FIRST_ENTER_GROUP_CREATE_PAGE_FROM_CONF_RECORD).append(ContactUtils.getCurrentUid2()).toString();
        PreferenceStore.removeKey(AppContextHolder.getInstance().getContext(), key);
    }

    /**
     * Per-account flag, false until pullGroupPageShowState sets it.
     */
    public boolean isGroupCreatePageShow() {
        String key = new DDStringBuilder().append(KEY_CONF_CREATE_PAGE_SHOW_FLAG).append(ContactUtils.getCurrentUid2()).toString();
        return PreferenceStore.getBoolean(AppContextHolder.getInstance().getContext(), key, false);
    }

    public void setGroupCreatePageShow(boolean show) {
        String key = new DDStringBuilder().append(KEY_CONF_CREATE_PAGE_SHOW_FLAG).append(ContactUtils.getCurrentUid2()).toString();
        PreferenceStore.putBoolean(AppContextHolder.getInstance().getContext(), key, show);
    }

    /**
     * Needs a positive version, as saveAdInfo does; the text is stored under KEY_URI only when
     * non-empty.
     */
    public void saveGroupPageInfo(NumberTextPair pageInfo) {
        if (pageInfo == null) {
            return;
        }
        if (pageInfo.getNumber() <= 0) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_VERSION, pageInfo.getNumber());
            if (!TextUtils.isEmpty(pageInfo.getText())) {
                object.put(KEY_URI, pageInfo.getText());
            }
        } catch (JSONException e) {
            Logger6.error(TAG, e);
        } catch (Exception e) {
        }

        String objVal = object.toString();
        if (!TextUtils.isEmpty(objVal)) {
            String key = new DDStringBuilder().append(KEY_CONF_CREATE_PAGE_CONTACT).append(ContactUtils.getCurrentUid2()).toString();
            PreferenceStore.putString(AppContextHolder.getInstance().getContext(), key, objVal);
        }
    }

    /**
     * Reads the per-account entry; null when nothing is stored or the stored text is not valid
     * JSON with the expected types.
     */
    public NumberTextPair loadGroupPageInfo() {
        try {
            String key = new DDStringBuilder().append(KEY_CONF_CREATE_PAGE_CONTACT).append(ContactUtils.getCurrentUid2()).toString();
            String val = PreferenceStore.getString(AppContextHolder.getInstance().getContext(), key, null);
            if (!TextUtils.isEmpty(val)) {
                NumberTextPair style = new NumberTextPair();
                JSONObject object = new JSONObject(val);
                if (object.has(KEY_VERSION)) {
                    style.setNumber(object.getInt(KEY_VERSION));
                }
                if (object.has(KEY_URI)) {
                    style.setText(object.getString(KEY_URI));
                }
                return style;
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Offline mode skips the request and keeps all cached state. The cached version, or 0, lets
     * the server answer with TYPE_NOT_UPDATE.
     */
    public void pullGroupPageShowState() {
        if(ConferenceFeatureFlags.isOfflineMode()) {
            Logger3.info("tele_conf", TAG, "offline pullGroupPageShowState");
            return;
        }
        final ShowPageReqModel request = new ShowPageReqModel();
        NumberTextPair style = loadGroupPageInfo();
        if (style == null) {
            request.version = 0;
        } else {
            request.version = style.getNumber();
        }
        Logger3.info("tele_conf", TAG, "Group page req " + request.version);
        CallAdminManager.getInstance().queryShowPage(request, new ConfCallbacks.StateCallback<ShowPageRspModel>() {
            @Override
            public void onSuccess(ShowPageRspModel model) {
                if (model == null) {
                    return;
                }
                if (model.enable != null && model.enable.booleanValue() == true) {
                    Logger3.info("tele_conf", TAG, "Group h5 page enable true");
                    // A no-update reply hides the page rather than keeping the previous state;
                    // only a reply with new content turns it on.
                    if (model.type == ShowPageTypeEnum.TYPE_NOT_UPDATE) {
                        setGroupCreatePageShow(false);
                    } else {
                        // If the reply has no version, the pair keeps whatever number
                        // NumberTextPair starts with, and saveGroupPageInfo skips storing it when
                        // that number is not positive; the show flag is still set.
                        NumberTextPair conf = new NumberTextPair();
                        if (model.version != null) {
                            conf.setNumber(model.version.intValue());
                        }
                        if (model.uri != null) {
                            conf.setText(model.uri);
                        }
                        saveGroupPageInfo(conf);
                        setGroupCreatePageShow(true);
                        // Removing the first-enter key makes consumeFirstEnterGroupCreateFlag
                        // return true once more for the new content.
                        clearFirstEnterGroupCreateFlag();
                    }
                } else {
                    setGroupCreatePageShow(false);
                    Logger3.info("tele_conf", TAG, "Group h5 page false");
                    PreferenceStore.removeKey(AppContextHolder.getInstance().getContext(), KEY_CONF_CREATE_PAGE_SHOW_FLAG);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Throwable tr) {
                // Failure hides the page but keeps the cached content and version for the next
                // request.
                Logger3.info("tele_conf", TAG, "Group h5 page req " + errorCode + "," + errorMsg);
                setGroupCreatePageShow(false);
            }
        });
    }

    /**
     * Uses the PreferenceStore overloads without a context, unlike most getters here; it is true
     * until a config pull writes key 15.
     */
    public boolean isVoipRelayAbTest() {
        return PreferenceStore.getBoolean(KEY_CONF_VOIP_RELAY_ABTEST_FLAG, true);
    }

    private void setVoipRelayAbTest(boolean isVoipToTcp) {
        PreferenceStore.putBoolean(KEY_CONF_VOIP_RELAY_ABTEST_FLAG, isVoipToTcp);
    }

    /**
     * Both the writer and the reader build the uid-suffixed key at call time, so after an account
     * switch the reader sees that account's own flag, false by default.
     */
    private void saveFixLineFlag(boolean enable) {
        String key = new DDStringBuilder().append(KEY_CONF_FIX_LINE_FLAG).append(ContactUtils.getCurrentUid2()).toString();
        PreferenceStore.putBoolean(AppContextHolder.getInstance().getContext(), key, enable);
    }

    public boolean isFixLineEnabled() {
        String key = new DDStringBuilder().append(KEY_CONF_FIX_LINE_FLAG).append(ContactUtils.getCurrentUid2()).toString();
        mFixLineEnabled = PreferenceStore.getBoolean(AppContextHolder.getInstance().getContext(), key, false);
        return mFixLineEnabled;
    }

    /**
     * Looks up local contacts only off the main looper and takes the name of the first match; on
     * the main thread it always returns null, so callers who need this source have to call from a
     * background thread.
     */
    private String getLocalContactName(UserProfileObject profileObject) {
        if (profileObject == null) {
            return null;
        }
        String contactName = null;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            List<LocalContactObject> contacts = ContactUtils.queryLocalContactList(profileObject.uid, profileObject.mobile);
            if (contacts != null && contacts.size() > 0) {
                LocalContactObject contact = contacts.get(0);
                if (contact != null) {
                    contactName = contact.name;
                }
            }
            if (!TextUtils.isEmpty(contactName)) {
                return contactName;
            }
        }
        return null;
    }

    /**
     * Picks a name in fixed priority: alias unless ignoreNickName, then the nickname for active
     * users, then the local contact name, then the nickname whatever the active flag. An inactive
     * user with nick "x", no alias and no local contact gets "x" from the last step; when nothing
     * matches the result is "", not null.
     */
    public String getDisplayName(UserProfileObject profileObject, boolean ignoreNickName) {
        if (profileObject == null) {
            return null;
        }
        String name = "";
        boolean selected = false;
        if (profileObject == null) {
            return null;
        }

        if (!ignoreNickName && !TextUtils.isEmpty(profileObject.alias)) {
            name = profileObject.alias.trim();
            selected = true;
        }

        // Computed once and used by both nickname steps, so getNickName's feature-flag check and
        // logging run only once per call.
        String nickname = getNickName(profileObject);
        if (!selected && profileObject.isActive != null && profileObject.isActive.booleanValue() && !TextUtils.isEmpty(nickname)) {
            name = nickname;
            selected = true;
        }

        // the local contact is only queried while no name has been chosen yet
        if (!selected) {
            String contactName = getLocalContactName(profileObject);
            if (!TextUtils.isEmpty(contactName)) {
                name = contactName;
                selected = true;
            }
        }

        if (!selected && !TextUtils.isEmpty(nickname)) {
            name = nickname;
            selected = true;
        }

        return name;
    }

    /**
     * Runs both lookups, with the alias skipped and allowed, and always calls back on the main
     * thread. From a background thread it works inline; from the main thread it starts a worker so
     * that getLocalContactName can query contacts. If the worker cannot be created, or
     * profileObject is null, the callback is never called.
     */
    public void fetchDisplayName(final UserProfileObject profileObject, final DisplayNameCallback callback) {
        if (profileObject == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final String nameOnly = getDisplayName(profileObject, true);
            final String displayName = getDisplayName(profileObject, false);
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(nameOnly, displayName);
                    }
                }
            });
        } else {
            com.alibaba.doraemon.threadpool.Thread retrieveThread = ActivityUtils.createThread(TAG);
            if (retrieveThread == null) {
                return;
            }
            retrieveThread.start(new Runnable() {
                @Override
                public void run() {
                    final String nameOnly = getDisplayName(profileObject, true);
                    final String displayName = getDisplayName(profileObject, false);
                    MainThreadHandler3.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(nameOnly, displayName);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * nameOnly comes from getDisplayName with ignoreNickName true, which leaves out the alias
     * step; the second argument comes from the call that allows the alias.
     */
    public interface DisplayNameCallback {
        void onResult(String nameOnly, String nameWithNickName);
    }

    /**
     * Reads the "uid,time" text written by saveFeedbackClick. Nothing stored returns true. With
     * "a,5" stored, details[1] is "5", so the ternary chooses 5 for prevDate; then uid "b" with
     * now 10 returns true and uid "a" returns false.
     */
    public boolean shouldShowFeedback(String uid, long now) {
        if (TextUtils.isEmpty(uid) || now <= 0) {
            return false;
        }
        String feedback = PreferenceStore.getString(AppContextHolder.getInstance().getContext(), KEY_CONF_FEEDBACK_FLAG);
        if (TextUtils.isEmpty(feedback)) {
            return true;
        }
        String[] details = feedback.split(",");
        if (details != null) {
            String prevUid = details[0];
            long prevDate = !TextUtils.isEmpty(details[1]) ? Long.decode(details[1]).longValue() : 0;
            if (!uid.equals(prevUid) && now > prevDate) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores "uid,now", for example "a,5", overwriting the previous entry, so only the most recent
     * click is remembered; an empty uid or a non-positive time stores nothing.
     */
    public void saveFeedbackClick(String uid, long now) {
        if (!TextUtils.isEmpty(uid) && now > 0) {
            String feedback = new DDStringBuilder().append(uid).append(",").append(now).toString();
            PreferenceStore.putString(AppContextHolder.getInstance().getContext(), KEY_CONF_FEEDBACK_FLAG, feedback);
        }
    }
	
    /**
     * Pairs a TelBizNumInfo with the getServerTimeMillis time at which it was cached;
     * updatePreferBizNumInfo uses that time to decide if the preferred entry is older than 12
     * hours.
     */
    class CachedBizNumInfo {
        TelBizNumInfo info;
        long timestamp;

        private CachedBizNumInfo() {
        }
    }

    /**
     * Returns null only when the holder or its info is null; otherwise it always returns the JSON
     * text built so far, even if putting a field threw.
     */
    private String serializeBizNumInfo(CachedBizNumInfo cachedInfo) {
        if (cachedInfo == null || cachedInfo.info == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            //cache timestamp
            object.put(KEY_TIMESTAMP, cachedInfo.timestamp);
            //valid state
            object.put(KEY_VALID, cachedInfo.info.mBeValid);
            // An invalid entry keeps only the timestamp and valid=false; the other fields are
            // written only for valid entries, and deserializeBizNumInfo reads them back under the
            // same condition.
            if (cachedInfo.info.mBeValid) {
                //contact name
                if (!TextUtils.isEmpty(cachedInfo.info.mContactName)) {
                    object.put(KEY_NAME, cachedInfo.info.mContactName);
                }
                //dial num
                if(!TextUtils.isEmpty(cachedInfo.info.mNumber)) {
                    object.put(KEY_NUM, cachedInfo.info.mNumber);
                }
                //dial number type
                if(cachedInfo.info.mNumType >= 0) {
                    object.put(KEY_TYPE, cachedInfo.info.mNumType);
                }
                if(cachedInfo.info.mCallType >= 0) {
                    object.put(KEY_CALL_TYPE, cachedInfo.info.mCallType);
                }
                //org id
                if (cachedInfo.info.mOrgId > 0) {
                    object.put(KEY_ORG_ID, cachedInfo.info.mOrgId);
                }
                //corp id
                if (!TextUtils.isEmpty(cachedInfo.info.mCorpId)) {
                    object.put(KEY_CORP_ID, cachedInfo.info.mCorpId);
                }
                //admin list
                if (cachedInfo.info.mAdminUids != null && !cachedInfo.info.mAdminUids.isEmpty()) {
                    // Joins admin uids with commas and skips null elements: [1, null, 3] gives
                    // "1,3", while [1, 2, null] gives "1,2,". On load, split drops the trailing
                    // empty piece and empty pieces are skipped anyway.
                    DDStringBuilder sb = new DDStringBuilder();
                    int iSize = cachedInfo.info.mAdminUids.size();
                    Long uid;
                    for (int i = 0; i < iSize; i++) {
                        uid = cachedInfo.info.mAdminUids.get(i);
                        if (uid != null) {
                            sb.append(uid.longValue());
                            if (i != iSize - 1) {
                                sb.append(",");
                            }
                        }
                    }
                    object.put(KEY_MG_UIDS, sb.toString());
                }
                //is prefer flag
                object.put(KEY_IS_PREFER, cachedInfo.info.mIsPrefer);
            }
        } catch (JSONException e) {
            Logger6.error(TAG, e);
        } catch (Exception e) {
            Logger6.error(TAG, e);
        }
        return object.toString();
    }

    /**
     * Rebuilds a cached entry; a missing timestamp leaves 0, which makes updatePreferBizNumInfo
     * treat the entry as stale. Any JSONException, or a non-numeric admin uid through
     * Long.parseLong, discards the whole entry and returns null.
     */
    private CachedBizNumInfo deserializeBizNumInfo(String jsonContent) {
        if (TextUtils.isEmpty(jsonContent)) {
            return null;
        }
        CachedBizNumInfo cachedInfo = new CachedBizNumInfo();
        cachedInfo.info = new TelBizNumInfo();
        try {
            JSONObject object = new JSONObject(jsonContent);
            if (object.has(KEY_TIMESTAMP)) {
                cachedInfo.timestamp = object.getLong(KEY_TIMESTAMP);
            }
            //valid state
            if (object.has(KEY_VALID)) {
                cachedInfo.info.mBeValid = object.getBoolean(KEY_VALID);
            } else {
                cachedInfo.info.mBeValid = false;
            }
            if (cachedInfo.info.mBeValid) {
                //contact name
                if (object.has(KEY_NAME)) {
                    cachedInfo.info.mContactName = object.getString(KEY_NAME);
                }
                //dial num
                if (object.has(KEY_NUM)) {
                    cachedInfo.info.mNumber = object.getString(KEY_NUM);
                }
                //call type
                if (object.has(KEY_CALL_TYPE)) {
                    cachedInfo.info.mCallType = object.getInt(KEY_CALL_TYPE);
                }
                //dial number type
                if (object.has(KEY_TYPE)) {
                    cachedInfo.info.mNumType = object.getInt(KEY_TYPE);
                }
                //org id
                if (object.has(KEY_ORG_ID)) {
                    cachedInfo.info.mOrgId = object.getLong(KEY_ORG_ID);
                }
                //corp id
                if (object.has(KEY_CORP_ID)) {
                    cachedInfo.info.mCorpId = object.getString(KEY_CORP_ID);
                }
                //admin list
                if (object.has(KEY_MG_UIDS)) {
                    String uids = object.getString(KEY_MG_UIDS);
                    if (!TextUtils.isEmpty(uids)) {
                        String[] strArr = uids.split(",");
                        if (strArr != null && strArr.length > 0) {
                            for (int i = 0; i < strArr.length; i++) {
                                if (!TextUtils.isEmpty(strArr[i])) {
                                    Long uid = Long.parseLong(strArr[i]);
                                    cachedInfo.info.mAdminUids.add(uid);
                                }
                            }
                        }
                    }
                }
                //is prefer
                cachedInfo.info.mIsPrefer = object.optBoolean(KEY_IS_PREFER);
            }
        } catch (JSONException e) {
            return null;
        } catch (NumberFormatException e) {
            return null;
        }
        return cachedInfo;
    }

    /**
     * Expects a JSON array whose elements are strings, each holding one serialized entry, and
     * groups the entries by corpId; a null corpId becomes a HashMap key like any other. An empty
     * array returns null rather than an empty map, a single unreadable element is skipped, and
     * only an unreadable outer array yields null.
     */
    private Map<String, List<TelBizNumInfo>> parseBizNumInfoMap(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Map<String, List<TelBizNumInfo>> infoMap = null;
        try {
            JSONArray arr = new JSONArray(content);
            if (arr.length() > 0) {
                infoMap  = new HashMap<String, List<TelBizNumInfo>>();
                for (int i = 0; i < arr.length(); i++) {
                    String val = arr.optString(i);
                    if (!TextUtils.isEmpty(val)) {
                        CachedBizNumInfo cachedInfo = deserializeBizNumInfo(val);
                        if (cachedInfo != null && cachedInfo.info != null) {
                            List<TelBizNumInfo> list = infoMap.get(cachedInfo.info.mCorpId);
                            if (list == null) {
                                list = new ArrayList<TelBizNumInfo>();
                                infoMap.put(cachedInfo.info.mCorpId, list);
                            }
                            list.add(cachedInfo.info);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            return null;
        } catch (NumberFormatException e) {
            return null;
        }
        return infoMap;
    }

    /**
     * Turns a server reply into cached entries. An unsupported or empty reply gives null, and
     * entries without a positive orgId are skipped, so the result can also be an empty list.
     * Because of the early return, every entry built here has mBeValid true.
     */
    private List<CachedBizNumInfo> convertBizCallNumModel(BizCallNumModel model) {
        if (model == null) {
            return null;
        }
        boolean isSupport = LongParser.parse(model.isSupport);
        if (!isSupport) {
            return null;
        }

        if (model.numInfoList == null || model.numInfoList.isEmpty()) {
            return null;
        }
        List<CachedBizNumInfo> result = null;
        int callType = LongParser.parse(model.callType);
        result = new ArrayList<CachedBizNumInfo>();
        for (CallNumInfo callInfo : model.numInfoList) {
            if (callInfo == null) {
                continue;
            }
            if (callInfo.orgId == null || callInfo.orgId <= 0) {
                continue;
            }
            TelBizNumInfo info = new TelBizNumInfo();
            info.mBeValid = isSupport;
            info.mIsPrefer = callInfo == null || callInfo.isPrefer == null ? false : callInfo.isPrefer.booleanValue();
            info.mContactName = callInfo.contactName;
            info.mCorpId = callInfo.corpId;
            info.mOrgId = LongParser.parse(callInfo.orgId);
            if (callInfo.numList != null && !callInfo.numList.isEmpty()) {
                // Only the first number of numList is kept; with no numbers mNumber stays null,
                // and both the isp lookup and the "num" JSON field are skipped.
                info.mNumber = callInfo.numList.get(0);
            } else {
                info.mNumber = null;
            }
            // A per-entry callType wins over the reply-wide callType, which applies only where the
            // entry has none.
            if (callInfo.callType != null) {
                info.mCallType = callInfo.callType;
            } else {
                info.mCallType = callType;
            }
            if (!TextUtils.isEmpty(info.mNumber) && callInfo.ispMap != null && !callInfo.ispMap.isEmpty()) {
                // The isp type is looked up by the chosen number; with no number, an empty map or
                // no entry for the number it becomes -1, which serializeBizNumInfo leaves out.
                Integer numType = callInfo.ispMap.get(info.mNumber);
                info.mNumType = numType != null ? numType.intValue() : -1;
            } else {
                info.mNumType = -1;
            }
            if (callInfo.adminUidList != null && !callInfo.adminUidList.isEmpty()) {
                info.mAdminUids.addAll(callInfo.adminUidList);
            }
            CachedBizNumInfo cacheInfo = new CachedBizNumInfo();
            // Each entry is stamped with the getServerTimeMillis time of conversion, not with any
            // time from the reply.
            cacheInfo.timestamp = ActivityUtils.getServerTimeMillis();
            cacheInfo.info = info;
            result.add(cacheInfo);
        }
        return result;
    }

    /**
     * Returns "" for a null, unsupported or empty reply; otherwise a JSON array with one string
     * element per entry, the nested shape that parseBizNumInfoMap expects.
     */
    private String serializeBizCallNumModel(BizCallNumModel model) {
        String result = "";
        if (model == null) {
            return result;
        }
        List<CachedBizNumInfo> list = convertBizCallNumModel(model);
        if (list == null || list.isEmpty()) {
            return result;
        }
        JSONArray array = new JSONArray();
        for (CachedBizNumInfo item : list) {
            if (item == null) {
                continue;
            }
            // serializeBizNumInfo gives null only for a null info, which convertBizCallNumModel
            // never produces, so each element is an object string.
            result = serializeBizNumInfo(item);
            array.put(result);
        }
        result = array.toString();
        return result;
    }

    /**
     * Removes only the single preferred-entry cache. The all-numbers list and both stored
     * last-update times stay, while the in-memory throttles are zeroed and both force flags set,
     * so the next update calls go to the network.
     */
    public void clearBizNumInfo() {
        PreferenceStore.removeKey(KEY_CONF_BIZ_PREFER_NUMBER_INFO);
        mPreferBizInfoForceRefresh = true;
        mAllBizInfoForceRefresh = true;
        mLastPreferBizPullTime = 0;
        mLastAllBizPullTime = 0;
    }

    /**
     * Overwrites the single preferred-entry cache with the given info stamped with the current
     * getServerTimeMillis time, which restarts its 12-hour staleness window.
     */
    public void saveBizNumInfo(TelBizNumInfo info) {
        if (info == null) {
            return;
        }
        CachedBizNumInfo cachedInfo = new CachedBizNumInfo();
        cachedInfo.info = info;
        cachedInfo.timestamp = ActivityUtils.getServerTimeMillis();
        saveCachedBizNumInfo(cachedInfo);
    }

    private void saveCachedBizNumInfo(CachedBizNumInfo cachedInfo) {
        if (cachedInfo == null) {
            return;
        }
        String objVal = serializeBizNumInfo(cachedInfo);
        // serializeBizNumInfo returns null only for a null info, in which case the existing cache
        // is kept.
        if (!TextUtils.isEmpty(objVal)) {
            PreferenceStore.putString(KEY_CONF_BIZ_PREFER_NUMBER_INFO, objVal);
        }
    }

    private CachedBizNumInfo loadCachedBizNumInfo() {
        String val = PreferenceStore.getString(KEY_CONF_BIZ_PREFER_NUMBER_INFO, null);
        if (!TextUtils.isEmpty(val)) {
            return deserializeBizNumInfo(val);
        }
        return null;
    }

    /**
     * Reads the single cached entry; a missing or unreadable entry counts as not valid.
     */
    public boolean isBizNumValid() {
        CachedBizNumInfo cachedInfo = loadCachedBizNumInfo();
        return cachedInfo != null && cachedInfo.info != null ? cachedInfo.info.mBeValid : false;
    }

    /**
     * Returns silently for an empty corpId or a null callback. The lookup reads only the cache and
     * getPreferBizNumInfo as written only calls onDataReceived, so the callback runs on the
     * calling thread before this method returns.
     */
    public void checkBizNumExists(String corpId, final DataCallback<Boolean> callback) {
        if (TextUtils.isEmpty(corpId)) {
            return;
        }
        if (callback == null) {
            return;
        }
        getPreferBizNumInfo(corpId, new DataCallback<TelBizNumInfo>() {
            @Override
            public void onDataReceived(TelBizNumInfo info) {
                if (info != null) {
                    callback.onDataReceived(Boolean.TRUE);
                } else {
                    callback.onDataReceived(Boolean.FALSE);
                }
            }

            @Override
            public void onException(String code, String message) {
                if (callback != null) {
                    callback.onException(code, message);
                }
            }

            @Override
            public void onProgress(Object telBizNumInfo, int i) {

            }
        });
    }

    /**
     * Answers from the all-numbers list cache, not from the single preferred-entry cache, and
     * never touches the network; null is reported when there is no cache or no entry for corpId.
     */
    public void getPreferBizNumInfo(String corpId, DataCallback<TelBizNumInfo> callback) {
        if (TextUtils.isEmpty(corpId) && callback == null) {
            return;
        }
        String jsonContent = PreferenceStore.getString(KEY_CONF_BIZ_PREFERS_NUMBER_INFO, null);
        if (!TextUtils.isEmpty(jsonContent)) {
            Map<String, List<TelBizNumInfo>> infoMap = parseBizNumInfoMap(jsonContent);
            if (infoMap != null && infoMap.get(corpId) != null) {
                List<TelBizNumInfo> list = infoMap.get(corpId);
                // Takes the first entry flagged isPrefer, else the first one: for [A not
                // preferred, B preferred] the result is B, and for [A, C] with neither preferred
                // it is A.
                TelBizNumInfo result = list.get(0);
                for (TelBizNumInfo info : list) {
                    if (info.mIsPrefer) {
                        result = info;
                        break;
                    }
                }
                callback.onDataReceived(result);
            } else {
                callback.onDataReceived(null);
            }
        } else {
            callback.onDataReceived(null);
        }
    }

    public void updatePreferBizNumInfo(boolean forceRefresh, DataCallback<TelBizNumInfo> callback) {
        // The static force flag overrides the argument until a request is actually sent.
        if (mPreferBizInfoForceRefresh) {
            Logger3.info("tele_conf", TAG, "Update biz info force request");
            forceRefresh = true;
        }
        CachedBizNumInfo cachedInfo = loadCachedBizNumInfo();
        long now = System.currentTimeMillis();
        boolean isNeedUpdate;
        boolean isNeedForcePull = false;
        if (cachedInfo != null) {
            // With a cache, the caller gets the cached entry at once; a refresh is wanted once it
            // is 12 hours old, measured with System.currentTimeMillis against a timestamp taken
            // from getServerTimeMillis.
            isNeedUpdate = now - cachedInfo.timestamp >= PREFER_UPDATE_INTERVAL_MS;
            if (callback != null) {
                callback.onDataReceived(cachedInfo.info);
            }
        } else {
            // No cache: a network pull is needed and, since isNeedForcePull reaches the request
            // callback, its result goes to the caller.
            isNeedForcePull = true;
            isNeedUpdate = false;
        }
        // True when the last successful preferred pull was under 12 hours ago; it is 0 when never
        // stored, which makes it false.
        boolean notRefreshWhenCached = ActivityUtils.getServerTimeMillis() - PreferenceStore.getLong(KEY_CONF_BIZ_PREFER_NUMBER_INFO_LAST_UPDATE_TIME, 0) < PREFER_UPDATE_INTERVAL_MS;
        Logger3.info("tele_conf", TAG, "Update biz info refresh " + forceRefresh + ", isNeedRefresh " + isNeedUpdate + ", isNeedForcePull " + isNeedForcePull + ", notRefreshWhenCached " + notRefreshWhenCached);
        // No cache, no force and a recent successful pull mean the server had nothing to cache, so
        // the caller gets null at once without a request.
        if (isNeedForcePull && !isNeedUpdate && !forceRefresh && notRefreshWhenCached) {
            if (callback != null) {
                callback.onDataReceived(null);
            }
        } else if (isNeedForcePull || isNeedUpdate || forceRefresh) {
            //网络可用时候
            if (ActivityUtils.isAvailable(null)) {
                //不能够太过频繁的请求网络数据，限制最小频率为3分钟
                if (ActivityUtils.getServerTimeMillis() - mLastPreferBizPullTime < PULL_INTERVAL_MS) {
                    Logger3.info("tele_conf", TAG, "getPreferBizCallNum less than 3min");
                    if (callback != null) {
                        callback.onException(String.valueOf(409), "");
                    }
                } else {
                    // Clearing the force flag and recording the pull time before the reply means a
                    // failed request still starts a new three-minute gap.
                    mPreferBizInfoForceRefresh = false;
                    mLastPreferBizPullTime = ActivityUtils.getServerTimeMillis();
                    ConfCallbacks.StateCallback<BizCallNumModel> stateCallback = buildPreferBizNumCallback(isNeedForcePull, callback);
                    Logger3.info("tele_conf", TAG, "getPreferBizCallNum via ICloudContactAPI");
                    CloudContactManager.getInstance().getBizCallNumbers(stateCallback);
                }
            } else {
                // Offline, only a caller that had no cached data hears back, through code "408"; a
                // caller that got cached data hears nothing more.
                if (isNeedForcePull && callback != null) {
                    callback.onException(String.valueOf(408), "");
                }
            }
        }
    }
    /**
     * The returned callback notifies the caller only when isNeedForcePull, because in the other
     * case the caller already received cached data in updatePreferBizNumInfo.
     */
    private ConfCallbacks.StateCallback<BizCallNumModel> buildPreferBizNumCallback(final boolean isNeedForcePull, final DataCallback<TelBizNumInfo> callback) {
        ConfCallbacks.StateCallback<BizCallNumModel> callbackRequest = new ConfCallbacks.StateCallback<BizCallNumModel>() {
            @Override
            public void onSuccess(BizCallNumModel result) {
                // The last-update time is stored on every success reply, even when the body is
                // null or carries a non-200 code, so such replies also suppress the no-cache pull
                // for 12 hours.
                PreferenceStore.putLong(KEY_CONF_BIZ_PREFER_NUMBER_INFO_LAST_UPDATE_TIME, ActivityUtils.getServerTimeMillis());
                Logger3.info("tele_conf", TAG, "update biz infos last update time: " + JsonUtils3.toJson(result));
                TelBizNumInfo info = null;
                // A reply is accepted when it is non-null and its result or code is missing or
                // 200.
                if (result != null && (result.result == null || result.result.code == null || result.result.code.intValue() == 200)) {
                    List<CachedBizNumInfo> list = convertBizCallNumModel(result);
                    if (list != null && !list.isEmpty()) {
                        // Only the first converted entry is cached as the preferred one; if
                        // conversion gives nothing, the old cache stays and a waiting caller gets
                        // null.
                        info = list.get(0).info;
                        saveCachedBizNumInfo(list.get(0));
                    }
                    if (isNeedForcePull && callback != null) {
                        callback.onDataReceived(info);
                    }
                } else {
                    if (isNeedForcePull && callback != null) {
                        callback.onDataReceived(null);
                    }
                }
            }
            @Override
            public void onFailure(String errorCode, String errorMessage, Throwable throwable) {
                Logger3.info(
                        "tele_conf",
                        TAG,
                        StringUtils2.join(new String[]{"update biz infos fail ", errorCode, ",",
                                errorMessage}));
                if (isNeedForcePull && callback != null) {
                    callback.onException(errorCode, errorMessage);
                }
            }
        };
        return callbackRequest;
    }

    /**
     * Gives the caller the cached map at once, then decides whether to refresh. A stale but
     * present cache is refreshed here only when forceRefresh or the force flag is set, because
     * otherwise isNeedUpdate stays false.
     */
    public void updateAllBizNumInfos(boolean forceRefresh, final DataCallback<Map<String, List<TelBizNumInfo>>> callback) {
        boolean isNeedForcePull = false;//网络强制拉取
        boolean isNeedUpdate = false;
        String content = PreferenceStore.getString(KEY_CONF_BIZ_PREFERS_NUMBER_INFO, null);
        if(!TextUtils.isEmpty(content)) {
            Map<String, List<TelBizNumInfo>> infoMap = parseBizNumInfoMap(content);
            //使用缓存信息更新UI
            if (infoMap != null) {
                if (callback != null) {
                    callback.onDataReceived(infoMap);
                }
            }
        } else {
            isNeedForcePull = true;
        }

        if (mAllBizInfoForceRefresh) {
            Logger3.info("tele_conf", TAG, "Update all biz info force request");
            isNeedUpdate = true;
        } else {
            isNeedUpdate = forceRefresh || isNeedForcePull;
            if (isNeedUpdate) {
                long now = ActivityUtils.getServerTimeMillis();
                long lastUpdated = PreferenceStore.getLong(KEY_CONF_BIZ_NUMBER_INFOS_LAST_UPDATE_TIME, 0);
                // Since && binds tighter than ||, this reads (forceRefresh and more than 3 minutes
                // since the last success) or at least 24 hours since it. For example, forceRefresh
                // with a success 2 minutes ago gives false, and a missing cache with a success an
                // hour ago and no force also gives false, leaving that caller without any
                // callback.
                isNeedUpdate = forceRefresh && (now - lastUpdated > PULL_INTERVAL_MS) || (now - lastUpdated >= ALL_BIZ_UPDATE_INTERVAL_MS);
            }
        }
        Logger3.info("tele_conf", TAG, "Update all biz info refresh " + forceRefresh + ", shouldRefresh " + isNeedUpdate);
        if (isNeedUpdate) {
            //不能够太过频繁的请求网络数据，限制最小频率为3分钟
            if (ActivityUtils.getServerTimeMillis() - mLastAllBizPullTime < PULL_INTERVAL_MS) {
                Logger3.info("tele_conf", TAG, "getAllBizCallNum less than 3min");
            } else {
                mAllBizInfoForceRefresh = false;
                mLastAllBizPullTime = ActivityUtils.getServerTimeMillis();
                // forceRefresh decides whether contacts are synced from the reply, and
                // isNeedForcePull whether the caller is notified, which happens only when it got
                // no cached map earlier.
                ConfCallbacks.StateCallback<BizCallNumModel> callbackRequest = buildAllBizNumCallback(forceRefresh, isNeedForcePull, callback);
                Logger3.info("tele_conf", TAG, "getAllBizCallNum via ICloudContactAPI");
                CloudContactManager.getInstance().getBizCallNumberStatus(callbackRequest);
            }

        }
    }

    /**
     * Success stores the last-update time first, even for null or non-200 replies. An accepted
     * reply can sync contacts, replaces the cached list only when the serialized content is
     * non-empty, and then notifies when needNotify is set.
     */
    private ConfCallbacks.StateCallback<BizCallNumModel> buildAllBizNumCallback(final boolean syncContacts, final boolean needNotify, final DataCallback<Map<String, List<TelBizNumInfo>>> callback) {
        ConfCallbacks.StateCallback<BizCallNumModel> callbackRequest = new ConfCallbacks.StateCallback<BizCallNumModel>() {
            @Override
            public void onSuccess(BizCallNumModel result) {
                PreferenceStore.putLong(KEY_CONF_BIZ_NUMBER_INFOS_LAST_UPDATE_TIME, ActivityUtils.getServerTimeMillis());
                Logger3.info("tele_conf", TAG, "update all biz infos last update time: " + JsonUtils3.toJson(result));
                if (result != null && (result.result == null || result.result.code == null || result.result.code.intValue() == 200)) {
                    if (syncContacts) {
                        syncContactsFromCallNum(result.numInfoList);
                    }
                    // An unsupported or empty reply serializes to "", so the old list stays
                    // cached, and parseBizNumInfoMap("") returns null, so even a notify-wanted
                    // caller gets no callback.
                    String content = serializeBizCallNumModel(result);
                    if (!TextUtils.isEmpty(content)) {
                        PreferenceStore.putString(KEY_CONF_BIZ_PREFERS_NUMBER_INFO, content);
                    }
                    if (needNotify) {
                        Map<String, List<TelBizNumInfo>> infoMap = parseBizNumInfoMap(content);
                        if (infoMap != null) {
                            if (callback != null) {
                                callback.onDataReceived(infoMap);
                            }
                        }
                    }
                } else {
                    if (result == null) {
                        Logger3.info("tele_conf", TAG, "Pull all numbers fail");
                    } else {
                        // Reaching this branch with a non-null result means its result and code
                        // are both non-null and the code is not 200, so reading result.result.code
                        // here cannot fail.
                        Logger3.info("tele_conf", TAG, StringUtils2.join(new String[]{"Pull all numbers fail ", String.valueOf(result.result.code)}));
                    }
                    if (needNotify && callback != null) {
                        callback.onDataReceived(null);
                    }
                }
            }
            @Override
            public void onFailure(String errorCode, String errorMessage, Throwable throwable) {
                Logger3.info(
                        "tele_conf",
                 TAG,
                        StringUtils2.join(new String[]{"update all biz infos fail ", errorCode, ",",   errorMessage}));
                if (needNotify && callback != null) {
                    callback.onDataReceived(null);
                }
            }
        };
        return callbackRequest;
    }

    /**
     * Passes only entries that have both a contact name and at least one number to ConfAutoAnswer,
     * with true as its first argument; null and incomplete entries are skipped.
     */
    private void syncContactsFromCallNum(List<CallNumInfo> callNumInfos) {
        if (callNumInfos == null || callNumInfos.isEmpty()) {
            return;
        }
        for (CallNumInfo info : callNumInfos) {
            if (info == null) {
                continue;
            }
            if (!TextUtils.isEmpty(info.contactName)
                    && info.numList != null && !info.numList.isEmpty()) {
                ConfAutoAnswer.getInstance().updateContactNumbers(true, info);
            }
        }
    }

    /**
     * No state of its own; the answer comes entirely from the feature flag.
     */
    public boolean isBizCallSupported() {
        return ConferenceFeatureFlags.isSfuChannelLimitAllowed();
    }
    
     /**
      * Offline mode skips the request. Asks for three named gray switches for the current main
      * org, or org 0 when there is none, and stores each returned switch as true only when its
      * status equals GRAY_OPEN; names missing from the reply keep their previous stored values and
      * unknown names are ignored.
      */
     public void pullGrayConfig() {
        if(ConferenceFeatureFlags.isOfflineMode()) {
            Logger3.info("tele_conf", TAG, StringUtils2.join(new String[]{"offline pullGrayConfig"}));
            return;
        }
        OrgEmployeeExtensionObject orgEmployeeExtensionObject = ContactUtils.getCurrentUserMainOrg2();
        long orgId = orgEmployeeExtensionObject != null ? orgEmployeeExtensionObject.orgId : 0L ;
        List<String> grayNameList = new ArrayList<String>();
        grayNameList.add("permission_check_list");
        grayNameList.add("gray_voip_recommendation");
        grayNameList.add("gray_ringtone_call_mode");
        CallAdminManager.getInstance().queryGraySwitch(Long.valueOf(orgId), grayNameList, new ConfCallbacks.StateCallback<GraySwitchResult>() {
            @Override
            public void onSuccess(GraySwitchResult result) {
                             if(result != null  && result.graySwitchList != null && !result.graySwitchList.isEmpty()) {
                    Logger3.info("tele_conf", TAG, result.toString());
                    for(GraySwitchModel item : result.graySwitchList) {
                        if(item != null && !TextUtils.isEmpty(item.switchBusiness)) {
                            if("permission_check_list".equals(item.switchBusiness)) {
                                // This switch is stored through the context overload, while the
                                // other two use the context-free overload, so readers must use the
                                // matching form.
                                PreferenceStore.putBoolean(AppContextHolder.getInstance().getContext(), "permission_check_list", (item.switchStatus == null || GraySwitchStatus.GRAY_OPEN.valueOf() != item.switchStatus.valueOf()) ? false : true );
                            } else {
                                if ("gray_voip_recommendation".equals(item.switchBusiness)) {
                                    PreferenceStore.putBoolean("gray_voip_recommendation", (item.switchStatus == null || GraySwitchStatus.GRAY_OPEN.valueOf() != item.switchStatus.valueOf()) ? false : true );
                                } else {
                                    if ("gray_ringtone_call_mode".equals(item.switchBusiness)) {
                                        PreferenceStore.putBoolean("gray_ringtone_call_mode", (item.switchStatus == null || GraySwitchStatus.GRAY_OPEN.valueOf() != item.switchStatus.valueOf()) ? false : true );
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage, Throwable throwable) {
                                // Failures are only logged; every stored switch keeps its previous
                                // value.
                                Logger3.info("tele_conf", TAG, StringUtils2.join(new String[]{"Load gray config error ", errorCode, ",", errorMessage}));
            }
        });
    }

    /**
     * Returns the first non-empty, trimmed name from getNickV2(), then the nickV2 field when the
     * fallback flag is on, then nick; null when all are empty. The log line runs only when the
     * fallback is on and both nickV2 sources are empty.
     */
    public static String getNickName(UserProfileObject profileObject) {
        if (profileObject == null) {
            return null;
        }

        if (!TextUtils.isEmpty(profileObject.getNickV2())) {
            return profileObject.getNickV2().trim();
        } else if (ConferenceFeatureFlags.isNickV2FallbackEnabled()) {
            if (!TextUtils.isEmpty(profileObject.nickV2)) {
                return profileObject.nickV2.trim();
            }
            Logger3.info("mozi_conf", TAG, StringUtils2.join(new String[]{String.valueOf(profileObject.uid), " nickV2 is null, try nick"}));
        }
        if (!TextUtils.isEmpty(profileObject.nick)) {
                return profileObject.nick.trim();
        }
        return null;
    }
}
