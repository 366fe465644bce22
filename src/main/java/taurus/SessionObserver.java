/*
 * Process-wide hook for conference session events, whose every callback does nothing by default.
 * Code reporting an event calls getInstance and then the matching callback. An app installs a
 * subclass through setInstance and overrides only the events it cares about. The callbacks cover
 * session creation, join, start, ready, pause, resume, closing, end and disposal, plus member and
 * user-agent changes, presets, invite and uid lists, error codes and call results. Because
 * getInstance never returns null, callers can invoke callbacks without checking.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.UserAgent;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.request.JoinConfRequest;

import java.util.Map;

public class SessionObserver {

    /**
     * Shared no-op instance that is never replaced, giving getInstance something to fall back on.
     */
    private static final SessionObserver DEFAULT = new SessionObserver();

    private static SessionObserver instance = DEFAULT;

    /**
     * Null is accepted here; getInstance then returns DEFAULT, so event calls keep working with no
     * observer installed.
     */
    public static void setInstance(SessionObserver observer) {
        instance = observer;
    }

    public static SessionObserver getInstance() {
        return instance != null ? instance : DEFAULT;
    }


    /**
     * Each callback from here on has an empty body, so an overriding subclass need not call super.
     */
    public void onSessionCreated(IConfSession session) {

    }

    public void onSessionCode(IConfSession session, int code) {

    }

    public void onSessionError(IConfSession session, int code, String errorMessage) {

    }

    public void onSessionExtras(IConfSession session, int code, Map<String, String> stringMap) {

    }

    public void onSessionIntFlag(IConfSession session, int code, boolean flag) {

    }

    public void onMemberEvent(IConfSession session, ConfMember.StateChangeEvent event) {

    }

    public void onConfStateChanged(IConfSession session, IConfSession.ConfState oldState, IConfSession.ConfState newState) {

    }

    public void onUserAgentAdded(IConfSession session, UserAgent userAgent) {

    }

    public void onUserAgentUpdated(IConfSession session, UserAgent userAgent, boolean belongsToPeer) {

    }


    public void onCreateConfRequest(IConfSession session, CreateConfRequest request) {

    }

    /**
     * Receives the request that was being created together with the CallResult describing the
     * failure.
     */
    public void onCreateConfFailed(IConfSession session, CreateConfRequest request, CallResult result) {

    }

    public void onJoinConfRequest(IConfSession session, JoinConfRequest request) {

    }

    public void onSessionString(IConfSession session, String text) {

    }

    public void onSessionStringPair(IConfSession session, String id, String alias) {

    }

    public void onErrorCode(IConfSession session, ErrorCode2 errCode) {

    }

    /**
     * Receives the ConfPresetHolder wrapper rather than the preset, whose field starts null until
     * set.
     */
    public void onPresetChanged(IConfSession session, ConfPresetHolder holder) {

    }

    /**
     * Receives the UidList as built by the caller; its list may be the caller's own instance.
     */
    public void onUidListChanged(IConfSession session, UidList uidList) {

    }

    /**
     * Receives the InviteList; getInviteUids on it caches its result after the first call.
     */
    public void onInviteListChanged(IConfSession session, InviteList inviteList) {

    }

    public void onSessionResult(IConfSession session, CallResult result) {

    }

    public void onSessionFlag(IConfSession session, boolean complete) {

    }

    public void onMemberStateChanged(IConfSession session, boolean present, ConfMember.StateCause cause) {

    }

    public void onSessionStarted(IConfSession session) {

    }

    public void onCreateConfSent(IConfSession session, CreateConfRequest request) {

    }

    public void onSessionStopString(IConfSession session, String reason) {

    }

    public void onSessionStopPair(IConfSession session, String reason, String fromType) {

    }

    public void onUserAgentRemoved(IConfSession session, UserAgent participant) {

    }

    public void onSessionStopFlag(IConfSession session, boolean flag) {

    }

    public void onMemberStopped(IConfSession session, boolean flag, ConfMember.StateCause cause) {

    }

    public void onSessionStopResult(IConfSession session, CallResult result) {

    }

    public void onSessionStartedCode(IConfSession session, int producerCode) {

    }

    public void onSessionStartedMessage(IConfSession session, int code, String producerToken) {

    }

    public void onSessionReady(IConfSession session) {

    }

    public void onSessionReadyString(IConfSession session, String producerToken) {

    }

    public void onSessionReadyPair(IConfSession session, String pid, String stream) {

    }

    public void onUserAgentChanged(IConfSession session, UserAgent participant) {

    }

    public void onSessionReadyFlag(IConfSession session, boolean complete) {

    }

    public void onSessionReadyMessage(IConfSession session, int code, String producerToken) {

    }

    public void onSessionClosing(IConfSession session) {

    }

    public void onSessionClosingString(IConfSession session, String consumerToken) {

    }

    public void onUserAgentLeft(IConfSession session, UserAgent participant) {

    }

    public void onSessionClosingFlag(IConfSession session, boolean complete) {

    }

    public void onSessionEnded(IConfSession session) {

    }

    public void onSessionEndedString(IConfSession session, String consumerToken) {

    }

    public void onSessionEndedFlag(IConfSession session, boolean reload) {

    }

    public void onSessionDisposed(IConfSession session) {

    }

    public void onSessionDisposedFlag(IConfSession session, boolean reload) {

    }

    public void onSessionPaused(IConfSession session) {

    }

    public void onSessionResumed(IConfSession session) {

    }

    public void onSessionTick(IConfSession session) {

    }

    public void onSessionIdle(IConfSession session) {

    }

    public void onSessionWarmup(IConfSession session) {

    }

    public void onSessionCooldown(IConfSession session) {

    }
}
