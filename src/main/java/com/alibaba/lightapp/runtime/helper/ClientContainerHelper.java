/*
 * Caches a per-app statement model in preferences, refreshes it over RPC, and keeps two small
 * per-app flags in preferences. getAppStatement answers at once from the stored copy. When that
 * copy is missing or past its expiry, it starts an asynchronous RPC whose result serialize writes
 * back, so the fresh value is only seen on a later call. serialize and deserialize share one
 * preference key per corpId, appId and appType, built by getKey.
 */
package com.alibaba.lightapp.runtime.helper;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.lightapp.runtime.idl.ClientContainerIService;
import com.alibaba.lightapp.runtime.idl.model.AppStatementModel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.selrovel.idl.client.ServiceFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import taurus.LoadCallback;
import taurus.JsonUtils;
import taurus.PreferenceUtils;
import taurus.AtMentionFormatter;

public class ClientContainerHelper {
    private static final String TAG = "ClientContainerHelper";
    public static final String LAST_APP_STATEMENT_PREFIX = "LAST_APP_STATEMENT_PREFIX";
    public static final String DATA = "data";
    public static final String UPDATE_TIME = "updateTime";

    /**
     * Returns the stored model, which may be stale or null; the caller never waits for the RPC.
     */
    public static AppStatementModel getAppStatement(final String corpId, final String appId, final int appType) {
        Map<String, Object> objectMap = deserialize(corpId, appId, appType);
        AppStatementModel model = null;
        Long updateTime = null;
        if(objectMap != null) {
            model = (AppStatementModel) objectMap.get(DATA);
            updateTime = (Long) objectMap.get(UPDATE_TIME);
        }
        // deserialize never returns null, so the refresh is driven by a missing model or an
        // expired one.
        if(objectMap == null || model == null || checkUpdateTimeExpire(model, updateTime)) {
            ServiceFactory.get(ClientContainerIService.class).getAppStatement(corpId, appId, appType, new LoadCallback<AppStatementModel>() {
                @Override
                public void onLoadSuccess(AppStatementModel modelObject) {
                    // serialize ignores a null model, so an empty result keeps the old stored
                    // copy.
                    ClientContainerHelper.serialize(modelObject, corpId, appId, appType);
                }

                @Override
                public void onException(String code, String reason, Throwable e) {
                    MiniLogger.traceApp(TAG, "queryRpc", "getAppStatement", "onException", code, reason);
                }
            });
        }
        return model;
    }

    /**
     * updateTime is in milliseconds and expireTime is in seconds. With updateTime 1,000,000 and
     * expireTime 60, the copy expires once the clock passes 1,060,000. A missing expireTime or
     * updateTime means the copy never expires.
     */
    private static boolean checkUpdateTimeExpire(AppStatementModel model, Long updateTime) {
        return model.expireTime != null && updateTime != null && updateTime + model.expireTime * 1000L < System.currentTimeMillis();
    }

    /**
     * Returns true on the first call of a calendar day for this app and records that day; later
     * calls on the same day return false. When no value is stored yet, it returns true and stores
     * the day.
     */
    public static boolean checkLoadingExpire(String corpId, String appId, int appType) {
        String key = AtMentionFormatter.concat(new String[]{"lightapp_loading_time", corpId, "_", appId, "_", String.valueOf(appType)});

        String lastLoadingTime = PreferenceUtils.getString(key);
        Calendar c = Calendar.getInstance();
        // The stamp is the year, the zero-based month and the day of month joined with no
        // separator, and it is only compared for equality with the stored one.
        String currentTime = String.valueOf(c.get(Calendar.YEAR)) + c.get(Calendar.MONTH) + c.get(Calendar.DATE);
        if(!TextUtils.equals(currentTime, lastLoadingTime)) {
            PreferenceUtils.putString(key, currentTime);
            return true;
        }
        return false;
    }

    /**
     * Returns true only the first time for this key, then stores true so every later call returns
     * false.
     */
    public static boolean checkShowAnnounce(String corpId, String appId, int appType) {
        String key = AtMentionFormatter.concat(new String[]{"lightapp_show_announce", corpId + "_", appId, "_", String.valueOf(appType)});
        Boolean b = PreferenceUtils.getBoolean(key, false);
        if(b == null || b == false) {
            PreferenceUtils.putBoolean(key, true);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Stores the current time in milliseconds beside the model's JSON so getAppStatement can judge
     * expiry. Any failure returns false and leaves the earlier stored value in place.
     */
    private static boolean serialize(AppStatementModel modelObject, String corpId, String appId, int appType) {
        if(modelObject == null) {
            return false;
        }
        JSONObject object = new JSONObject();
        try {
            object.put(UPDATE_TIME, System.currentTimeMillis());
            object.put(DATA, JsonUtils.toJson(modelObject));

            PreferenceUtils.putString(getKey(corpId, appId, appType), object.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns an empty map when nothing is stored, when the text fails to parse, or when
     * showAnnounce, showStability or showLoading is null. getAppStatement then treats the copy as
     * missing.
     */
    private static Map<String, Object> deserialize(String corpId, String appId, int appType) {
        String lastAppStatement = PreferenceUtils.getString(getKey(corpId, appId, appType));
        Map<String, Object> map = new HashMap<>();

        if(!TextUtils.isEmpty(lastAppStatement)) {
            try {
                JSONObject object = new JSONObject(lastAppStatement);
                AppStatementModel modelObject = JsonUtils.fromJson(object.getString(DATA), AppStatementModel.class);
                if(modelObject != null && modelObject.showAnnounce != null && modelObject.showStability != null && modelObject.showLoading != null) {
                    Long updateTime =  object.getLong(UPDATE_TIME);
                    map.put(DATA, modelObject);
                    map.put(UPDATE_TIME, updateTime);
                }
            } catch (Exception e) {
            }
        }
        return map;
    }

    private static String getKey(String corpId, String appId, int appType) {
        return AtMentionFormatter.concat(new String[]{LAST_APP_STATEMENT_PREFIX, "_", corpId, "_", appId, "_", String.valueOf(appType)});
    }

    /**
     * Returns an empty string when the current user has no main org.
     */
    public static String getMainCorpId() {
        OrgEmployeeExtensionObject obj = ContactInterface.getInterfaceImpl().getCurrentUserMainOrg();
        return obj!=null?OAInterface.getInterfaceImpl().getCorpIdByOid(obj.orgId):"";
    }
}
