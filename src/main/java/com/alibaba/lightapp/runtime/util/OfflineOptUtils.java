/*
 * Helpers for the mini-app offline path. A remotely configurable white list decides which app IDs
 * raise a slow-failure alarm. Request-cache entries are converted between bytes, JSON and
 * CacheObject, and are given store keys and byte sizes. Network state plus resource availability
 * decide whether the update and download steps of app preparation can be skipped. A single gray
 * switch controls both whether the offline cache is usable and whether it is force-cleared.
 */
package com.alibaba.lightapp.runtime.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.cache.request.RequestCacheManager;
import com.alibaba.lightapp.runtime.cache.request.StatisticsRequestCacheManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotException;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.LongParser;
import taurus.JsonUtils3;
import taurus.StringUtils2;
import taurus.EventNames;

public class OfflineOptUtils {

    public static final String TAG = "OfflineOptUtils";
    /**
     * Set once loadWhiteList has run, whether or not the remote config held anything.
     */
    private static boolean loadWhiteListTag = false;
    private static final String CONFIG_WHITE_LIST = "631x_offline_vip_alarm_config_android";
    private static final String CONFIG_TIME_OUT_SET = "631x_offline_vip_alarm_set_timeout_android";

    /**
     * Seeded with defaults in the static block; loadWhiteList replaces the whole list when the
     * remote config is non-empty.
     */
    private static List<String> VIP_ALARM_WHITE_LIST = new ArrayList<>();

    static {
        // default white list, replaced by the remote config once loaded
        VIP_ALARM_WHITE_LIST.add("2018112162280005");
        VIP_ALARM_WHITE_LIST.add("2019080166090491");
        VIP_ALARM_WHITE_LIST.add("2019062665683134");
        VIP_ALARM_WHITE_LIST.add("5000000000176412");
        VIP_ALARM_WHITE_LIST.add("2021001151654694");
    }

    /**
     * Runs its body at most once per process: if the config is empty at the first call, the
     * defaults stay for good, even if the config arrives later.
     */
    public static void loadWhiteList(){
        if(loadWhiteListTag){
            return ;
        }
        String whiteList = SwitchManager.getConfigStr(CONFIG_WHITE_LIST,"");
        if(!TextUtils.isEmpty(whiteList)){
            // Entries are split on commas with no trimming, so "a, b" stores " b" including its
            // leading space.
            String[] array = whiteList.split(",");
            if(array != null){
                VIP_ALARM_WHITE_LIST.clear();
                for(String app : array){
                    VIP_ALARM_WHITE_LIST.add(app);
                }

                RuntimeTrace.trace("lwp",TAG,"loadWhiteList : update:",new Object[]{whiteList});
            }
        }
        loadWhiteListTag = true;
    }

    /**
     * Alarms only on failed calls from white-listed apps whose cost lies strictly between the
     * configured timeout (default "5000") and ten minutes. With timeout 5000, a failed call
     * costing 6000 returns true, while one costing 5000 or 700000 returns false. Any successful
     * call returns false.
     */
    public static boolean checkLwpVipAlarm(String appId,long cost,boolean success){
        loadWhiteList();
        if(VIP_ALARM_WHITE_LIST.contains(appId)){
            if(!success){
                String timeOutStr = SwitchManager.getConfigStr(CONFIG_TIME_OUT_SET,"5000");
                long timeOut = LongParser.parseLong(timeOutStr);
                if((cost > timeOut && cost < 10 * 60 * 1000)){
                    return true;
                }else{
                    return false;
                }
            }
        }
        return false;
    }


    public static boolean checkNetAvailable(Context context){
        return ActivityUtils.isNetworkAvailable(context) && ActivityUtils.isNetworkConnected(context);
    }


    /**
     * Appends the decimal value of the key's hash to the app ID, so the same app ID and key always
     * give the same store key; a null or empty key throws SnapshotException with code 1.
     */
    public static String genStoreKey(String appId,String key) throws SnapshotException{
        if(TextUtils.isEmpty(key)){
            throw new SnapshotException(1,"OfflineOptUtils.genStoreKey key null");
        }
        return StringUtils2.concat(new Object[]{appId, Long.valueOf(EventNames.hash(key))});
    }

    public static String genStoreKey(RequestCacheManager.CacheObject cacheObject) throws SnapshotException{
        if(cacheObject == null){
            throw new SnapshotException(1,"OfflineOptUtils.genStoreKey object null");
        }
        return genStoreKey(cacheObject.appId,cacheObject.key);
    }

    public static RequestCacheManager.CacheObject bytes2CacheObject(byte[] value){
        return jsonObject2CacheObject(bytes2JSONObject(value));
    }

    public static JSONObject bytes2JSONObject(byte[] value){
        // Decodes the bytes with the platform default charset.
        String json = new String(value);
        // Text that is not already JSON is first serialized as a JSON string literal before
        // parsing.
        if(!RuntimeUtil.isJSONString(json)){
            json = JsonUtils3.toJSONString((Object) json);
            if(json == null){
                return null;
            }
        }
        return JsonUtils3.parseJSONObject(json);
    }



    public static RequestCacheManager.CacheObject jsonObject2CacheObject(JSONObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        String appId = jsonObject.getString("appId");
        String key = jsonObject.getString("key");
        String value = jsonObject.getString("value");
        String fp = jsonObject.getString("fingerPrint");
        // A missing or unreadable time leaves 0, because anything thrown by getLong is swallowed;
        // the other fields come through as null when absent.
        long time = 0L;
        try{
            time = jsonObject.getLong("time");
        }catch(Throwable t){

        }

        return new RequestCacheManager.CacheObject(appId,key,value,fp,time);
    }


    public static int getDataSize(String key,String value) throws SnapshotException{
        if(key == null || value == null){
            throw new SnapshotException(1,"OfflineOptUtils.getDataSize key || value null");
        }
        // Counts encoded bytes rather than characters, so with a UTF-8 default "ab" plus "中" gives
        // 2 + 3 = 5.
        return key.getBytes().length + value.getBytes().length;
    }

    public static boolean checkOfflineCacheAvailable(){
        // Uses the same switch as tryClearRequestCacheForce: once it is open, the cache reports
        // unavailable and the force clear empties StatisticsRequestCacheManager.
        return !SwitchManager.isGrayOpen("ga_6029x_offline_cache_clear_android");
    }

    public static void tryClearRequestCacheForce(){
        if(SwitchManager.isGrayOpen("ga_6029x_offline_cache_clear_android")){
            StatisticsRequestCacheManager.getInstance().clearAll();
        }
    }

    /**
     * Skips the update step only when the network is down and the app model exists with its
     * resources either available or already downloaded; checkSkipDownloadStep below accepts only
     * available resources.
     */
    public static boolean checkSkipUpdateStep(PrepareContext prepareContext){
        return !checkNetAvailable(null) && prepareContext.getAppModel() != null && (RVProxy.get(RVResourceManager.class).isAvailable(prepareContext.getAppModel())
                        || RVProxy.get(RVResourceManager.class).isDownloaded(prepareContext.getAppModel()));
    }

    public static boolean checkSkipDownloadStep(PrepareContext prepareContext){
        return !checkNetAvailable(null) && prepareContext.getAppModel() != null && RVProxy.get(RVResourceManager.class).isAvailable(prepareContext.getAppModel());
    }

}
