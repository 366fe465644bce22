/*
 * Defines the contact module's runtime interface: a static running-mode switch plus a very wide
 * set of instance entry points for profiles, organisations, identity checks, navigation, caches
 * and configuration, reached through getInterfaceImpl. In this class every callback-style query
 * finishes before it returns by calling onException with empty code and reason, and only when the
 * callback is non-null, so a null callback turns the call into a no-op. Synchronous getters return
 * null, zero, false or an empty string, or echo their argument, and navigation, sync, cache and
 * listener methods have empty bodies. The running mode is the shared mutable state, held in a
 * static int guarded by the class lock and changed only after validation. The one method with real
 * logic reads a boolean flag from two preference stores.
 */
package com.alibaba.android.dingtalk.userbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.extension.action.Iconfont;
import com.alibaba.android.dingtalk.userbase.certify.CertifyTask;
import com.alibaba.android.dingtalk.userbase.idl.CookieModel;
import com.alibaba.android.dingtalk.userbase.idl.DeliveryContentJsonModel;
import com.alibaba.android.dingtalk.userbase.idl.DetailQuotaModel;
import com.alibaba.android.dingtalk.userbase.idl.LoginTicketModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgConversationModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgManageInfoModel;
import com.alibaba.android.dingtalk.userbase.idl.QuotaAggregateModel;
import com.alibaba.android.dingtalk.userbase.idl.QuotaBelongModel;
import com.alibaba.android.dingtalk.userbase.idl.QuotaModel;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.dingtalk.userbase.model.AuthOrgObject;
import com.alibaba.android.dingtalk.userbase.model.CommonContactObject;
import com.alibaba.android.dingtalk.userbase.model.ConferenceLoginObject;
import com.alibaba.android.dingtalk.userbase.model.CreateNewOrgInfo;
import com.alibaba.android.dingtalk.userbase.model.CustomEntryConfigObject;
import com.alibaba.android.dingtalk.userbase.model.DataSourceEnum;
import com.alibaba.android.dingtalk.userbase.model.DeliveryQueryObject;
import com.alibaba.android.dingtalk.userbase.model.DeviceLoginInfoObject;
import com.alibaba.android.dingtalk.userbase.model.ExternalRelationObject;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.FriendRadarPersonObject;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.GroupMembersViewObject;
import com.alibaba.android.dingtalk.userbase.model.IndustryObject;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.NewFriendUnreadObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeBaseObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeClosestObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusGuideObject;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject;
import com.alibaba.android.dingtalk.userbase.model.QuotaObject;
import com.alibaba.android.dingtalk.userbase.model.SearchProfileResultObject;
import com.alibaba.android.dingtalk.userbase.model.SelectConnectionObject;
import com.alibaba.android.dingtalk.userbase.model.TeamScaleObject;
import com.alibaba.android.dingtalk.userbase.model.UserEmployeeInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalk.userbase.model.bizcard.BusinessCardObject;
import com.alibaba.android.dingtalk.userbase.model.certificate.OrgCertificateParam;
import com.alibaba.android.dingtalk.userbase.zim.ZimVersion;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.CustomEntryConfigCallback;
import taurus.DeviceLoginInfoCallback;
import taurus.NotificationSettingsManager;
import taurus.ViewBinder;
import taurus.UserProfileEngine;
import taurus.UserProfileCallback;
import taurus.DataSyncService;
import taurus.ProfileActionHandler;
import taurus.ContactSimpleConfig;
import taurus.CircleRedPointInfo;
import taurus.ConnectionShareData;
import taurus.DingTodayStatus;
import taurus.IdentifyResult;
import taurus.LocalNumberEntry;
import taurus.UserProfileSearchResult;
import taurus.VisitRecordRequestWrapper;
import taurus.OrgSelectOption;
import taurus.PanelController;
import taurus.OrgSelectPanel;
import taurus.ActionAdapter;
import taurus.DrawerListener;
import taurus.ListenerRegistry;
import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;
import taurus.DataCallback;
import taurus.LoadCallback;
import taurus.PreferenceStore;
import taurus.AnrFixManager;

/**
 * getInterfaceImpl returns whatever ServiceLocator holds for this class; the $$Impl subclass in
 * this package inherits the methods below, except the JSON store and navToChoosePage, and adds a
 * RawConfig holder.
 */
@RegisterPlugin(value="module_userContact")
public class ContactInterface
extends BaseRuntimeInterface {
    /**
     * Action string for choosing a group conversation; senders and receivers match on the literal
     * text, so both sides must use this constant for the match to hold.
     */
    public static final String ACTION_CHOOSE_GROUP_CONVERSATION = "action_choose_group_conversation";
    /**
     * Environment codes 0 to 4 in the order daily, prepub, online, trunk, project; getDevMode and
     * getDevModeV2 below both return 2, the DEV_ONLINE value.
     */
    public static final int DEV_DAILY = 0;
    public static final int DEV_ONLINE = 2;
    public static final int DEV_PREPUB = 1;
    public static final int DEV_PROJECT = 4;
    public static final int DEV_TRUNK = 3;
    /**
     * Intent extra key with the literal count_least; writers and readers must share this constant
     * so the key stays the same on both sides.
     */
    public static final String INTENT_KEY_CHOOSE_COUNT_LEAST = "count_least";
    /**
     * Result codes, 1 for success and 2 for failure; the identifiers are referenced by name, so
     * their spelling stays as written.
     */
    public static final int MEMEBER_MESSAGAE_WHAT_FAILED = 2;
    public static final int MEMEBER_MESSAGAE_WHAT_SUCCESS = 1;
    /**
     * Public and not final, so any code may reassign them; validateMode reads them at call time,
     * so such a change alters which values setRunningMode accepts.
     */
    public static int MODE_DEBUG;
    public static int MODE_GRAY;
    public static int MODE_RELEASE;
    /**
     * Guarded by the class lock through the synchronized accessors. It starts at 0, which matches
     * none of the MODE values, so getDebugMode is false and getRunningMode returns 0 until a valid
     * mode is set.
     */
    private static int sMode;

    static {
        MODE_DEBUG = 1;
        MODE_GRAY = 2;
        MODE_RELEASE = 4;
    }

    /**
     * Looks the instance up on every call, keyed by the ContactInterface class object rather than
     * by the $$Impl subclass, so whatever is registered under this base class is what callers
     * receive.
     */
    public static ContactInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().get(ContactInterface.class);
    }

    public ContactInterface() {
    }

    /**
     * Forwards the flag to BaseRuntimeInterface; the no-argument constructor above leaves that
     * choice to the superclass's own default constructor.
     */
    public ContactInterface(boolean enabled) {
        super(enabled);
    }

    /**
     * Invalid modes are dropped silently: setRunningMode(3) fails validation, leaves sMode
     * unchanged and reports nothing, so a caller that must know the outcome should read
     * getRunningMode afterwards.
     */
    public static synchronized void setRunningMode(int mode) {
        if (ContactInterface.validateMode(mode)) {
            sMode = mode;
        }
    }

    /**
     * Synchronized on the class, the same lock setRunningMode holds, so a reader sees the last
     * accepted write.
     */
    public static synchronized int getRunningMode() {
        return sMode;
    }

    /**
     * Not synchronized itself; its only caller here, setRunningMode, already holds the class lock.
     * Example: 4 passes because it equals MODE_RELEASE, while 0 fails.
     */
    private static boolean validateMode(int mode) {
        return mode == MODE_DEBUG || mode == MODE_GRAY || mode == MODE_RELEASE;
    }

    /**
     * True only for exact equality with MODE_DEBUG; from the initial state this stays false until
     * setRunningMode(MODE_DEBUG) succeeds.
     */
    public static synchronized boolean getDebugMode() {
        return sMode == MODE_DEBUG;
    }

    /**
     * Takes a raw DataCallback, so onException is invoked without generic checking; the profiles
     * list and extras map are never read, and failure is reported before the method returns.
     */
    public void replaceWithLocalContact(ArrayList<UserProfileObject> profiles, HashMap<String, String> extras, DataCallback dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Callback form of the synchronous getOrgIdByCorpId(String) further down, which returns 0
     * directly; this form never delivers a value, it calls onException once and returns, and does
     * nothing at all when the callback is null.
     */
    public void getOrgIdByCorpId(String corpId, DataCallback<Long> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * A caller waiting for onSuccess never sees it here; the failure arrives on the calling thread
     * before this method returns, so code after the call must not assume the callback is still
     * pending.
     */
    public void getUidByCorpIdAndStaffId(String corpId, String staffId, DataCallback<Long> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The staffIds list and all four booleans are unread; the callback receives a single
     * onException call with empty code and reason.
     */
    public void getOrgEmployeeByCorpIdAndStaffIds(String corpId, List<String> staffIds, boolean firstOption, boolean secondOption, boolean thirdOption, boolean fourthOption, DataCallback<List<OrgEmployeeExtensionObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * List counterpart of the single uid lookup above; a null or empty staffIds list gets the same
     * immediate failure, since no argument is inspected.
     */
    public void getUidListByCorpIdAndStaffId(String corpId, List<String> staffIds, DataCallback<List<Long>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The result type maps uid to a string, but no map is built here; only onException is sent.
     */
    public void getUidMapByCorpIdAndStaffId(String corpId, List<String> staffIds, DataCallback<HashMap<Long, String>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Two overloads share this name and the one below adds a trailing boolean; both fail through
     * the callback in the same way, so the flag has no effect in this class.
     */
    public void getUidEmployeListMapByCorpIdAndStaffId(String corpId, List<String> staffIds, DataCallback<HashMap<Long, OrgEmployeeObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getUidEmployeListMapByCorpIdAndStaffId(String corpId, List<String> staffIds, DataCallback<HashMap<Long, OrgEmployeeObject>> dataCallback, boolean option) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Reverse of getUidByCorpIdAndStaffId, taking a uid and expecting a staff id string; the uid
     * is not range-checked, so 0 or a negative value fails just like a real one.
     */
    public void getStaffIdByCorpIdAndUid(String corpId, long uid, DataCallback<String> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Names the org by corpId, whereas getUserEmployeeInfos below takes a numeric orgId; both
     * report failure without reading the uid list.
     */
    public void getUserEmployeeInfosByCorpIdAndUids(String corpId, List<Long> uids, DataCallback<List<UserEmployeeInfoModel>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Another corpId-keyed batch; no partial list is ever delivered, the callback gets onException
     * only.
     */
    public void getOrgEmpInfoByUids(String corpId, List<Long> uids, DataCallback<List<OrgEmployeeObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Callback form of the synchronous getUserProfile(long) further down, which returns null; here
     * no profile is passed, only the failure signal.
     */
    public void getUserProfile(long uid, DataCallback<UserProfileObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Same contract as getUserProfile with a callback: a non-null callback gets exactly one
     * onException call before return.
     */
    public void getUserProfileInMerge(long uid, DataCallback<UserProfileObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Needs both uid and orgId; neither is validated, so zero or negative ids fail the same way as
     * real ones.
     */
    public void getUserProfileExtension(long uid, long orgId, DataCallback<UserProfileExtensionObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Two Remote overloads, the one below adding a string; neither reaches any remote source in
     * this class, both fail through the callback.
     */
    public void getUserProfileExtensionRemote(long uid, long orgId, DataCallback<UserProfileExtensionObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getUserProfileExtensionRemote(long uid, long orgId, String extra, DataCallback<UserProfileExtensionObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The object-typed variant is getUserEmployeeInfoObject further down; this model-typed one
     * reports failure at once.
     */
    public void getUserEmployeeInfo(long uid, long orgId, DataCallback<UserEmployeeInfoModel> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Overloaded with a three-flag version two methods down and a V2 taking the same three flags;
     * all three fail identically here, so choosing among them changes nothing.
     */
    public void getUserEmployeeInfos(List<Long> uids, long orgId, boolean firstOption, boolean secondOption, DataCallback<List<UserEmployeeInfoModel>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getUserEmployeeInfosV2(List<Long> uids, long orgId, boolean firstOption, boolean secondOption, boolean thirdOption, DataCallback<List<UserEmployeeInfoModel>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getUserEmployeeInfos(List<Long> uids, long orgId, boolean firstOption, boolean secondOption, boolean thirdOption, DataCallback<List<UserEmployeeInfoModel>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Same parameters as getUserEmployeeInfo above and the same immediate failure.
     */
    public void getUserEmployeeInfoProfile(long uid, long orgId, DataCallback<UserEmployeeInfoModel> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * No local store is read here; the callback receives onException even when uids is empty.
     */
    public void getUserProfileListAllowOnlyLocal(List<Long> uids, DataCallback<List<UserProfileObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The boolean is unread; there is one onException call per invocation, not one per uid.
     */
    public void getUserProfileListByOnce(List<Long> uids, boolean option, DataCallback<List<UserProfileObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Three overloads share this name, with the boolean trailing, leading or absent; all fail
     * through the callback without inspecting uids.
     */
    public void getUserProfileList(List<Long> uids, DataCallback<List<UserProfileObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getUserProfileList(List<Long> uids, DataCallback<List<UserProfileObject>> dataCallback, boolean option) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * No thread is started here; the failure is delivered on the calling thread before the method
     * returns.
     */
    public void getUserProfileListWithThreads(List<Long> uids, DataCallback<List<UserProfileObject>> dataCallback, boolean option) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The third argument is a list of profiles the caller already holds; it is neither read nor
     * handed back, and the callback sees only onException.
     */
    public void getUserProfileListRemote(List<Long> uids, DataCallback<List<UserProfileObject>> dataCallback, List<UserProfileObject> profiles) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The status object is never produced; callers reach only the failure path.
     */
    public void canSendDingToday(DataCallback<DingTodayStatus> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The overload below adds an Activity; both ignore quotaTypes and fail through the callback.
     */
    public void getQuota(List<Integer> quotaTypes, DataCallback<List<QuotaObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getQuota(Activity activity, List<Integer> quotaTypes, DataCallback<List<QuotaObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Compare sendFriendRequest further down, which takes an extra flag; both report failure
     * immediately and send nothing.
     */
    public void addFriend(FriendRequestObject friendRequestObject, DataCallback<Void> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The email list is never read, so it is not checked for null, emptiness or duplicates.
     */
    public void getUserProfilesByEmails(List<String> emails, DataCallback<List<UserProfileObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Offset and limit are not range-checked; a zero or negative limit fails the same way as a
     * valid one.
     */
    public void multiSearch(String keyword, int offset, int limit, DataCallback<List<OrgNodeItemWrapperObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The mobile string is never parsed or normalised before the failure is reported.
     */
    public void getOrgEmployeeProfileByMobile(String mobile, long orgId, DataCallback<OrgEmployeeObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Takes an extension object and expects a plain profile back; only onException is sent.
     */
    public void getSingleAlias(UserProfileExtensionObject userProfileExtensionObject, DataCallback<UserProfileObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The aggregate, detail and belong quota queries all deliver idl models in their signatures,
     * and all three fail at once in this class.
     */
    public void getQuotaAggregate(List<Integer> quotaTypes, DataCallback<QuotaAggregateModel> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getQuotaDetail(DataCallback<DetailQuotaModel> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getQuotaBelong(DataCallback<QuotaBelongModel> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Departments of the current user in one org; compare getDepts below, which takes explicit
     * department ids and fails the same way.
     */
    public void getSelfDepts(long orgId, DataCallback<List<OrgDeptObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getDepts(long orgId, List<Long> deptIds, DataCallback<List<OrgDeptObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * No cookie is read or written; the callback receives onException.
     */
    public void getCookie(DataCallback<List<CookieModel>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Paged listing for one org; getLatestOrgConversations below takes several orgs without
     * paging. Both fail immediately.
     */
    public void getOrgConversations(long orgId, int offset, int limit, DataCallback<List<OrgConversationModel>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getLatestOrgConversations(List<Long> orgIds, DataCallback<List<OrgConversationModel>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The address is not validated before the failure is reported.
     */
    public void getMailTicket(String email, DataCallback<LoginTicketModel> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Paired in name with unbindEmailV2 below; both report failure and neither returns a Boolean.
     */
    public void canUnbindEmail(DataCallback<Boolean> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Email and verification code are not submitted anywhere; the callback gets onException.
     */
    public void bindEmail(String email, String code, DataCallback<Void> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void unbindEmailV2(DataCallback<Boolean> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The requested id is not checked for format or emptiness.
     */
    public void applyNewDingtalkId(String dingtalkId, DataCallback<Void> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The overload below adds a flag; neither returns created identities, both fail through the
     * callback.
     */
    public void createUsersByIdentities(List<UserIdentityObject> identities, DataCallback<List<UserIdentityObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void createUsersByIdentities(List<UserIdentityObject> identities, boolean option, DataCallback<List<UserIdentityObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Boolean-first overload, told apart from the list-first ones above only by parameter order;
     * the same failure follows.
     */
    public void getUserProfileList(boolean option, List<Long> uids, DataCallback<List<UserProfileObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Compare getOrgEmployeeProfileByMobile above, which also needs an orgId; both fail at once.
     */
    public void getUserProfileExtensionByMobile(String mobile, DataCallback<UserProfileExtensionObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Deprecated; the overload below adds a source int and the keyword search after it is
     * deprecated as well. All three fail through the callback.
     */
    @Deprecated
    public void searchUserProfileByMobile(String stateCode, String mobile, DataCallback<UserProfileObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    @Deprecated
    public void searchUserProfileByMobile(String stateCode, String mobile, int source, DataCallback<UserProfileObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    @Deprecated
    public void searchUserProfileByKeyword(String keyword, DataCallback<UserProfileObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Uses LoadCallback, whose onException takes a third argument; it is passed as null here, so a
     * receiver must not dereference it.
     */
    public void getMailConfigByOrgID(long orgId, LoadCallback<OrgManageInfoModel> loadCallback) {
        if (loadCallback != null) {
            loadCallback.onException("", "", null);
        }
    }

    /**
     * The Context is never touched and no string result is produced.
     */
    public void checkSimulator(Context context, DataCallback<String> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Nothing is recorded from id, type or action; the callback gets onException.
     */
    public void oplog(long id, int type, int action, DataCallback<Void> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Numeric-orgId counterparts of the corpId staff lookups near the top; these fail at once too.
     */
    public void getUidListByOrgIdAndStaffId(long orgId, List<String> staffIds, DataCallback<List<Long>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getStaffIdListByOrgIdAndUid(long orgId, List<Long> uids, DataCallback<List<String>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Neither the Activity nor the wrapper is used, and no URL ever arrives.
     */
    public void getUrl2WriteExtVisitRecord(Activity activity, VisitRecordRequestWrapper visitRecordRequestWrapper, DataCallback<String> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Relation between a uid and an org is not checked; failure only.
     */
    public void checkContactRelation(long uid, long orgId, DataCallback<ExternalRelationObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void authorizeByAutoLogin(DataCallback<Void> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The uid-to-mobile map is never built.
     */
    public void getUserMobile(List<Long> uids, DataCallback<Map<Long, String>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The orgId and three strings are all unread.
     */
    public void setOAModel(long orgId, String first, String second, String third, DataCallback<Void> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getOrgMainAdminInfo(long orgId, DataCallback<OrgEmployeeBaseObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The Activity and Bundle are unused; no screen opens and the callback fails at once.
     */
    public void navToAlipayAuthLoginPage(Activity activity, Bundle bundle, DataCallback<String> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The integer status never arrives; callers see only onException.
     */
    public void certifyStatus(DataCallback<Integer> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void favoriteBusinessCard(BusinessCardObject businessCardObject, DataCallback<Void> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void isShowContactMatchBlueGuide(Activity activity, DataCallback<Boolean> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The node identified by nodeKey and nodeType is not resolved and filterObject is not applied;
     * the callback fails.
     */
    public void getParentNodeList(String nodeKey, int nodeType, long orgId, FilterObject filterObject, DataCallback<List<OrgNodeItemObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getTeamScale(DataCallback<List<TeamScaleObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The overload below adds a source int; both open nothing and fail through the callback,
     * unlike most nav methods, which have no callback.
     */
    public void nav2AddMembersUnderCreateOrgV4(Activity activity, long orgId, String orgName, DataCallback<Void> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void nav2AddMembersUnderCreateOrgV4(Activity activity, long orgId, String orgName, int source, DataCallback<Void> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * No friend data is consulted; the Boolean never arrives.
     */
    public void isCurrentUserHasFriends(DataCallback<Boolean> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Bind and unbind take only an Activity besides the callback; both report failure at once.
     */
    public void bindToTaobao(Activity activity, DataCallback<Void> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void unbindWithTaobao(Activity activity, DataCallback<Void> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Deprecated; the sibling below has the same parameter shape and the same behavior here.
     */
    @Deprecated
    public void mtopOverLwpWithIcbuLoginStatus(Activity activity, String request, DataCallback<String> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void mtopOverLwpWithLoginStatus(Activity activity, String request, DataCallback<String> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Neither token login produces its Boolean; each reports failure at once.
     */
    public void icbuLoginWithDingtalkUserToken(Activity activity, DataCallback<Boolean> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void taobaoLoginWithDingtalkUserToken(Activity activity, DataCallback<Boolean> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Deprecated; zimFacadeVerifyV2 below adds a ZimVersion, and getZimVersion further down
     * returns null in this class.
     */
    @Deprecated
    public void zimFacadeVerify(Activity activity, String zimId, DataCallback<String> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void zimFacadeVerifyV2(Activity activity, String zimId, ZimVersion zimVersion, DataCallback<String> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The flag is unused; sendFriendRequestWithUid further down is the Callback-based variant
     * taking a uid and a message.
     */
    public void sendFriendRequest(FriendRequestObject friendRequestObject, boolean option, DataCallback<Void> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void acceptFriendRequest(long uid, boolean option, DataCallback<Void> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * No relation object is produced for the uid.
     */
    public void getRelation(long uid, DataCallback<FriendRequestObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Neither string is read and no result string is returned.
     */
    public void uploadUserAvatar(String first, String second, DataCallback<String> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Returns a single result wrapper in its signature, while V3 below expects a list; both fail.
     */
    public void searchUserProfileByKeywordNoUid(String keyword, DataCallback<UserProfileSearchResult> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void searchUserProfileByKeywordV3(String keyword, DataCallback<List<SearchProfileResultObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The two strings are neither inspected nor kept.
     */
    public void getActionTokenByPwd(Activity activity, String first, String second, DataCallback<String> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Each identify method below comes with or without an orgId and all fail through the callback;
     * no IdentifyResult is ever produced in this class.
     */
    public void identifyByFace(Activity activity, String first, String second, String third, long orgId, DataCallback<IdentifyResult> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void identifyByFace(Activity activity, String first, String second, String third, DataCallback<IdentifyResult> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Five strings and an orgId precede the callback; none is read.
     */
    public void identifyByCertifyV2(Activity activity, String first, String second, String third, long orgId, String fourth, String fifth, DataCallback<IdentifyResult> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void identifyByAlipay(Activity activity, String first, String second, String third, long orgId, DataCallback<IdentifyResult> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void identifyByAlipay(Activity activity, String first, String second, String third, DataCallback<IdentifyResult> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Parameter order is five strings, an orgId, then a sixth string; since the strings share a
     * type, swapped arguments still compile, so check positions by name at call sites.
     */
    public void identifyByQrCode(Activity activity, String first, String second, String third, String fourth, String fifth, long orgId, String sixth, DataCallback<IdentifyResult> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The extras map is neither read nor copied; type is an int code.
     */
    public void identifyByTmpCodeV2(Activity activity, String first, String second, int type, Map<String, String> extras, String third, DataCallback<IdentifyResult> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The tmp-code identification with the listener form the light-app Auth plug-in uses.
     */
    public void identifyByTmpCodeV2(Activity activity, String tmpCode, String mobile, int reasonCode, Map<String, String> extras, ApiEventListener<IdentifyResult> listener) {
        if (listener != null) {
            listener.onException("", "");
        }
    }

    /**
     * The QR-code identification with the listener form the light-app Auth plug-in uses.
     */
    public void identifyByQrCode(Activity activity, String bizScene, String code, String action, String tmpCode, String mobile, long historyId, ApiEventListener<IdentifyResult> listener) {
        if (listener != null) {
            listener.onException("", "");
        }
    }

    /**
     * Two string-based email overloads; a third identifyByEmail further down takes a Bundle.
     */
    public void identifyByEmail(Activity activity, String first, String second, String third, String fourth, long orgId, DataCallback<IdentifyResult> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void identifyByEmail(Activity activity, String first, String second, String third, String fourth, DataCallback<IdentifyResult> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void identifyByOIDC(Activity activity, String first, String second, DataCallback<IdentifyResult> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void identifyByDt(Activity activity, String first, String second, String third, String fourth, DataCallback<IdentifyResult> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Uses the messaging library's Callback rather than DataCallback, still with two empty
     * strings; the naming category is unread.
     */
    public void getDisplayName(long uid, String conversationId, DingtalkBaseConsts.NAME_SCHEME_CATEGORY category, Callback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * The result map is keyed by String although uids are longs; no map is built here.
     */
    public void batchGetDisplayName(List<Long> uids, String conversationId, DingtalkBaseConsts.NAME_SCHEME_CATEGORY category, Callback<Map<String, String>> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * The Conversation is not read; failure only.
     */
    public void getGroupCircleRedPointInfo(Conversation conversation, DataCallback<CircleRedPointInfo> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * A synchronous overload taking a profile further down returns false, while this one fails
     * through its Callback.
     */
    public void isSameRealmUser(long uid, Callback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * batchSize is never used to split the list: a size of 0 or a negative size fails the same
     * way, and onException fires once, not once per batch.
     */
    public void getUserProfileByUidsStreaming(List<Long> uids, int batchSize, DataCallback<List<UserProfileObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The overload below adds a second flag; both fail once.
     */
    public void getUserEmployeeInfosStreaming(List<Long> uids, long orgId, int batchSize, boolean option, DataCallback<List<UserEmployeeInfoObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getUserProfileByUidsStreaming(List<Long> uids, int batchSize, boolean option, DataCallback<List<UserProfileObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getUserEmployeeInfosStreaming(List<Long> uids, long orgId, int batchSize, boolean option, boolean secondOption, DataCallback<List<UserEmployeeInfoObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The overload below adds a flag; compare getUserEmployeeInfoFromCache further down, which
     * returns null synchronously.
     */
    public void getUserEmployeeInfoObject(long uid, long orgId, DataCallback<UserEmployeeInfoObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getUserEmployeeInfoObject(long uid, long orgId, boolean option, DataCallback<UserEmployeeInfoObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The V2 streaming forms add a source string, which is unread; no batching happens.
     */
    public void getUserProfileByUidsStreamingV2(List<Long> uids, int batchSize, String source, DataCallback<List<UserProfileObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getUserEmployeeInfosStreamingV2(List<Long> uids, long orgId, int batchSize, boolean option, String source, DataCallback<List<UserEmployeeInfoObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getUserProfileByUidsStreamingV2(List<Long> uids, int batchSize, String source, boolean option, DataCallback<List<UserProfileObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void getUserEmployeeInfosStreamingV2(List<Long> uids, long orgId, int batchSize, boolean option, String source, boolean secondOption, DataCallback<List<UserEmployeeInfoObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The interval is not scheduled and nothing runs, so stopFriendRadar further down has nothing
     * to stop.
     */
    public void startFriendRadarWithInterval(long interval, Callback<List<FriendRadarPersonObject>> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * The message text is unused; the Callback gets onException.
     */
    public void sendFriendRequestWithUid(long uid, String message, Callback<Void> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void identifyByOauthCodeV2(Activity activity, String first, String second, String third, DataCallback<IdentifyResult> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * No URL is examined; the Boolean never arrives.
     */
    public void isExclusiveLoginURLV2(DataCallback<Boolean> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The query object is not read; failure only.
     */
    public void queryContentJson(DeliveryQueryObject deliveryQueryObject, DataCallback<DeliveryContentJsonModel> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Mobiles are not looked up; no name map is produced.
     */
    public void getMobileContactName(List<String> mobiles, DataCallback<Map<String, String>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Empty body, so no check runs.
     */
    public void LocalEmployeeCacheSafeCheck() {
    }

    /**
     * Reason and detail are discarded.
     */
    public void abnormalLogoutStatistics(String reason, String detail) {
    }

    public void addCommonContact(CommonContactObject commonContactObject, int type) {
    }

    @Deprecated
    public void addFriend(Context context) {
    }

    /**
     * Returns null, not the input list, so callers must null-check before iterating.
     */
    @Deprecated
    public List<LocalNumberEntry> addNumbersToLocalContact(List<LocalNumberEntry> list) {
        return null;
    }

    /**
     * This writer and the deprecated name writers below store nothing, so getOrgNameFromCache and
     * getOrgNameFromDB further down still return null afterwards.
     */
    public void addOrgInfo2Cache(long uid, long orgId, UserEmployeeInfoModel userEmployeeInfoModel) {
    }

    @Deprecated
    public void addOrgName2Cache(long uid, long orgId, String orgName) {
    }

    @Deprecated
    public void addOrgName2DB(long uid, long orgId, String orgName) {
    }

    /**
     * Three overloads, by uid, by context with details, and by profile; all are empty and
     * getCommonContact still returns null afterwards.
     */
    public void addToCommonlyContact(long uid) {
    }

    public void addToCommonlyContact(Context context, long uid, String name, long orgId) {
    }

    public void addToCommonlyContact(UserProfileObject userProfileObject) {
    }

    public void applyLocaleChanged() {
    }

    /**
     * The three strings are unused and no state changes; logout further down likewise changes
     * nothing and only fails through onException.
     */
    public void beginLogout(String first, String second, String third) {
    }

    /**
     * Unread count is 0 for every state; the orgId overload below returns 0 too.
     */
    public int calculateContactHomeUnread() {
        return 0;
    }

    public int calculateContactHomeUnread(long orgId) {
        return 0;
    }

    /**
     * Search management permission is false for any orgId.
     */
    public boolean canManageSearch(long orgId) {
        return false;
    }

    /**
     * Entry visibility checks here and below default to false in this class.
     */
    public boolean canShowDeviceAdaptEntry() {
        return false;
    }

    public boolean canShowSmallGoalEntry() {
        return false;
    }

    /**
     * The model is ignored, so no quota listener is notified.
     */
    public void changeQuotaCenter(QuotaModel quotaModel) {
    }

    /**
     * Empty; the overload below never invokes its ResultListener.
     */
    public void chooseDeptManager(Activity activity, long orgId, long deptId) {
    }

    public void chooseDeptManager(Activity activity, long orgId, long deptId, ContactChooseRequest.ResultListener resultListener) {
    }

    public void clearConfigSwitchService() {
    }

    /**
     * Reports 0 cleared items; nothing is removed.
     */
    public int clearDomainItems(String domain) {
        return 0;
    }

    public void clearNameCardBus() {
    }

    public void clickContactMatchBlueGuideClose() {
    }

    public void clickStatisticsForNewUser(String event) {
    }

    public boolean contactCanShowMainOrg(UserProfileExtensionObject userProfileExtensionObject) {
        return false;
    }

    /**
     * Returns null, so callers must handle the absence of a presenter.
     */
    public ProfileActionHandler createProjectCircleEntryPresenter() {
        return null;
    }

    /**
     * Returns its argument unchanged, so decryptPhoneNumber(encryptPhoneNumber(x)) is x here and a
     * null input comes back as null.
     */
    public String decryptPhoneNumber(String phoneNumber) {
        return phoneNumber;
    }

    public String decryptString(String text) {
        return text;
    }

    /**
     * False in this class, like the neighbouring feature checks.
     */
    public boolean deepLinkOptimizeAndJoinConfUseReg() {
        return false;
    }

    /**
     * Reports 0 deleted entries; insertOrReplaceJson further down also reports 0, and
     * getJsonContentByKey returns null even after an insert.
     */
    public int deleteJsonContentByKey(String key) {
        return 0;
    }

    /**
     * Feature switches from here through enableWritePhoneNumberToLocalContact are all false in
     * this class.
     */
    public boolean enableDarkTheme() {
        return false;
    }

    public boolean enableExitOrgOptimization() {
        return false;
    }

    public boolean enableHomeHeaderIMV2Gray() {
        return false;
    }

    public boolean enableHomeShowDarkThemeGuideDialog() {
        return false;
    }

    /**
     * No debug setting changes.
     */
    public void enableJsDebug() {
    }

    public boolean enableLwpHeaderSelectCorpId() {
        return false;
    }

    public boolean enableManageOrgActivityV2() {
        return false;
    }

    public boolean enableMineDiscoveryCombine() {
        return false;
    }

    public boolean enableProfileMineAndTa() {
        return false;
    }

    public boolean enableUserVersionFive() {
        return false;
    }

    /**
     * The flag is ignored; no WebView setting changes.
     */
    public void enableWebviewDebuggable(boolean debuggable) {
    }

    public boolean enableWritePhoneNumberToLocalContact() {
        return false;
    }

    /**
     * Identity mapping like decryptPhoneNumber: encryptPhoneNumber("123") returns "123".
     */
    public String encryptPhoneNumber(String phoneNumber) {
        return phoneNumber;
    }

    public String encryptString(String text) {
        return text;
    }

    /**
     * Like most callback methods here, this one fails through onException.
     */
    public void fetchLoginStatusDevices(DataSourceEnum dataSourceEnum, DataCallback<DeviceLoginInfoObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The forward hooks here and below read neither the message nor the context.
     */
    public void forwardMessageToProject(String first, String second, Message message, Context context) {
    }

    public void forwardToConnectionCircle(Activity activity, Message message) {
    }

    public void forwardUrlToConnectionCircle(Activity activity, String url, String title, String content, String imageUrl) {
    }

    /**
     * No id is generated; the callback gets onException.
     */
    public void generateCSpaceIdAndConsistent(long orgId, String first, String second, DataCallback<Long> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Alias and alias pinyin both return null, so callers need their own fallback name.
     */
    public String getAlias(UserProfileObject userProfileObject) {
        return null;
    }

    public String getAliasPinyin(UserProfileObject userProfileObject) {
        return null;
    }

    /**
     * Returns null rather than an empty list; iterate only after a null check.
     */
    public List<LocalContactObject> getAllLocalContact() {
        return null;
    }

    /**
     * The model list is not converted; failure only.
     */
    public void getAllAliasByModels(List<UserProfileModel> list, DataCallback<List<UserProfileObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Returns null for every auth level and flag.
     */
    public Iconfont getAuthLevelIconFont(int authLevel, boolean option) {
        return null;
    }

    public CertifyTask getCertifyTask(Activity activity) {
        return null;
    }

    /**
     * setClaimEnergyEntryVisibility further down stores nothing, so this stays false even after a
     * call with true.
     */
    public boolean getClaimEnergyEntryVisibility() {
        return false;
    }

    public CommonContactObject getCommonContact(long uid) {
        return null;
    }

    /**
     * All four getConfigData overloads, the deprecated single-key forms and the group-key forms,
     * return the empty string and never null, so callers can use string methods on the result
     * without a null check.
     */
    @Deprecated
    public String getConfigData(String key) {
        return "";
    }

    @Deprecated
    public String getConfigData(String key, long orgId) {
        return "";
    }

    public String getConfigData(String group, String key) {
        return "";
    }

    public String getConfigData(String group, String key, long orgId) {
        return "";
    }

    /**
     * Ten getConfigSwitch overloads split into two behaviors: those without defaultValue, and the
     * two taking both orgId and defaultValue, return false; those taking defaultValue without
     * orgId return it. Example: getConfigSwitch(g, k, true) gives true, but getConfigSwitch(g, k,
     * 0L, true) gives false.
     */
    @Deprecated
    public boolean getConfigSwitch(String key) {
        return false;
    }

    @Deprecated
    public boolean getConfigSwitch(String key, long orgId) {
        return false;
    }

    /**
     * The orgId-with-default form returns false, not defaultValue.
     */
    @Deprecated
    public boolean getConfigSwitch(String key, long orgId, boolean defaultValue) {
        return false;
    }

    public boolean getConfigSwitch(String group, String key) {
        return false;
    }

    public boolean getConfigSwitch(String group, String key, long orgId) {
        return false;
    }

    /**
     * Group form with orgId and default: false regardless of defaultValue.
     */
    public boolean getConfigSwitch(String group, String key, long orgId, boolean defaultValue) {
        return false;
    }

    /**
     * Returns the caller's default unchanged.
     */
    public boolean getConfigSwitch(String group, String key, boolean defaultValue) {
        return defaultValue;
    }

    /**
     * The trailing flag does not change the result.
     */
    public boolean getConfigSwitch(String group, String key, boolean defaultValue, boolean option) {
        return defaultValue;
    }

    @Deprecated
    public boolean getConfigSwitch(String key, boolean defaultValue) {
        return defaultValue;
    }

    @Deprecated
    public boolean getConfigSwitch(String key, boolean defaultValue, boolean option) {
        return defaultValue;
    }

    /**
     * Returns 0 for every name, which callers cannot tell apart from an id of 0.
     */
    @Deprecated
    public long getContactIdFromName(String name) {
        return 0L;
    }

    /**
     * Returns null, not an empty list.
     */
    @Deprecated
    public List<String> getContactNameFromNumber(String number) {
        return null;
    }

    public String getConversationId(long uid) {
        return null;
    }

    /**
     * Returns null, while getOrgIdByCorpId(String) below returns 0; neither maps between the two
     * ids here.
     */
    public String getCorpIdByOrgId(long orgId) {
        return null;
    }

    public OrgEmployeeExtensionObject getCurrentOrgEmployeeExtension(long orgId) {
        return null;
    }

    public OrgInfoObject getCurrentOrgInfoObject(long orgId) {
        return null;
    }

    public OrgEmployeeExtensionObject getCurrentUserMainOrg() {
        return null;
    }

    public String getCurrentUserMobile() {
        return null;
    }

    /**
     * Returns null rather than an empty list, as do the other current-user list getters nearby.
     */
    public List<Long> getCurrentUserOrgIdList() {
        return null;
    }

    public List<OrgEmployeeExtensionObject> getCurrentUserOrgList(boolean option) {
        return null;
    }

    public List<Long> getCurrentUserOrgSelectIdList() {
        return null;
    }

    public UserProfileExtensionObject getCurrentUserProfileExtentionObject() {
        return null;
    }

    /**
     * Role 0 for every org; isAdmin and isSuperAdmin further down are false to match.
     */
    public int getCurrentUserRole(long orgId) {
        return 0;
    }

    public List<OrgInfoObject> getCurrentUserSelectOrgList() {
        return null;
    }

    public String getCurrentUserStaffId(String corpId) {
        return null;
    }

    public String getCurrentUserStateCode() {
        return null;
    }

    public CustomEntryConfigObject getCustomEntryConfigObject() {
        return null;
    }

    public String getDecoratedMedalMediaIdForAvatar(UserProfileObject userProfileObject) {
        return null;
    }

    public String getDevDailyProjectName() {
        return null;
    }

    /**
     * Deprecated; returns 2, the DEV_ONLINE constant, as getDevModeV2 below does, whatever
     * getRunningMode reports.
     */
    @Deprecated
    public int getDevMode() {
        return 2;
    }

    public int getDevModeV2() {
        return 2;
    }

    public String getDeviceInfo() {
        return null;
    }

    /**
     * Fragment getters here and below return null, so a host attaching one must handle its
     * absence.
     */
    public Fragment getDiscoveryFragment(Bundle bundle) {
        return null;
    }

    /**
     * Returns null, not an empty map.
     */
    public Map<String, Integer> getDomainItemsLength(String domain) {
        return null;
    }

    public ContactSimpleConfig getExtensionConfigs() {
        return null;
    }

    /**
     * The external contact is not looked up; failure only.
     */
    public void getExternalContact(long orgId, String first, DataCallback<OrgEmployeeExtensionObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public boolean getForbidMobileToUidLemonSwitch() {
        return false;
    }

    public String getFriendRequestPageUri() {
        return null;
    }

    /**
     * Empty string, not null.
     */
    public String getGaeaUserProfileTags() {
        return "";
    }

    public GroupMembersViewObject getGroupMembersViewObject(long uid, long orgId) {
        return null;
    }

    public AbsHomeContactFragment getHomeContactFragment(Bundle bundle) {
        return null;
    }

    @Deprecated
    public IndustryObject getIndustryOfLastCreateOrg() {
        return null;
    }

    /**
     * Returns null even after insertOrReplaceJson, which stores nothing.
     */
    public String getJsonContentByKey(String key) {
        return null;
    }

    public CreateNewOrgInfo getLastNewCreateOrgInfo() {
        return null;
    }

    public HashMap<String, LocalContactObject> getLocalContactFromPhoneNumber(List<String> list) {
        return null;
    }

    public LocalContactObject getLocalContactObjectFromMap(Map<String, String> map) {
        return null;
    }

    /**
     * Empty string rather than null; saveLocaleToSp further down stores nothing, so this stays
     * empty after a save.
     */
    public String getLocaleFromSp() {
        return "";
    }

    public String getLocaleNameByJson(String json) {
        return null;
    }

    public String getLocaleNameByUserProfile(UserProfileObject userProfileObject) {
        return null;
    }

    /**
     * Returns null even after saveLoginUserInfo, which stores nothing.
     */
    public UserProfileExtensionObject getLoginUserInfo(long uid) {
        return null;
    }

    @Deprecated
    public String getMainOrgDecoratedMedalMediaId(String mediaId) {
        return null;
    }

    public Fragment getMineFragment(Bundle bundle) {
        return null;
    }

    public Fragment getMineNewFragment(Bundle bundle) {
        return null;
    }

    public View getMiniProfileView(Activity activity, ActionAdapter actionAdapter) {
        return null;
    }

    /**
     * Auth level 0 for every org.
     */
    public int getMyOrgAuthLevel(long orgId) {
        return 0;
    }

    public DrawerListener getMyPageDrawerView(Activity activity) {
        return null;
    }

    /**
     * Returns a fixed literal uid whoever is logged in and whichever org is selected.
     */
    public long getNewFriendConversationUid() {
        return 164901L;
    }

    /**
     * Both unread getters return null; the update methods near the end change nothing.
     */
    public NewFriendUnreadObject getNewFriendUnreadCount() {
        return null;
    }

    public NewFriendUnreadObject getNewGroupRequest() {
        return null;
    }

    /**
     * The only getter here that builds an object: a new NotificationSettingsManager on each call,
     * so two calls never share state through this method.
     */
    public NotificationSettingsManager getNotificationsSettingManager() {
        return new NotificationSettingsManager();
    }

    public String getNewUserLifeStyleGuideContent(String key) {
        return null;
    }

    /**
     * Deprecated; returns false even when defaultValue is true, unlike the getConfigSwitch forms
     * that echo their default. loadNoLoginSwitch and mockNoLoginSwitch further down change
     * nothing.
     */
    @Deprecated
    public boolean getNoLoginSwitch(String key, boolean defaultValue) {
        return false;
    }

    public View getOrgCertificateView(Context context, OrgCertificateParam orgCertificateParam) {
        return null;
    }

    /**
     * Returns 0 for any corpId, null included, since the argument is never read.
     */
    public long getOrgIdByCorpId(String corpId) {
        return 0L;
    }

    public String getOrgNameFromCache(long uid, long orgId) {
        return null;
    }

    public String getOrgNameFromDB(long uid, long orgId) {
        return null;
    }

    public String getOrgNamePinyinFromCache(long uid, long orgId) {
        return null;
    }

    /**
     * Node key is null and the key node below is 0 for every item.
     */
    public String getOrgNodeKey(OrgNodeItemObject orgNodeItemObject) {
        return null;
    }

    public int getOrgNodeKeyNode(OrgNodeItemObject orgNodeItemObject) {
        return 0;
    }

    /**
     * Returns null; no panel is attached to the ViewGroup.
     */
    public OrgSelectPanel getOrgSelectPanel(Activity activity, ViewGroup viewGroup) {
        return null;
    }

    public ViewBinder getOrgSharePopup(Activity activity) {
        return null;
    }

    /**
     * Empty string, not the input url.
     */
    public String getOrgSquareUrl(String url) {
        return "";
    }

    public PersonStatusGuideObject getPersonStatusGuideObject() {
        return null;
    }

    /**
     * Both overloads return null whether or not an orgId is given.
     */
    public PersonStatusObject getPersonStatusObject(UserProfileObject userProfileObject) {
        return null;
    }

    public PersonStatusObject getPersonStatusObject(UserProfileObject userProfileObject, long orgId) {
        return null;
    }

    public String getRealmPopTips() {
        return null;
    }

    public DataSyncService getRecognizeTask(Activity activity) {
        return null;
    }

    public String getResignationFriendRecommendWebPageUrl() {
        return null;
    }

    /**
     * Index 0 on every call.
     */
    public int getSecretChatAvatarIndex() {
        return 0;
    }

    /**
     * Three selected-org getters: the no-argument form and V2 return 0, while the overload below
     * returns its argument. Example: getSelectedOrgId(42) is 42 but getSelectedOrgId() is 0, and
     * setSelectedOrgId further down stores nothing, so neither value ever changes.
     */
    public long getSelectedOrgId() {
        return 0L;
    }

    public long getSelectedOrgId(long orgId) {
        return orgId;
    }

    public long getSelectedOrgIdV2() {
        return 0L;
    }

    /**
     * Returns null, not an empty list; setSelectedUserListToIntent further down writes nothing
     * into the Bundle, so a round trip yields null.
     */
    public List<UserIdentityObject> getSelectedUserListFromIntent(Intent intent) {
        return null;
    }

    /**
     * Returns null for any key, even after putShareData with that key.
     */
    public List<UserIdentityObject> getSelectedUserListFromShareDataSource(String key, boolean option) {
        return null;
    }

    public Fragment getStudentDiscoveryFragment() {
        return null;
    }

    public Fragment getStudyFragment() {
        return null;
    }

    /**
     * Empty string rather than null.
     */
    public String getSubUnionOrgName(long orgId) {
        return "";
    }

    public String getUTRealDebugKey() {
        return null;
    }

    /**
     * Cache reads return null for single and list lookups alike.
     */
    public UserEmployeeInfoObject getUserEmployeeInfoFromCache(long uid, long orgId) {
        return null;
    }

    public List<UserEmployeeInfoObject> getUserEmployeeInfosFromCache(List<Long> list, long orgId) {
        return null;
    }

    public UserIdentityObject getUserIdentityByContactId(String contactId) {
        return null;
    }

    /**
     * Synchronous read returning null; the callback overload near the top fails instead.
     */
    public UserProfileObject getUserProfile(long uid) {
        return null;
    }

    /**
     * Fails through onException, like the other profile lookups with callbacks.
     */
    public void getUserProfileByDingTalkId(String dingTalkId, DataCallback<UserProfileExtensionObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public UserProfileObject getUserProfileFromCache(long uid) {
        return null;
    }

    public List<UserProfileObject> getUserProfileListLocal(List<Long> list) {
        return null;
    }

    public UserProfileCallback getUserProfileLocalizationConverter() {
        return null;
    }

    public UserProfileObject getUserProfileObjectFromMap(Map<String, String> map) {
        return null;
    }

    /**
     * Empty string, not null.
     */
    public String getUserProfilePath() {
        return "";
    }

    /**
     * Returns null, not an empty map.
     */
    public Map<String, UserProfileObject.UserTitleConfig> getUserTitleConfig(UserProfileObject userProfileObject) {
        return null;
    }

    public UserProfileEngine.TagEntry getUserTitleTag(UserProfileObject userProfileObject) {
        return null;
    }

    /**
     * Returns null for every version, including the null that getZimVersion below returns.
     */
    public String getZimFacadeMetaInfos(Context context, ZimVersion zimVersion) {
        return null;
    }

    public ZimVersion getZimVersion() {
        return null;
    }

    /**
     * Raw DataCallback as in replaceWithLocalContact; it receives onException and the profile is
     * not read.
     */
    public void getEnterpriseRealName(long orgId, UserProfileObject userProfileObject, DataCallback dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The scan result string is discarded.
     */
    public void handleScanBizCardResult(Activity activity, String result) {
    }

    public void hideWorkCircleReddot() {
    }

    /**
     * Like the string overloads above, this Bundle overload fails through onException.
     */
    public void identifyByEmail(Activity activity, Bundle bundle, DataCallback<IdentifyResult> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * Init hooks from here through initSync are empty, so calling them in any order or more than
     * once has no effect in this class.
     */
    public void initAboutPhoneContact(Activity activity, boolean option) {
    }

    public void initCommonContact() {
    }

    public void initContactReddotVisibility() {
    }

    public void initDevice(Context context) {
    }

    public void initScreenShotBack() {
    }

    public void initSearchEngine() {
    }

    public void initSync() {
    }

    /**
     * Reports 0 written entries; nothing is stored.
     */
    public int insertOrReplaceJson(String key, String json) {
        return 0;
    }

    /**
     * Admin status is false for any orgId.
     */
    public boolean isAdmin(long orgId) {
        return false;
    }

    /**
     * Delegates to the no-argument overload below, which checks the legacy key; this method adds
     * no test of its own.
     */
    public boolean isAlibabaOrDingUser() {
        return this.isAlibabaUser();
    }

    /**
     * Passes true, selecting the legacy key.
     */
    public boolean isAlibabaUser() {
        return this.isAlibabaUser(true);
    }

    /**
     * Each branch returns true if either of two sources holds true, defaulting to false when a key
     * is absent. With checkOldKey true it reads the start-up preference file under the built
     * legacy key, then PreferenceStore; with false, the same file under the key ending in _new,
     * then AnrFixManager.getBoolean. The || short-circuits, so the second source is read only when
     * the first gives false.
     */
    public boolean isAlibabaUser(boolean checkOldKey) {
        if (checkOldKey) {
            return AnrFixManager.getSharedPreferences("PreferenceForAppStart").getBoolean(AnrFixManager.buildKey("pref_key_is_ali_staff"), false)
                    || PreferenceStore.getBoolean("pref_key_is_ali_staff", false);
        }
        // The branches never consult each other's key, so a flag written only under the _new key
        // reads false through both overloads above.
        return AnrFixManager.getSharedPreferences("PreferenceForAppStart").getBoolean(AnrFixManager.buildKey("pref_key_is_ali_staff_new"), false)
                || AnrFixManager.getBoolean("pref_key_is_ali_staff_new", false);
    }

    /**
     * Circle and connection checks from here down default to false.
     */
    public boolean isCircleEnableUnderStudentAccount() {
        return false;
    }

    public boolean isConcern(long uid) {
        return false;
    }

    public boolean isConnectionCircleEnable() {
        return false;
    }

    public boolean isConnectionCircleEntryEnable() {
        return false;
    }

    public boolean isConnectionCircleRedShown() {
        return false;
    }

    public boolean isConnectionOpen() {
        return false;
    }

    public boolean isConnectionSquareOpen() {
        return false;
    }

    public boolean isContactMatchSwitchOpen() {
        return false;
    }

    public boolean isCreateOrgAtFirstTime() {
        return false;
    }

    /**
     * All overseas checks, including the ByMobile and Internal forms, return false whatever flags
     * are passed.
     */
    public boolean isCurrentUserOverseas(Context context) {
        return false;
    }

    public boolean isCurrentUserOverseas(Context context, boolean option) {
        return false;
    }

    public boolean isCurrentUserOverseas(Context context, boolean option, boolean secondOption) {
        return false;
    }

    public boolean isCurrentUserOverseasByMobile(Context context) {
        return false;
    }

    public boolean isCurrentUserOverseasInternal(String corpId, boolean option, boolean secondOption) {
        return false;
    }

    /**
     * Org edition and tag checks are false for every orgId.
     */
    public boolean isDingExclusive(long orgId) {
        return false;
    }

    public boolean isDingPro(long orgId) {
        return false;
    }

    public boolean isDisableExclusiveTag(long orgId) {
        return false;
    }

    public boolean isDisableProTag(long orgId) {
        return false;
    }

    public boolean isDisableSetUserCookies() {
        return false;
    }

    public boolean isEduIndustry(UserProfileExtensionObject userProfileExtensionObject) {
        return false;
    }

    /**
     * One of the few checks that default to true; setEfficientModeMiniAppEnable further down
     * stores nothing, so this stays true.
     */
    public boolean isEfficientModeMiniAppEnable() {
        return true;
    }

    public boolean isEfficientModeMiniAppGrayOpen() {
        return false;
    }

    public boolean isEnableContactTabFollowSelectOrg() {
        return false;
    }

    public boolean isEnableEcologicalOrgTag() {
        return false;
    }

    public boolean isEnableUserProfileDataUniformity() {
        return false;
    }

    public boolean isExclusiveUser() {
        return false;
    }

    public boolean isFriendRelation(long uid) {
        return false;
    }

    /**
     * Defaults to true.
     */
    public boolean isFriendRequestInMine() {
        return true;
    }

    public boolean isGrayVirtualOrgUser() {
        return false;
    }

    public boolean isHitOrgTagVisible(long orgId, String tag) {
        return false;
    }

    public boolean isInYourMainOrg(UserProfileObject userProfileObject) {
        return false;
    }

    public boolean isLandscapeEnable() {
        return false;
    }

    /**
     * Both nation checks return true, this one and isOrgNationCN below for any orgId and flag.
     */
    public boolean isMainOrgNationCN() {
        return true;
    }

    public boolean isMainOrgWorkmate(UserProfileObject userProfileObject) {
        return false;
    }

    public boolean isMatchContactSwitch() {
        return false;
    }

    public boolean isNewContactCacheEnabled() {
        return false;
    }

    public boolean isNotificationChannelOpen(int channel) {
        return false;
    }

    public boolean isOpenThemeLocal() {
        return false;
    }

    public boolean isOrgNationCN(long orgId, boolean option) {
        return true;
    }

    public boolean isOrientationSwitchEnable() {
        return false;
    }

    public boolean isParentalControlModeEnable() {
        return false;
    }

    public boolean isPseudoMobileAccount() {
        return false;
    }

    /**
     * Deprecated realm checks, both false.
     */
    @Deprecated
    public boolean isRealmOrg(long orgId) {
        return false;
    }

    @Deprecated
    public boolean isRealmUser() {
        return false;
    }

    /**
     * Synchronous realm check, false for any profile including null; the Callback form above fails
     * instead.
     */
    public boolean isSameRealmUser(UserProfileObject userProfileObject) {
        return false;
    }

    public boolean isScreenShotFeedBackOpen() {
        return false;
    }

    public boolean isShowCreateOrgNewFrowH5() {
        return false;
    }

    public boolean isShowDingIndex() {
        return false;
    }

    public boolean isShowF2FCreateTeamEntry() {
        return false;
    }

    public boolean isShowNotificationDetailSetting() {
        return false;
    }

    public boolean isShowPromotion() {
        return false;
    }

    public boolean isShowRecommend() {
        return false;
    }

    public boolean isShowServiceCenter() {
        return false;
    }

    public boolean isSuperAdmin() {
        return false;
    }

    public boolean isSupportForwardUrlToConnectionCircle() {
        return false;
    }

    public boolean isSupportFowardToConnectionCircle(Message message) {
        return false;
    }

    public boolean isWorkingStatusV2Enable() {
        return false;
    }

    /**
     * isWorkmate and isMainOrgWorkmate are both false, even for the current user's own profile.
     */
    public boolean isWorkmate(UserProfileObject userProfileObject) {
        return false;
    }

    public boolean isZProjectOpen() {
        return false;
    }

    public void jump2LocalContact(Context context, UserConsts.LocalContactJumpSource localContactJumpSource) {
    }

    public void loadNoLoginSwitch() {
    }

    /**
     * No login happens and the callback is never invoked, so a caller waiting for a uid never gets
     * one.
     */
    public void loginBySms(Activity activity, String first, String second, String third, String fourth, long orgId, boolean option, DataCallback<Long> dataCallback) {
    }

    /**
     * This fails through onException; logout4Tester below does not call its callback.
     */
    public void logout(String first, String second, DataCallback<Void> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void logout4Tester(Activity activity, DataCallback<Void> dataCallback) {
    }

    /**
     * Returns null; nav2OutCertify further down takes the same option type and opens nothing.
     */
    public PanelController makeOutCertifyTask(OrgSelectOption orgSelectOption) {
        return null;
    }

    public void matchContact() {
    }

    public void mockNoLoginSwitch(String key, String value) {
    }

    /**
     * Navigation methods from here on start no activity and read no argument; a Bundle passed in
     * is neither modified nor kept.
     */
    public void nav2AccountSafe(Context context) {
    }

    public void nav2AccountSafeActivity(Context context) {
    }

    public void nav2Add2OrgActivity(Activity activity, long orgId, String orgName) {
    }

    public void nav2AddContactActivity(Context context) {
    }

    public void nav2AddEmployee(Activity activity, Bundle bundle) {
    }

    public void nav2AddEmployee(Activity activity, OrgNodeItemObject orgNodeItemObject, long orgId, String orgName) {
    }

    public void nav2AddExternalContactActivity(Context context, long orgId, OrgEmployeeExtensionObject orgEmployeeExtensionObject, int source) {
    }

    public void nav2AddExternalContactActivity(Context context, long orgId, OrgEmployeeExtensionObject orgEmployeeExtensionObject, String source) {
    }

    public void nav2AddExternalContactActivity(Context context, String first, long orgId, OrgEmployeeExtensionObject orgEmployeeExtensionObject, String second) {
    }

    public void nav2AddExternalContactActivity(Context context, String first, String second, String third, String fourth, String fifth) {
    }

    public void nav2AddFriendPage(Context context, Bundle bundle) {
    }

    public void nav2AddMultiExternal(Activity activity, Bundle bundle) {
    }

    public void nav2AddMultiExternal(Activity activity, String first, ArrayList<OrgEmployeeExtensionObject> employees) {
    }

    public void nav2AddStaffWithOrgChoise(Activity activity) {
    }

    public void nav2AddStaffWithOrgId(Activity activity, long orgId) {
    }

    public void nav2AppStore(Context context) {
    }

    public void nav2AppStore(Context context, String url) {
    }

    public void nav2CardExchangePage(Activity activity) {
    }

    public void nav2CardExchangePage(Activity activity, Bundle bundle) {
    }

    public void nav2ChannelApply(Context context) {
    }

    public void nav2ChannelManager(Context context, long orgId) {
    }

    public void nav2ChannelQrShareByCorpId(Context context, String corpId) {
    }

    public void nav2ChannelQrShareByOrgId(Context context, long orgId) {
    }

    /**
     * Unlike its neighbours in the nav block, this one reports failure through its callback.
     */
    public void nav2CircleChatRecordContent(Activity activity, long id, String first, boolean option, DataCallback<Void> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void nav2CityChooserPage(Activity activity, Bundle bundle) {
    }

    public void nav2ConcenList(Activity activity) {
    }

    public void nav2ConferenceCommandLoginPage(Activity activity, ConferenceLoginObject conferenceLoginObject, IntentRewriter intentRewriter) {
    }

    public void nav2ConnectionCircleDetailPage(Activity activity, long id) {
    }

    public void nav2ConnectionCircleHome(Activity activity, Bundle bundle) {
    }

    public void nav2ConnectionCirclePostActivity(Context context, Bundle bundle) {
    }

    public void nav2ConnectionPost(Activity activity, Bundle bundle) {
    }

    public void nav2Contact(Activity activity, Bundle bundle) {
    }

    public void nav2ContactMenu(Context context, String menu, Bundle bundle) {
    }

    public void nav2ContactPermission(Activity activity) {
    }

    @Deprecated
    public void nav2CreateOrgH5Page(Activity activity) {
    }

    public void nav2CreateOrgH5Page(Activity activity, Bundle bundle) {
    }

    @Deprecated
    public void nav2CreateOrgH5PageV2(Activity activity) {
    }

    public void nav2CreateOrgH5PageV2(Activity activity, Bundle bundle) {
    }

    public void nav2CreateOrgPage(Activity activity, Bundle bundle) {
    }

    public void nav2CreateOrgPage(Activity activity, Bundle bundle, boolean option) {
    }

    public void nav2CreateOrgPageV1(Activity activity, Bundle bundle) {
    }

    public void nav2CreateOrgPageV1Legacy(Activity activity, Bundle bundle) {
    }

    public void nav2CreateOrgPageV2(Context context, Bundle bundle) {
    }

    public void nav2CreateOrgPageV4(Context context, Bundle bundle) {
    }

    public void nav2CreateOrgPageV5(Activity activity, Bundle bundle) {
    }

    public void nav2CustomerFollower(Activity activity, Bundle bundle) {
    }

    public void nav2DingTalkIdSettings(Context context) {
    }

    public void nav2EAppConnection(String url) {
    }

    public void nav2ExternalListActivity(Context context, long orgId) {
    }

    public void nav2FriendRecommendActivity(Context context, Bundle bundle) {
    }

    public void nav2FriendRequestPage(Context context) {
    }

    public void nav2FriendRequestPage(Context context, Bundle bundle) {
    }

    public void nav2Home(Activity activity) {
    }

    public void nav2IMRobotProfile(Activity activity, long robotId) {
    }

    public void nav2IMRobotProfile(Activity activity, long robotId, Bundle bundle) {
    }

    public void nav2IMRobotTemplateProfile(Activity activity, long templateId, Bundle bundle) {
    }

    public void nav2InviteStaffWithOrgChoise(Activity activity) {
    }

    public void nav2InviteStaffWithOrgId(Activity activity, long orgId) {
    }

    public void nav2JoinTeamActivity(Activity activity) {
    }

    public void nav2JoinTeamActivity(Activity activity, Bundle bundle) {
    }

    public void nav2LowPowerSettingPage(Activity activity, Bundle bundle) {
    }

    public void nav2ManageGrpConversationActivity(Context context, long orgId) {
    }

    public void nav2ManagerOrg(Context context, long orgId, String orgName, Bundle bundle) {
    }

    public void nav2ManagerOrgScore(Context context, long orgId, String orgName) {
    }

    public void nav2ManagerRoleSettingActivity(Context context, long orgId) {
    }

    public void nav2MyActivity(Context context, Bundle bundle) {
    }

    public void nav2MyCustomer(Activity activity, Bundle bundle) {
    }

    @Deprecated
    public void nav2MyQRCodePage(Activity activity) {
    }

    public void nav2MyQrCode(Activity activity) {
    }

    public void nav2NameCardConnection(Context context, Bundle bundle) {
    }

    public void nav2NameCardOrgInfoActivity(Context context, Bundle bundle) {
    }

    public void nav2NameCardShare(Context context, Bundle bundle) {
    }

    public void nav2NewUserV3(Activity activity, Bundle bundle) {
    }

    public void nav2OpenRecommendGuidePage(Activity activity) {
    }

    public void nav2OrgApplyList(Activity activity) {
    }

    public void nav2OrgCancelDisbandPage(Activity activity, long orgId) {
    }

    public void nav2OrgCertifyPage(Context context, long orgId) {
    }

    public void nav2OrgContactActivity(Context context, long orgId) {
    }

    public void nav2OrgContactActivity(Context context, long orgId, long deptId) {
    }

    public void nav2OrgHome(Activity activity, AuthOrgObject authOrgObject) {
    }

    public void nav2OrgHome(Activity activity, AuthOrgObject authOrgObject, String source) {
    }

    public void nav2OrgHome(Activity activity, String first, String second, String third) {
    }

    public void nav2OrgScore(Context context, long orgId) {
    }

    public void nav2OrganizationProfile(Activity activity, long orgId) {
    }

    public void nav2OutCertify(Activity activity, OrgSelectOption orgSelectOption) {
    }

    public void nav2PrivateSettingPage(Context context) {
    }

    public void nav2ProjectOrgFeedsPage(Activity activity, String first, String second) {
    }

    public void nav2QuitOrgPage(Activity activity, long orgId) {
    }

    public void nav2ReportPage(Context context, long id) {
    }

    public void nav2SecurityCenterActivity(Context context, long orgId) {
    }

    public void nav2SelectActivity(Activity activity, SelectConnectionObject selectConnectionObject) {
    }

    /**
     * requestCode is never used to start anything, so the caller gets no activity result for it.
     */
    public void nav2SelectDeptAndUserResultActivity(Activity activity, int requestCode, int maxCount, ArrayList<UserIdentityObject> users, ArrayList<OrgDeptObject> depts, String title) {
    }

    public void nav2SelectedContactsActivity(Activity activity, SelectedContactsRequest selectedContactsRequest) {
    }

    public void nav2SendFriendRequestActivity(Activity activity, long uid, int source) {
    }

    public void nav2SetPwdPage(Activity activity, Bundle bundle) {
    }

    public void nav2SetPwdPageBySecure(Activity activity, String first, String second, String third, int type) {
    }

    public void nav2VerifyByEmailPage(Activity activity, String first, String second) {
    }

    public void nav2VerifyBySmsCodePage(Activity activity, String first, Bundle bundle) {
    }

    public void nav2VerifyBySmsCodePage(Activity activity, String first, String second, String third, Bundle bundle) {
    }

    public void nav2VerifyBySmsUpV2Page(Activity activity, Bundle bundle) {
    }

    public void nav2VerifyBySmsUpV2Page(Activity activity, String first, String second, String third, long id, int type) {
    }

    public void nav2WebLogin(Activity activity, Bundle bundle) {
    }

    public void nav2WebLogin(Activity activity, String url) {
    }

    public void nav2bindMobileExclusive(Activity activity) {
    }

    public void navToActiveInvite(Activity activity, Bundle bundle) {
    }

    public void navToAddSubManagerPage(Activity activity, Bundle bundle) {
    }

    public void navToAddToOrgEapp(Context context, String first, long orgId, String second) {
    }

    public void navToAddToOrgEapp(Context context, String first, long orgId, String second, int type, String third) {
    }

    public void navToBossSettingPage(Activity activity, long orgId) {
    }

    public void navToBurnChatSessionList(Activity activity) {
    }

    public void navToChooseEnterpriseUser(Activity activity, ContactChooseRequest contactChooseRequest) {
    }

    /**
     * requestCode and maxCount are unread, and the Parcelable list is neither copied nor kept.
     */
    public void navToChoosePage(Activity activity, int requestCode, int maxCount, String first, String second, int type, List<? extends Parcelable> list, boolean option, boolean secondOption) {
    }

    /**
     * Deprecated Bundle form; the request-object overload below does nothing either.
     */
    @Deprecated
    public void navToChoosePage(Activity activity, Bundle bundle) {
    }

    public void navToChoosePage(Activity activity, ContactChooseRequest contactChooseRequest) {
    }

    public void navToChoosePage(Activity activity, String title, int requestCode, int maxCount, int type, boolean option, Bundle bundle) {
    }

    public void navToConversationQRCodePage(Activity activity, String conversationId) {
    }

    public void navToConversationQRCodePage(Activity activity, String conversationId, String source) {
    }

    public void navToCreatePwd(Activity activity, Bundle bundle) {
    }

    public void navToCrmGuide(Activity activity, Bundle bundle) {
    }

    public void navToDeptChoose(Activity activity, Bundle bundle) {
    }

    public void navToExternalCompanyListPage(Activity activity, long orgId, String first) {
    }

    public void navToExternalPage(Activity activity, long orgId) {
    }

    public void navToFaceSettingPage(Activity activity) {
    }

    public void navToFeedBackPage(Context context, Bundle bundle) {
    }

    public void navToIndustryChoosePage(Activity activity, Bundle bundle) {
    }

    public void navToJobTitleChoosePage(Activity activity, Bundle bundle) {
    }

    public void navToLocalContactPage(Activity activity) {
    }

    public void navToLocalContactPage(Activity activity, Bundle bundle) {
    }

    public void navToLockPwdSetting(Context context) {
    }

    public void navToLockScreen(Context context, String first) {
    }

    public void navToManagerSettingPage(Activity activity, long orgId) {
    }

    public void navToMyConnections(Context context) {
    }

    public void navToMyCustomer(Activity activity, Bundle bundle) {
    }

    public void navToMyProfilePage(Context context, Bundle bundle) {
    }

    @Deprecated
    public void navToNewContactPage(Activity activity, Bundle bundle) {
    }

    public void navToNewMessageNotification(Context context, Bundle bundle) {
    }

    public void navToNewMessageNotificationSetting(Context context, Bundle bundle) {
    }

    public void navToNewMsgNotificationHelper(Context context) {
    }

    public void navToOrgAddressChoosePage(Activity activity, Bundle bundle) {
    }

    public void navToOrgApplySettingActivity(Activity activity, Bundle bundle) {
    }

    @Deprecated
    public void navToOrgContact(Activity activity, long orgId, long deptId, String first, String second) {
    }

    @Deprecated
    public void navToOrgContact(Activity activity, Bundle bundle) {
    }

    public void navToOrgContact(Activity activity, ContactChooseRequest contactChooseRequest) {
    }

    public void navToOrgCustomizeManagePage(Activity activity, Bundle bundle) {
    }

    @Deprecated
    public void navToOrgInvite(Activity activity, long orgId, int source) {
    }

    public void navToOrgInvite(Activity activity, long orgId, boolean option) {
    }

    public void navToOrgInviteQrcodePage(Activity activity, Bundle bundle) {
    }

    public void navToOrgManage(Context context, long orgId, long deptId) {
    }

    public void navToOrgProfile(Activity activity, long orgId) {
    }

    public void navToPersionCertifyPage(Context context) {
    }

    public void navToPersonStatusActivity(Activity activity) {
    }

    public void navToPrivacyPage(Activity activity, int type) {
    }

    public void navToRecognizeCard(Activity activity, Bundle bundle) {
    }

    public void navToRecognizeCardInContact(Context context) {
    }

    public void navToReportPage(Activity activity, int type, String first) {
    }

    public void navToReportPage(Activity activity, int type, String first, String second) {
    }

    public void navToSearchGlobal(Context context, boolean option) {
    }

    public void navToSearchGlobal(Context context, boolean option, int first, int second, String keyword) {
    }

    public void navToSecretChatSetting(Activity activity, Bundle bundle) {
    }

    public void navToSelectCustomer(Activity activity, Bundle bundle) {
    }

    public void navToSelectOrgScalePage(Activity activity, int requestCode) {
    }

    public void navToSendUpstreamSmsPage(Activity activity, Bundle bundle) {
    }

    public void navToServiceCenter(Activity activity, Bundle bundle) {
    }

    public void navToSettingPage(Activity activity) {
    }

    public void navToSilenceModeSetting(Context context, Bundle bundle) {
    }

    public void navToTeenModeGuideSetting(Context context) {
    }

    /**
     * None of the long arrays is dereferenced, so null arrays pass without error.
     */
    public void navToTowerPage(Activity activity, int type, long[] firstIds, long orgId, int count, String title, long[] secondIds, long[] thirdIds) {
    }

    /**
     * Adds a uid-to-name map, also unread.
     */
    public void navToTowerPage(Activity activity, int type, long[] firstIds, long orgId, int count, String title, long[] secondIds, long[] thirdIds, HashMap<Long, String> hashMap) {
    }

    public void navToUserGuideTask(Activity activity, String task) {
    }

    /**
     * Thirteen navToUserProfile overloads, by uid, profile, Bundle or two strings; none opens a
     * screen.
     */
    public void navToUserProfile(Activity activity, long uid) {
    }

    public void navToUserProfile(Activity activity, long uid, long orgId, String first, int source) {
    }

    public void navToUserProfile(Activity activity, long uid, Bundle bundle) {
    }

    public void navToUserProfile(Activity activity, long uid, String first, String second, boolean option) {
    }

    public void navToUserProfile(Activity activity, long uid, boolean option) {
    }

    public void navToUserProfile(Activity activity, Bundle bundle) {
    }

    public void navToUserProfile(Activity activity, UserProfileObject userProfileObject) {
    }

    public void navToUserProfile(Activity activity, UserProfileObject userProfileObject, Bundle bundle) {
    }

    public void navToUserProfile(Activity activity, UserProfileObject userProfileObject, boolean option) {
    }

    public void navToUserProfile(Activity activity, UserProfileObject userProfileObject, boolean option, Bundle bundle) {
    }

    public void navToUserProfile(Activity activity, String first, String second) {
    }

    public void navToUserProfile(Activity activity, String first, String second, Bundle bundle) {
    }

    /**
     * The three conversation overloads ignore the conversation id and flag.
     */
    public void navToUserProfileFromConversation(Activity activity, UserProfileObject userProfileObject, Bundle bundle) {
    }

    public void navToUserProfileFromConversation(Activity activity, UserProfileObject userProfileObject, String conversationId) {
    }

    public void navToUserProfileFromConversation(Activity activity, UserProfileObject userProfileObject, String conversationId, boolean option) {
    }

    public void navToVerifyContactPage(Activity activity, String first, String second, String third, Bundle bundle) {
    }

    public void oidcPwdSetted() {
    }

    /**
     * The user list is ignored, so no alias is refreshed; getAlias returns null regardless.
     */
    public void onAliasChanged(List<User> list) {
    }

    /**
     * The clicked Conversation is not read.
     */
    public void onConversationClick(Conversation conversation) {
    }

    /**
     * Home lifecycle hooks are empty, so the order of created, resume and destroyed calls does not
     * matter here.
     */
    public void onHomeCreated() {
    }

    public void onHomeDestoryed() {
    }

    public void onHomeResume(Activity activity) {
    }

    public void openServiceCenterPage(Context context) {
    }

    public void orgChangeHandler() {
    }

    /**
     * Returns false for every input; no setting is stored.
     */
    public boolean parseCloudSetting(String first, String second, String third) {
        return false;
    }

    public void parseConfigSwitchData() {
    }

    public void parseEntrySwitchIndustryData() {
    }

    /**
     * Returns null, not the input text.
     */
    public String parsePrivacyAgreement(Context context, String text) {
        return null;
    }

    public void preloadUnreadRedDotForContactTab() {
    }

    /**
     * Stores nothing; getSelectedUserListFromShareDataSource still returns null for the same key
     * afterwards.
     */
    public void putShareData(String key, Object object) {
    }

    /**
     * Local contact queries return null for single, number and batch lookups.
     */
    public LocalContactObject queryLocalContact(long contactId) {
        return null;
    }

    public List<LocalContactObject> queryLocalContact(long contactId, String number) {
        return null;
    }

    public HashMap<String, LocalContactObject> queryLocalContactByPhoneNumbers(List<String> list) {
        return null;
    }

    /**
     * Both local employee cache queries fail at once; syncLocalEmployeeCache further down does
     * nothing, so a retry after a sync gives the same failure.
     */
    public void queryLocalEmployeeCache(long uid, DataCallback<OrgEmployeeClosestObject> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void queryLocalEmployeeCache(List<Long> list, DataCallback<List<OrgEmployeeClosestObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * The uid is not looked up locally or audited; failure only.
     */
    public void queryPhoneNumberFromLocalAndAudit(long uid, DataCallback<String> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    /**
     * corpId and ids are unread; the callback gets onException.
     */
    public void queryUserIdentityObjectList(String corpId, List<String> list, DataCallback<List<UserIdentityObject>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onException("", "");
        }
    }

    public void refreshAccountBindRedDot() {
    }

    /**
     * Registration methods store nothing and their unregister counterparts near the end are empty,
     * so no listener is ever called from this class.
     */
    public void registerContactListener() {
    }

    public void registerDeviceLoginStatusListener(DeviceLoginInfoCallback deviceLoginInfoCallback) {
    }

    public void registerOrgMemberListener(ListenerRegistry.BundleListener bundleListener) {
    }

    /**
     * The callback is neither kept nor called.
     */
    public void registerParentalControlModeChangeListener(DataCallback<Boolean> dataCallback) {
    }

    public void registerUserProfileListener(ListenerRegistry.BundleListener bundleListener) {
    }

    /**
     * The friend relation is not changed.
     */
    public void removeFriend(long uid) {
    }

    public void removeSelectedUserListFromShareDataSource(String key) {
    }

    /**
     * The profile list is ignored.
     */
    public void replaceLocalContact(List<UserProfileObject> list) {
    }

    public void reportAfterProcessStart() {
    }

    public void reportSecurityData() {
    }

    /**
     * Reset hooks here and below are empty.
     */
    public void resetGroupRequestUnreadObject() {
    }

    public void resetNewFriendUnreadObject() {
    }

    public void resetReportAfterProcessStartFlag() {
    }

    public void resetSearchEngine() {
    }

    public void resetSelectedOrgId() {
    }

    public void saveLocaleToSp(String locale) {
    }

    /**
     * Nothing is saved; getLoginUserInfo keeps returning null.
     */
    public void saveLoginUserInfo(long uid, UserProfileExtensionObject userProfileExtensionObject) {
    }

    public void selectMyConnection(Activity activity, SelectConnectionObject selectConnectionObject) {
    }

    public void setClaimEnergyEntryVisibility(boolean visible) {
    }

    public void setContactHasVideoKankan(boolean hasVideo) {
    }

    public void setCustomEntryConfigInterceptor(CustomEntryConfigCallback customEntryConfigCallback) {
    }

    public void setDeptManager(Activity activity, long orgId, long deptId) {
    }

    /**
     * The ResultListener is never invoked.
     */
    public void setDeptManager(Activity activity, long orgId, long deptId, ContactChooseRequest.ResultListener resultListener) {
    }

    /**
     * The callback is never invoked.
     */
    public void setEfficientModeMiniAppEnable(boolean enable, Callback<Void> callback) {
    }

    public void setMatchContactSwitch(boolean enable) {
    }

    /**
     * The listener is not stored and changeQuotaCenter does nothing, so onQuotaReceived is never
     * called from this class.
     */
    public void setQuotaCenterListener(QuotaCenterListener quotaCenterListener) {
    }

    public void setSelectedOrgId(long orgId) {
    }

    public void setSelectedUserListToIntent(Bundle bundle, List<UserIdentityObject> list) {
    }

    public void share2ConnectionCircle(Activity activity, ConnectionShareData connectionShareData) {
    }

    /**
     * Show checks default to false except showOAAppCenter below.
     */
    public boolean showAccountRedDot() {
        return false;
    }

    public void showAddExternalContactDialog(Activity activity, long orgId) {
    }

    public void showBindSmartDeviceOrgListDialog(Context context) {
    }

    public boolean showEappEntry() {
        return false;
    }

    /**
     * Defaults to true.
     */
    public boolean showOAAppCenter() {
        return true;
    }

    public void showRateWindowIfNeed(String source, boolean option) {
    }

    /**
     * The Callback is never invoked.
     */
    public void showRateWindowIfNeed(String source, boolean option, Callback<Boolean> callback) {
    }

    public boolean showSchoolRecruitmentEntry(Context context) {
        return false;
    }

    public boolean showShoppingMemberEntry() {
        return false;
    }

    /**
     * Returns null rather than the passed view.
     */
    public View showUnionOrgGuide(ViewGroup viewGroup, View view, long orgId) {
        return null;
    }

    public void showWorkCircleAvatarTypeReddot(String first, String second) {
    }

    public void showWorkCircleNumberTypeReddot(int count) {
    }

    public void startSearchEngine() {
    }

    public void stopFriendRadar() {
    }

    /**
     * Sync hooks from here through syncLocalFriends are empty.
     */
    public void synContactService() {
    }

    public void syncBlacklistData() {
    }

    public void syncConcernData() {
    }

    public void syncFriends(long uid) {
    }

    public void syncLocalEmployeeCache() {
    }

    public void syncLocalFriends(Context context) {
    }

    public void unRegisterDeviceLoginStatusListener(DeviceLoginInfoCallback deviceLoginInfoCallback) {
    }

    public void unRegisterOrgMemberListener(ListenerRegistry.BundleListener bundleListener) {
    }

    public void unRegisterUserProfileListener(ListenerRegistry.BundleListener bundleListener) {
    }

    public void unregisterContactListener() {
    }

    public void upMergeMoustTouchedContact2Server(Context context) {
    }

    public void updateNewFriendAndGroupUnreadCount() {
    }

    /**
     * Both conversations are ignored; the unread getters still return null.
     */
    public void updateNewFriendAndGroupUnreadCount(Conversation friendConversation, Conversation groupConversation) {
    }

    @Deprecated
    public void updateNewFriendUnreadCount(Context context) {
    }

    @Deprecated
    public void updateNewFriendUnreadCount(Conversation conversation) {
    }

    public void updateNewGroupRequest(Context context) {
    }

    public void updateNewGroupRequest(Conversation conversation) {
    }

    public void updateOrgInviteUnread() {
    }

    public void updateOrgInviteUnreadByConversation(Conversation conversation) {
    }

    /**
     * Version updates are dropped in both the single and the map form.
     */
    public void updateUserProfileVersion(long uid, long version) {
    }

    public void updateUserProfileVersion(Map<Long, Long> map) {
    }

    /**
     * Upload methods are empty.
     */
    public void uploadContact() {
    }

    @Deprecated
    public void uploadContact(Activity activity, boolean option) {
    }

    public void uploadOfflineAudit() {
    }

    /**
     * Reordering these constants changes ordinal() and values() order for any code that relies on
     * position.
     */
    public enum ManageStaffMode {
        EDIT_STAFF,
        ADD_STAFF,
        ADD_EXISTED_STAFF
    }

    /**
     * Registered through setQuotaCenterListener, which stores nothing here.
     */
    public static interface QuotaCenterListener {
        public void onQuotaReceived(QuotaObject quota);
    }

    /**
     * Extends Serializable so an instance can travel as an Intent or Bundle extra; every field an
     * implementation holds, including a captured outer instance of an anonymous class or values
     * captured by a lambda, must itself be serializable or writing it fails at runtime.
     */
    public static interface AddToOrgCallback
    extends Serializable {
        public void onCallback(List<UserIdentityObject> users);
    }

    /**
     * navToReportPage takes an int type, not this enum.
     */
    public enum ReportType {
        MTM_CONVERSATION,
        OTO_CONVERSATION,
        USER,
        DING
    }

}
