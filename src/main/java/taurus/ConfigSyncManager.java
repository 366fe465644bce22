/*
 * Keeps the duty-number card setting and its reminder interval in local preferences. Raw personal
 * and global JSON arrive through saveCardSetting. resolveCardInfo then picks the card that applies
 * to the current user, and refreshCardInfo caches it as JSON under "conf_ding_sim_card_info",
 * which getCardInfo and isCardEnabled read back. Widget visibility and a local
 * "dingCardSettingUpdated" broadcast follow only when that cached card actually changes. The
 * reminder interval comes separately from cloud settings: syncWarnInterval pulls it once and a
 * listener keeps it current, while getWarnInterval falls back to a seven-day default.
 */
package taurus;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 值班号码管理
 * 
 */
public class ConfigSyncManager {
    private static final String TAG = ConfigSyncManager.class.getSimpleName();

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built instance to other threads.
     */
    private static volatile ConfigSyncManager instance;

    /**
     * 7 * 24 * 60 * 60 = 604800, the number of seconds in seven days; getWarnInterval returns it
     * whenever no usable stored value exists.
     */
    private static final long DEFAULT_WARN_INTERVAL = 7 * 24 * 60 * 60;

    /**
     * Created on the first syncWarnInterval call and reused afterwards, so later calls re-register
     * the same listener object.
     */
    private CloudSettingListener cloudSettingListener;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building an instance.
     */
    public static ConfigSyncManager getInstance() {
        if (instance == null) {
            synchronized (ConfigSyncManager.class) {
                if (instance == null) {
                    instance = new ConfigSyncManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 保存值班号码配置
     * 
     * @param key 配置key
     * @param newJson 最新的值班号码信息
     */
    public void saveCardSetting(String key, String newJson) {
        // Only the two known keys are accepted; an empty key or empty JSON, or any other key, is
        // logged and dropped without touching preferences.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(newJson)) {
            Logger3.log("tele_conf", TAG, "key is null or value is null");
            return;
        }

        if (!"dingcard_personal".equals(key) && !"dingcard_global".equals(key)) {
            Logger3.log("tele_conf", TAG, "key is not valid");
            return;
        }

        // The raw JSON is stored first because resolveCardInfo reads both keys back from
        // preferences, so the effective card is recomputed from the personal and global values
        // together.
        PreferenceStore.putString(key, newJson);

        boolean cardUpdated = refreshCardInfo();

        // Nothing downstream is touched when the effective card is unchanged, so saving the same
        // JSON twice gives one widget update and one broadcast.
        if (cardUpdated) {
            final DingSimCardBaseSetting cert = getCardInfo();
            if (null != cert) {
                // A card with empty content is hidden from the widget entry; when there is no card
                // at all, the entry is instead flagged through addNoEntryId with true.
                final boolean needHideCardFromWidgetEntry = TextUtils.isEmpty(cert.getContent());

                AdsWidgetUtils.setWidgetHidden(DingCardWidgets.WIDGET_ID, needHideCardFromWidgetEntry);
                AdsWidgetUtils.addNoEntryId(DingCardWidgets.WIDGET_ID, false);
            } else {
                AdsWidgetUtils.addNoEntryId(DingCardWidgets.WIDGET_ID, true);
            }

            // Sent on every change, including removal of the card, so receivers should reread
            // getCardInfo rather than assume a card exists.
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplication()).sendBroadcast(new Intent("dingCardSettingUpdated"));
        }
    }

    public boolean isCardEnabled() {
        // Call restriction overrides everything: even a cached card reports disabled while the
        // restriction holds.
        if (TeleConfHelper.isCallRestricted(AppContextHolder.getInstance().getApplication())) {
            return false;
        }

        return getCardInfo() != null;
    }

    /**
     * Recomputes the effective card and compares it with the cached one, returning true when a
     * card appeared, changed or disappeared. Examples: nothing cached and a valid personal card
     * resolved gives true and caches it; a cached card with nothing resolving gives true and
     * stores ""; both null gives false.
     */
    private boolean refreshCardInfo() {
        DingSimCardBaseSetting newInfo = resolveCardInfo();

        String oldJson = PreferenceStore.getString("conf_ding_sim_card_info", "");
        DingSimCardBaseSetting oldInfo = null;

        if (!TextUtils.isEmpty(oldJson)) {
            oldInfo = parseCardInfo(oldJson);
        }

        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[] { "old:", oldJson, ", new: ", (newInfo != null ? newInfo.toJson() : "null") }));

        // Each null combination needs its own test, so the three change cases are kept apart;
        // equal non-null cards fall through to false.
        boolean isFirstTime = newInfo != null && oldInfo == null;
        boolean contentChanged = newInfo != null && oldInfo != null && !oldInfo.toString().equals(newInfo.toString());

        if (isFirstTime || contentChanged || (newInfo == null && oldInfo != null)) {
            // An empty string, not a removed key, marks that there is no card, and getCardInfo
            // treats it the same as never set.
            oldJson = newInfo != null ? newInfo.toJson() : "";

            Logger3.log("tele_conf", TAG, "Set card info: " + oldJson);

            PreferenceStore.putString("conf_ding_sim_card_info", oldJson);

            return true;
        }

        return false;
    }

    /**
     * Reads only the cached result of the last refresh, never the raw personal or global JSON.
     * Returns null when nothing is cached or the cached text cannot be parsed.
     */
    public DingSimCardBaseSetting getCardInfo() {
        String json = PreferenceStore.getString("conf_ding_sim_card_info", "");

        if (!TextUtils.isEmpty(json)) {
            return parseCardInfo(json);
        }

        Logger3.log("tele_conf", TAG, "Ding-card info is null");

        return null;
    }

    /**
     * 值班号码保护的提醒时间
     */
    public void syncWarnInterval() {
        // Without the cloud settings service, neither the fetch nor the listener is set up, and
        // getWarnInterval keeps returning the stored or default value.
        CloudSettingService settingService = IMEngine.getIMService(CloudSettingService.class);
        if (settingService == null) {
            return;
        }

        // One-shot read of the current value. The callback runs asynchronously, so this method
        // returns before anything is stored; failures are ignored and leave the previous value in
        // place.
        settingService.getString("dt_dingcard", "dingcard_warn_interval", new Callback<String>() {
            @Override
            public void onSuccess(String warnInterval) {
                saveWarnInterval(warnInterval);
            }

            @Override
            public void onException(String code, String reason) {

            }

            @Override
            public void onProgress(String s, int i) {

            }

            // Empty values are skipped, so a blank response never erases an interval already
            // stored.
            private void saveWarnInterval(String warnIntervalStr) {
                // 提醒时间有数据
                if (!TextUtils.isEmpty(warnIntervalStr)) {
                    PreferenceStore.putString("dingcard_warn_interval", warnIntervalStr);
                }
            }
        });

        // The listener is built once; on later calls the same object is removed before being added
        // again, so it is not registered twice.
        if (null == cloudSettingListener) {
            cloudSettingListener = new CloudSettingListener() {
                @Override
                public void onCloudSettingsChanged(List<CloudSetting> settings) {
                    if (settings == null || settings.isEmpty()) {
                        return;
                    }

                    // Stores the first non-empty "dingcard_warn_interval" entry of the
                    // "dt_dingcard" module and stops; entries from other modules or with empty
                    // values are skipped. The setting key is also the preference key that
                    // getWarnInterval reads.
                    for (CloudSetting item : settings) {
                        if (null != item && !TextUtils.isEmpty(item.getValue()) //
                                && "dt_dingcard".equals(item.getModuleName())) {

                            if ("dingcard_warn_interval".equals(item.getKey())) {
                                PreferenceStore.putString(item.getKey(), item.getValue());

                                return;
                            }
                        }
                    }
                }
            };
        } else {
            settingService.removeCloudSettingListener(cloudSettingListener);
        }

        settingService.addCloudSettingListener(cloudSettingListener);
    }

    /**
     * Parses the stored string as a long. For example, "86400" returns 86400; a missing value
     * returns DEFAULT_WARN_INTERVAL, and so does "abc" after the parse failure is logged.
     */
    public long getWarnInterval() {
        String warnIntervalStr = PreferenceStore.getString("dingcard_warn_interval", (String) null);
        if (!TextUtils.isEmpty(warnIntervalStr)) {
            try {
                return Long.parseLong(warnIntervalStr);
            } catch (NumberFormatException e) {
                Logger6.logException(TAG, e);
            }
        }

        return DEFAULT_WARN_INTERVAL;
    }

    /**
     * 解析值班号码信息
     * 
     * @param dingCardSettingJson  json
     * @return 解析结果对象  
     */
    private DingSimCardBaseSetting parseCardInfo(String dingCardSettingJson) {
        // Stays null only when the string is not a JSON object. Missing fields fall back to false
        // or the empty string through optBoolean and optString, so a parsed but empty object still
        // yields a non-null setting.
        DingSimCardBaseSetting setting = null;
        try {
            JSONObject dingCardSettingObj = new JSONObject(dingCardSettingJson);
            setting = new DingSimCardBaseSetting();
            setting.setValid(dingCardSettingObj.optBoolean("valid"));
            setting.setContent(dingCardSettingObj.optString("content"));
            setting.setUri(dingCardSettingObj.optString("uri"));
        } catch (JSONException e) {
            Logger3.log("tele_conf", TAG, "buildDingSimCardSetting exp");
            Logger6.logException(TAG, e);
        }
        return setting;
    }

    /**
     * Chooses which card applies to the current user. A personal card wins when it is valid and
     * has a non-empty uri. Otherwise a global card that passes the same checks applies if it is
     * open to all or matches one of the user's organizations. Returns null when neither qualifies.
     */
    private DingSimCardBaseSetting resolveCardInfo() {
        String personalCardSetting = PreferenceStore.getString("dingcard_personal");
        if (!TextUtils.isEmpty(personalCardSetting)) {
            DefaultOrgFilter setting = parsePersonalCard(personalCardSetting);
            if (setting != null && setting.isValid() && !TextUtils.isEmpty(setting.getUri())) {
                return setting;
            }
        }

        String globalCardSetting = PreferenceStore.getString("dingcard_global");
        if (!TextUtils.isEmpty(globalCardSetting)) {
            OrgFilter setting = parseGlobalCard(globalCardSetting);
            if (setting != null && setting.isValid() && !TextUtils.isEmpty(setting.getUri())) {
                // 是否全员可见
                if (setting.isAll()) {
                    return setting;
                }

                // 获取自己的组织和级别的匹配信息
                UserProfileExtensionObject userProfileExtensionObject = ContactUtils.getCurrentUserProfileExtension();
                // Organization-id matching checks every organization the user belongs to, while
                // level matching counts only for the main organization. Example: with orgIds
                // [100], any membership in org 100 matches; with orgLevels [3], only a main-org
                // entry whose rightsLevel is 3 matches, and a non-main org at level 3 does not.
                if (userProfileExtensionObject != null && userProfileExtensionObject.orgEmployees != null && !userProfileExtensionObject.orgEmployees.isEmpty()) {
                    for (OrgEmployeeExtensionObject employee : userProfileExtensionObject.orgEmployees) {
                        boolean matchOrg = isOrgMatched(employee, setting);
                        boolean matchLevel = isMainOrg(employee) && isLevelMatched(employee, setting);
                        if (matchOrg || matchLevel) {
                            return setting;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Missing "orgIds" or "orgLevels" arrays give empty lists, which isOrgMatched and
     * isLevelMatched treat as no match. Non-numeric org ids become 0 through optLong, and each
     * level must be a JSON integer for the Integer cast to succeed.
     */
    private OrgFilter parseGlobalCard(String globalSettingJson) {
        OrgFilter orgFilter = null;
        try {
            JSONObject globalCardObj = new JSONObject(globalSettingJson);
            orgFilter = new OrgFilter();
            orgFilter.setValid(globalCardObj.optBoolean("valid"));
            orgFilter.setContent(globalCardObj.optString("content"));
            orgFilter.setUri(globalCardObj.optString("uri"));
            // 是否全员可用
            orgFilter.setAll(globalCardObj.optBoolean("all"));

            List<Long> orgs = new ArrayList<Long>();
            JSONArray orgIdsJsonArray = globalCardObj.optJSONArray("orgIds");
            if (orgIdsJsonArray != null && orgIdsJsonArray.length() > 0) {
                for (int index = 0; index < orgIdsJsonArray.length(); index++) {
                    orgs.add(orgIdsJsonArray.optLong(index));
                }
            }
            orgFilter.setOrgIds(orgs);

            List<Integer> levels = new ArrayList<Integer>();
            JSONArray levelJsonArray = globalCardObj.optJSONArray("orgLevels");
            if (levelJsonArray != null && levelJsonArray.length() > 0) {
                for (int index = 0; index < levelJsonArray.length(); index++) {
                    levels.add((Integer) levelJsonArray.get(index));
                }
            }
            orgFilter.setOrgLevels(levels);
        } catch (JSONException e) {
            // Ignore
        }
        // Null only when the text is not a JSON object, since the other reads in the try use
        // defaults or in-range indexes.
        return orgFilter;
    }

    /**
     * Reads only valid, content and uri; personal cards carry no organization filter, so
     * resolveCardInfo applies them to the user without further matching.
     */
    private DefaultOrgFilter parsePersonalCard(String sevSetting) {
        DefaultOrgFilter cert = null;
        try {
            JSONObject serverSetting = new JSONObject(sevSetting);
            cert = new DefaultOrgFilter();
            cert.setValid(serverSetting.optBoolean("valid"));
            cert.setContent(serverSetting.optString("content"));
            cert.setUri(serverSetting.optString("uri"));
        } catch (JSONException e) {
            // Ignore
        }
        return cert;
    }

    /**
     * 是否为主组织
     * 
     * @param orgEmp
     *            当前员工组织信息
     * @return true:主组织
     */
    private boolean isMainOrg(OrgEmployeeExtensionObject orgEmp) {
        return orgEmp != null && orgEmp.isMainOrg;
    }

    /**
     * 员工所在组织是否在指定组织名单内
     * 
     * @param orgEmp
     *            当前员工组织信息
     * @param orgFilter
     *            组织过滤信息
     * @return true:匹配
     */
    private boolean isOrgMatched(OrgEmployeeExtensionObject orgEmp, OrgFilter orgFilter) {
        // False when the employee, the filter or the id list is null, or the list is empty, so a
        // global card meant for everyone must rely on "all" rather than an empty list.
        return orgEmp == null || orgFilter == null || orgFilter.getOrgIds() == null || orgFilter.getOrgIds().isEmpty() ? false : orgFilter.getOrgIds().contains(orgEmp.orgId);
    }

    /**
     * 员工级别是否在指定级别名单内
     * 
     * @param orgEmp
     *            当前员工组织信息
     * @param orgFilter
     *            组织过滤信息
     * @return true:匹配
     */
    private boolean isLevelMatched(OrgEmployeeExtensionObject orgEmp, OrgFilter orgFilter) {
        // Also false when the employee has no orgDetail, since the level is read from
        // orgDetail.rightsLevel.
        return orgEmp == null || orgFilter == null || orgFilter.getOrgLevels() == null || orgFilter.getOrgLevels().isEmpty() || orgEmp.orgDetail == null ? false : orgFilter.getOrgLevels()
                .contains(orgEmp.orgDetail.rightsLevel);
    }
}
