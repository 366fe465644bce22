/*
 * The collaborative (shared document) manager of one conference session. The abstract methods are
 * the ones the session implementation (taurus.CollaborativeManagerImpl) provides; the default
 * methods are the further queries, actions and listener registrations that CollaborativeController,
 * SelectDocHelper and CollaborativeConverter forward to: they hand on to the session manager's
 * methods under the names those callers use, or do nothing unless an implementation overrides them.
 *
 * The nested listener types are implemented by many views and fragments of the meeting screen.
 * Every callback has a default body, so a listener overrides only the callbacks it needs. Some
 * listener types extend others because callers register them through the wider type; where a
 * type names the manager's session or state change differently, its default forwards the change
 * under that name.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager;

import android.app.Activity;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.fastjson.JSONObject;

import taurus.CollaborativeInfo;
import taurus.CollaborativeSessionInfo;
import taurus.CollaborativeStateCallback;

public interface ICollaborativeManager {

    /**
     * IDLE: nothing is shared. SHARING: the local user shares. FOLLOWING: the local user follows
     * the sharer's view. BROWSING: a share runs but the local user browses on their own.
     */
    enum State {
        IDLE(CollaborativeStateCallback.STATE_IDLE),
        SHARING(CollaborativeStateCallback.STATE_SHARING),
        FOLLOWING(CollaborativeStateCallback.STATE_FOLLOWING),
        BROWSING(CollaborativeStateCallback.STATE_BROWSING);

        /** The CollaborativeStateCallback value of this state, passed to the int state callbacks. */
        public final int value;

        State(int value) {
            this.value = value;
        }
    }

    // ---------------------------------------------------------------- listeners

    /** Called with the previous and the new state whenever the manager's state changes. */
    interface StateChangeListener {
        default void onStateChanged(State previous, State current) {
        }
    }

    /** Called when the shared session is replaced; either side may be null. */
    interface SharingChangeListener {
        default void onSharingChanged(CollaborativeSessionInfo previous, CollaborativeSessionInfo current) {
        }
    }

    /** The toolbar shown over a shared document. */
    interface ToolbarListener {
        default boolean isShown() {
            return false;
        }

        default void updateContent(String url, boolean invalidType, boolean animate) {
        }

        default void refresh() {
        }

        default void onStopFollowing() {
        }
    }

    /** Told when the locally browsed document must be reloaded or the browse state switches. */
    interface BrowseListener {
        default void onRefresh() {
        }

        default void onStateSwitch(State state) {
        }
    }

    /** Receives the CollaborativeStateCallback state values (STATE_IDLE, STATE_SHARING, ...). */
    interface ModeListener {
        default void onModeChanged(int stateValue) {
        }
    }

    interface CollaborativeListener {
        default void onSessionInfoChanged(CollaborativeSessionInfo oldInfo, CollaborativeSessionInfo newInfo) {
        }

        default void onStateChange2(CollaborativeSessionInfo oldInfo, CollaborativeSessionInfo newInfo) {
        }

        default void onCollaborativeStateChanged(int state) {
        }

        default void onCollaborativeModeChanged(int mode) {
        }

        default void onUpdate(int value) {
        }
    }

    interface Listener extends CollaborativeListener {
        default void onSharingChanged(boolean sharing) {
        }

        default void onInfoChanged(CollaborativeSessionInfo last, CollaborativeSessionInfo info) {
        }

        default void onShareSessionChanged(CollaborativeSessionInfo oldSession, CollaborativeSessionInfo newSession) {
        }

        default void onNodeChanged(CollaborativeSessionInfo oldNode, CollaborativeSessionInfo newNode) {
        }

        @Override
        default void onSessionInfoChanged(CollaborativeSessionInfo oldInfo, CollaborativeSessionInfo newInfo) {
            onInfoChanged(oldInfo, newInfo);
            onShareSessionChanged(oldInfo, newInfo);
            onNodeChanged(oldInfo, newInfo);
        }
    }

    interface CollaborativeChangeListener extends CollaborativeListener {
        default void onCollaborativeChanged(CollaborativeSessionInfo previous, CollaborativeSessionInfo current) {
        }

        default void onCollaborateChanged(CollaborativeSessionInfo oldInfo, CollaborativeSessionInfo newInfo) {
        }

        @Override
        default void onSessionInfoChanged(CollaborativeSessionInfo oldInfo, CollaborativeSessionInfo newInfo) {
            onCollaborativeChanged(oldInfo, newInfo);
            onCollaborateChanged(oldInfo, newInfo);
        }
    }

    interface CollaborativeStateListener extends CollaborativeListener, SessionListener {
        default void onCollabStateChanged(int state) {
        }

        @Override
        default void onCollaborativeStateChanged(int state) {
            onCollabStateChanged(state);
        }
    }

    /** A collaborative listener (registered through addListener) told of session changes under this name. */
    interface ManagerListener extends CollaborativeListener {
        default void onCollaborativeSessionChange(CollaborativeSessionInfo oldInfo, CollaborativeSessionInfo newInfo) {
        }

        @Override
        default void onSessionInfoChanged(CollaborativeSessionInfo oldInfo, CollaborativeSessionInfo newInfo) {
            onCollaborativeSessionChange(oldInfo, newInfo);
        }
    }

    /** Registered through addSessionListener; told of session and state changes. */
    interface SessionListener {
        default void onSessionChanged(CollaborativeSessionInfo oldInfo, CollaborativeSessionInfo newInfo) {
        }

        default void onCollaborativeStateChange(State oldState, State newState) {
        }
    }

    interface MemberListener {
        default void onDocSwitched(String url, boolean showBanner, boolean switching) {
        }
    }

    interface StateListener {
        default void onManagerStateChanged(State state) {
        }
    }

    interface DataListener {
        default void onCollaborativeReady() {
        }

        default void onShareSessionChanged(CollaborativeSessionInfo oldSessionInfo, CollaborativeSessionInfo newSessionInfo) {
        }
    }

    interface DocumentListener {
        default void onValueChanged(int value) {
        }

        /** Gets the manager's new State.value; by default it is passed on to onValueChanged. */
        default void onSyncStateChanged(int state) {
            onValueChanged(state);
        }

        default void onLayoutNodesChanged(CollaborativeSessionInfo oldInfo, CollaborativeSessionInfo newInfo) {
        }
    }

    interface DocListener extends DocumentListener {
    }

    // ---------------------------------------------------------------- implemented by the session manager

    void restoreSharing();

    String getConferenceId();

    void openDocSelectPage(Activity activity);

    boolean isFollowing();

    void endSharing();

    void finishSharing(boolean blockBySelf);

    CollaborativeSessionInfo getSharingSession();

    CollaborativeInfo getCurrentDocInfo();

    ConfMember getSharerMember();

    String getSharerNick();

    boolean isCollaborativeEnabled();

    boolean hasSharing();

    boolean isBrowsing();

    boolean hasRemoteScreenPublisher();

    boolean isSelfSharing();

    boolean isInPresenterMode();

    boolean isToolbarShown();

    void setStateCallback(CollaborativeStateCallback callback);

    boolean dispatchStateChanged(int stateValue);

    void competeFlashSharing();

    void followCurrentSharer();

    boolean isForcedFollowing();

    void fallbackContent();

    boolean canFallbackContent();

    boolean isPresenterForceFollow();

    void toggleForceFollow();

    void refreshToolbar();

    String getCachedOrgId();

    String getCachedUid();

    long getLastFollowTime();

    void clearPendingContent();

    String getNotificationMessage();

    boolean startDocSharing(JSONObject docInfo, String docExt);

    void addSharingChangeListener(SharingChangeListener listener);

    void removeSharingChangeListener(SharingChangeListener listener);

    void addStateListener(StateChangeListener listener);

    void removeStateListener(StateChangeListener listener);

    void setToolbarListener(ToolbarListener listener);

    void setBrowseListener(BrowseListener listener);

    void addModeListener(ModeListener listener);

    void removeModeListener(ModeListener listener);

    // ---------------------------------------------------------------- forwarded by the controller

    default void init() {
    }

    default void addListener(CollaborativeListener listener) {
    }

    default void removeListener(CollaborativeListener listener) {
    }

    default void addSessionListener(SessionListener listener) {
    }

    default void removeSessionListener(SessionListener listener) {
    }

    default void addMemberListener(MemberListener listener) {
    }

    default void removeMemberListener(MemberListener listener) {
    }

    default void addDataListener(DataListener listener) {
    }

    default void addInfoCallback(CollaborativeStateCallback callback) {
    }

    default void addDocListener(DocumentListener listener) {
    }

    default void removeDocListener(DocumentListener listener) {
    }

    /** The document room of the shared document; "" when nothing is shared. */
    default String getSessionId() {
        CollaborativeInfo info = getCurrentDocInfo();
        return info != null && info.getDocRoomId() != null ? info.getDocRoomId() : "";
    }

    /** The share tab's "share document": opens the document picker from the given page. */
    default void attachActivity(Activity activity) {
        openDocSelectPage(activity);
    }

    default boolean isActive() {
        return hasSharing();
    }

    default void stop() {
        endSharing();
    }

    default void setEnabled(boolean enabled) {
    }

    default CollaborativeSessionInfo getSessionInfo() {
        return getSharingSession();
    }

    default CollaborativeInfo getCollaborativeInfo() {
        return getCurrentDocInfo();
    }

    default ConfMember getOwner() {
        return getSharerMember();
    }

    /** A document is being shared in the meeting, by anyone (the share bar shows, a screen share asks to take over). */
    default boolean isPresenting() {
        return hasSharing();
    }

    /**
     * The local user may edit the shared document when sharing it, or when the document grants
     * the permit-set right (auth type "4").
     */
    default boolean isEditable() {
        CollaborativeInfo info = getCurrentDocInfo();
        return isSelfSharing() || (info != null && "4".equals(info.getAuthType()));
    }

    default boolean isReadOnly() {
        return !isEditable();
    }

    /** The local user is the one sharing the document (the bar's stop button, the more-actions sheet's sharer mode). */
    default boolean isDocLoaded() {
        return isSelfSharing();
    }

    default boolean isSyncing() {
        return isFollowing();
    }

    default boolean isOpened() {
        return hasSharing();
    }

    default boolean hasPermission(int permissionId) {
        return false;
    }

    /** "Become the sharer" was confirmed: asks to take the current content over. */
    default void pause() {
        competeFlashSharing();
    }

    /** The share bar's follow button: follows the sharer again. */
    default void resume() {
        followCurrentSharer();
    }

    default boolean isStarted() {
        return hasSharing();
    }

    default boolean isReady() {
        return isCollaborativeEnabled();
    }

    default void refresh() {
        refreshToolbar();
    }

    default String getDocId() {
        CollaborativeInfo info = getCurrentDocInfo();
        return info != null ? info.getProductId() : null;
    }

    default void close() {
        endSharing();
    }

    default void release() {
    }

    default String getDocTitle() {
        CollaborativeInfo info = getCurrentDocInfo();
        return info != null && info.getTitle() != null ? info.getTitle() : "";
    }

    default boolean isFinished() {
        return !hasSharing();
    }

    /** The force-follow (or its cancel) dialog was confirmed: switches force-follow over. */
    default void reset() {
        toggleForceFollow();
    }

    /** The local sharer makes everyone follow (the more-actions sheet's force-follow switch). */
    default boolean isCollaborating() {
        return isPresenterForceFollow();
    }

    /** When the manager last showed a follow-state toast (ms), so the share bar does not show another at once. */
    default long getDuration() {
        return getLastFollowTime();
    }

    // ---------------------------------------------------------------- used by SelectDocHelper

    default boolean isNewCollaborativeEnabled() {
        return isCollaborativeEnabled();
    }

    default boolean isSelfSharer() {
        return isSelfSharing();
    }

    default boolean isOtherSharing() {
        return hasSharing() && !isSelfSharing();
    }

    default boolean startDocShare(JSONObject docInfo, String docExt) {
        return startDocSharing(docInfo, docExt);
    }

    default void startCollaborative(CollaborativeInfo info) {
    }

    default String getSharerName() {
        return getSharerNick();
    }

    // ---------------------------------------------------------------- used by CollaborativeConverter

    default boolean isForceFollowActive() {
        return isPresenterForceFollow();
    }

    default boolean isPresenter() {
        return isSelfSharing();
    }

    default ConfMember getPresenter() {
        return getSharerMember();
    }
}
