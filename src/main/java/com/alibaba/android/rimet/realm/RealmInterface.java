/*
 * Declares the realm plugin contract as a concrete class whose every method has a fixed default.
 * Queries return false, null, 0 or the caller's default value, and feature switches return true.
 * Callback-style methods answer with onException carrying an empty code and "no impl" whenever a
 * callback is supplied. The only logic with steps is the visibility-strategy path:
 * getVisibilityStrategyValue turns the action from getCachedExclusiveStrategyAction into a
 * Boolean. That lookup returns null here, so the path yields null unless a subclass overrides the
 * lookup.
 */
package com.alibaba.android.rimet.realm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.splash.SplashDataObject;
import com.alibaba.android.rimet.realm.model.EntRealmManageEntranceModel;
import com.alibaba.android.rimet.realm.model.EntRealmModel;
import com.alibaba.android.rimet.realm.model.EntRealmModelsResult;
import com.alibaba.android.rimet.realm.model.EntRealmTraineeTipsModel;
import com.alibaba.android.rimet.realm.model.RealmAppOrgModel;
import com.alibaba.android.rimet.realm.strategy.StrategyAction;
import com.alibaba.android.rimet.realm.strategy.StrategyContext;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import taurus.AnimatedViewContract;
import taurus.BaseRuntimeInterface;
import taurus.BooleanCallback;
import taurus.AppListView;
import taurus.DataCallback;
import taurus.IdListState;
import taurus.RawConfig;
import taurus.ServiceLocator;
import taurus.ViewAttachHelper;

@RegisterPlugin("module_realm")
public class RealmInterface extends BaseRuntimeInterface {
    /**
     * Returns whatever instance ServiceLocator holds for RealmInterface, so answers depend on that
     * instance, not only on the defaults in this class.
     */
    public static RealmInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getImpl(RealmInterface.class);
    }

    public RealmInterface(){ super(); }

    /**
     * isDefaultPlugin goes to the base class unchanged.
     */
    public RealmInterface(boolean isDefaultPlugin){ super(isDefaultPlugin); }

    public boolean isMainRealmOrg(long l){ return false; }

    public EntRealmModel getMainRealm(){ return null; }

    public boolean isOrgCustomTab(long orgId){ return false; }

    /**
     * The callback methods here share one pattern: with a non-null callback they report
     * onException with an empty code and "no impl"; with a null callback they return quietly.
     */
    public void isRealmSpace(SpaceDo space, Callback<Boolean> callback){
        if(callback != null)
        callback.onException("","no impl");
    }

    public void isRealmSpace(long orgId, String ownerId, String ownerType, Callback<Boolean> callback){
        if(callback != null)
        callback.onException("","no impl");
    }

    public void isRealmConversation(Conversation conversation, Callback<Boolean> callback){
        if(callback != null)
        callback.onException("","no impl");
    }

    public void getManagerPageEntry(long l, DataCallback<EntRealmManageEntranceModel> dataCallback){
        if(dataCallback != null)
        dataCallback.onException("","no impl");
    }

    /**
     * The feature switches from here through isDownloadInFavoritesEnable default to true, unlike
     * the membership checks, which default to false.
     */
    public boolean isSwitchOrgEnable() { return true; }

    public boolean isSuperRealmWalletEnabled() { return true; }

    public boolean isSuperRealmMoneyEnabled(){ return true; }

    public boolean isSuperRealmFitnessEnable() { return true; }

    public boolean isEnlargeAvatarEnable(){ return true; }

    public boolean isSuperRealmMailEnable(){ return true; }

    public boolean isSuperRealmWorkReportEnable(){ return true; }

    public boolean isSuperRealmQuanZiEnable(){ return true; }

    public boolean isNameCardPageEnable(){ return true; }

    public boolean isDownloadInFavoritesEnable(){ return true; }

    public int getRealmType(long ooid){ return 0; }

    public SplashDataObject getValidOperationSplashAndConsume(boolean hasLoginWorkbench){ return null; }

    public boolean isSuperRealmUser(){ return false; }

    public boolean isSuperRealmOrg(long orgId){ return false; }

    /**
     * Collections.emptyList() is immutable, so a caller must copy it before adding ids.
     */
    public List<Long> getSuperRealmDisableFunctionUidList(){ return Collections.emptyList(); }

    /**
     * The three setting getters ignore namespace and echo defaultValue, so the caller's default is
     * always the answer here.
     */
    public boolean getSettingConfigBoolean(String namespace, boolean defaultValue){ return defaultValue; }

    public String getSettingConfigString(String namespace, String defaultValue){ return defaultValue; }

    public int getSettingConfigInt(String namespace, int defaultValue){ return defaultValue;}

    public void onRealmChannged(){ }

    public void getGlobalRealmConfig(DataCallback<Boolean> dataCallback){
        if(dataCallback != null)
        dataCallback.onException("","no impl");
    }

    /**
     * Answers false outright, unlike ExclusiveInterface.isExclusivePackage, which asks hasImpl().
     */
    public boolean isExclusivePackage(){ return false; }


    public void getAllRealmSplashModel(Callback callback){
        if(callback != null)
        callback.onException("","no impl");
    }

    public boolean isSupportOperationSplash(){ return false;}

    public void checkToDownloadOpSplash(){ }

    public String getOperationSplashImageFile(SplashDataObject splash){ return null; }

    public void setActiveRealmSplash(long orgId){ }

    public String getRealmSplashImageFile(long ooid, String markId, String corpId){ return null; }

    public void setActiveRealmSkin(long orgId){ }

    public long getCurrentSelectOrgId(){ return 0L; }

    public void setConfig4Tester(int type, String version, String appType){ }

    public void showExclusiveControlToast(String failedAction){ }

    public void resetExclusiveTrailTip(){ }

    public boolean checkExclusiveDebugLicense(){ return false; }

    public String getExclusiveHomePageUri(){ return null; }

    public void onHomeCreate(){ }

    public void onHomeEnterForeground(){ }

    public void requestCustomRealmApp(long orgId, DataCallback<Boolean> dataCallback){
        if(dataCallback != null)
        dataCallback.onException("","no impl");
    }

    public void getUserInfo(DataCallback<IdListState> dataCallback){
        if(dataCallback != null)
        dataCallback.onException("","no impl");
    }

    public void getJSApiExclusiveStrategy(JSONObject param, Callback<JSONObject> callback){
        if(callback != null)
        callback.onException("","no impl");
    }

    /**
     * Reads the cached action for hookId and key, and only actionType 1 counts. Its actionValue is
     * inverted. Boolean.valueOf is true only for "true" in any letter case, so "true" yields false
     * and any other text yields true. Any other type, or no action at all, yields null.
     */
    public Boolean getVisibilityStrategyValue(String hookId, String key, StrategyContext context){
        StrategyAction action = getCachedExclusiveStrategyAction(hookId, key, context);
        if (action != null && action.actionType == 1) {
            return !Boolean.valueOf(action.actionValue);
        }
        return null;
    }

    /**
     * Passes the literal "hookId" as the hook id, so the lookup matches the three-argument form
     * only when that form is given the same string.
     */
    public Boolean getVisibilityStrategyValue(String key, StrategyContext context){
        return getVisibilityStrategyValue("hookId", key, context);
    }

    /**
     * Reports false through the callback without reading any argument; a null callback is skipped.
     */
    public void interceptExclusiveStrategy(String hookId, String key, StrategyContext context, BooleanCallback callback){
        if(callback != null)
        callback.onResult(false);
    }

    public void getThemeColorJsonString(boolean forceUpdate, DataCallback<String> dataCallback){
        if(dataCallback != null)
        dataCallback.onException("","no impl");
    }

    public SplashDataObject getNextRealmSplashModel(){ return null; }

    public void markRealm(boolean changed){ }

    public void setUserRealmModels(long orgId, EntRealmModelsResult realmModels){ }

    public boolean isRealmOrg(long orgId){ return false; }

    public boolean isRealmUser(){ return false; }

    /**
     * getConfigString, getFunctionConfigString and getEntryConfigInt likewise echo defaultValue
     * whatever key or orgId is passed.
     */
    public String getConfigString(int orgId, String key, String defaultValue){ return defaultValue; }

    public String getCustomThemeColor(int orgId, boolean onlyReturnRiemtColor){ return null; }

    public String getFunctionConfigString(String key, String defaultValue){ return defaultValue; }


    public int getEntryConfigInt(String key, int defaultValue){ return defaultValue; }

    public ViewAttachHelper getRealmGuideManager(){ return null; }

    public long getMainRealmFlagOrgId(){ return 0L; }

    /**
     * Unlike the other async getters, this one never invokes dataCallback, so a caller waiting on
     * it receives nothing.
     */
    public void getOpenConfigs(DataCallback<Map<String, String>> dataCallback){ }

    public void appendLwpExtras(Map<String, String> args){ }

    public void onPushScreenConfig(long l, JSONObject jsonObject){ }

    public void onLogout(){ }

    public void onLogin(){ }

    public void getBrandResource(String biz, String folder, List<String> params, DataCallback<String> dataCallback){
        if(dataCallback != null)
        dataCallback.onException("","no impl");
    }

    public Bitmap getSkinLogoBitmap(long ooid, String prefix){ return null; }

    public void getAppModels(long uid, DataCallback<RealmAppOrgModel> dataCallback){
        if(dataCallback != null){
            dataCallback.onException("","no impl");
        }
    }

    /**
     * Both view factories return null, so a caller must check the result before attaching a panel
     * or drawer.
     */
    public AnimatedViewContract getOrgSelectPanel(Activity context, ViewGroup parent){ return null; }

    public AppListView createDockDrawerView(Context context){ return null; }

    public boolean isCustomGlobalWaterMarkEnabled(){ return false; }

    /**
     * Returns -1 for every cid, not 0.
     */
    public int getWaterMarkStyle(String cid){ return -1; }

    public void crashReport(int realmType){ }

    public String generateExclusiveDebugLicense(int realmType){ return null; }

    public void closeExclusiveTrailTip(){ }

    public boolean isExclusiveShortcutEnable(){ return false; }

    @Deprecated
    public boolean isExclusiveOrg(long orgId){ return false; }

    public RawConfig getSimpleRawConfig(String namespace){ return null; }

    public void postDockAppUpdateEvent(long orgId){ }

    /**
     * This is the one exclusive-design switch that defaults to true; the neighbouring
     * exclusive-design checks return false.
     */
    public boolean isExclusiveDesignCustomizeChatBubbleBgEnable(){ return true; }

    public boolean isExclusiveDesignEnabled(){ return false; }

    public boolean isExclusiveDesignEnabledForOrg(long orgId){ return false; }

    public void appendLwpCacheHeader(Map<String, String> args){ }

    /**
     * Returns null for every argument, which makes both getVisibilityStrategyValue overloads
     * return null unless this lookup is overridden.
     */
    public StrategyAction getCachedExclusiveStrategyAction(String hookId, String key, StrategyContext context){ return null; }

    @Deprecated
    public boolean isExclusiveUser(){ return false; }

    public String getExclusiveAppSettingPageUri(long orgId){ return null; }

    public EntRealmTraineeTipsModel getExclusiveTrailTipParams(long orgId){ return null; }

    public void postRealmUpdateEvent(long extParam, boolean isSuccess){ }
}
