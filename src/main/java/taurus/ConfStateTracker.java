/*
 * Records state and elapsed-realtime timing for each setup phase of one conference session
 * (connect, token, join, media, signal, invite), plus feature readiness flags, first media time,
 * delay to the first peer and peak member counts. Each phase has start, finish and fail methods.
 * Start stamps only the first start time, and finish or fail compute the duration once, using 0 to
 * mean not set. Finishing connect, media, signal or invite calls reportIfReady, which notifies
 * SessionObserver of session closing exactly once, when isReportable holds. The getters expose
 * the raw state ints and durations.
 */
package taurus;

import android.os.SystemClock;

import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.List;

/**
 * 电话开始的阶段(从拨打/接电话到视频界面打开)
 */


public class ConfStateTracker {

    /**
     * These are the values the state getters return, and every phase starts at STATE_IDLE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_DONE = 2;

    private static final int STATE_FAILED = -1;

    /**
     * 进入界面的状态
     */
    private int joinState = STATE_IDLE;
    /**
     * 信令连接的状态
     */
    private int connectState = STATE_IDLE;
    /**
     * 获取鉴权token的状态
     */
    private int tokenState = STATE_IDLE;
    /**
     * 媒体建立的状态
     */
    private int mediaState = STATE_IDLE;

    private int signalState = STATE_IDLE;
    /**
     * 邀请对方的状态
     */
    private int inviteState = STATE_IDLE;
    /**
     * 信令连接的耗时
     */
    private long connectStartTime, connectEndTime, connectDuration;
    /**
     * 获取鉴权token的耗时
     */
    private long tokenStartTime, tokenEndTime;
    /**
     * 进入界面的耗时
     */
    private long joinStartTime, joinDuration;

    /**
     * 媒体建立的耗时
     */
    private long mediaStartTime, mediaEndTime, mediaDuration;
    private long signalStartTime, signalDuration;
    /**
     * 邀请对方的耗时
     */
    private long inviteStartTime, inviteEndTime, inviteDuration;

    /**
     * 进入会议的时间，以及进入后第一个对方出现的耗时
     */
    private long firstPeerTime, enterTime;

    /**
     * Running maxima updated in onMemberEvent and never reset.
     */
    private int maxOnlineCount, maxMemberCount;

    /**
     * Set once in reportIfReady, so the observer is notified at most once per tracker.
     */
    private boolean reported;
    private IConfSession confSession;


    public ConfStateTracker(IConfSession confSession) {
        this.confSession = confSession;
    }

    public void startConnect(){
        connectState = STATE_STARTED;
        // Only the first start counts, so a repeated connect measures from the first attempt.
        if (0L == connectStartTime) {
            connectStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void finishConnect(){
        connectState = STATE_DONE;
        if (0L == connectEndTime) {
            // Example: a start at 1000 ms and a finish at 1600 ms give connectDuration 600, and
            // later finishConnect calls keep that value.
            connectEndTime = SystemClock.elapsedRealtime();
            connectDuration = connectEndTime - connectStartTime;
        }
        reportIfReady();
    }

    public void failConnect(CallResult callResult){
        connectState = STATE_FAILED;
        // A failure after success keeps the earlier duration but still sets the state to FAILED.
        if (0L == connectDuration) {
            connectDuration = SystemClock.elapsedRealtime() - connectStartTime;
        }
    }

    private void reportIfReady() {
        if(reported){
            return;
        }

        // Checked after each of the four finishing phases, so whichever completes last triggers
        // the report.
        if(isReportable()){
            reported = true;
            SessionObserver.getInstance().onSessionClosing(confSession);
        }
    }

    // 连接和邀请完成，并且媒体和信令都已完成（或默认不发布）时可以上报
    private boolean isReportable() {
        boolean result = false;
        // Example: with connect and invite DONE and default publishing disabled, the report goes
        // out even if media never finishes; with no preset, media and signal must also be DONE.
        if (connectState == STATE_DONE && inviteState == STATE_DONE) {
            if (confSession.getPreset() != null && !confSession.getPreset().isDefaultPublishEnabled()) {
                result = true;
            } else if (mediaState == STATE_DONE && signalState == STATE_DONE) {
                result = true;
            }
        }

        return result;
    }

    public int getAppJoinState() {
        return connectState;
    }


    public void startJoin(){
        joinState = STATE_STARTED;
        if (0L == joinStartTime) {
            joinStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Join only records timing and never triggers a report.
     */
    public void finishJoin(){
        joinState = STATE_DONE;
        if (0L == joinDuration) {
            joinDuration = SystemClock.elapsedRealtime() - joinStartTime;
        }
    }

    public void failJoin(CallResult callResult){
        joinState = STATE_FAILED;
        if (0L == joinDuration) {
            joinDuration = SystemClock.elapsedRealtime() - joinStartTime;
        }
    }

    public int getMcsJoinState() {
        return joinState;
    }

    public void startToken(){
        tokenState = STATE_STARTED;
        if (0L == tokenStartTime) {
            tokenStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void finishToken(){
        tokenState = STATE_DONE;
        // tokenEndTime stores the time elapsed since startToken, not a timestamp, and
        // getTokenTime returns it unchanged.
        if (0L == tokenEndTime) {
            tokenEndTime = SystemClock.elapsedRealtime() - tokenStartTime;
        }
    }

    public void failToken(CallResult callResult){
        tokenState = STATE_FAILED;
        if (0L == tokenEndTime) {
            tokenEndTime = SystemClock.elapsedRealtime() - tokenStartTime;
        }
    }

    public int getTokenState() {
        return tokenState;
    }

    public void startMedia(){
        mediaState = STATE_STARTED;
        if (0L == mediaStartTime) {
            mediaStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void finishMedia(){
        mediaState = STATE_DONE;
        // mediaEndTime is a timestamp that getCommunicationDuration also reads.
        if (mediaEndTime == 0L) {
            mediaEndTime = SystemClock.elapsedRealtime();
            mediaDuration = mediaEndTime - mediaStartTime;
        }
        reportIfReady();

    }

    public void failMedia(CallResult callResult){
        mediaState = STATE_FAILED;
        if (0L == mediaDuration) {
            mediaDuration = SystemClock.elapsedRealtime() - mediaStartTime;
        }
    }

    public int getPublishState() {
        return mediaState;
    }

    public void startSignal(){
        signalState = STATE_STARTED;
        if (0L == signalStartTime) {
            signalStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void finishSignal(){
        signalState = STATE_DONE;
        if (0L == signalDuration) {
            signalDuration = SystemClock.elapsedRealtime() - signalStartTime;
        }
        reportIfReady();

    }

    public void failSignal(CallResult callResult){
        signalState = STATE_FAILED;
        if (0L == signalDuration) {
            signalDuration = SystemClock.elapsedRealtime() - signalStartTime;
        }
    }

    public int getMixStreamState() {
        return signalState;
    }

    public void startInvite(){
        inviteState = STATE_STARTED;
        if (0L == inviteStartTime) {
            inviteStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void finishInvite(){
        inviteState = STATE_DONE;
        // inviteEndTime is a timestamp that getCommunicationDuration also reads.
        if (inviteEndTime == 0L) {
            inviteEndTime = SystemClock.elapsedRealtime();
            inviteDuration = inviteEndTime - inviteStartTime;
        }
        reportIfReady();
    }

    public void failInvite(CallResult callResult){
        inviteState = STATE_FAILED;
        if (inviteDuration == 0L) {
            inviteDuration = SystemClock.elapsedRealtime() - inviteStartTime;
        }

    }

    public int getInviteState() {
        return inviteState;
    }

    /**
     * MCU audio subscription (SubscribeService.pauseForwarding): same start/done/failed states as
     * the other phases, with the elapsed time stamped once.
     */
    private int subscribeState = STATE_IDLE;
    private long subscribeStartTime, subscribeDuration;

    public void onSubscribeStart(){
        subscribeState = STATE_STARTED;
        if (0L == subscribeStartTime) {
            subscribeStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void onSubscribeSuccess(){
        subscribeState = STATE_DONE;
        if (0L == subscribeDuration) {
            subscribeDuration = SystemClock.elapsedRealtime() - subscribeStartTime;
        }
    }

    public void onSubscribeFailure(CallResult callResult){
        subscribeState = STATE_FAILED;
        if (0L == subscribeDuration) {
            subscribeDuration = SystemClock.elapsedRealtime() - subscribeStartTime;
        }
    }

    /**
     * The remote audio's contributing source (CSRC) of a tele call: lost (STATE_FAILED) or received
     * again (STATE_DONE), as the talk behaviour hears it from the engine; idle until either happens.
     */
    private int csrcState = STATE_IDLE;

    public void markCsrcLost() {
        csrcState = STATE_FAILED;
    }

    public void markCsrcReceived() {
        csrcState = STATE_DONE;
    }

    public int getCsrcState() {
        return csrcState;
    }

    public int getSubscribeMcuState() {
        return subscribeState;
    }

    public long getSubscribeTime() {
        return subscribeDuration;
    }


    /**
     * 视频会议track
     */

    private long createdAt;
    /**
     * Step flags of a 1:1 (P2P) call, set by P2pSession; their mark methods only move them to
     * STATE_DONE, and only audio has a started state. Read back under the step's name (ConfReporter):
     * preload = allocate, screen = 180 received, share = 200 sent, record = 200 received, chat = 200
     * ACK sent, layout = 200 ACK received, recording = DTLS connected, roster = media ready.
     */
    private int preloadReady = STATE_IDLE;
    private int sdpReady = STATE_IDLE;
    private int audioState = STATE_IDLE;
    private int videoReady = STATE_IDLE;
    private int screenReady = STATE_IDLE;
    private int shareReady = STATE_IDLE;
    private int recordReady = STATE_IDLE;
    private int chatReady = STATE_IDLE;
    private int layoutReady = STATE_IDLE;
    private int rosterReady = STATE_IDLE;
    private int reactionReady = STATE_IDLE;
    private int recordingReady = STATE_IDLE;

    private long firstMediaAt;

    /** Set by markRemoteJoined: the remote party of a talk joined the conference. */
    private int remoteAppJoinState = STATE_IDLE;

    public int getRemoteAppJoinState() {
        return remoteAppJoinState;
    }

    public void markPreloadDone(){
        preloadReady = STATE_DONE;
    }

    public int getP2pAllocateState(){
        return preloadReady;
    }

    public void markSdpDone(){
        sdpReady = STATE_DONE;
    }

    public int getSdpState(){
        return sdpReady;
    }

    public void startAudio(){
        audioState = STATE_STARTED;
    }

    public void finishAudio(){
        audioState = STATE_DONE;
    }

    public int getAudioState(){
        return audioState;
    }

    public void markVideoDone(){
        videoReady = STATE_DONE;
    }

    public int getVideoState(){
        return videoReady;
    }


    public void markScreenDone(){
        screenReady = STATE_DONE;
        // The first screen readiness also counts as first media for getSetupDuration.
        if(firstMediaAt == 0L) {
            firstMediaAt = SystemClock.elapsedRealtime();
        }
    }
    public int getP2pRecv180State(){
        return screenReady;
    }
    public void markShareDone(){
        shareReady = STATE_DONE;
    }
    public int getP2pSend200State(){
        return shareReady;
    }
    public void markRecordDone(){
        recordReady = STATE_DONE;
    }
    public int getP2pRecv200State(){
        return recordReady;
    }

    public void markChatDone(){
        chatReady = STATE_DONE;
    }
    public int getP2pSend200AckState(){
        return chatReady;
    }

    public void markLayoutDone(){
        layoutReady = STATE_DONE;
    }
    public int getP2pRecv200AckState(){
        return layoutReady;
    }
    public void markRosterDone(){
        rosterReady = STATE_DONE;
    }
    public int getP2pMediaReadyState(){
        return rosterReady;
    }
    public void markReactionDone(){
        reactionReady = STATE_DONE;
    }
    public int getReactionState(){
        return reactionReady;
    }

    public void markRecordingDone(){
        recordingReady = STATE_DONE;
    }
    public int getP2pDtlsState(){
        return recordingReady;
    }

    public void markCreated() {
        // Unlike the phase start methods, each call overwrites createdAt.
        createdAt = SystemClock.elapsedRealtime();
    }

    public void markFirstMedia(){
        if(firstMediaAt == 0L) {
            firstMediaAt = SystemClock.elapsedRealtime();
        }
    }

    /** The remote party's media arrived (markFirstMedia): done, else idle. */
    public int getRemotePublishState() {
        return firstMediaAt != 0L ? STATE_DONE : STATE_IDLE;
    }

    public long getSetupDuration(){
        // Returns -1 until both markCreated and a first-media mark have happened; for example,
        // createdAt 5000 and firstMediaAt 7500 give 2500.
        if(0 != createdAt && 0 != firstMediaAt){
            return firstMediaAt - createdAt;
        }
        return -1;
    }

    /** The remote party of a talk has joined: the delay to the first peer, if not yet taken. */
    public void markRemoteJoined(){
        remoteAppJoinState = STATE_DONE;
        if(firstPeerTime == 0L && enterTime != 0L) {
            firstPeerTime = SystemClock.elapsedRealtime() - enterTime;
        }
    }

    public void markEnter(){
        // Only the first entry counts; onMemberEvent and getCommunicationDuration measure from it.
        if(enterTime==0L) {
            enterTime = SystemClock.elapsedRealtime();
        }
    }

    public void onMemberEvent(ConfMember.StateChangeEvent event){
        int onlineCount=0, memberCount=0;
        if(confSession !=null) {
            List<ConfMember> members = ConfMemberUtil.getMembers(confSession);
            onlineCount = confSession.getEventDispatcher().getActiveMemberCount();

            memberCount = members.size();
            // Taken once, when the member list holds exactly two members after markEnter; a list
            // that goes from one member straight to three never records it.
            if(firstPeerTime == 0L && enterTime != 0 && memberCount == 2) {
                firstPeerTime = SystemClock.elapsedRealtime() - enterTime;
            }
            maxOnlineCount = Math.max(onlineCount, maxOnlineCount);
            maxMemberCount = Math.max(memberCount, maxMemberCount);

            ConfInfo confInfo = confSession.getConfInfo();
            // In single or audio talks, an event about another member who is still Inviting and
            // has sub code 21 is treated as first media.
            if(event != null && confInfo != null && (confInfo.isSingleTalk() || confInfo.isAudioTalkOrCall())) {

                ConfMember confMember = event.getMember();
                if(confMember != null) {
                    if(!confMember.isSelf()) {
                        if(confMember.getAttendState() == ConfMember.AttendState.Inviting) {
                            if(confMember.getSubCode() == 21) {
                                markFirstMedia();
                            }
                        }
                    }
                }
            }
        }
    }

    public long getCommunicationDuration(){
        // Example: enter 100, invite end 300, media end 250 and a current time of 1000 give 700,
        // the time since the latest of the three; until all three are set, it returns 0.
        if(enterTime != 0L && inviteEndTime != 0L && mediaEndTime != 0){
            return SystemClock.elapsedRealtime() - Math.max(enterTime, Math.max(inviteEndTime, mediaEndTime));
        }
        return 0;

    }

    public long getWaitingTime() {
        // 0 means no delay to the first peer has been recorded.
        return firstPeerTime;
    }

    public int getMaxActiveMemberCount() {
        return maxOnlineCount;
    }
    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public long getConnectEndTime() {
        return connectEndTime;
    }
    public long getTokenTime(){
        return tokenEndTime;
    }
    public long getMcsJoinTime(){
        return joinDuration;
    }
    public long getPublishTime(){
        return mediaDuration;
    }
    public long getInviteRtt(){
        return inviteDuration;
    }
    public long getMixStreamTime(){
        return signalDuration;
    }

    public long getAppJoinTime(){
        return connectDuration;
    }
}
