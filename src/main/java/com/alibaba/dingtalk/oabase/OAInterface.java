/*
 * Defines the OA module's runtime interface, registered as plugin "module_oa", in which every
 * method returns a fixed default. Plain calls give null, false, 0, an empty string or
 * Long.MAX_VALUE. Callback forms pass two empty strings to onException and never deliver data.
 * Callers reach an instance through getInterfaceImpl, which asks ServiceLocator for the registered
 * OAInterface, so any real behaviour comes from whatever subclass the locator supplies. Most
 * lookups come in pairs, a Deprecated plain form and a DataCallback form, and the class holds no
 * state, so no call order is required.
 */
package com.alibaba.dingtalk.oabase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.oabase.idl.OrgPageModel;
import com.alibaba.dingtalk.oabase.idl.TryOutSuiteModel;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.oabase.models.MicroAppType;
import com.alibaba.dingtalk.oabase.models.OALoadModel;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.dingtalk.oabase.models.ShortcutObject;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

import taurus.BaseRuntimeInterface;
import taurus.DataCallback;
import taurus.ServiceLocator;

@RegisterPlugin(value = "module_oa")
public class OAInterface extends BaseRuntimeInterface {
    /**
     * Scene values are distinct powers of two so they can be OR-ed into one mask and tested with
     * AND; for example OATAB | IM_GROUP = 1 | 4 = 5, and 5 & SHOW_SCENE_SEARCH (8) = 0, so search
     * is not in that mask.
     */
    public static final int SHOW_SCENE_OATAB = 1;
    public static final int SHOW_SCENE_IM_SINGLE = 2;
    public static final int SHOW_SCENE_IM_GROUP = 4;
    public static final int SHOW_SCENE_SEARCH = 8;
    public static final int SHOW_SCENE_SCREENING = 16;
    /**
     * Equals 1 | 2 | 4 | 8, covering the OA tab, single IM, group IM and search scenes; it
     * excludes SCREENING and every higher flag, since 15 & 16 = 0 and 15 & 32 = 0.
     */
    public static final int SHOW_SCENE_ANYWHERE = 15;
    @Deprecated
    public static final int SHOW_SCENE_CRM = 128;
    public static final int SHOW_SCENE_HOME_ADD = 32;
    public static final int SHOW_SCENE_IM_ENTERPRISE = 64;
    public static final int SHOW_SCENE_UNIFIED_CONTACT = 256;
    /**
     * Shares the value 1 with SHOW_SCENE_OATAB, so the two cannot be told apart if they are ever
     * stored in the same int.
     */
    public static final int NEED_PRE_LOCATION = 1;

    public OAInterface() {
    }

    /**
     * Hands the isMock flag to BaseRuntimeInterface; this class keeps no field of its own for it.
     */
    public OAInterface(boolean isMock) {
        super(isMock);
    }

    /**
     * Looks the instance up in the ServiceLocator singleton by class on every call. Because every
     * method here returns a default, callers get real data only when the locator yields an
     * instance that overrides them.
     */
    public static OAInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(OAInterface.class);
    }

    /**
     * Returns null, so a host must check the result before adding it to a layout.
     */
    public DingtalkBaseFragment getMicroAppListFragment() {
        return null;
    }

    /**
     * Returns without doing anything; the same holds for the other void methods that take no
     * callback, such as clearPermissionCache, savePermissionData and initOA.
     */
    public void checkOAData() {
    }

    public void clearPermissionCache() {
    }

    public void savePermissionData(String content) {
    }

    @Deprecated
    public List<MicroAPPObject> getMicroAppByScene(int scene) {
        return null;
    }

    /**
     * Callback forms call onException with two empty strings when the callback is non-null and do
     * nothing when it is null. onException runs on the calling thread before this method returns,
     * and the data path of the callback is never reached.
     */
    public void getMicroAppByScene(int showScene, DataCallback<List<MicroAPPObject>> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    @Deprecated
    public List<MicroAPPObject> getConversationMicroAppByScene(String cid, int scene) {
        return null;
    }

    public void getConversationMicroAppByScene(String cid, int scene, DataCallback<List<MicroAPPObject>> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public boolean enableLimitApp(long corpId, long agentId) {
        return false;
    }

    public String getMicroAppHomePage(MicroAPPObject appObj) {
        return null;
    }

    public MicroAppType getMicroAppType(MicroAPPObject appObj) {
        return null;
    }

    public void getMicroAppByScene(long corpId, int showScene, DataCallback<List<MicroAPPObject>> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    /**
     * Unlike the other getMicroAppByScene overloads, the form that adds agentId answers with a
     * single MicroAPPObject rather than a list; it too ends only in onException.
     */
    public void getMicroAppByScene(long corpId, long agentId, int scene, DataCallback<MicroAPPObject> micoCallBack) {
        if (micoCallBack != null) {
            micoCallBack.onException("", "");
        }

    }

    @Deprecated
    public MicroAPPObject getMicroAppByScene(long corpId, long agentId, int scene) {
        return null;
    }

    @Deprecated
    public List<MicroAPPObject> getMicroAppByScene(long corpId, int showScene) {
        return null;
    }

    public ShortcutObject getShortcutObject() {
        return null;
    }

    public boolean isShortcutSelected() {
        return false;
    }

    public boolean isShortcutShouldSelected(Context context) {
        return false;
    }

    public void clearOAConversationUnreadCount() {
    }

    public void notifyOAConversationUnreadCountChange() {
    }

    public void setOAConversationUnreadCount(String cid, int count) {
    }

    /**
     * The only boolean query here that defaults to true; every other boolean method in the class
     * returns false.
     */
    public boolean enbaleSupportShortcut() {
        return true;
    }

    /**
     * Ignores context and returns null, and neither updateLastOALoadModel overload changes that,
     * since nothing is stored.
     */
    public OALoadModel getLastOALoadModel(Context context) {
        return null;
    }

    public void updateLastOALoadModel(ShortcutObject shortcutObject) {
    }

    public void updateLastOALoadModel(long orgId) {
    }

    public boolean isOAPageDisplay() {
        return false;
    }

    /**
     * Of the two callback overloads of buildAppUrl, only this one accepts needPreLocationParam;
     * both end in onException with empty strings.
     */
    public void buildAppUrl(long corpId, long agentId, String orgIdParam, String agentIdParam, String nimoParm, String nickParam, String needPreLocationParam, DataCallback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    @Deprecated
    public String buildAppUrl(long corpId, long agentId, String orgIdParam, String agentIdParam, String nimoParm, String nickParam, String needPreLocationParam) {
        return null;
    }

    @Deprecated
    public String buildAppUrl(long corpId, long agentId, String orgIdParam, String agentIdParam, String nimoParm, String nickParam) {
        return null;
    }

    public void buildAppUrl(long corpId, long agentId, String orgIdParam, String agentIdParam, String nimoParm, String nickParam, DataCallback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    @Deprecated
    public boolean isBelongOrg(String cid) {
        return false;
    }

    public void isBelongOrg(String cid, DataCallback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    /**
     * Returns Long.MAX_VALUE rather than 0 or -1, so a caller deciding whether an id was found
     * must compare against Long.MAX_VALUE; fetchAppIdByCidAndSenderId uses the same value.
     */
    public long getAppId(String cid, long senderId) {
        return Long.MAX_VALUE;
    }

    public MicroAPPObject getMicroAppByAppId(String cid, String appId) {
        return null;
    }

    public MicroAPPObject getMicroAppByAgentId(String agentId) {
        return null;
    }

    public MicroAPPObject getMicroAppBySenderId(long senderId) {
        return null;
    }

    public long fetchAppIdByCidAndSenderId(String cid, long senderId) {
        return Long.MAX_VALUE;
    }

    public boolean isWorkTabSupportDrag() {
        return false;
    }

    public boolean isWorkTabDisplaySupportDrag() {
        return false;
    }

    @Deprecated
    public List<OrgMicroAPPObject> fetchOAData() {
        return null;
    }

    public void fetchOAData(DataCallback<List<OrgMicroAPPObject>> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public void fetchDisplayOAData(DataCallback<List<OrgMicroAPPObject>> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    @Deprecated
    public OrgMicroAPPObject getOrgInfoByCorpId(String orgId) {
        return null;
    }

    public void getOrgInfoByCorpId(String corpId, DataCallback<OrgMicroAPPObject> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    /**
     * Reports through both channels: the callback gets onException and the method also returns
     * -1L. A caller that reads the return value must therefore treat -1 as no result, whatever the
     * callback receives.
     */
    public long getOrgIdByCorpId(String corpId, DataCallback<Long> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

        return -1L;
    }

    public boolean enableShowOAManage() {
        return false;
    }

    public boolean showOAManageEntry(OrgMicroAPPObject originObject) {
        return false;
    }

    public boolean isOrgBind(String senderId, String appId, String cid) {
        return false;
    }

    public OrgMicroAPPObject fetchOAData(long corpId) {
        return null;
    }

    public void fetchOAData(long corpId, DataCallback<OrgMicroAPPObject> org) {
        if (org != null) {
            org.onException("", "");
        }

    }

    public void fetchDisplayOAData(long corpId, DataCallback<OrgMicroAPPObject> org) {
        if (org != null) {
            org.onException("", "");
        }

    }

    public void getCurrentOrgMicroAppObject(Context context, DataCallback<OrgMicroAPPObject> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public void getCurrentDisplayOrgMicroAppObject(Context context, DataCallback<OrgMicroAPPObject> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public List<OrgMicroAPPObject> getAllOrgsMicroAppIn(MicroAPPObject originObj) {
        return null;
    }

    @Deprecated
    public String getCorpIdByOid(long oid) {
        return null;
    }

    public void getCorpIdByOid(long oid, DataCallback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public String getAppIcon(String cid, long originalAppId) {
        return null;
    }

    public String getAppIconByAgentId(String cid, long agentId) {
        return null;
    }

    /**
     * Returns null, whereas replaceUrlCorpIdHolder hands back the url it was given, so code moving
     * between the two must expect that difference.
     */
    public String replaceUrlHolder(String url, String corpId) {
        return null;
    }

    public boolean isMicroAppPreloadEnabled() {
        return false;
    }

    public String getJumpUrl(MicroAPPObject microAPPObject) {
        return null;
    }

    public void getPermanentEncryptedCid(String userId, String passwd, DataCallback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public void getCidTokenForOrg(String cid, String token, DataCallback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    /**
     * Returns an empty string rather than null, so String methods can be called on the result
     * without a null check; getSafeTunnelAppId behaves the same.
     */
    public String getOASettingPageUrl(String cid) {
        return "";
    }

    @Deprecated
    public List<MicroAPPObject> getMicroAppByAgents(long corpId, List<Long> agentIds) {
        return null;
    }

    public void getMicroAppByAgents(long corpId, List<Long> agentIds, DataCallback<List<MicroAPPObject>> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public void queryUserAuthority(long orgId, long userId, DataCallback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public boolean isNewOrgLogoEnable(long corpId) {
        return false;
    }

    public boolean isOrgSelected(long orgId) {
        return false;
    }

    public boolean isHiddenInWorkbench(long orgId) {
        return false;
    }

    /**
     * Paging parameters are boxed Long and Integer, so null is a legal argument; the callback
     * receives onException whatever is passed.
     */
    public void getSuiteList(Long orgId, Integer currentPage, Integer pageSize, DataCallback<List<TryOutSuiteModel>> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public void getSuiteInfo(String suiteAppId, Long orgId, DataCallback<TryOutSuiteModel> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public void tryOutSuiteForOrg(String suiteAppId, Long orgId, DataCallback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public void tryOutSuiteForOrgV2(String suiteAppId, String skuCode, Boolean isTrial, DataCallback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public void buySuiteForOrg(String suiteAppId, String orderBizInfo, String duration, Boolean autoRenew, DataCallback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    @Deprecated
    public String getLinkAppHomePage(Context context, long bizId) {
        return null;
    }

    public void getLinkAppHomePage(Context context, long bizId, DataCallback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public void getCorpidByOrgid(long orgId, DataCallback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    /**
     * Defaults to 0L, unlike getOrgIdByCorpId which returns -1L, so no single value marks a
     * missing org id across the methods of this class.
     */
    @Deprecated
    public long getCurrentOrgId(Context context) {
        return 0L;
    }

    /** The current organisation of the user; like the overload above, 0L until a module answers. */
    public long getCurrentOrgId(long uid) {
        return 0L;
    }

    public void getCurrentOrgId(Context context, DataCallback<Long> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public List<MicroAPPObject> getAllMicroAppIm2MicroApp(Context context, Conversation conversation) {
        return null;
    }

    public void setOADBEnable(boolean enable) {
    }

    public boolean isOADBEnable() {
        return false;
    }

    public boolean hasEncryptMicroApp(long userId) {
        return false;
    }

    public void navToCreateEditorPage(Context activity, Bundle bundle, int requestCode) {
    }

    public String getSafeTunnelAppId(String cid) {
        return "";
    }

    public void navigator2OaPage(Activity activity, String cid, IntentRewriter rewriter, String tag) {
    }

    public void navigator2OaPage(Activity activity, String cid, IntentRewriter rewriter, String tag, MicroAPPObject type, String beenCid) {
    }

    public void navigator2OASettingActivity(Activity activity, long orgId) {
    }

    public boolean nav2UniversalMarketUrl(Activity activity, String url) {
        return false;
    }

    /**
     * The only URL method that passes its input straight back: a null url yields null, and any
     * placeholder stays in the string unchanged.
     */
    public String replaceUrlCorpIdHolder(String url, String corpId) {
        return url;
    }

    public void updateOrgMicroAppScopes(long orgId, List<Long> agents, List<String> scopes, boolean replace, DataCallback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    @Deprecated
    public String getOrgMarketJumpUrl(long orgId) {
        return null;
    }

    public void getOrgMarketJumpUrl(long orgId, DataCallback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    /**
     * This one-argument form names its parameter cid while the callback overload names it agentId;
     * neither yields an id, giving null here and onException there.
     */
    public String getMiniAppIdV2ByAgentId(String cid) {
        return null;
    }

    /**
     * DataCallback<Void> carries no payload, so only the choice of callback method could signal
     * success; here that choice is always onException.
     */
    public void activatePersonalSpace(DataCallback<Void> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public void isPersonalSpaceEnabled(DataCallback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public MicroAPPObject getSafeTunnelAppInfo(String cid) {
        return null;
    }

    public MicroAPPObject getSafeTunnelAppInfoByAppId(String appId) {
        return null;
    }

    public boolean hasHolder(String url) {
        return false;
    }

    public void initOA() {
    }

    @Deprecated
    public List<Long> getOrgListByMiniAppId(String miniAppId) {
        return null;
    }

    public void getOrgListByMiniAppId(String miniAppId, DataCallback<List<Long>> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    @Deprecated
    public String fetchMiniAppIdByAgentId(String agentId) {
        return null;
    }

    public void fetchMiniAppIdByAgentId(String agentId, DataCallback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public void getMiniAppIdV2ByAgentId(String agentId, DataCallback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public void fetchMicroAppByMiniAppId(String miniAppId, DataCallback<MicroAPPObject> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    @Deprecated
    public MicroAPPObject fetchMicroAppByMiniAppId(String miniAppId) {
        return null;
    }

    public void fetchMiniAppIdByAppId(String appId, DataCallback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    @Deprecated
    public String fetchMiniAppIdByAppId(String appId) {
        return null;
    }

    public void getMiniAppIdV2ByAppId(String appId, DataCallback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    public String getMiniAppIdV2ByAppId(String appId) {
        return null;
    }

    public void getMiniAppStatus(String miniAppId, DataCallback<Integer> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    /**
     * These status lookups return 0 for any argument, so callers cannot tell an unknown app from
     * one whose status really is 0.
     */
    public int getMiniAppStatusByAgentId(String agentId) {
        return 0;
    }

    public int getMiniAppStatusByMicroAppId(String appId) {
        return 0;
    }

    public int getMiniAppStatus(String appId) {
        return 0;
    }

    public boolean isNewRetailEmployee() {
        return false;
    }

    public boolean isTheMicroAppSupportIm2MicroApp(MicroAPPObject microAPPObject, Message message) {
        return false;
    }

    /**
     * Both inset heights default to 0, so layout code that adds them gains no padding.
     */
    public int getImmersiveStatusBarHeight() {
        return 0;
    }

    public int getImmersiveNavBarHeight() {
        return 0;
    }

    public boolean isOAConversation(String cid) {
        return false;
    }

    public boolean hideAppStoreEnable(long corpId) {
        return false;
    }

    public void getOrgPage(long orgId, DataCallback<OrgPageModel> callback) {
        if (callback != null) {
            callback.onException("", "");
        }

    }

    /**
     * Stores nothing, so isOAPageDisplay keeps returning false after this call, just as
     * isOADBEnable stays false after setOADBEnable.
     */
    public void setOAPageDisplay(boolean display) {
    }
}
