/*
 * Declares the calling and tele-conference entry points as a plugin registered under
 * module_teleConf: conference state queries, page navigation, call creation, screen sharing,
 * settings and collaborative-document hooks. Callers reach it through getInterfaceImpl and
 * ServiceLocator. Every body here does nothing or returns a fixed default: null, false, 0, an
 * empty string, true, a new object or a constant. Methods that take a callback fall into three
 * groups: most report failure at once through onException, getRingtoneInfos reports success with
 * null, and the rest never call back. No fields hold state, so calls may come in any order.
 */
package com.alibaba.dingtalk.telebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.telebase.api.ScreenShareState;
import com.alibaba.dingtalk.telebase.models.BaseTeleEmbeddedFragment;
import com.alibaba.dingtalk.telebase.models.MoziConfInfoObject;
import com.alibaba.dingtalk.telebase.models.NavToJoinConfRoomCodeParams;
import com.alibaba.dingtalk.telebase.models.PhoneNumberInfo;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;
import com.alibaba.dingtalk.telebase.models.TeleConfHeaderObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.settings.CloudSetting;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;
import taurus.DataCallback;
import taurus.ScreenShareListener;
import taurus.ScreencastConfig;
import taurus.ConversationInfo;
import taurus.InviteRequest2;
import taurus.ItemInfo;
import taurus.ConfGroupInfo;
import taurus.ConfRoomParams;
import taurus.DingSimCardBaseSetting;
import taurus.StatusMessage;
import taurus.StringPair3;
import taurus.TokenHolder;
import taurus.NameHolder;
import taurus.PasswordRequest;
import taurus.QuickCallParams;
import taurus.ConfSnapshot;
import taurus.ConfRecord;
import taurus.ToggleItem;
import taurus.LabelValue;

/**
 * Acts as the SDK interface for tele conf SDK part.
 */

@RegisterPlugin("module_teleConf")
public class TelConfInterface extends BaseRuntimeInterface {
    public static final String CONFERENCE_BUSINESS_PATH = "/page/businessConference";
    /**
     * Key for an intent extra that names a UI template; UI_TEMPLATE_EDUCATION is the only template
     * value declared alongside it.
     */
    public static final String INTENT_KEY_UI_TEMPLATE = "ui_template";
    public static final String UI_TEMPLATE_EDUCATION = "education";
    // 业务预定会议，AppointId
    public static final String KEY_BUSINESS_RESERVATION_ID = "appointId";
    /**
     * URL parameter key for collaborative context; the three keys after it name a room status
     * update, the presenter uid and a following flag for collaborative document rooms.
     */
    public static final String URL_KEY_COLLABORATIVE_CONTEXT = "collaborative_context";
    public static final String KEY_COLLABORATIVE_DOC_ROOM_STATUS_UPDATE = "collaborative_doc_room_status_update";
    public static final String KEY_COLLABORATIVE_DOC_ROOM_PRESENTER_ID = "presenter_uid";
    public static final String KEY_COLLABORATIVE_DOC_ROOM_IS_FOLLOWING = "is_following";

    /**
     * Callers get the instance from ServiceLocator rather than constructing this class.
     */
    public static TelConfInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(TelConfInterface.class);
    }

    public TelConfInterface() {
    }

    /**
     * Passes flag on to the BaseRuntimeInterface constructor, where its meaning is defined.
     */
    public TelConfInterface(boolean flag) {
        super(flag);
    }

    /**
     * Returns an empty string rather than null, so callers can use the result without a null
     * check.
     */
    public String getStartUpTime() {
        return "";
    }
    
    public void setStartUpTime(String time) {
    }

    public boolean isConfConversation(String cid) {
        return false;
    }

    public String getConfConversationStatus(Conversation conversation) {
        return "";
    }

    /**
     * Every ongoing-state query here answers false, whether it asks about a conference, a video
     * conference or VoIP.
     */
    public boolean isConfOnGoing() {
        return false;
    }

    /**
     * The method name and flag are dropped, so getConfSetting cannot read them back and still
     * returns null.
     */
    public void setConfSetting(String methodName, boolean enable) {
    }

    /**
     * Returns null, not an empty JSONObject, whatever methods contains.
     */
    public JSONObject getConfSetting(JSONArray methods) {
        return null;
    }

    public void navToConfSettings(Activity context) {
    }

    public String getConfDisplayNick(UserProfileObject user) {
        return null;
    }

    public void navToConfHomePage(Context context, Bundle bundle) {
    }

    public String getConfCid() {
        return null;
    }

    public String getTelConfHomePageUri() {
        return null;
    }

    public String getTelConfRecordPageUri() {
        return null;
    }

    public String getTelConfHelperUri() {
        return null;
    }

    public int getTelConfSupportNumber() {
        return 0;
    }

    public void navToConfRecords(Context context) {
    }

    public void navToConfDetail(Context context, String cid) {
    }

    public void navToBusiConfHome(Context context) {
    }

    public void navToBusiConfHome(Context context, String url) {
    }

    /**
     * Returns null for any password, including an empty one.
     */
    public String getRoomCodeFromDingPassword(CharSequence password) {
        return null;
    }

    public void registerNotificationListeners() {
    }

    public int getTelConfMinimumNumber() {
        return 0;
    }

    public void createCall(Context context, List<UserIdentityObject> members) {
    }

    public void createCall(Context context, List<Long> uids, String agoraUid) {
    }

    public void createTeleConf(Context context, List<UserIdentityObject> members, Bundle extra) {
    }

    public boolean isShowDingSimCardEntrance() {
        return false;
    }

    public boolean isShowDingCardNotice() {
        return false;
    }

    public void navToCreateMoziConf(Activity activity, ConfRoomParams confRoomParams) {
    }

    public void navToCreateClassroom(Activity activity, ConfGroupInfo confGroupInfo) {
    }

    public void takeVideoConfGroupPhoto() {
    }

    public void navToCreateMoziVideoTalk(Activity activity, Bundle extra) {
    }

    public void navToCreateMoziVideoConf(Activity activity, Bundle extra) {
    }

    /**
     * Unlike createVideoCall, this method never invokes the Callback passed to it.
     */
    public void navToCreateMoziAudioTalk(Activity activity, Bundle extra, Callback callback) {
    }

    public void navToCreateMoziAudioConf(Activity activity, Bundle extra) {
    }

    public void navToVideoConf(Context context, String cid) {
    }

    public void navToVideoConf(Context context, String cid, boolean isVideo) {
    }

    public void navToVideoConf(Context context, List<Long> uids) {
    }

    public void navToSelectorForVideoConfByConversation(Activity activity, Conversation conversation) {
    }

    public void navToSelectorForVideoConfByConversation(Activity activity, String conversationId) {
    }

    public boolean isVideoConfOnGoing() {
        return false;
    }

    public boolean isVoIPOnGoing() {
        return false;
    }

    public void createVoipConf(Context context, List<UserIdentityObject> members, Bundle extra) {
    }

    /**
     * Returns null for every stateInt, so no VoipStateType is ever produced here.
     */
    public TeleConfCommonConsts.VoipStateType getVoipStateType(int stateInt) {
        return null;
    }

    public String getConferenceCallTitle() {
        return null;
    }

    public void createVideoConf(Context context, List<UserIdentityObject> members, Bundle extra) {
    }

    /**
     * Fails at once: the callback's onException runs on the caller's thread with empty arguments,
     * before this method returns. A null callback is skipped.
     */
    public void createVideoCall(Context context, ItemInfo itemInfo, Callback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public int getVideoConfSupportNumber() {
        return 0;
    }

    public void createSystemPhoneCall(Activity activity, long uid) {
    }

    public void createSystemPhoneCall(Activity activity, long uid, String name, String number) {
    }

    public void createSystemPhoneCall(Activity activity, String name, String number) {
    }

    /**
     * Returns true although no call is placed, so a true result here does not show that a call
     * started.
     */
    public boolean createSystemPhoneCallAsync(Activity activity, long uid, String name, String number) {
        return true;
    }

    public boolean createSystemPhoneCallAsync(Activity activity, String name, String number) {
        return true;
    }

    public void chooseMemberForTelConf(Activity activity, List<UserIdentityObject> members, Bundle extra) {
    }

    public void createACall(Context context, long uid, String name) {
    }

    public void createACall(Context context, UserIdentityObject user) {
    }

    public void createBizCall(Activity activity, String bizNumber, long bizCallId) {
    }

    public void createBizCall(Activity activity, String bizNumber, long bizCallId, int source) {
    }

    public void nav2QuickStartCallDialog(Activity activity, UserIdentityObject uid) {
    }

    public void nav2QuickStartCallDialog(Activity activity, UserIdentityObject uid, TelQuickStartSource mTelQuickStartSource) {
    }

    public void nav2QuickStartCallDialog(Activity activity, UserIdentityObject uid, TelQuickStartSource nav2QuickStartCallDialog, boolean jump04) {
    }

    /**
     * Like the other DataCallback methods, reports failure straight away and ignores the activity
     * and the JSON.
     */
    public void nav2QuickStartCallDialogForJs(Activity activity, String json, DataCallback<Integer> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * All eight inputs other than the callback are ignored; the callback gets onException
     * immediately.
     */
    public void nav2QuickCallListDialogForJs(Activity activity, String id, Long ul, String title, String json,
        String from, String url, List<Integer> dl, DataCallback<ConfSnapshot> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public boolean needShowTeleConfHeader(Conversation conversation) {
        return false;
    }

    /**
     * Builds no header object, which matches needShowTeleConfHeader answering false.
     */
    public TeleConfHeaderObject parseConfHeader(Conversation conversation) {
        return null;
    }

    /**
     * No header view or fragment is created; both getters return null.
     */
    public View getMyConfMiniAppHeader(Activity context) {
        return null;
    }

    public BaseTeleEmbeddedFragment getMyConfMiniAppFragment() {
        return null;
    }

    public void shareConfToConversation(String cid, Conversation conversation) {
    }

    public Object getRunningConfMemberList() {
        return null;
    }

    /**
     * Returns the NotSharing constant rather than null, so state checks can compare against it
     * directly.
     */
    public ScreenShareState getScreenShareState() {
        return ScreenShareState.NotSharing;
    }

    /**
     * The listener is not stored, so it receives no updates from this class.
     */
    public void registerScreenShareObserver(ScreenShareListener listener) {
    }

    public void unregisterScreenShareObserver(ScreenShareListener listener) {
    }

    public void handleUserOrgChanged(UserProfileExtensionObject user) {
    }

    public void handleSplashIntent(Intent intent) {
    }

    public void leaveConf(TokenHolder holder) {
    }

    public void terminateConf(LabelValue holder) {
    }

    public void navToJoinConf(Context context, String uri) {
    }

    public boolean isBizcallAnimSupport() {
        return false;
    }

    public void updateConfConfig(String key, String value) {
    }

    public void navToJoinConf(Context context, PasswordRequest holder) {
    }

    public DingSimCardBaseSetting getDingSimCardSetting() {
        // Returns null, so no DingSimCardBaseSetting is available here.
        return null;
    }

    public void navToJoinConfRoomCode(Activity context, NavToJoinConfRoomCodeParams params, Bundle bundle) {
    }

    /**
     * Unlike most callback methods here, this one never invokes its DataCallback, so a caller
     * waiting for an InviteRequest2 gets no answer.
     */
    public void confInvite(Activity context, ConversationInfo conversation, DataCallback<InviteRequest2> callback) {
    }

    @Deprecated
    public void navToJoinScheduledConf(Context context, String cid) {
    }

    public void navToJoinScheduledConf(Context context, String cid, String accessCode) {
    }

    /**
     * The DataCallback is never called, neither on success nor on failure; the same holds for the
     * StringPair3 overload.
     */
    public void navToJoinScheduledConf(Context context, String joinId, String accessCode, DataCallback<Void> callback) {
    }

    public void navToJoinScheduledConf(Context context, StringPair3 pair3, DataCallback<Void> callback) {
    }

    public boolean isPreJoinConfV4Enabled() {
        return false;
    }

    /**
     * Neither pull method fetches anything; the id and the check flag are ignored.
     */
    public void pullConfById(long confId, boolean check) {
    }

    public void pullConfConfig() {
    }

    @Deprecated
    public void dismissCurrentFeedback() {
    }

    /**
     * Deprecated, and the Callback is never invoked.
     */
    @Deprecated
    public void showFeedback(String feedbackTag, Callback<String> callback) {
    }

    /**
     * Fixed at 1 on every call; no configuration is read.
     */
    public int getConfTitleShowVersion() {
        return 1;
    }

    public void createBizCall(Context context, Long uid, TelBizNumInfo bizCallInfo) {
    }

    public void createBizCall(Context context, String ding, TelBizNumInfo dingBundle) {
    }

    public boolean isUserPreferCameraEnabled() {
        return false;
    }

    public void setUserPreferCameraEnabled(boolean enabled) {
    }

    /**
     * Overload that takes a QuickCallParams; it fails immediately, like the string-based overload
     * above.
     */
    public void nav2QuickCallListDialogForJs(Activity context, QuickCallParams params, TelQuickStartSource source, DataCallback<ConfSnapshot> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void unregisterNotificationListeners() {
    }

    /**
     * The Runnable is neither stored nor run, so code that waits on it never continues.
     */
    public void onStartScan(Runnable callback) {
    }

    public void onStopScan() {
    }

    /**
     * Both getBizNumberInfo overloads report failure immediately, so no TelBizNumInfo is ever
     * delivered; the conversation id in the second overload is ignored.
     */
    public void getBizNumberInfo(DataCallback<TelBizNumInfo> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void getBizNumberInfo(String conversationId, DataCallback<TelBizNumInfo> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void setMcsRemoteProcessStartTime(long startTime) {
    }

    /**
     * This Callback is never called, and the same holds for getCloudCallInfo and
     * getCloudCallRecordList, so their callers get neither success nor failure.
     */
    public void createCloudCall(Activity activity, String ding, String name, Callback<String> callback) {
    }

    public void getCloudCallInfo(String conversationId, Callback<String> callback) {
    }

    public void showConfIntroDialogIfNeeded(Activity context, boolean isPrivate) {
    }

    /**
     * Answers through onException rather than delivering false, so the caller's success branch
     * never runs.
     */
    public void isOpenBizCall(String conversationId, DataCallback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void nav2SystemPermissionSetting(Context context) {
    }

    public void getCloudCallRecordList(String conversationId, Callback<String> callback) {
    }

    public void setHomeConfBannerClosed(String conversationId) {
    }

    /**
     * 获取本地电话号码
     */
    public PhoneNumberInfo getLocalPhoneNumber(final Context context) {
        // Returns a fresh PhoneNumberInfo on every call rather than null; the context is ignored.
        return new PhoneNumberInfo();
    }

    /**
     * Returns null rather than an empty filter list.
     */
    public List<String> getLocalContactFilter() {
        return null;
    }

    /**
     * Failure is reported for every request, yet getTeleNotificationSetting still returns true, so
     * reading the setting back does not reflect isOn.
     */
    public void setTeleNotificationSetting(boolean isOn, Callback<CloudSetting> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public boolean getTeleNotificationSetting(){
        return true;
    }

    public void createAVideoCall(Context context, List<Long> uids) {
    }

    public void createAVoIPCall(Context context, List<Long> uids) {
    }

    public void createAVideoCall(Context context, List<Long> uids, Bundle extra) {
    }

    public void createAVoIPCall(Context context, List<Long> uids, Bundle extra) {
    }

    public void createBizCallFromConversation(Activity activity, Conversation conversation, String bizNumber) {
    }

    public void createBizCallFromConversation(Activity activity, Conversation conversation, String bizNumber,
        int type) {
    }

    public void createCallFromConversation(Activity activity, Conversation conversation) {
    }

    public void createCallFromConversation(Activity activity, String conversationId) {
    }

    public void createBoxDeviceVideoConf(Context context, List<Long> uids, Bundle extra) {
    }

    public boolean isTeleConfConversation(Conversation conversation) {
        return false;
    }

    public void reportXpnNotificationStatistic(Intent intent) {
    }

    public void navToRingtoneSettings(Context context, ToggleItem item) {
    }

    /**
     * Reports success with a null list through CallbackUtils.onSuccess instead of failing, so the
     * success handler must accept null.
     */
    public void getRingtoneInfos(Callback<List<ToggleItem>> callback) {
        CallbackUtils.onSuccess(callback, null);
    }

    public void clearVideoCaptureFiles() {
    }

    public void startShowFloating() {
    }

    /**
     * None of the listeners or texts are used and no dialog is shown; the result is false.
     */
    public boolean showDingCardNoticeDialog(Activity activity, boolean setNotice, String des, View.OnClickListener firstListener, String firstText, View.OnClickListener secondListener, String secondText, String thirdText) {
        return false;
    }

    /**
     * Reports failure at once, so no MoziConfInfoObject is produced from the room code holder.
     */
    public void getJoinInfoWithRoomCode(NameHolder confInfo, Callback<MoziConfInfoObject> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * Reports failure at once, so no uid is looked up for the corp id and staff id.
     */
    public void getUidByCorpAndStaffId(String corpId, String staffId, Callback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * Nothing is stored for the document id, and showCollaborativeEntry still answers false.
     */
    public void updateCollaborativeDocRoomStatus(String docId, String url) {
    }

    public boolean showCollaborativeEntry() {
        return false;
    }

    /**
     * Ignores the url, the query parameters and the context map, and opens nothing.
     */
    public void collaborativeOpenLink(String url, String queryParams, Map<String, Object> context) {
    }

    /**
     * reset, switchToTerminated and switchToOngoing change nothing, since the class holds no
     * state.
     */
    public void reset() {
    }

    public void switchToTerminated() {
    }

    public void switchToOngoing() {
    }

    public void checkDingClipBoard() {
    }

    /**
     * Fails at once without capturing a frame and ignores the screencast configuration.
     */
    public void captureVideoFrame(ScreencastConfig screencastConfig, Callback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void toggleRunningConfMic(String uid, boolean open) {
    }

    /**
     * Fails at once; the message is not read and no ConfRecord is produced.
     */
    public void getRecord(StatusMessage message, Callback<ConfRecord> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * Returns null rather than an empty map, so callers must null-check before reading entries.
     */
    public Map<String, Object> getRunningConfInfo() {
        return null;
    }

    public String getRunningConfCid() {
        return null;
    }

}
