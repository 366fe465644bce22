/*
 * Defines the live-streaming entry point that other modules call for live playback, navigation,
 * permission checks, listeners and live data queries. Callers reach it only through
 * getInterfaceImpl, which asks ServiceLocator for the instance registered for this class. The
 * methods here are defaults that a registered subclass overrides. Queries return false, 0 or null,
 * and actions do nothing, so the rest of the app behaves as if live features are absent. Every
 * asynchronous query with a Callback completes that callback through onException, which keeps
 * callers from waiting forever.
 */
package com.alibaba.android.dingtalk.livebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleObserver;

import com.alibaba.android.dingtalk.livebase.model.ListLiveRecordsReqObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveRecordsRspObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveViewersReqObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveViewersRspObject;
import com.alibaba.android.dingtalk.livebase.model.LiveConversationObject;
import com.alibaba.android.dingtalk.livebase.model.LiveDynamicMsgObject;
import com.alibaba.android.dingtalk.livebase.model.LiveFuncMsgObject;
import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.dingtalk.livebase.model.LivePlayObject;
import com.alibaba.android.dingtalk.livebase.model.LiveSession;
import com.alibaba.android.dingtalk.livebase.model.LiveStatisticsObject;
import com.alibaba.android.dingtalk.livebase.model.OpenLiveDetailObject;
import com.alibaba.android.dingtalk.livebase.player.BaseDingTalkVideoView;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.List;
import java.util.Map;

import taurus.BaseRuntimeInterface;
import taurus.DataCallback;
import taurus.LiveListChangeListener;
import taurus.LiveLifecycleConfig;
import taurus.LiveStatusListener;
import taurus.LiveViewConfig;
import taurus.ServiceLocator;
import taurus.SessionChangedListener;
import taurus.VideoViewCompat;

/**
 * RegisterPlugin ties this class to the name given in the annotation. The lookup in
 * getInterfaceImpl finds whatever implementation is registered under this class.
 */
@RegisterPlugin("module_live")
public class LiveInterface extends BaseRuntimeInterface {
    /**
     * The result comes entirely from ServiceLocator.getInterface. Whether it can be null or a
     * plain instance of this base class depends on the locator, so callers should not assume an
     * overriding subclass.
     */
    public static LiveInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(LiveInterface.class);
    }

    public LiveInterface() {
    }

    /**
     * The flag is passed unchanged to BaseRuntimeInterface, and this class never reads it.
     */
    public LiveInterface(boolean hasImpl) {
        super(hasImpl);
    }

    public void shareUniformLive(Activity activity, Bundle bundle) {
    }

    public boolean isInLiveShow() {
        return false;
    }

    public void addLiveLinkGroup(Activity activity, Bundle bundle, DataCallback<String> callback) {
    }

    public boolean isLiveVisible(Conversation conversation) {
        return false;
    }

    public boolean isLiveShareEnable() {
        return false;
    }

    public boolean isLiveRecordVisible(Conversation conversation) {
        return false;
    }

    /**
     * The pattern repeated across this class: when a callback is given, it is failed at once
     * through onException. When the callback is null, the call does nothing and throws nothing.
     */
    public void getAllLiveList(Callback<List<LiveConversationObject>> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * Unlike getAllLiveList, this default never invokes the callback. A caller waiting on it gets
     * no answer unless a subclass overrides it.
     */
    public void getLivingConversationMap(Callback<Map<String, Conversation>> callback) {
    }

    public void playLive() {
    }

    public void pauseLive() {
    }

    public void showPlayer() {
    }

    public void hidePlayer() {
    }

    public void nav2DataActivity(Context context, String str, String str2, long j, IntentRewriter intentRewriter) {
    }

    public boolean isLivePlaying() {
        return false;
    }

    public boolean isAutoPlay(Intent intent) {
        return false;
    }

    public boolean isAnchorLive() {
        return false;
    }

    /**
     * The two startLiveByCheckPermission overloads differ only by the userIds list. In this class
     * both do nothing, so the list never reaches anything.
     */
    public void startLiveByCheckPermission(Activity activity, String cid, List<String> userIds) {
    }

    public void startLiveByCheckPermission(Activity activity, String cid) {
    }

    public void startUniformLiveByCheckPermission(Activity activity, Bundle objNoMommy) {
    }

    public void startLiveByStartLiveInfo(Activity activity, Bundle object) {
    }

    /**
     * Even with no implementation present, the permission check reports failure through the
     * callback, never success. Callers therefore treat live as not permitted.
     */
    public void checkLivePermission(String cid, Callback<LiveInfoObject> liveLinkConfigObjectCallback) {
        if (liveLinkConfigObjectCallback != null) {
            liveLinkConfigObjectCallback.onException("", "");
        }
    }

    public void refreshLiveView(LivePlayObject livePlayObject, String str) {
    }

    public void refreshLiveView(LivePlayObject livePlayObject, String str, View view) {
    }

    public boolean isMettingTabQuickStartLiveVisible() {
        return false;
    }

    public boolean isClassroomInterceptorEnable() {
        return false;
    }

    public boolean isViewerLiveEnabled() {
        return false;
    }

    /**
     * This is one of the few flags whose default is true. Without an override, the public-live
     * interceptor counts as enabled while nearly every other live feature reads as off.
     */
    public boolean isPublicLiveInterceptorEnable() {
        return true;
    }

    public void nav2LiveEntrancePage(Context context, Map<String, String> map) {
    }

    public boolean isConverationLiveIdentityEnabled() {
        return false;
    }

    public void nav2LiveSelectConversation(Activity activity) {
    }

    public boolean enableStartLiveFrom() {
        return false;
    }

    /**
     * This defaults to true, so callers choose the new live header even when no live
     * implementation is registered.
     */
    public boolean enableNewLiveHeader() {
        return true;
    }

    /**
     * Both createLiveView overloads return null by default. Callers that add the result to
     * viewGroup must check for null first.
     */
    public View createLiveView(Activity activity, ViewGroup viewGroup) {
        return null;
    }

    public View createLiveView(Activity activity, ViewGroup viewGroup, LiveViewConfig liveViewConfig) {
        return null;
    }

    public void onLiveFloatWindowDestroy(View view) {
    }

    public boolean needCheckFloatWindowPermission() {
        return false;
    }

    public boolean isFloatWindowPlaying() {
        return false;
    }

    public boolean isScreencasting() {
        return false;
    }

    public void detachedFromVideoParent() {
    }

    public boolean isOnFullScreenPlayer() {
        return false;
    }

    /**
     * The default position is 0. With playerSeekTo also doing nothing, reading the position back
     * after a seek still gives 0.
     */
    public int getPlayerPosition() {
        return 0;
    }

    public void playerPause() {
    }

    public void playerPlay() {
    }

    public void playerSeekTo(int position) {
    }

    public void fixLivingStatusOnHomeLaunch() {
    }

    public boolean isAgreePlayWithMobile() {
        return false;
    }

    public void nav2AnchorActivity(Context context, String str, IntentRewriter intentRewriter) {
    }

    public void nav2GroupAnchorListActivity(Context context, String str, IntentRewriter intentRewriter) {
    }

    public boolean enableAvBarStability() {
        return false;
    }

    public void setAvBarStabilityEnabled(boolean enabled) {
    }

    public boolean enableTeleInAnchorLiving() {
        return false;
    }

    /**
     * The live id and the string are ignored. Any non-null callback receives onException, whatever
     * ids are passed.
     */
    public void getLiveDetail(long j, String str, Callback<OpenLiveDetailObject> openCHLiveDetailObjectCallback) {
        if (openCHLiveDetailObjectCallback != null) {
            openCHLiveDetailObjectCallback.onException("", "");
        }
    }

    public void nav2LargeLiveActivity(Context context, String str, IntentRewriter intentRewriter) {
    }

    public boolean enableLiveRoomUpgrade() {
        return false;
    }

    public boolean enableLivePlaySinglePage() {
        return false;
    }

    public void nav2SlideLiveActivity(Context context, String str) {
    }

    public void nav2LiveShowPage(Context context, Bundle bundle) {
    }

    public void nav2VideoPlayerActivity(Context context, Bundle bundle) {
    }

    public void listLiveRecords(ListLiveRecordsReqObject listLiveRecordsReqObject, Callback<ListLiveRecordsRspObject> listLiveRecordsRspObjectCallback) {
        if (listLiveRecordsRspObjectCallback != null) {
            listLiveRecordsRspObjectCallback.onException("", "");
        }
    }

    public void getLiveStatistics(String cid, String liveId, Callback<LiveStatisticsObject> liveStatisticsObjectCallback) {
        if (liveStatisticsObjectCallback != null) {
            liveStatisticsObjectCallback.onException("", "");
        }
    }

    public void listLiveViewers(ListLiveViewersReqObject listLiveViewersReqObject, Callback<ListLiveViewersRspObject> listLiveViewersRspObjectCallback) {
        if (listLiveViewersRspObjectCallback != null) {
            listLiveViewersRspObjectCallback.onException("", "");
        }
    }

    /**
     * Paging arguments such as page and pageSize are not checked, so zero or negative values still
     * just produce the onException reply.
     */
    public void getPlaybackList(int page, int pageSize, int recordType, Callback<ListLiveRecordsRspObject> listLiveRecordsRspObjectCallback) {
        if (listLiveRecordsRspObjectCallback != null) {
            listLiveRecordsRspObjectCallback.onException("", "");
        }
    }

    public void nav2PlaybackList(Activity activity, String cid, boolean autoPlay) {
    }

    public void nav2PlaybackList(Activity activity, String cid, boolean autoPlay, IntentRewriter intentRewriter) {
    }

    public void getDynamicMsgUnreadCount(Callback<LiveDynamicMsgObject> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * The int parameter is named datetime but is typed as a count-sized int. Here it is ignored,
     * and the callback is failed like the other reads.
     */
    public void setDynamicMsgReadCount(int datetime, Callback<LiveDynamicMsgObject> liveDynamicMsgObjectCallback) {
        if (liveDynamicMsgObjectCallback != null) {
            liveDynamicMsgObjectCallback.onException("", "");
        }
    }

    public boolean nav2LiveConversationEntrance(Context context, Bundle objNoMommy) {
        return false;
    }

    /**
     * The offset and offsetSize arguments are ignored, and the callback fails regardless of
     * whether unread messages are requested.
     */
    public void getLiveFuncMsgs(long offset, int offsetSize, boolean isUnReadMsg, Callback<List<LiveFuncMsgObject>> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public boolean isLiveDestoryed() {
        return false;
    }

    public boolean hasLive(Conversation conversation) {
        return false;
    }

    /**
     * This reads as false even after setLiveEnabled is called, because the setter stores nothing
     * in this class.
     */
    public boolean isLiveEnabled(Conversation conversation) {
        return false;
    }

    public void setLiveEnabled(Conversation conversation, boolean enabled) {
    }

    public void joinGroup(String str, String str2, boolean z) {
    }

    public void joinGroup(String str, String str2) {
    }

    public boolean isMineLiveEntranceEnabled() {
        return false;
    }

    public boolean isMineStudyEntranceUpgrade() {
        return false;
    }

    public void nav2LiveSessionList(Context context, IntentRewriter intentRewriter) {
    }

    public void nav2PlayVideo(Context context, String str, IntentRewriter intentRewriter) {
    }

    public boolean isLiveConversationEntranceUrl(String url) {
        return false;
    }

    public void navToSelectorForStartLiveByConversation(Activity activity, String cid) {
    }

    public void showDialogIfLiveUnfinished(Activity activity, String cid) {
    }

    public void destroyPlayer() {
    }

    public boolean isAllowBackgroundPlay() {
        return false;
    }

    public boolean needShowSmallView(Activity activity) {
        return false;
    }

    /**
     * None of the size, position or resolution values are checked or used. The only effect is
     * failing the callback, so callers can rely on it never reporting a started player by default.
     */
    public void initPlayer(String videoUrl, int width, int height, int x, int y, int parentWidth, int parentHeight, String liveId, int resolution, Callback<Void> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void destroySmallVideoView() {
    }

    public void updateDrawingCache() {
    }

    public void onLogout() {
    }

    public boolean isRecordRedDot(String cid) {
        return false;
    }

    public void setRecordRedDot(String cid, boolean z) {
    }

    public void setPlayDebugLogOpened(boolean opened) {
    }

    /**
     * This returns null by default, as do createVideoView and createLifecycleListener. Callers
     * must null-check before attaching the result to a view or lifecycle.
     */
    public VideoViewCompat getVideoViewCompat(Activity activity, ViewGroup viewGroup) {
        return null;
    }

    public void nav2PlayVideo(Context context, String path, String title, String cid, String liveId, String activityId, IntentRewriter rw) {
    }

    public BaseDingTalkVideoView createVideoView(Context context) {
        return null;
    }

    /**
     * The register and unregister calls come in pairs, with and without an attach view. The
     * defaults keep no list of listeners, so registering here never leads to any live status
     * callback.
     */
    public void registerLiveStatusListener(View attachView, LiveStatusListener liveStatusListener) {
    }

    public void unregisterLiveStatusListener(View attachView, LiveStatusListener liveStatusListener) {
    }

    public void registerLiveStatusListener(LiveStatusListener liveStatusListener) {
    }

    public void unregisterLiveStatusListener(LiveStatusListener liveStatusListener) {
    }

    public LifecycleObserver createLifecycleListener(LiveLifecycleConfig liveLifecycleConfig) {
        return null;
    }

    public void onLoginSuccess() {
    }

    /**
     * No listener is kept by default, so a LiveListChangeListener added here is never notified and
     * removing it has no effect.
     */
    public void addLiveListChangeListener(LiveListChangeListener liveListChangeListener) {
    }

    public void removeLiveListChangeListener(LiveListChangeListener liveListChangeListener) {
    }

    /**
     * This returns null rather than an empty list, as does getLiveSessionList. Iterating over the
     * result without a null check would throw.
     */
    public List<LiveSession> getLiveSessionListByCid(String cid) {
        return null;
    }

    public List<LiveSession> getLiveSessionList() {
        return null;
    }

    /**
     * Session-change listeners are not stored by default, so registering and unregistering may
     * happen in any order without error.
     */
    public void registerSessionChangedListener(SessionChangedListener sessionChangedListener) {
    }

    public void unregisterSessionChangedListener(SessionChangedListener sessionChangedListener) {
    }
}
