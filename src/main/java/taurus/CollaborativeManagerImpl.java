/*
 * Keeps one conference's shared-document ("flash sharing") state in step with the server and
 * drives the local UI from it. Server pushes, property-store changes and session state changes all
 * come in through listeners registered in the constructor; each push is parsed, gets its thumbnail
 * resolved, and goes to handleSharingEvent. That method rebuilds currentSharing and moves the
 * local state among IDLE, SHARING, FOLLOWING and BROWSING. User actions (start, restart, compete,
 * fallback, force-follow, finish) are sent as RPCs through docService, and their results mostly
 * come back later as pushes. State, sharing and mode changes are fanned out to registered
 * listeners.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingCompeteParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingCompeteVO;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingFallbackParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingFallbackVO;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingFinishParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingFinishVO;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingForceFollowParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingForceFollowVO;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingJoinParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingJoinVO;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingOpenParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingOpenVO;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingRestartParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingRestartVO;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingStartParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingStartVO;
import com.alibaba.android.mozisdk.mozi.idl.service.DingTalkDocPortalIService;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.CollaborativeInfoContent;
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager;
import com.alibaba.android.teleconf.sdk.idl.model.FlashSharingCommonPushModel;
import com.alibaba.dingtalk.runtimebase.doc.WebViewFragmentContainerInterface;
import com.alibaba.fastjson.JSONObject;
import com.selrovel.idl.client.ServiceFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

/**
 * 协作管理类
 */
public class CollaborativeManagerImpl implements IConfSession.StateListener, ICollaborativeManager, ScreenSharingService.SharingEventListener, PropertyStore.ValueChangeListener {
    private static final String TAG = "CollaborativeManagerV2";
    /**
     * Notification levels; only NOTIFY_WARN is compared against, in getNotificationMessage.
     */
    private static final String NOTIFY_WARN = "WARN";
    private static final String NOTIFY_ALERT = "ALERT";
    private static final String NOTIFY_TOAST = "TOAST";
    private static final String NOTIFY_SILENCE = "SILENCE";
    /**
     * Push namespaces: collab events are handled, notification events are dropped, and any other
     * namespace is ignored.
     */
    private static final String EVENT_NS_COLLAB = "flashSharingCollab";
    private static final String EVENT_NS_NOTIFICATION = "flashSharingNotification";

    /**
     * Stays null when the doc portal service is missing, so every method that uses it checks for
     * null first.
     */
    private IConfSession session;
    private DingTalkDocPortalIService docService;
    private CollaborativeSessionInfo currentSharing; //当前正在进行的共享信息
    /**
     * Latest parsed push or join payload; it supplies sharerUid and the server-side flashSharingId
     * for every follow-up RPC.
     */
    private CollaborativeInfoContent currentContent;
    private CollaborativeInfoContent pendingContent;
    private String pendingNotifyType; //通知类型
    private AlertDialog alertDialog;
    private String flashSharingId;
    private String previousFlashSharingId;
    /**
     * Local collaboration state; changes only through updateState, which skips a write that
     * repeats the current value.
     */
    private State state = State.IDLE;
    private CollaborativeStateCallback screenShareCallback;
    /**
     * Local copy of the server's force-follow flag, updated only when a push arrives, not when
     * toggleForceFollow is called.
     */
    private boolean forceFollow = false;
    private List<StateChangeListener> stateListeners = new LinkedList<>();
    private List<SharingChangeListener> sharingChangeListeners = new CopyOnWriteArrayList<>();
    private SelectDocHelper docHelper;
    private ToolbarListener toolbarListener;
    private BrowseListener browseListener;
    private boolean inPresenterMode;
    private final List<ModeListener> modeListeners = new CopyOnWriteArrayList<>();
    // The listeners that CollaborativeController registers; they hear the sharing and state
    // changes in notifySharingChanged and notifyStateChanged. The data listener is a single slot.
    private final CopyOnWriteArrayList<CollaborativeListener> collaborativeListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<SessionListener> sessionListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<DocumentListener> docListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<CollaborativeStateCallback> infoCallbacks = new CopyOnWriteArrayList<>();
    private DataListener dataListener;
    private String cachedUid;
    private String cachedOrgId;
    /**
     * Maps a content's thumbnail key to the fetched thumbnail URL; buildSharingInfo reads it and
     * onStateChange clears it when the conference ends.
     */
    private ConcurrentHashMap<String, String> thumbnailCache = new ConcurrentHashMap<>();
    /**
     * True while a join is in flight: from joinSharing sending its request until the join fails
     * or, with its thumbnail loaded, its result is handed to handleSharingEvent. While true,
     * joinSharing refuses to run and START pushes are ignored; stopSharing also resets it.
     */
    private boolean joining = false;
    /**
     * Zero unless the last updateFollowState call showed a toast; it is reset on every call.
     */
    private long lastFollowTime = 0; //最后一次弹出跟随状态toast的时间
    private ListenerRegistry.BundleListener eventListener;
    /**
     * When true, docHelper is built on first use in getOrCreateDocHelper instead of in the
     * constructor.
     */
    private boolean legacyMode = ConferenceFeatureFlags.isLazyCreateFlashShareHelper();

    /**
     * Returns early in two cases. If the doc service is missing, session stays null and later
     * calls become no-ops. If the disable flag is set, session is kept but no listeners are
     * registered and no state is restored. restoreSharing must run after registerListeners, so
     * that a join result and later pushes are both seen.
     */
    public CollaborativeManagerImpl(IConfSession confSession) {
        docService = ServiceFactory.get(DingTalkDocPortalIService.class);
        if (docService == null) {
            return;
        }
        session = confSession;
        if (ConferenceFeatureFlags.isDisableFlashShare()) {
            return;
        }
        if (!legacyMode) {
            docHelper = new SelectDocHelper(this);
        }
        registerListeners();
        restoreSharing();
    }


    /**
     * In non-legacy mode this returns whatever the constructor built, which is null if the
     * constructor returned early. Callers therefore still check for null.
     */
    private SelectDocHelper getOrCreateDocHelper() {
        if (legacyMode && docHelper == null) {
            //兼容模式下直接取,并构建
            docHelper = new SelectDocHelper(this);
            return docHelper;
        } else {
            //这时候直接去docHelper,不进行构建
            return docHelper;
        }
    }

    /**
     * Registers this object with the session's statistics, quality-stats and state listeners, and
     * with the signal service when one exists. It also adds a bundle listener to the SDK, which is
     * how server pushes reach handleSharingEvent. unregisterListeners must undo every one of these
     * registrations.
     */
    private void registerListeners() {
        if (session == null) {
            return;
        }
        session.getStatistics().addListener(this);
        session.getQualityStats().addListener(this);
        session.addStateListener(this);
        if(session.getSignalService() != null) {
            session.getSignalService().addShareListener(this);
        }
        eventListener = new ListenerRegistry.BundleListener() {
            @Override
            public void onBundleEvent(ListenerRegistry.BundleEvent event) {
                // Pushes are filtered in order: event code, payload type, non-empty event name,
                // then the conference id must match getConferenceId.
                if (event.type != 73000) {
                    return;
                }

                if (!(event.data instanceof FlashSharingCommonPushModel)) {
                    return;
                }

                final FlashSharingCommonPushModel model = (FlashSharingCommonPushModel) event.data;
                if (TextUtils.isEmpty(model.eventName)) {
                    return;
                }

                //判断会议id是否一致
                if (!TextUtils.equals(model.conferenceId, getConferenceId())) {
                    return;
                }

                Logger3.log("tele_conf", TAG, "onevent:" + model.content);
                // Parsing may yield null. In that case handleSharingEvent can still act on an
                // "END" event, but it drops every other event.
                final CollaborativeInfoContent content = JsonUtils3.parseObject(model.content, CollaborativeInfoContent.class);
                Logger3.log("tele_conf", TAG, "json content:" + content);
                if (TextUtils.equals(model.eventNamespace, EVENT_NS_NOTIFICATION)) {
                    //目前暂不处理此类事件
                    return;
                }
                if (!TextUtils.equals(model.eventNamespace, EVENT_NS_COLLAB)) {
                    return;
                }
                // A push carrying a different sharing id moves the current id into
                // previousFlashSharingId before handling, so state reports can show both ids.
                if (content != null && !TextUtils.equals(content.flashSharingId, flashSharingId)) {
                    setFlashSharingId(content.flashSharingId);
                }
                if(content!=null){
                    ShareReporter.getInstance().reportPushEvent( content.flashSharingId, model.eventNamespace, model.eventName, content.getType(), content.getFileId(),
                            content.getSpaceId(), content.getUrl());
                }
                // handleSharingEvent runs only after the thumbnail step, so buildSharingInfo can
                // read the thumbnail URL from the cache.
                loadThumbnailThen(content, new Runnable() {
                    @Override
                    public void run() {
                        handleSharingEvent(model.eventName, content);
                    }
                });
            }
        };
        ConfSdk.getInstance().addListener(eventListener);

    }

    /**
     * Undoes registerListeners. The session listeners are removed only when a session exists, and
     * the bundle listener is removed and cleared at most once.
     */
    private void unregisterListeners() {
        if (session != null) {
            session.removeStateListener(this);
            if(session.getSignalService() != null) {
                session.getSignalService().removeShareListener(this);
            }
            session.getStatistics().removeListener(this);
            session.getQualityStats().removeListener(this);
        }
        if (eventListener != null) {
            ConfSdk.getInstance().removeListener(eventListener);
            eventListener = null;
        }
    }

    /**
     * Runs the continuation at once when there is no content, no thumbnail key, or the key is
     * already cached. Otherwise it fetches the URL by space and file id and runs the continuation
     * after either success or failure, so a failed fetch only means no thumbnail. The fetch reads
     * currentContent.docInfo, so a content with a thumbnail key is expected to carry docInfo.
     */
    private void loadThumbnailThen(final CollaborativeInfoContent content, final Runnable then) {
        if (content == null || TextUtils.isEmpty(content.getThumbnaiKey())) {
            then.run();
            return;
        }
        if (thumbnailCache.containsKey(content.getThumbnaiKey())) {
            then.run();
            return;
        }
        SelectDocHelper.fetchThumbUrl(content.currentContent.docInfo.spaceId, content.currentContent.docInfo.fileId, new Callback3<String>() {
            @Override
            public void onSuccess3(String thumbUrl) {
                if (!TextUtils.isEmpty(thumbUrl)) {
                    thumbnailCache.put(content.getThumbnaiKey(), thumbUrl);
                }
                then.run();
            }

            @Override
            public void onFailure(CallResult failure) {
                then.run();
            }
        });
    }

    /**
     * Central handler for every push, and for the local JOIN, END and UNKNOW calls. END tears the
     * sharing down. Any other event rebuilds currentSharing from the payload and picks the new
     * state. The local user moves to SHARING if they are the sharer. They move to FOLLOWING if
     * they were already following or the event is START, RESTART or JOIN. Otherwise they stay
     * browsing and keep their own pending infos.
     */
    private void handleSharingEvent(String eventName, CollaborativeInfoContent infoContent) {
        boolean isSelfSharing;
        MemberNodeManager memberNodeManager = MemberNodeManager.getInstance(session);
        if (memberNodeManager == null) {
            Logger3.log("tele_conf", TAG, "MemberNodeManager is null");
            return;
        }
        // A null payload passes this check, which lets END be handled with no content.
        if (infoContent != null && !TextUtils.equals(infoContent.conferenceId, getConferenceId())) {
            Logger3.log("tele_conf", TAG, "conferenceId is not equal, ignore it");
            return;
        }
        if (TextUtils.equals("END", eventName)) {
            stopSharing(memberNodeManager);
        } else {
            if (infoContent == null || !infoContent.isValid()) {
                Logger3.log("tele_conf", TAG, "infoContent is null or invalid");
                return;
            }
            CollaborativeInfo collaborativeInfo = buildSharingInfo(infoContent);
            if (collaborativeInfo == null) {
                Logger3.log("tele_conf", TAG, "CollaborativeInfo is null");
                return;
            }
            // START and RESTART pushes are how successful start and restart requests get reported;
            // the RPC callbacks report only failures.
            if (TextUtils.equals("START", eventName)) {
                ShareReporter.getInstance().reportStartResult( infoContent.flashSharingId, infoContent.getType(), infoContent.getFileId(), infoContent.getSpaceId(), infoContent.getUrl(), false, true, "");
            } else if (TextUtils.equals("RESTART", eventName)) {
                ShareReporter.getInstance().reportStartResult( infoContent.flashSharingId, infoContent.getType(), infoContent.getFileId(), infoContent.getSpaceId(), infoContent.getUrl(), true, true, "");
            } else if (TextUtils.equals("COMPETE", eventName)) {
                // A COMPETE push counts as a successful compete. The flag sent is whether the
                // previous session had at most one pending info.
                if (currentSharing != null && currentSharing.getPendingInfos() != null) {
                    ShareReporter.getInstance().reportCompeteResult( "", getCachedUid(), currentSharing.getPendingInfos().size() <= 1, collaborativeInfo.getType(), collaborativeInfo.getProductId(), collaborativeInfo.getSpaceId(), collaborativeInfo.getActionUrl(), collaborativeInfo.getDocRoomId(), true, "");
                }
            }
            // During a join, a START push would duplicate the state the JOIN result is about to
            // set, so it is skipped.
            if (joining && TextUtils.equals("START", eventName)) {
                return;
            }
            currentContent = infoContent;
            // Collaborative content replaces any screen share that is still running.
            stopScreenShare();
            boolean isForceFollow = infoContent.isForceFollow();
            // Runs before currentSharing is replaced, so isSelfSharing inside updateFollowState
            // still refers to the previous sharer.
            boolean showToast = updateFollowState(isForceFollow);
            CollaborativeSessionInfo previous = null;
            if (currentSharing != null) {
                memberNodeManager.removeMemberNode(currentSharing);
                previous = currentSharing;
            }
            boolean isStartSharer = false;
            if (TextUtils.equals("START", eventName) || TextUtils.equals("RESTART", eventName)
                    || TextUtils.equals("JOIN", eventName)) {
                isStartSharer = true;
            }

            // sharerUid must be a decimal number: parseLong throws on anything else, and the event
            // is then not applied.
            long sharerMemberId = Long.parseLong(currentContent.sharerUid);
            ConfMember member = findMember(sharerMemberId);

            // The new session always replaces the old one. The old node is removed from the member
            // node manager above, and the new one is added after the state is chosen.
            currentSharing = new CollaborativeSessionInfo(session, member, collaborativeInfo);
            isSelfSharing = isSelfSharing();
            if (isSelfSharing || isFollowing() || isStartSharer) {
                //当前用户为共享者 或者 当前为跟随模式 都应该切换
                updateState(isSelfSharing ? State.SHARING : State.FOLLOWING, previous != null ? previous.getMember() : currentSharing.getMember());
                if (browseListener != null) {
                    browseListener.onRefresh();
                }
            } else {
                // Example of this branch: a viewer who opened links while browsing gets a COMPETE
                // push. The new session receives removeInfos with the previous session's pending
                // infos, the state stays BROWSING (or drops from SHARING to FOLLOWING), and the
                // browse UI is told to refresh.
                if (previous != null) {
                    currentSharing.removeInfos(previous.getPendingInfos());
                }
                if (state == State.SHARING) {
                    //共享者状态要回到跟随状态
                    updateState(State.FOLLOWING, previous != null ? previous.getMember() : currentSharing.getMember());
                }
                if (browseListener != null) {
                    browseListener.onRefresh();
                    browseListener.onStateSwitch(State.BROWSING);
                }
            }
            memberNodeManager.addMemberNode(currentSharing);
            notifySharingChanged(previous, currentSharing);
            // Only one message is shown per event: the "started sharing" tip appears only if no
            // force-follow toast was shown.
            if (!showToast) {
                sendFollowIntent();
            }
        }
    }

    /**
     * 更新是否强制跟随的状态
     * @return 是否显示了 toast
     */
    private boolean updateFollowState(boolean isForceFollow) {
        //show toast
        String toast = null;
        // Example: the stored flag is false and the push carries true, so the force-follow toast
        // is shown and lastFollowTime becomes now. If both are false, no toast is shown and
        // lastFollowTime stays 0.
        boolean isForceFollowPrevious = forceFollow;
        forceFollow = isForceFollow;
        if (!isForceFollowPrevious && forceFollow) {
            //false->true
            toast = CollaborativeConverter.getForceFollowToast(this);
        } else if (isForceFollowPrevious && !forceFollow) {
            toast = CollaborativeConverter.getForceFollowCancelledToast(isSelfSharing());
        }

        lastFollowTime = 0;

        boolean showToast = !TextUtils.isEmpty(toast);

        if (showToast) {
            lastFollowTime = ActivityUtils.currentTimeMillis();
            ToastProvider.getProvider().showToastText(toast);
        }

        // Turning on force-follow pulls a browsing viewer back to the sharer right away.
        if (forceFollow && isBrowsing()) {
            followCurrentSharer();
        }

        return showToast;
    }

    /**
     * destroyWebView always runs, but the rest runs only when a sharing exists. sendExitMessage
     * must come before currentSharing is cleared, because it needs the old sharer's text and self
     * flag. The sharing ids are cleared only after setState, so the IDLE state-change report still
     * carries them.
     */
    private void stopSharing(MemberNodeManager memberNodeManager) {
        destroyWebView();
        if (!(currentSharing == null || memberNodeManager == null)) {
            sendExitMessage();
            CollaborativeSessionInfo previous = currentSharing;
            currentSharing = null;
            setState(State.IDLE);
            inPresenterMode = false;
            currentContent = null;
            flashSharingId = null;
            previousFlashSharingId = null;
            joining = false;
            memberNodeManager.removeMemberNode(previous);
            notifySharingChanged(previous, null);
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        }
    }

    //销毁webview
    private void destroyWebView() {
        WebViewFragmentContainerInterface webViewFragmentContainer = WebViewFragmentContainerInterface.getInterfaceImpl();
        if (webViewFragmentContainer != null) {
            webViewFragmentContainer.onDestroy();
        }
    }

    private void sendFollowIntent() {
        ToastProvider.getProvider().showToastText(CollaborativeConverter.getStartShareText(currentSharing));
    }

    /**
     * Never returns null. With the frequent-call optimisation off it scans all members by user id;
     * with it on it looks the member up by name. If neither finds one, it builds a stand-alone
     * member whose self flag is set when the uid equals the current user's, e.g. uid 42 while
     * logged in as 42 gives a self member.
     */
    private ConfMember findMember(long sharerUid) {
        ConfMember confMember = null;
        if (session != null) {
            if (!ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
                for (ConfMember member : session.filterMembers(null)) {
                    if (TextUtils.equals(member.getAgent().userId, String.valueOf(sharerUid))) {
                        confMember = member;
                        break;
                    }
                }
            } else {
                confMember = session.getMemberByName(String.valueOf(sharerUid));
            }
        }
        if (confMember == null) {
            confMember = new ConfMember.Builder(session).withUserId(String.valueOf(sharerUid)).withSelf(sharerUid == AppContextHolder.getInstance().getCurrentUser().getUid()).build();
        }
        return confMember;
    }

    private void notifySharingChanged(CollaborativeSessionInfo previous, CollaborativeSessionInfo current) {
        // The copy-on-write list lets a listener remove itself during this loop without breaking
        // it.
        for (SharingChangeListener l : sharingChangeListeners) {
            if (l != null) {
                l.onSharingChanged(previous, current);
            }
        }
        for (CollaborativeListener l : collaborativeListeners) {
            l.onSessionInfoChanged(previous, current);
        }
        for (SessionListener l : sessionListeners) {
            l.onSessionChanged(previous, current);
        }
        for (DocumentListener l : docListeners) {
            l.onLayoutNodesChanged(previous, current);
        }
        DataListener data = dataListener;
        if (data != null) {
            data.onShareSessionChanged(previous, current);
        }
    }

    /**
     * Stops an active screen share from the signal service and records an empty-error event tagged
     * "share_screen".
     */
    private void stopScreenShare() {
        if(session == null) {
            return;
        }
        if(session.getSignalService() != null){
            if (session.getSignalService().isSharing()) {
                session.getSignalService().stopSharing();
                ConfHolmesManager.getInstance().reportEmptyError("share_screen");
            }
        }
    }

    /**
     * Turns a payload into display info. Doc content gets mode 1 and type "doc", which overrides
     * the type copied first, plus the cached thumbnail if present. Link content gets mode 2, type
     * "link" and empty ids. Content with neither returns null, and handleSharingEvent then drops
     * the event.
     */
    private CollaborativeInfo buildSharingInfo(CollaborativeInfoContent collaborativeInfoContent) {
        if (collaborativeInfoContent == null) {
            return null;
        }
        CollaborativeInfo collaborativeInfo = new CollaborativeInfo();
        collaborativeInfo.setType(collaborativeInfoContent.currentContent.type);
        if (collaborativeInfoContent.currentContent.docInfo != null) {
            collaborativeInfo.setTitle(collaborativeInfoContent.currentContent.docInfo.docName);
            collaborativeInfo.setActionUrl(collaborativeInfoContent.currentContent.docInfo.docUrl);
            collaborativeInfo.setDocRoomId(collaborativeInfoContent.currentContent.docInfo.docRoomId);
            collaborativeInfo.setSpaceId(collaborativeInfoContent.currentContent.docInfo.spaceId);
            collaborativeInfo.setProductId(collaborativeInfoContent.currentContent.docInfo.fileId);
            collaborativeInfo.setMode(1);
            collaborativeInfo.setType("doc");
            if (!TextUtils.isEmpty(collaborativeInfoContent.getThumbnaiKey())) {
                collaborativeInfo.setThumbUrl(thumbnailCache.get(collaborativeInfoContent.getThumbnaiKey()));
            }
        } else {
            if (collaborativeInfoContent.currentContent.linkInfo != null) {
                collaborativeInfo.setActionUrl(collaborativeInfoContent.currentContent.linkInfo.link);
                collaborativeInfo.setDocRoomId("");
                collaborativeInfo.setSpaceId("");
                collaborativeInfo.setProductId("");
                collaborativeInfo.setType("link");
                collaborativeInfo.setMode(2);
            } else {
                return null;
            }
        }
        return collaborativeInfo;
    }

    private void sendExitMessage() {
        // The sharer stopped the sharing themselves, so only other members are told that it
        // stopped.
        if (!isSelfSharing()) {
            ToastProvider.getProvider().showToastText(CollaborativeConverter.getShareStoppedText(currentSharing));
        }
    }

    /**
     * Uses the current sharer as the member for the old-state description.
     */
    private void setState(State newState) {
        updateState(newState, getSharerMember());
    }

    /**
     * A repeated state is ignored, so listeners and the reporter see only real transitions.
     * Listeners are notified before the report is sent.
     */
    private void updateState(State newState, ConfMember targetMember) {
        State oldState = state;

        if (oldState == newState) {
            return;
        }
        state = newState;
        notifyStateChanged(oldState, newState);
        ShareReporter.getInstance().reportStateChange(
                previousFlashSharingId,
                flashSharingId,
                CollaborativeConverter.describeState(oldState, targetMember, getCachedUid()),
                CollaborativeConverter.describeState(newState, getSharerMember(), getCachedUid())
        );
    }

    /**
     * Shifts the current id into previousFlashSharingId, so two calls in a row keep the last two
     * ids.
     */
    private void setFlashSharingId(String id) {
        previousFlashSharingId = flashSharingId;
        flashSharingId = id;
    }

    private void notifyStateChanged(State prev, State newState) {
        for (StateChangeListener listener : stateListeners) {
            if (listener != null) {
                listener.onStateChanged(prev, newState);
            }
        }
        for (CollaborativeListener l : collaborativeListeners) {
            l.onCollaborativeStateChanged(newState.value);
        }
        for (SessionListener l : sessionListeners) {
            l.onCollaborativeStateChange(prev, newState);
        }
        for (DocumentListener l : docListeners) {
            l.onSyncStateChanged(newState.value);
        }
        for (CollaborativeStateCallback c : infoCallbacks) {
            c.onStateChanged(newState.value);
        }
    }

    @Override
    public void restoreSharing() {
        setFlashSharingId(session.getQualityStats().getValue("collaborative_flash_sharing_id"));
        if (!TextUtils.isEmpty(flashSharingId)) {
            joinSharing(flashSharingId);
        }
    }

    /**
     * Does nothing unless the service and session exist, the conference is Running, an id is given
     * and no join is in flight. reportJoin fires as soon as the request is sent. The success
     * callback builds content from the join result and runs it through handleSharingEvent as
     * "JOIN", which puts the user into FOLLOWING or SHARING.
     */
    private void joinSharing(final String currentFlashSharingId) {
        if (docService == null) {
            return;
        }
        if (TextUtils.isEmpty(currentFlashSharingId) || joining) {
            return;
        }
        if (session == null) {
            return;
        }
        if (session.getState() != IConfSession.ConfState.Running) {
            return;
        }
        joining = true;
        FlashSharingJoinParam joinParam = new FlashSharingJoinParam();
        joinParam.conferenceId = getConferenceId();
        joinParam.flashSharingId = currentFlashSharingId;
        docService.joinFlashSharing(joinParam, new RpcCallback<FlashSharingJoinVO>() {
            @Override
            public void onResult(FlashSharingJoinVO flashSharingJoinVO) {
                Logger3.log("tele_conf", TAG, "joinFlashSharing success");
                if (flashSharingJoinVO == null) {
                    Logger3.log("tele_conf", TAG, "joinFlashSharing flashSharingJoinVO is null");
                    joining = false;
                    ShareReporter.getInstance().reportJoinResult( currentFlashSharingId, "", "", "", "", "", false, "joinvo is null");
                    return;
                }
                final CollaborativeInfoContent content = new CollaborativeInfoContent();
                content.convertDataFromFlashSharingJoin(flashSharingJoinVO, getConferenceId());
                loadThumbnailThen(content, new Runnable() {
                    @Override
                    public void run() {
                        joining = false;
                        handleSharingEvent("JOIN", content);
                    }
                });
                ShareReporter.getInstance().reportJoinResult( currentFlashSharingId, content.getType(), content.getFileId(), content.getSpaceId(), content.getUrl(), content.sharerUid, true, "");
            }

            @Override
            public void onFailure(String code, String desc, Throwable t) {
                Logger3.log("tele_conf", TAG, "joinFlashSharing fail");
                joining = false;
                SelectDocHelper.showShareError(code, desc);
                ShareReporter.getInstance().reportJoinResult( currentFlashSharingId, "", "", "", "", "", false, code + ":" + desc);
            }
        });

        ShareReporter.getInstance().reportJoin( currentFlashSharingId);
    }

    @Override
    public String getConferenceId() {
        // The session's local user id serves as the conference id in every request and in the push
        // filters.
        return session == null ? null : session.getLocalUserId();
    }

    @Override
    public void openDocSelectPage(Activity activity) {
        SelectDocHelper docHelper = getOrCreateDocHelper();
        if (docHelper != null) {
            docHelper.openDocSelectPage(activity);
        }
    }

    @Override
    public boolean isFollowing() {
        return state == State.FOLLOWING && !isSelfSharing();
    }

    @Override
    public void endSharing() {
        finishSharing(false);
    }

    /**
     * A non-sharer can finish only when blockBySelf is true. The web view is destroyed even when
     * nothing is being shared. After the finish RPC is sent, END is handled locally at once, so
     * local teardown does not depend on the RPC result.
     */
    @Override
    public void finishSharing(boolean blockBySelf) {
        destroyWebView();
        if (docService == null || session == null || currentSharing == null || currentContent == null) {
            return;
        }
        if (!blockBySelf && !isSelfSharing()) {
            return;
        }
        ShareReporter.getInstance().reportFinish( flashSharingId, isSelfSharing());
        FlashSharingFinishParam finishParam = new FlashSharingFinishParam();
        finishParam.conferenceId = getConferenceId();
        finishParam.flashSharingId = currentContent.flashSharingId;
        docService.finishFlashSharing(finishParam, new RpcCallback<FlashSharingFinishVO>() {
            @Override
            public void onResult(FlashSharingFinishVO flashSharingFinishVO) {
                Logger3.log("tele_conf", TAG, "finishFlashSharing success");
            }

            @Override
            public void onFailure(String code, String desc, Throwable t) {
                Logger3.log("tele_conf", TAG, "finishFlashSharing fail");
                SelectDocHelper.showShareError(code, desc);
            }
        });
        handleSharingEvent("END", currentContent);
    }

    @Override
    public CollaborativeSessionInfo getSharingSession() {
        return currentSharing;
    }

    @Override
    public CollaborativeInfo getCurrentDocInfo() {
        return currentSharing != null ? currentSharing.getCurrentInfo() : null;
    }

    @Override
    public ConfMember getSharerMember() {
        return currentSharing != null ? currentSharing.getMember() : null;
    }

    @Override
    public String getSharerNick() {
        // Falls back to the session's own member nick when nothing is shared, and returns ""
        // instead of null or an empty nick.
        String nick = currentSharing != null ? currentSharing.getMember().getAgent().userNick : ConfUtils3.getMemberNick(session);
        return TextUtils.isEmpty(nick) ? "" : nick;
    }

    @Override
    public boolean isCollaborativeEnabled() {
        return true;
    }

    @Override
    public boolean hasSharing() {
        return currentSharing != null;
    }

    @Override
    public boolean isBrowsing() {
        return state == State.BROWSING && !isSelfSharing();
    }

    @Override
    public boolean hasRemoteScreenPublisher() {
        return session != null && ConfUtils3.hasRemoteScreenPublisher(session);
    }

    @Override
    public boolean isSelfSharing() {
        ConfMember sharer = getSharerMember();
        return sharer != null && sharer.isSelf();
    }

    @Override
    public boolean isInPresenterMode() {
        return currentSharing != null && inPresenterMode;
    }

    @Override
    public boolean isToolbarShown() {
        return toolbarListener == null ? false : toolbarListener.isShown();
    }

    @Override
    public void setStateCallback(CollaborativeStateCallback screenShareCallback) {
        this.screenShareCallback = screenShareCallback;
    }

    /**
     * Returns false and changes nothing when no callback is set. Otherwise presenter mode is on
     * only when stateValue is 2, and every mode listener receives the raw value.
     */
    @Override
    public boolean dispatchStateChanged(int stateValue) {
        if (screenShareCallback != null) {
            screenShareCallback.onStateChanged(stateValue);
            inPresenterMode = stateValue == 2;
            for (ModeListener l : modeListeners) {
                l.onModeChanged(stateValue);
            }
            return true;
        }
        return false;
    }

    /**
     * Asks the server to make the local user the sharer of the current content. reportCompete
     * fires as soon as the request is sent, a failure is reported from the callback, and success
     * is reported when the COMPETE push arrives.
     */
    @Override
    public void competeFlashSharing() {
        if (docService == null) {
            return;
        }
        if (currentSharing == null || currentContent == null) {
            return;
        }
        final CollaborativeInfo currentInfo = currentSharing.getCurrentInfo();
        FlashSharingCompeteParam param = new FlashSharingCompeteParam();
        param.conferenceId = getConferenceId();
        param.spaceId = currentInfo.getSpaceId();
        param.docExt = currentInfo.getDocExt();
        param.fileId = currentInfo.getProductId();
        param.flashSharingId = currentContent.flashSharingId;
        param.link = currentInfo.getActionUrl();
        param.contentType = currentInfo.getType();
        final boolean singlePending = currentSharing.getPendingInfos().size() <= 1;
        docService.competeFlashSharing(param, new RpcCallback<FlashSharingCompeteVO>() {
            @Override
            public void onResult(FlashSharingCompeteVO flashSharingCompeteVO) {
                Logger3.log("tele_conf", TAG, "competeFlashSharing success");
            }

            @Override
            public void onFailure(String code, String msg, Throwable t) {
                Logger3.log("tele_conf", TAG, "competeFlashSharing fail");
                SelectDocHelper.showShareError(code, msg);
                ShareReporter.getInstance().reportCompeteResult( "", getCachedUid(), singlePending, currentInfo.getType(),
                        currentInfo.getProductId(), currentInfo.getSpaceId(), currentInfo.getActionUrl(), currentInfo.getDocRoomId(), false, code + ":" + msg);
            }
        });
        ShareReporter.getInstance().reportCompete( "", getCachedUid(), singlePending, currentInfo.getType(),
                currentInfo.getProductId(), currentInfo.getSpaceId(), currentInfo.getActionUrl());
    }

    @Override
    public void followCurrentSharer() {
        followSharer(false);
    }


    /**
     * Tells the doc helper to follow the sharer's uid and sets FOLLOWING. If the viewer had more
     * than one pending info, it re-runs handleSharingEvent with the current payload; that rebuilds
     * the session with no browsing history, and the state stays FOLLOWING. isForce only changes
     * the reason string sent to the reporter.
     */
    private void followSharer(boolean isForce) {
        SelectDocHelper docHelper = getOrCreateDocHelper();
        //非兼容模式下，该方法肯定不会为空
        if (docHelper != null && currentContent != null) {
            docHelper.startFollowing(Long.parseLong(currentContent.sharerUid));
        }

        setState(State.FOLLOWING);
        if (getSharerMember() != null) {
            ShareReporter.getInstance().reportFollow( getSharerMember().getUid(), isForce ? "force_follow" : "viewer_click_follow", true, flashSharingId);
        }
        if (getSharingSession() != null) {
            if (getSharingSession().getPendingInfos().size() > 1 || state == State.BROWSING) {
                boolean isRefresh = getSharingSession().getPendingInfos().size() > 1;
                getSharingSession().resolveStreamSource();
                if (isRefresh) {
                    handleSharingEvent("UNKNOW", currentContent);
                }
            }
        }
        if (browseListener != null) {
            browseListener.onRefresh();
        }
    }

    @Override
    public boolean isForcedFollowing() {
        return !isSelfSharing() && forceFollow;
    }

    @Override
    public void fallbackContent() {
        if (getSharingSession() == null) {
            return;
        }
        ShareReporter.getInstance().reportFallback( flashSharingId, isSelfSharing());

        if (isSelfSharing()) {
            if (docService == null) {
                return;
            }
            FlashSharingFallbackParam fallbackParam = new FlashSharingFallbackParam();
            fallbackParam.conferenceId = getConferenceId();
            fallbackParam.flashSharingId = currentContent.flashSharingId;
            docService.fallbackFlashSharingContent(fallbackParam, new RpcCallback<FlashSharingFallbackVO>() {
                @Override
                public void onResult(FlashSharingFallbackVO flashSharingFallbackVO) {
                    Logger3.log("tele_conf", TAG, "fallbackFlashSharingContent success");
                }

                @Override
                public void onFailure(String code, String msg, Throwable t) {
                    Logger3.log("tele_conf", TAG, "fallbackFlashSharingContent fail");
                    SelectDocHelper.showShareError(code, msg);
                }
            });
        } else {
            getSharingSession().getFilteredInfos(false);
            if (browseListener != null) {
                browseListener.onRefresh();
            }
            CollaborativeInfo info = getCurrentDocInfo();
            if (toolbarListener != null && info != null) {
                toolbarListener.updateContent(info.getActionUrl(), !info.hasValidType(), true);
            }
        }
    }

    @Override
    public boolean canFallbackContent() {
        if (currentSharing != null && currentContent != null) {
            if (isSelfSharing()) {
                return currentContent.state.canFallback;
            } else {
                return currentSharing.getPendingInfos().size() > 1;
            }
        }
        return false;
    }

    @Override
    public boolean isPresenterForceFollow() {
        return isSelfSharing() && forceFollow;
    }

    @Override
    public void toggleForceFollow() {
        if (currentSharing == null || currentSharing.getInfos() == null || currentContent == null || docService == null) {
            return;
        }
        FlashSharingForceFollowParam param = new FlashSharingForceFollowParam();
        param.conferenceId = getConferenceId();
        param.flashSharingId = currentContent.flashSharingId;
        param.forceFollow = !forceFollow;
        docService.forceFollowFlashSharing(param, new RpcCallback<FlashSharingForceFollowVO>() {
            @Override
            public void onResult(FlashSharingForceFollowVO flashSharingForceFollowVO) {
                Logger3.log("tele_conf", TAG, "forceFollowFlashSharing success");
            }

            @Override
            public void onFailure(String code, String msg, Throwable t) {
                Logger3.log("tele_conf", TAG, "forceFollowFlashSharing fail " + msg);
            }
        });
        CollaborativeInfo info = currentSharing.getCurrentInfo();
        ShareReporter.getInstance().reportForceFollow( flashSharingId, info.getType(), info.getProductId(), info.getSpaceId(), info.getActionUrl(), !forceFollow);
    }

    @Override
    public void refreshToolbar() {
        if (toolbarListener != null) {
            toolbarListener.refresh();
        }
    }

    @Override
    public String getCachedOrgId() {
        if (cachedOrgId == null) {
            cachedOrgId = String.valueOf(ContactUtils.getOrgId2());
        }
        return cachedOrgId;
    }

    @Override
    public String getCachedUid() {
        if (cachedUid == null) {
            cachedUid = String.valueOf(ContactUtils.getCurrentUid2());
        }
        return cachedUid;
    }

    @Override
    public long getLastFollowTime() {
        return lastFollowTime;
    }

    @Override
    public void clearPendingContent() {
        pendingNotifyType = null;
        pendingContent = null;
    }

    @Override
    public String getNotificationMessage() {
        //共享者正在共享的文件恰好是收到warning的，则提示文案，否则不提示
        if (this.pendingContent != null && this.pendingContent.notificationContext != null &&
                currentContent != null && currentSharing != null && pendingNotifyType != null) {
            CollaborativeInfo currentInfo = currentSharing.getCurrentInfo();
            if (pendingContent.isSameDoc(currentInfo)) {
                switch (pendingNotifyType) {
                    case "MEMBER_OUTSIDE_ORG_WARNING":
                    case "PERMISSION_REVOKE":
                        if (TextUtils.equals(NOTIFY_WARN, pendingContent.notificationContext.notificationLevel)
                                && isSelfSharing()) {
                            return pendingContent.notificationContext.getContent();
                        }
                }
            }
        }
        return null;
    }

    @Override
    public boolean startDocSharing(JSONObject docInfo, String docExt) {
        if (docInfo == null) {
            return true;
        }
        String spaceId = docInfo.getString("spaceId");
        String dentryId = docInfo.getString("dentryId");
        docInfo.getString("name");
        if (hasSharing() && !TextUtils.isEmpty(flashSharingId)) {
            FlashSharingRestartParam restartParam = new FlashSharingRestartParam();
            restartParam.conferenceId = getConferenceId();
            restartParam.spaceId = spaceId;
            restartParam.docExt = docExt;
            restartParam.fileId = dentryId;
            restartParam.flashSharingId = currentContent.flashSharingId;
            docService.restartFlashSharing(restartParam, new RpcCallback<FlashSharingRestartVO>() {
                @Override
                public void onResult(FlashSharingRestartVO flashSharingRestartVO) {
                    Logger3.log("tele_conf", TAG, "restartFlashSharing success");
                }

                @Override
                public void onFailure(String code, String msg, Throwable t) {
                    Logger3.log("tele_conf", TAG, "restartFlashSharing fail");
                    SelectDocHelper.showShareError( code, msg);
                    ShareReporter.getInstance().reportStartResult( flashSharingId, "doc", dentryId, spaceId, "", true, false, code + ":" + msg);
                }
            });
            ShareReporter.getInstance().reportStart( "doc", dentryId, spaceId, "", true);
        } else {
            FlashSharingStartParam flashSharingStartParam = new FlashSharingStartParam();
            flashSharingStartParam.conferenceId = getConferenceId();
            flashSharingStartParam.spaceId = spaceId;
            flashSharingStartParam.docExt = docExt;
            flashSharingStartParam.fileId = dentryId;
            docService.startFlashSharing(flashSharingStartParam, new RpcCallback<FlashSharingStartVO>() {
                @Override
                public void onResult(FlashSharingStartVO flashSharingStartVO) {
                    Logger3.log("tele_conf", TAG, "startFlashSharing success");
                }

                @Override
                public void onFailure(String code, String msg, Throwable t) {
                    Logger3.log("tele_conf", TAG, "startFlashSharing fail");
                    SelectDocHelper.showShareError(code, msg);
                    ShareReporter.getInstance().reportStartResult( flashSharingId, "doc", dentryId, spaceId, "", false, false, code + ":" + msg);
                }
            });
            ShareReporter.getInstance().reportStart( "doc", dentryId, spaceId, "", false);
        }
        return true;
    }

    /**
     * Expects a JSON object with is_following and presenter_uid; if either is missing, getString
     * throws, and the exception is only logged. The update is applied only when presenter_uid
     * matches the current sharer. Example: a viewer in FOLLOWING gets is_following false, moves to
     * BROWSING, the toolbar is told following stopped, and the session is released and the browse
     * UI refreshed.
     */
    private void handleDocRoomStatus(String values) {
        try {
            org.json.JSONObject json = new org.json.JSONObject(values);
            boolean isFollowing = SelectDocHelper.isTrueValue(json.getString("is_following"));
            String cooperatorUid = json.getString("presenter_uid");
            String presenterUid = currentContent != null ? currentContent.sharerUid : "";
            ShareReporter.getInstance().reportFollow( cooperatorUid, "web_notify", isFollowing, flashSharingId);

            if (TextUtils.equals(presenterUid, cooperatorUid)) {
                State originState = state;
                if (!isSelfSharing()) {
                    setState(isFollowing ? State.FOLLOWING : State.BROWSING);
                    if (!isFollowing && toolbarListener != null) {
                        toolbarListener.onStopFollowing();
                    }
                } else {
                    setState(State.SHARING);
                }
                if (originState == State.FOLLOWING && state == State.BROWSING && getSharingSession() != null) {
                    getSharingSession().release();
                    if (browseListener != null) {
                        browseListener.onRefresh();
                    }
                }
            }
        } catch (JSONException e) {
            DDLog.log(TAG, e);
        }
    }

    /**
     * Handles a link or doc opened inside the shared view. A sharer sends it to the server so that
     * everyone switches. A viewer builds a local info owned by their own uid and moves to BROWSING
     * once the URL is ready. The report line reads the current doc's room id, or an empty one when
     * a link is shared.
     */
    private void handleOpenLink(Map<String, String> params) {
        Logger3.log("tele_conf", TAG, "handleEvent handleOpenLink");
        final String type = params.get("type");
        final String dentryId = params.get("dentryId");
        final String spaceId = params.get("spaceId");
        final String title = params.get("title");
        final String url = params.get("url");
        final String docExt = params.get("docExt");
        ShareReporter.getInstance().reportOpenLink( flashSharingId, isSelfSharing(), type, dentryId, spaceId, currentContent.currentContent.docInfo != null ? currentContent.currentContent.docInfo.docRoomId : "", url);
        if (isSelfSharing()) {
            FlashSharingOpenParam openParam = new FlashSharingOpenParam();
            openParam.conferenceId = getConferenceId();
            openParam.docExt = docExt;
            openParam.fileId = dentryId;
            openParam.spaceId = spaceId;
            openParam.contentType = type;
            openParam.link = url;
            openParam.flashSharingId = currentContent.flashSharingId;
            docService.openFlashSharingContent(openParam, new RpcCallback<FlashSharingOpenVO>() {
                @Override
                public void onResult(FlashSharingOpenVO flashSharingOpenVO) {
                    Logger3.log("tele_conf", TAG, "openFlashSharingContent success");
                }

                @Override
                public void onFailure(String code, String msg, Throwable t) {
                    Logger3.log("tele_conf", TAG, "openFlashSharingContent fail");
                    SelectDocHelper.showShareError(code, msg);

                }
            });
        } else {
            // Type "doc" gives mode 1; any other type, including null, is treated as a link with
            // mode 2.
            final CollaborativeInfo info = new CollaborativeInfo();
            info.setUid(AppContextHolder.getInstance().getCurrentUser().getUid());
            info.setActionUrl(url);
            info.setTitle(title);
            info.setSpaceId(spaceId);
            info.setProductId(dentryId);
            info.setDocExt(docExt);
            if (TextUtils.equals(type, "doc")) {
                info.setType("doc");
                info.setMode(1);
            } else {
                info.setType("link");
                info.setMode(2);
            }
            // The state and UI change only after the URL exists; for a doc whose URL generation
            // fails, none of this runs.
            generateDocUrl(info, new Runnable() {
                @Override
                public void run() {
                    if(getSharingSession().getPendingInfos().size() == 0){
                        getSharingSession().removeInfo(getCurrentDocInfo());
                    }
                    setState(State.BROWSING);
                    getSharingSession().removeInfo(info);
                    if (toolbarListener != null) {
                        toolbarListener.updateContent(info.getActionUrl(), !info.hasValidType(), false);
                    }
                    if (browseListener != null) {
                        browseListener.onRefresh();
                        browseListener.onStateSwitch(State.BROWSING);
                    }
                }
            });
            if (getSharerMember() != null) {
                ShareReporter.getInstance().reportFollow( getSharerMember().getUid(), "viewer_openlink", false, flashSharingId);
            }
        }
    }

    /**
     * Sets flashSharingId to newValue and previousFlashSharingId to oldValue. An empty new value
     * tears the sharing down. A join happens only when the new value differs from the old one.
     */
    private void handleFlashSharingId(String oldValue, String newValue) {
        setFlashSharingId(newValue);
        previousFlashSharingId = oldValue;
        if (TextUtils.isEmpty(flashSharingId)) {
            MemberNodeManager memberNodeManager = MemberNodeManager.getInstance(session);
            if (memberNodeManager == null) {
                Logger3.log("tele_conf", TAG, "MemberNodeManager is null");
                return;
            }
            stopSharing(memberNodeManager);
        } else if (!TextUtils.isEmpty(newValue) && !TextUtils.equals(newValue, previousFlashSharingId)) {
            joinSharing(flashSharingId);
        }
    }

    /**
     * Links continue at once on the calling thread. For docs, a WebView URL is generated
     * asynchronously; on success it becomes the info's action URL before the continuation runs,
     * and on failure a toast is shown and the continuation never runs.
     */
    private void generateDocUrl(final CollaborativeInfo info, final Runnable run) {
        if (TextUtils.equals(info.getType(), "link")) {
            //链接直接执行
            run.run();
        } else {
            AliDocUrlParam param = new AliDocUrlParam();
            param.spaceId = info.getSpaceId();
            param.fileId = info.getProductId();
            Logger3.log("tele_conf", TAG, StringUtils.concat(new String[]{"generateDentryUrl spaceId = ", param.spaceId, "; fileId = ", param.fileId, "; fileExtension = ", param.fileExtension}));
            WEDocInterface.getInterfaceImpl().generateAliDocUrlForWebView(param, new DataCallback() {
                @Override
                public void onDataReceived(Object data) {
                    applyUrl((String) data);
                }

                @Override
                public void onProgress(Object data, int progress) {
                }

                @Override
                public void onException(String code, String msg) {
                    Logger3.log("tele_conf", TAG, "WEDocInterface generateAliDocUrlV2 failed");
                    ToastProvider.getProvider().showToast(AppResources9.string.dt_conf_cooperate_url_fail);
                }

                public void applyUrl(String url) {
                    info.setActionUrl(url);
                    run.run();
                }
            });
        }
    }

    @Override
    public void addSharingChangeListener(SharingChangeListener l) {
        if (l != null && !sharingChangeListeners.contains(l)) {
            sharingChangeListeners.add(l);
        }
    }

    @Override
    public void removeSharingChangeListener(SharingChangeListener l) {
        if (l != null) {
            sharingChangeListeners.remove(l);
        }
    }

    @Override
    public void addStateListener(StateChangeListener l) {
        if (l != null && !stateListeners.contains(l)) {
            stateListeners.add(l);
        }
    }

    @Override
    public void removeStateListener(StateChangeListener l) {
        if (l != null) {
            stateListeners.remove(l);
        }
    }

    @Override
    public void setToolbarListener(ToolbarListener l) {
        toolbarListener = l;
    }

    @Override
    public void setBrowseListener(BrowseListener l) {
        browseListener = l;
    }

    @Override
    public void addModeListener(ModeListener l) {
        if (l != null && !modeListeners.contains(l)) {
            modeListeners.add(l);
        }
    }

    @Override
    public void removeModeListener(ModeListener l) {
        if (l != null) {
            modeListeners.remove(l);
        }
    }

    @Override
    public void addListener(CollaborativeListener l) {
        if (l != null) {
            collaborativeListeners.addIfAbsent(l);
        }
    }

    @Override
    public void removeListener(CollaborativeListener l) {
        collaborativeListeners.remove(l);
    }

    @Override
    public void addSessionListener(SessionListener l) {
        if (l != null) {
            sessionListeners.addIfAbsent(l);
        }
    }

    @Override
    public void removeSessionListener(SessionListener l) {
        sessionListeners.remove(l);
    }

    @Override
    public void addDocListener(DocumentListener l) {
        if (l != null) {
            docListeners.addIfAbsent(l);
        }
    }

    @Override
    public void removeDocListener(DocumentListener l) {
        docListeners.remove(l);
    }

    /** Replaces the single data listener; null clears it. */
    @Override
    public void addDataListener(DataListener l) {
        dataListener = l;
    }

    @Override
    public void addInfoCallback(CollaborativeStateCallback callback) {
        if (callback != null) {
            infoCallbacks.addIfAbsent(callback);
        }
    }

    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState state) {
        if (state == IConfSession.ConfState.Running) {
            restoreSharing();
        } else if (state == IConfSession.ConfState.Ended) {
            endSharing();
            unregisterListeners();
            if (docHelper != null) {
                docHelper.release();
            }
            thumbnailCache.clear();
        }
    }

    @Override
    public void onValueChanged(String key, String oldValue, String newValue) {
        if (TextUtils.equals(key, "collaborative_open_link")) {
            handleOpenLink(JsonUtils.jsonStringToMap(newValue));
        } else if (TextUtils.equals(key, "collaborative_flash_sharing_id")) {
            handleFlashSharingId(oldValue, newValue);
        } else if (TextUtils.equals(key, "collaborative_doc_room_status_update")) {
            handleDocRoomStatus(newValue);
        }
    }

    @Override
    public void onSharingInfoChanged(CollaborativeInfo info) {
    }

    @Override
    public void onSharingEvent(boolean isSelfStart) {
        if (isSelfStart) {
            endSharing();
        }
    }

}
