/*
 * Tracks which conference members are speaking and which member owns the active voice-detection
 * stream, and manages one subscription to that stream. attach wires the service to the session's
 * McsClient. It then registers with the VoiceActiveDetector for stream offers and active-stream
 * switches, with the RemoteStreamObserver for track lists, and with the session for state changes;
 * destroy undoes each registration. Track lists become activeSpeakers and active-stream switches
 * become activeMember, and both are announced to MemberListeners on the main thread. The
 * subscription runs only while vadEnabled is set, which setSelfMuted toggles, and it uses the last
 * stream offered.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfStream;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.SubscribeOption;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.mozi.RendererCommon;

import owt.base.api.IStream;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.MCS)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.RUNNING)
public class VoiceActiveDetector2 extends BaseService implements IConfSession.StateListener,
        RenderTarget, ConfSessionApi, RemoteStreamObserver.TracksListener, VoiceActiveDetector.ActiveStreamListener {
    private static final String TAG = "VoiceActiveDetectService";

    /**
     * Built in initSession and replaced only by a non-null setSubscribeOption argument, so after
     * attach it is never null.
     */
    private SubscribeOption subscribeOption;

    /**
     * The from value of the last active-stream change, returned by getConfId and replayed by
     * onStateChange.
     */
    private String activeFrom;

    /**
     * Stored even when no member could be resolved, so onStateChange can retry the lookup once the
     * conference is Running.
     */
    private String activeStreamId;

    /**
     * Gate for subscribing, set by setSelfMuted on the caller's thread. It is read again inside
     * the posted subscribe task, so a disable that lands before that task runs cancels the
     * subscribe.
     */
    private boolean vadEnabled;

    /**
     * Last stream offered through onStreamAvailable, kept so that a later setSelfMuted(true) has
     * something to subscribe to; the posted unsubscribe task clears it.
     */
    private SubscribedStream2 pendingStream;

    private McsClient conferenceContext;
    private IConfSession session23;

    /**
     * May be null when the media settings cannot resolve it, hence the null checks wherever it is
     * used.
     */
    private VoiceActiveDetector streamObserver;

    private RemoteStreamObserver speakerObserver;

    // Active Members
    private List<ConfMember> activeSpeakers = new ArrayList<ConfMember>();
    /**
     * Member resolved from activeStreamId, returned by getHost. It is null when the stream or its
     * owner was not found, and onStateChange treats that as the cue to retry.
     */
    private ConfMember activeMember;

    // Listener
    private final List<MemberActionListener> stateListeners = new CopyOnWriteArrayList<MemberActionListener>();
    /**
     * Gets both speaker-list and active-member callbacks; copy-on-write lets the main thread
     * iterate while other threads add or remove listeners.
     */
    private final List<MemberListener> speakerListeners = new CopyOnWriteArrayList<MemberListener>();

    /**
     * Must run before any callback can arrive, since every later method dereferences
     * conferenceContext, session23 and speakerObserver set here.
     */
    private void initSession(IConfSession session, McsClient service) {
        this.conferenceContext = service;
        this.session23 = session;

        this.streamObserver = service.getMediaSettings().resolve(VoiceActiveDetector.class);
        this.subscribeOption = new SubscribeOption(false, true);
        // The cursor tries the camera stream first, then the lecture stream, then the main-window
        // stream.
        StreamCursor streamCursor = new StreamCursor.Builder()
                .setPrimary(StreamCursor.cameraStream)
                .setSecondary(StreamCursor.lectureStream)
                .setTertiary(StreamCursor.mainWindowStream)
                .build();
        this.subscribeOption.config = streamCursor;
        if (this.streamObserver != null) {
            this.streamObserver.addListener(this);
        }
        // Unlike streamObserver, this is used without a null check here and in destroy, so resolve
        // must return an instance or attach throws.
        this.speakerObserver = service.getMediaSettings().resolve(RemoteStreamObserver.class);
        this.speakerObserver.addListener(this);
        session.addStateListener(this);
    }

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        // Whatever session.getNetworkMonitor() returns serves as the McsClient for every later
        // subscribe, mute and user-id call.
        initSession(session, session.getNetworkMonitor());
    }

    @Override
    public void destroy() {
        super.destroy();
        // Posts an unsubscribe only if vadEnabled was true; otherwise setSelfMuted returns at its
        // equality check.
        setSelfMuted(false);
        if (this.streamObserver != null) {
            this.streamObserver.removeListener(this);
        }
        this.speakerObserver.removeListener(this);
        this.session23.removeStateListener(this);
    }

    @Override
    public ConfMember getHost() {
        return activeMember;
    }

    @Override
    public String getConfId() {
        return activeFrom;
    }

    /**
     * True only when the local mic is muted and a remote stream is registered under the
     * vadLogicKey built from the local user id; otherwise false.
     */
    @Override
    public boolean isLocked() {
        if (this.conferenceContext.isMicMuted()) {
            String vadKey = ConfigKeys.vadLogicKey(this.conferenceContext.getUserId());
            if (this.conferenceContext.getRemoteStream(vadKey) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setSubscribeOption(SubscribeOption option) {
        if (option != null) {
            this.subscribeOption = option;
        }
    }

    @Override
    public SubscribeOption getSubscribeOption() {
        return this.subscribeOption;
    }

    @Override
    public void setSelfMuted(boolean muted) {
        // An unchanged value returns here, so repeated calls never post duplicate subscribe or
        // unsubscribe tasks.
        if (vadEnabled == muted) {
            return;
        }
        vadEnabled = muted;
        DebugLog.logDebug(TAG, "setVadDetectEnable: " + muted);
        // True subscribes to pendingStream, and the posted task does nothing if that stream is
        // still null. False unsubscribes and clears pendingStream.
        if (muted) {
            // start subscribe
            subscribeVadStream(pendingStream);
        } else {
            // stop subscribe
            unsubscribeVadStream();
        }
    }

    @Override
    public boolean isRecording() {
        return vadEnabled;
    }

    @Override
    public void addMemberActionListener(MemberActionListener listener) {
        if (listener == null || stateListeners.contains(listener)) {
            return;
        }
        stateListeners.add(listener);
    }

    @Override
    public void removeMemberActionListener(MemberActionListener listener) {
        if (listener == null) {
            return;
        }
        stateListeners.remove(listener);
    }


    @Override
    public void addMemberListener(MemberListener listener) {
        if (listener == null || speakerListeners.contains(listener)) {
            return;
        }
        speakerListeners.add(listener);
    }

    @Override
    public void removeMemberListener(MemberListener listener) {
        if (listener == null) {
            return;
        }
        speakerListeners.remove(listener);
    }

    @Override
    public void onStreamAvailable(SubscribedStream2 subscribeStream) {
        pendingStream = subscribeStream;
        subscribeVadStream(subscribeStream);
    }

    @Override
    public void onActiveStreamChanged(String streamId, String from) {
        // VAD的流切换时
        onMemberChanged(streamId, from);
    }

    /**
     * Posted so that activeSpeakers is only ever replaced on the main thread; the tracks list is
     * read later, when the task runs.
     */
    @Override
    public void onTracks(final List<String> tracks) {

        // async process.
        ThreadDispatcher.runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        updateSpeakers(tracks);
                    }
                }
        );

    }

    /**
     * Builds a fresh list in track order and assigns it, rather than mutating the old one. A
     * caller that earlier got the list from getMembers keeps the old snapshot. Members named by
     * the diff callback as added are marked speaking, and those named as removed are unmarked.
     */
    private void updateSpeakers(List<String> streamIds) {
        // calculate diff and notify
        List<ConfMember> newSpeakers = new LinkedList<ConfMember>();
        if (!CollectionUtils4.isEmpty(streamIds)) {
            for (String streamId : streamIds) {
                ConfMember member = findMemberByStream(streamId);
                // A track whose stream or member cannot be resolved is skipped, and so is a member
                // whose mic is closed; neither counts as a speaker.
                if (member != null && member.isMicOpen()) {
                    newSpeakers.add(member);
                }
            }
        }

        // check diff and notify
        SortedListUtils.diffLists(activeSpeakers, newSpeakers, new SortedListUtils.DiffCallback<ConfMember>() {
            @Override
            public void onAdded(List<ConfMember> items) {
                if (!CollectionUtils4.isEmpty(items)) {
                    for (ConfMember item : items) {
                        if (item != null) {
                            item.setSpeaking(true);
                        }
                    }
                }
            }

            @Override
            public void onRemoved(List<ConfMember> items) {
                if (!CollectionUtils4.isEmpty(items)) {
                    for (ConfMember item : items) {
                        if (item != null) {
                            item.setSpeaking(false);
                        }
                    }
                }
            }
        });

        // Replace list
        activeSpeakers = newSpeakers;

        // Notify changes
        notifySpeakersChanged(newSpeakers);
    }

    /**
     * Listeners receive the same list instance that was just stored in activeSpeakers.
     */
    private void notifySpeakersChanged(final List<ConfMember> speakers) {
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.logDebug(TAG, "notifySignalSpeakerChanged "
                        + speakersToString(speakers));
                for (MemberListener listener : speakerListeners) {
                    listener.onMembersChanged(speakers);
                }

            }
        });
    }

    /**
     * Joins the uids of non-null members with commas, or gives "empty" for a null or empty list.
     * Example: members with uids u1, null and u2 give "u1,u2".
     */
    private String speakersToString(List<ConfMember> speakers) {
        StringBuilder sb = new StringBuilder();
        if (speakers != null && !speakers.isEmpty()) {
            for (ConfMember speaker : speakers) {
                if (speaker == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(speaker.getUid());
            }
        } else {
            sb.append("empty");
        }
        return sb.toString();
    }

    /**
     * Returns false for a null member or an empty speaker list. When vadEnabled is set, only
     * activeMember can match, and only while it is in activeSpeakers. Otherwise only the first
     * entry of activeSpeakers matches, compared by identity. Example: vad off, speakers [B, A]:
     * hasMember(A) is false and hasMember(B) is true.
     */
    @Override
    public boolean hasMember(ConfMember member) {
        boolean isLocked = false;
        if (member != null && !activeSpeakers.isEmpty()) {
            if (vadEnabled) {
                if (activeMember != member) {
                    // self is not the locked member
                    return isLocked;
                } else {
                    // self is the locked member, only check active speakers list.
                    return activeSpeakers.contains(member);
                }
            }

            // under non-lock
            // top-speaker is the 1st one of member list.
            ConfMember speaker = activeSpeakers.get(0);
            isLocked = (speaker == member);
        }

        return isLocked;
    }

    @Override
    public List<ConfMember> getMembers() {
        return activeSpeakers;
    }

    /**
     * Runs on the main thread and rechecks vadEnabled there. It builds subscription params from
     * the stream's base stream, the current SubscribeOption and the RTC channel params, then
     * subscribes under TAG with this service as render target.
     */
    private void subscribeVadStream(final SubscribedStream2 stream) {
        ThreadDispatcher.runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!vadEnabled || stream == null) {
                            return;
                        }

                        DebugLog.logDebug(TAG, "subscribeVadStream");

                        SubscribeOption subscribeOption = getSubscribeOption();

                        RenderConfig renderConfig = new RenderConfig();

                        renderConfig.subscriptionParams = SubscribeParamsConverter.buildSubscriptionParams(stream.getBaseStream(), subscribeOption, conferenceContext.getRtcChannel().subscribeConfig);

                        conferenceContext.getSdkClient().subscribe(TAG, VoiceActiveDetector2.this, stream.getBaseStream(), renderConfig, null);
                    }
                }
        );
    }

    /**
     * Clears pendingStream in the same task, so re-enabling afterwards subscribes nothing until
     * onStreamAvailable offers a stream again.
     */
    private void unsubscribeVadStream() {
        ThreadDispatcher.runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.logDebug(TAG, "unsubscribeVadStream");
                        conferenceContext.getSdkClient().unsubscribe(TAG, VoiceActiveDetector2.this, false);
                        pendingStream = null;
                    }
                }
        );
    }

    /**
     * An empty id or an unknown stream yields null after a log line; otherwise the session maps
     * the stream to its member, which can also be null.
     */
    private ConfMember findMemberByStream(String streamId) {
        ConfStream stream = TextUtils.isEmpty(streamId) ? null : this.session23.getStream(streamId);
        if (stream == null) {
            DebugLog.logDebug(TAG, "getMemberByStream stream not found streamId=" + streamId);
            return null;
        }
        ConfMember member = this.session23.findMemberByStream(stream);
        if (member == null) {
            DebugLog.logDebug(TAG, "getMemberByStream member not found streamId=" + streamId + " pid=" + stream.getPublisher());
        }
        return member;
    }

    /**
     * The member lookup happens on the caller's thread before posting, while the state writes and
     * the notification happen on the main thread. Listeners get the previous and the new member,
     * and either may be null.
     */
    private void onMemberChanged(final String streamId, final String from) {
        final ConfMember newMember = findMemberByStream(streamId);

        // merge it to main thread.
        ThreadDispatcher.runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {

                        DebugLog.logDebug(TAG, "onVadMemberChange, before: " +
                                (activeMember != null ? activeMember.getUid() : "null")
                                + ", now: " + (newMember != null ? newMember.getUid() : "null") + ", from: " + from);

                        ConfMember member = activeMember;

                        activeStreamId = streamId;
                        activeMember = newMember;
                        activeFrom = from;

                        // notify listeners.
                        for (MemberListener listener : speakerListeners) {
                            listener.onMemberChanged(member, newMember);
                        }

                    }
                }
        );

    }

    @Override
    public void attachStreamMirrored(IStream stream, boolean mirrored) {
        if (stream != null && this.streamObserver != null) {
            stream.attach(this.streamObserver);
        }
    }

    @Override
    public void attachStream(IStream stream) {
        if (stream != null && this.streamObserver != null) {
            stream.detach(this.streamObserver);
        }
    }

    /**
     * Covers an active-stream switch that arrived before its member could be resolved: once
     * Running, the stored stream id and from value are replayed through onMemberChanged.
     */
    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
        if (newState == IConfSession.ConfState.Running && activeMember == null && !TextUtils.isEmpty(this.activeStreamId)) {
            DebugLog.logDebug(TAG, "onStateChange on conf running");
            onMemberChanged(this.activeStreamId, this.activeFrom);
        }
    }

    @Override
    public void setScalingTypes(RendererCommon.ScalingType scalingType, RendererCommon.ScalingType scalingType1,
            RendererCommon.ScalingType scalingType2, RendererCommon.ScalingType scalingType3) {

    }
}
