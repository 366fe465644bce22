/*
 * Turns conference lifecycle, member, device and cloud-recording callbacks into named telemetry
 * events. registerListener installs one anonymous ConfSessionListener subclass; nearly every
 * override first calls the base implementation, then builds a string map (usually from
 * buildBaseParams) and passes it to the HolmesReporter method for that event's category. State
 * that spans callbacks lives in the session's local ext map: camera counters, screen-share
 * counters and the PSTN ring timestamp are written by earlier callbacks and read back later. When
 * the session reaches Ended, one large record is assembled, reported and committed through
 * MonitorHelper. The public static report methods serve callers outside the listener and reuse the
 * same private param builders.
 */
package taurus;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.UserAgent;
import com.alibaba.android.mozisdk.mozi.client.capture.MoziCapturer;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.request.JoinConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.selrovel.protocol.android.LWP;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import owt.base.McsCode;

/**
 * Holds only static members, so there is no per-instance state; all per-session state lives in
 * each session's local ext map and all cross-session abort data in McsAbortsStatistic.
 */
public class ConfReporter {

    /**
     * Each call builds a fresh anonymous listener and hands it to ConfSessionListener.setInstance;
     * what happens to a previously set listener is decided there. Nothing is reported until the
     * SDK invokes the overrides below, so this must run before the sessions whose events should be
     * captured.
     */
    public static void registerListener() {
        SessionObserver.setInstance(
                new SessionObserver() {

                    @Override
                    public void onCreateConfRequest(IConfSession session, CreateConfRequest request) {
                        // The base implementation runs before any reporting here and in the other
                        // overrides, so its effects are already in place when the event map is
                        // built.
                        super.onCreateConfRequest(session, request);
                        HolmesReporter.INSTANCE.reportConference("create", buildBaseParams(session));
                    }

                    @Override
                    public void onCreateConfSent(IConfSession session, CreateConfRequest request) {
                        super.onCreateConfSent(session, request);
                        // A null request passes a null callee list on to buildCalleeParams, which
                        // adds the callee keys only when CollectionUtils4.isEmpty rejects the
                        // list; otherwise only the base keys are sent.
                        HolmesReporter.INSTANCE.reportConference("create_success", buildCalleeParams(session, request != null ? request.getCalleeList() : null));
                    }

                    @Override
                    public void onCreateConfFailed(IConfSession session, CreateConfRequest request, CallResult callResult) {
                        super.onCreateConfFailed(session, request, callResult);
                        Map<String, String> params = buildCalleeParams(session, request != null ? request.getCalleeList() : null);
                        // The reason key is added only for a non-empty code text, so a
                        // create_failed event with a null callResult or blank text carries no
                        // reason at all.
                        if (callResult != null && !TextUtils.isEmpty(callResult.getCodeText())) {
                            params.put("reason", callResult.getCodeText());
                        }
                        HolmesReporter.INSTANCE.reportConference("create_failed", params);
                    }

                    @Override
                    public void onJoinConfRequest(IConfSession session, JoinConfRequest request) {
                        super.onJoinConfRequest(session, request);
                        Map<String, String> params = buildBaseParams(session);
                        // Writes the same key and value that buildBaseParams already set under the
                        // same test, so the map contents do not change when the id is present.
                        if (session != null && !TextUtils.isEmpty(session.getCorpId())) {
                            params.put("participant_id", session.getCorpId());
                        }
                        HolmesReporter.INSTANCE.reportConference("join_conf", params);
                    }

                    @Override
                    public void onSessionReady(IConfSession session) {
                        super.onSessionReady(session);
                        // The device init_state event is sent with its own map before any join
                        // events, so it always precedes join_conf_success for the same ready
                        // callback.
                        reportInitState(session);
                        Map<String, String> params = buildBaseParams(session);
                        if (session != null && !TextUtils.isEmpty(session.getCorpId())) {
                            params.put("participant_id", session.getCorpId());
                        }
                        // The role is put into the map that join_conf_success also uses, so when
                        // role tracking is on, role_change is sent first and join_conf_success
                        // then carries the same role key.
                        if (ConfFeatureSwitch.isRoleTrackEnabled()) {
                            params.put("role", String.valueOf(session.getSelf().getRole()));
                            HolmesReporter.INSTANCE.reportConference("role_change", params);
                        }
                        HolmesReporter.INSTANCE.reportConference("join_conf_success", params);
                    }

                    @Override
                    public void onSessionCreated(IConfSession session) {
                        super.onSessionCreated(session);
                        Map<String, String> params = buildBaseParams(session);
                        // Creation of a session is reported as get_token and its start as
                        // get_token_success; together with onSessionResult below they form the
                        // token sequence.
                        HolmesReporter.INSTANCE.reportConference("get_token", params);
                    }

                    @Override
                    public void onSessionStarted(IConfSession session) {
                        super.onSessionStarted(session);
                        Map<String, String> params = buildBaseParams(session);
                        HolmesReporter.INSTANCE.reportConference("get_token_success", params);
                    }

                    @Override
                    public void onSessionResult(IConfSession session, CallResult callResult) {
                        super.onSessionResult(session, callResult);
                        Map<String, String> params = buildBaseParams(session);
                        // Only a non-empty code text becomes the reason; a null callResult still
                        // produces get_token_failed, just without that key.
                        if (callResult != null && !TextUtils.isEmpty(callResult.getCodeText())) {
                            params.put("reason", callResult.getCodeText());
                        }
                        HolmesReporter.INSTANCE.reportConference("get_token_failed", params);
                    }

                    // Each device state maps to "open" or "close". The speaker counts as open only
                    // when the audio type equals AudioType.Speaker; every other audio type reports
                    // "close". With a null session or media state the event still goes out with
                    // base keys only.
                    private void reportInitState(IConfSession session) {
                        Map<String, String> params = buildBaseParams(session);
                        if (session != null && session.getPreset() != null) {
                            params.put("microphone", session.getPreset().isMicOpen() ? "open" : "close");
                            params.put("camera", session.getPreset().isCameraOpen() ? "open" : "close");
                            params.put("speaker", session.getPreset().getAudioType() == AudioType.Speaker ? "open" : "close");
                        }
                        HolmesReporter.INSTANCE.reportDevice("init_state", params);
                    }

                    @Override
                    public void onSessionStopResult(IConfSession session, CallResult callResult) {
                        super.onSessionStopResult(session, callResult);
                        Map<String, String> params = buildBaseParams(session);
                        if (callResult != null && !TextUtils.isEmpty(callResult.getCodeText())) {
                            params.put("reason", callResult.getCodeText());
                        }
                        // Goes through reportDevice rather than reportConference, so this
                        // join_conf_failed event lands in the device category.
                        HolmesReporter.INSTANCE.reportDevice("join_conf_failed", params);
                    }

                    @Override
                    public void onSessionClosing(IConfSession session) {
                        super.onSessionClosing(session);
                        Map<String, String> params = buildBaseParams(session);
                        // join_end is shared with onJoinEndFailed; is_success "1" here versus "0"
                        // there is what tells the two apart, and both carry duration_ms from
                        // ConfSessionUtil.getElapsedSinceLaunch.
                        params.put("is_success", "1");
                        params.put("duration_ms", String.valueOf(ConfSessionUtil.getElapsedSinceLaunch(session)));
                        HolmesReporter.INSTANCE.reportConference("join_end", params);
                    }

                    @Override
                    public void onSessionError(IConfSession session, int code, String reason) {
                        super.onSessionError(session, code, reason);
                        Map<String, String> params = buildBaseParams(session);
                        params.put("is_success", "0");
                        params.put("duration_ms", String.valueOf(ConfSessionUtil.getElapsedSinceLaunch(session)));
                        params.put("code", String.valueOf(code));
                        // The reason string is stored as given; a null reason becomes a null map
                        // value, which HashMap accepts.
                        params.put("reason", reason);
                        HolmesReporter.INSTANCE.reportConference("join_end", params);
                    }

                    @Override
                    public void onPresetChanged(IConfSession session, ConfPresetHolder acceptInfo) {
                        super.onPresetChanged(session, acceptInfo);
                        HolmesReporter.INSTANCE.reportConference("accept", buildBaseParams(session));
                    }

                    @Override
                    public void onSessionIntFlag(IConfSession session, int code, boolean hasError) {
                        super.onSessionIntFlag(session, code, hasError);
                        // The hangup-reason mapping runs on every call, whatever hasError is;
                        // leave_conf is an extra event added only when hasError is true.
                        reportHangupReason(session, code);
                        if (hasError) {
                            Map<String, String> params = buildBaseParams(session);
                            if (session != null && !TextUtils.isEmpty(session.getCorpId())) {
                                params.put("participant_id", session.getCorpId());
                            }
                            // The raw integer code becomes the reason text, e.g. code 7 gives "7".
                            params.put("reason", String.valueOf(code));
                            HolmesReporter.INSTANCE.reportConference("leave_conf", params);
                        }
                    }

                    // Maps one integer code to one event name, using the caller's uid when it is
                    // non-empty. Code 0 goes through reportConferenceApp while the other listed
                    // codes go through reportConference; for example 65486 sends call_busy with
                    // room_id, join_type and uid. Any unlisted code builds the map and sends
                    // nothing.
                    private void reportHangupReason(IConfSession session, int code) {
                        Map<String, String> params = buildBaseParams(session);
                        if (session != null && session.getHost() != null && !TextUtils.isEmpty(session.getHost().getUid())) {
                            params.put("uid", session.getHost().getUid());
                        }
                        switch (code) {
                            case 0:
                                HolmesReporter.INSTANCE.reportConferenceApp("hangup", params);
                                break;
                            case 10002:
                                if (session != null) {
                                    // Unlike other callbacks this puts the participant id without
                                    // an emptiness check, so a null id becomes a null value under
                                    // participant_id.
                                    params.put("participant_id", session.getCorpId());
                                }
                                HolmesReporter.INSTANCE.reportConference("kicked_out", params);
                                break;
                            case 65480:
                                HolmesReporter.INSTANCE.reportConference("call_timeout", params);
                                break;
                            case 65485:
                                HolmesReporter.INSTANCE.reportConference("rejected", params);
                                break;
                            case 65486:
                                HolmesReporter.INSTANCE.reportConference("call_busy", params);
                                break;
                            case 65487:
                                HolmesReporter.INSTANCE.reportConference("call_canceled", params);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onSessionCode(IConfSession session, int code) {
                        super.onSessionCode(session, code);
                        // The end-reason mapping runs first, so for code 15487 the order of events
                        // is hangup, call_cancel, then end_conf; end_conf itself is sent for every
                        // code.
                        reportEndReason(session, code);
                        Map<String, String> params = buildBaseParams(session);
                        if (session != null && !TextUtils.isEmpty(session.getCorpId())) {
                            params.put("participant_id", session.getCorpId());
                        }
                        params.put("reason", String.valueOf(code));
                        HolmesReporter.INSTANCE.reportConference("end_conf", params);
                    }

                    // Only two codes produce events: 10004 sends hangup through
                    // reportConferenceApp, and 15487 sends both hangup and call_cancel through
                    // reportConference with the same map. All other codes send nothing from here.
                    private void reportEndReason(IConfSession session, int code) {
                        Map<String, String> params = buildBaseParams(session);
                        switch (code) {
                            case 10004:
                                HolmesReporter.INSTANCE.reportConferenceApp("hangup", params);
                                break;
                            case 15487:
                                HolmesReporter.INSTANCE.reportConference("hangup", params);
                                HolmesReporter.INSTANCE.reportConference("call_cancel", params);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onErrorCode(IConfSession session, ErrorCode2 errorCode) {
                        super.onErrorCode(session, errorCode);
                        // Code 2 maps to incoming_timeout and code 3 to busying; every other code,
                        // and a null errorCode, falls through to reject, so a reject event is sent
                        // even when no error object was given.
                        if (errorCode != null && errorCode.getCode() == 2) {
                            HolmesReporter.INSTANCE.reportConference("incoming_timeout", buildBaseParams(session));
                        } else if (errorCode != null && errorCode.getCode() == 3) {
                            HolmesReporter.INSTANCE.reportConference("busying", buildBaseParams(session));
                        } else {
                            HolmesReporter.INSTANCE.reportConference("reject", buildBaseParams(session));
                        }
                    }

                    @Override
                    public void onUserAgentUpdated(IConfSession session, UserAgent agent, boolean mute) {
                        super.onUserAgentUpdated(session, agent, mute);
                        // The mute flag only picks the event name (mute or unmute); the agent's
                        // uid is attached by buildUserParams when non-empty.
                        HolmesReporter.INSTANCE.reportConferenceApp(mute ? "mute" : "unmute", buildUserParams(session, agent));
                    }

                    @Override
                    public void onSessionFlag(IConfSession session, boolean muted) {
                        super.onSessionFlag(session, muted);
                        // The flag selects between mute_all_force and mute_all; the matching
                        // unmute_all event comes from onSessionEnded instead.
                        HolmesReporter.INSTANCE.reportConferenceApp(muted ? "mute_all_force" : "mute_all", buildBaseParams(session));
                    }

                    @Override
                    public void onSessionEnded(IConfSession session) {
                        super.onSessionEnded(session);
                        HolmesReporter.INSTANCE.reportConferenceApp("unmute_all", buildBaseParams(session));
                    }

                    @Override
                    public void onUserAgentAdded(IConfSession session, UserAgent agent) {
                        super.onUserAgentAdded(session, agent);
                        Map<String, String> params = buildBaseParams(session);
                        // The uid is attached only when role tracking is enabled and the agent's
                        // user id is not blank by StringUtils3.isBlank; otherwise focus goes out
                        // with base keys only.
                        if (ConfFeatureSwitch.isRoleTrackEnabled() && (agent != null && !StringUtils3.isBlank(agent.userId))) {
                            params.put("uid", agent.userId);
                        }
                        HolmesReporter.INSTANCE.reportConferenceApp("focus", params);
                    }

                    @Override
                    public void onUserAgentRemoved(IConfSession session, UserAgent agent) {
                        super.onUserAgentRemoved(session, agent);
                        // set_as_host carries the removed agent's uid through buildUserParams, the
                        // same shape as the mute events.
                        HolmesReporter.INSTANCE.reportConferenceApp("set_as_host", buildUserParams(session, agent));
                    }

                    @Override
                    public void onSessionStopFlag(IConfSession session, boolean disableScreenShare) {
                        super.onSessionStopFlag(session, disableScreenShare);
                        Map<String, String> params = buildBaseParams(session);
                        // The boolean is sent as the text "true" or "false" under reason;
                        // onSessionReadyFlag and onSessionClosingFlag below use the same encoding.
                        params.put("reason", String.valueOf(disableScreenShare));
                        HolmesReporter.INSTANCE.reportConferenceApp("enable_screen_share", params);
                    }

                    @Override
                    public void onSessionReadyFlag(IConfSession session, boolean audioMute) {
                        super.onSessionReadyFlag(session, audioMute);
                        Map<String, String> params = buildBaseParams(session);
                        params.put("reason", String.valueOf(audioMute));
                        HolmesReporter.INSTANCE.reportConferenceApp("enable_change_nickname", params);
                    }

                    @Override
                    public void onSessionClosingFlag(IConfSession session, boolean lock) {
                        super.onSessionClosingFlag(session, lock);
                        Map<String, String> params = buildBaseParams(session);
                        params.put("reason", String.valueOf(lock));
                        HolmesReporter.INSTANCE.reportConferenceApp("lock_conf", params);
                    }

                    @Override
                    public void onUidListChanged(IConfSession session, UidList uidList) {
                        super.onUidListChanged(session, uidList);
                        // Both list-change callbacks report the same invite event, so the two
                        // sources cannot be told apart downstream; a null holder passes a null uid
                        // list.
                        HolmesReporter.INSTANCE.reportConferenceApp("invite", buildCalleeParams(session, uidList != null ? uidList.getUids() : null));
                    }

                    @Override
                    public void onInviteListChanged(IConfSession session, InviteList inviteList) {
                        super.onInviteListChanged(session, inviteList);
                        HolmesReporter.INSTANCE.reportConferenceApp("invite", buildCalleeParams(session, inviteList != null ? inviteList.getInviteUids() : null));
                    }

                    @Override
                    public void onUserAgentLeft(IConfSession session, UserAgent agent) {
                        super.onUserAgentLeft(session, agent);
                        Map<String, String> params = buildBaseParams(session);
                        // kick_out carries the removed agent's uid only when it is non-empty.
                        if (agent != null && !TextUtils.isEmpty(agent.userId)) {
                            params.put("uid", agent.userId);
                        }
                        HolmesReporter.INSTANCE.reportConferenceApp("kick_out", params);
                    }

                    @Override
                    public void onSessionDisposed(IConfSession session) {
                        super.onSessionDisposed(session);
                        // The ring start is stored as server time text in local ext;
                        // buildPstnParams reads it back here and in the paused and resumed
                        // callbacks to compute how long the ring has lasted. Writing it before
                        // buildPstnParams runs below means the ringing record measures from this
                        // moment.
                        if (session != null && session.getStatistics() != null) {
                            session.getStatistics().put("pstn_ring_time", String.valueOf(LWP.currentServerTime()));
                        }
                        Map<String, String> params = buildBaseParams(session);
                        params.put("reason", "begin");
                        // The same audio_interruption event is reused for the ringing, accepted
                        // and ended phases, told apart only by reason being begin, accept or end.
                        HolmesReporter.INSTANCE.reportConferenceAppDevice("audio_interruption", params);
                        // Alongside the Holmes event, a Tracker2 click is recorded with the
                        // session's page name and the PSTN duration map, which is null for a null
                        // session.
                        Tracker2.getInstance().ctrlClicked(ConfUtils3.getPageName(session), "pstn_interruption_state_ringing", buildPstnParams(session));
                    }

                    @Override
                    public void onSessionPaused(IConfSession session) {
                        super.onSessionPaused(session);
                        Map<String, String> params = buildBaseParams(session);
                        params.put("reason", "accept");
                        HolmesReporter.INSTANCE.reportConferenceAppDevice("audio_interruption", params);
                        Tracker2.getInstance().ctrlClicked(ConfUtils3.getPageName(session), "pstn_interruption_state_accepted", buildPstnParams(session));
                    }

                    @Override
                    public void onSessionResumed(IConfSession session) {
                        super.onSessionResumed(session);
                        Map<String, String> params = buildBaseParams(session);
                        params.put("reason", "end");
                        HolmesReporter.INSTANCE.reportConferenceAppDevice("audio_interruption", params);
                        Tracker2.getInstance().ctrlClicked(ConfUtils3.getPageName(session), "pstn_interruption_state_end", buildPstnParams(session));
                    }

                    // Returns null for a null session and otherwise a new map with conf_id. The
                    // duration is current server time minus the stored ring time parsed by
                    // ConvertUtil2.toLong; for example, stored "1000" and a current server time of
                    // 4000 give pstn_ring_duration "3000". Without a local ext only conf_id is
                    // present.
                    private Map<String, String> buildPstnParams(IConfSession session) {
                        if (session == null) {
                            return null;
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("conf_id", session.getConfId());
                        if (session.getStatistics() != null) {
                            String pstnRingTime = session.getStatistics().getString("pstn_ring_time");
                            map.put("pstn_ring_duration", String.valueOf(LWP.currentServerTime() - ConvertUtil2.toLong(pstnRingTime)));
                        }
                        return map;
                    }

                    @Override
                    public void onMemberStateChanged(IConfSession session, boolean mute, ConfMember.StateCause cause) {
                        super.onMemberStateChanged(session, mute, cause);
                        // Only changes the member made itself are reported; a true mute flag sends
                        // open_microphone and false sends close_microphone, exactly as mapped
                        // here.
                        if (cause == ConfMember.StateCause.Self) {
                            HolmesReporter.INSTANCE.reportConferenceAppDevice(mute ? "open_microphone" : "close_microphone", buildBaseParams(session));
                        }
                    }

                    @Override
                    public void onMemberStopped(IConfSession session, boolean close, ConfMember.StateCause cause) {
                        super.onMemberStopped(session, close, cause);
                        // Same self-only filter; a true close flag sends open_camera and false
                        // sends close_camera, exactly as mapped here.
                        if (cause == ConfMember.StateCause.Self) {
                            HolmesReporter.INSTANCE.reportConferenceAppDevice(close ? "open_camera" : "close_camera", buildBaseParams(session));
                        }
                    }

                    @Override
                    public void onSessionExtras(IConfSession session, int event, Map<String, String> extras) {
                        super.onSessionExtras(session, event, extras);
                        // The counters object is created lazily and stored under k_camera_stats,
                        // so the same instance accumulates across every extras callback of this
                        // session and is read back when the session reaches Ended. It is created
                        // even for events that change no counter.
                        AudioCounters state = (AudioCounters) session.getStatistics().getAttribute("k_camera_stats");
                        if (state == null) {
                            state = new AudioCounters();
                            session.getStatistics().put("k_camera_stats", state);
                        }
                        // Both the open-device and start-capture failure codes count as one
                        // openFailCount and send camera_init with status "0" and the event code;
                        // capture success sends status "1". A freeze is reported but not counted,
                        // camera switches are counted but not reported, and any other event is
                        // ignored.
                        if (event == McsCode.kMcsVideoOpenDeviceFailed.getCode() || event
                                == McsCode.kMcsVideoStartCaptureFailed.getCode()) {
                            reportCameraInit(session, false, event, extras);
                            state.openFailCount += 1;
                        } else if (event == McsCode.kMcsVideoStartCaptureSuccess.getCode()) {
                            reportCameraInit(session, true, event, extras);
                            state.openSuccessCount += 1;
                        } else if (event == McsCode.kMcsVideoCameraFreezed.getCode()) {
                            reportCameraFreezed(session, extras);
                        } else if (event == McsCode.kMcsSwitchCameraSuccess.getCode()) {
                            state.switchSuccessCount += 1;
                        } else if (event == McsCode.kMcsSwitchCameraFail.getCode()) {
                            state.switchFailCount += 1;
                        }
                    }

                    @Override
                    public void onSessionEndedFlag(IConfSession session, boolean frontCamera) {
                        super.onSessionEndedFlag(session, frontCamera);
                        Map<String, String> params = buildBaseParams(session);
                        // The flag becomes a readable reason, front_camera or back_camera, on
                        // video_device_change.
                        params.put("reason", frontCamera ? "front_camera" : "back_camera");
                        HolmesReporter.INSTANCE.reportConferenceAppDevice("video_device_change", params);
                    }

                    @Override
                    public void onSessionDisposedFlag(IConfSession session, boolean start) {
                        super.onSessionDisposedFlag(session, start);
                        // Screen-share start and stop go to the device category through
                        // reportDevice, unlike the success and failure results below.
                        HolmesReporter.INSTANCE.reportDevice(start ? "start_share_screen" : "stop_share_screen", buildBaseParams(session));
                    }

                    @Override
                    public void onSessionStartedMessage(IConfSession session, int result, String message) {
                        // Screen-share results are counted in a StatsPair kept under
                        // k_screen_share_stats, created on first use. Result 1 counts a success
                        // and sends screen_share_success; result 2 counts a failure and sends
                        // screen_share_fail with the message as reason; any other value only
                        // ensures the holder exists.
                        StatsPair state = (StatsPair) session.getStatistics().getAttribute("k_screen_share_stats");
                        if (state == null) {
                            state = new StatsPair();
                            session.getStatistics().put("k_screen_share_stats", state);
                        }
                        if (result == 1) {
                            state.successCount += 1;
                            HolmesReporter.INSTANCE.reportConferenceApp("screen_share_success", buildBaseParams(session));
                        } else if (result == 2) {
                            state.failCount += 1;
                            Map<String, String> params = buildBaseParams(session);
                            params.put("reason", message);
                            HolmesReporter.INSTANCE.reportConferenceApp("screen_share_fail", params);
                        }
                    }

                    @Override
                    public void onMemberEvent(IConfSession session, ConfMember.StateChangeEvent event) {
                        super.onMemberEvent(session, event);
                        // First of three independent checks: only when this client's own member is
                        // host and the changed member's attend state is InviteFailed is the
                        // sub-code mapped, with 3 to call_busy, 2 to call_timeout and 1 to
                        // rejected; any other sub-code sends nothing.
                        if (session != null && session.getSelf() != null && session.getSelf().isHost() && event != null && event.getMember() != null) {
                            if (event.getMember().getAttendState() != null && event.getMember().getAttendState() == ConfMember.AttendState.InviteFailed) {
                                Map<String, String> params = buildBaseParams(session);
                                params.put("uid", event.getMember().getUid());
                                if (event.getMember().getSubCode() == 3) {
                                    HolmesReporter.INSTANCE.reportConference("call_busy", params);
                                } else if (event.getMember().getSubCode() == 2) {
                                    HolmesReporter.INSTANCE.reportConference("call_timeout", params);
                                } else if (event.getMember().getSubCode() == 1) {
                                    HolmesReporter.INSTANCE.reportConference("rejected", params);
                                }
                            }
                        }
                        // Second check, for remote members only and only when
                        // ConfUtils3.isInfoFlagXOrY holds for the session.
                        if (ConfUtils3.isInfoFlagXOrY(session) && event.getMember() != null && !event.getMember().isSelf()) {
                            Map<String, String> params = buildBaseParams(session);
                            params.put("uid", event.getMember().getUid());
                            // The join and ring checks are separate ifs, so a single event is
                            // tested against both; an Attend event with an Active member sends
                            // receive_remote_join.
                            if (event.getType() == ConfMember.StateType.Attend && event.getMember().getAttendState() == ConfMember.AttendState.Active) {
                                HolmesReporter.INSTANCE.reportConference("receive_remote_join", params);
                            }
                            // An AttendSubStatus event whose member sub-code is 21 sends
                            // receive_remote_ring.
                            if (event.getType() == ConfMember.StateType.AttendSubStatus && event.getMember().getSubCode() == 21) {
                                HolmesReporter.INSTANCE.reportConference("receive_remote_ring", params);
                            }
                        }


                        // Third check: the event must be a Role change for the self member,
                        // compared by reference, so it only matches when the event carries the
                        // same member object the session returns, and role tracking must be
                        // enabled.
                        if (event.getType() == ConfMember.StateType.Role && session.getSelf() == event.getMember() && ConfFeatureSwitch.isRoleTrackEnabled()) {
                            Map<String, String> params = buildBaseParams(session);
                            params.put("role", String.valueOf(session.getSelf().getRole()));
                            HolmesReporter.INSTANCE.reportConference("role_change", params);
                        }
                    }

                    @Override
                    public void onSessionStringPair(IConfSession session, String type, String publisher) {
                        super.onSessionStringPair(session, type, publisher);
                        // Sent only when the session is non-null and the info-flag check passes,
                        // the same gate used for remote member events.
                        if (session != null && ConfUtils3.isInfoFlagXOrY(session)) {
                            Map<String, String> params = buildBaseParams(session);
                            params.put("type", type);
                            params.put("publisher", publisher);
                            HolmesReporter.INSTANCE.reportConference("receive_remote_publish", params);
                        }
                    }

                    @Override
                    public void onSessionStartedCode(IConfSession session, int reason) {
                        super.onSessionStartedCode(session, reason);
                        Map<String, String> params = buildBaseParams(session);
                        if (session != null && !TextUtils.isEmpty(session.getCorpId())) {
                            params.put("participant_id", session.getCorpId());
                        }
                        params.put("reason", String.valueOf(reason));
                        // The numeric reason is sent as text, e.g. 12 becomes "12", together with
                        // the participant id when present.
                        HolmesReporter.INSTANCE.reportConference("push_terminate", params);
                    }

                    @Override
                    public void onConfStateChanged(IConfSession session, IConfSession.ConfState oldState, IConfSession.ConfState newState) {
                        super.onConfStateChanged(session, oldState, newState);
                        // Entering Running sends switch_to_running with the current abort
                        // statistics attached; those statistics are not reset on this path, only
                        // in the Ended branch below.
                        if (newState == IConfSession.ConfState.Running) {
                            Map<String, String> params = buildBaseParams(session);
                            appendAbortInfo(params);
                            HolmesReporter.INSTANCE.reportConference("switch_to_running", params);
                        } else if (newState == IConfSession.ConfState.Ended) {
                            Map<String, String> params = buildBaseParams(session);
                            // A zero or negative running duration is clamped, so -5 or 0 becomes
                            // "0"; positive values pass unchanged.
                            long running = session.getStateDuration(IConfSession.ConfState.Running);
                            params.put("running_duration", String.valueOf(running <= 0 ? 0 : running));
                            long accept = 0;
                            // Accept time is computed only for incoming sessions. Coming straight
                            // from Running, it is the Joining duration minus the Running duration,
                            // so Joining 8000 and Running 5000 give 3000; from any other state it
                            // is the whole Joining duration. Other causes keep 0.
                            if (session.getCause() == IConfSession.ConfCause.Incoming) {
                                accept = oldState == IConfSession.ConfState.Running ? (session.getStateDuration(IConfSession.ConfState.Joining) - session.getStateDuration(IConfSession.ConfState.Running)) : session.getStateDuration(IConfSession.ConfState.Joining);
                            }
                            params.put("accept_duration", String.valueOf(accept));
                            ConfStateTracker features = session.getFeatureSet();
                            params.put("communication_duration", String.valueOf(features.getCommunicationDuration()));
                            params.put("waiting_time", String.valueOf(features.getWaitingTime()));

                            long jobDuration = 0;
                            // The create time is stored as text in local ext; when it is absent or
                            // empty the create duration stays 0.
                            String createJobTime = session.getStatistics().getString("conf_user_create_time");
                            if (TextUtils.isEmpty(createJobTime)) {
                                jobDuration = 0;
                            } else {
                                // The feature set's end time is preferred when positive, otherwise
                                // the current elapsed realtime is used. For example, a stored
                                // "1000" with an end time of 4500 gives 3500. The stored time must
                                // be on the same clock as these values for the difference to mean
                                // anything.
                                if (features.getConnectEndTime() > 0) {
                                    jobDuration = features.getConnectEndTime() - ConvertUtil2.toLong(createJobTime);
                                } else {
                                    jobDuration = SystemClock.elapsedRealtime() - ConvertUtil2.toLong(createJobTime);
                                }
                            }
                            params.put("conf_user_create_duration", String.valueOf(jobDuration));

                            long joinJobDuration = 0;
                            // Same computation for the join time: stored text, 0 when missing, and
                            // an end time from the feature set or the current elapsed realtime.
                            String joinJobTime = session.getStatistics().getString("conf_user_join_time");
                            if (TextUtils.isEmpty(joinJobTime)) {
                                joinJobDuration = 0;
                            } else {
                                if (features.getConnectEndTime() > 0) {
                                    joinJobDuration = features.getConnectEndTime() - ConvertUtil2.toLong(joinJobTime);
                                } else {
                                    joinJobDuration = SystemClock.elapsedRealtime() - ConvertUtil2.toLong(joinJobTime);
                                }
                            }
                            params.put("conf_user_join_duration", String.valueOf(joinJobDuration));

                            // Debug-only output of the three computed durations; it does not
                            // affect the reported maps.
                            DDLog.d("PERFORMANCE", "PERFORMANCE acceptDuration:" + accept
                                    + " createDuration:" + jobDuration
                                    + " joinDuration:" + joinJobDuration);


                            // dimensions and measures for the CDR statistics
                            Map<String, String> tagMap = new HashMap<>();
                            // tagMap becomes the dimension set and metricsMap the measure set
                            // further down; both are also merged into params for the Holmes
                            // report.
                            Map<String, String> metricsMap = new HashMap<>();

                            // This value is String.valueOf of the cause without lowercasing;
                            // because tagMap is merged into params later, it replaces the
                            // lowercase join_type that buildBaseParams set in the switch_to_end
                            // report.
                            tagMap.put("join_type", String.valueOf(session.getCause()));
                            tagMap.put("end_code", String.valueOf(session.getOnlineMemberCount()));
                            tagMap.put("max_member_count", String.valueOf(features.getMaxMemberCount()));
                            tagMap.put("max_active_member_count", String.valueOf(features.getMaxActiveMemberCount()));
                            // is_caller is "1" only for ConfCause.Call; every other cause,
                            // including Incoming, gives "0".
                            tagMap.put("is_caller", String.valueOf(session.getCause() == IConfSession.ConfCause.Call ? 1 : 0));
                            tagMap.put("state_get_token", String.valueOf(features.getTokenState()));
                            tagMap.put("state_mcs_join", String.valueOf(features.getMcsJoinState()));
                            tagMap.put("state_publish", String.valueOf(features.getPublishState()));
                            tagMap.put("state_subscribe_mcu", String.valueOf(features.getSubscribeMcuState()));
                            tagMap.put("state_mix_stream", String.valueOf(features.getMixStreamState()));
                            tagMap.put("state_app_join", String.valueOf(features.getAppJoinState()));
                            tagMap.put("state_remote_publish", String.valueOf(features.getRemotePublishState()));
                            tagMap.put("state_remote_app_join", String.valueOf(features.getRemoteAppJoinState()));

                            tagMap.put("get_token_time", String.valueOf(features.getTokenTime()));
                            tagMap.put("mcs_join_time", String.valueOf(features.getMcsJoinTime()));
                            tagMap.put("publish_time", String.valueOf(features.getPublishTime()));
                            tagMap.put("subscribe_time", String.valueOf(features.getSubscribeTime()));
                            tagMap.put("mix_stream_time", String.valueOf(features.getMixStreamTime()));
                            tagMap.put("app_join_time", String.valueOf(features.getAppJoinTime()));
                            // Read from the system audio state through AudioFocusHelper at the
                            // moment of ending, not tracked over the session.
                            tagMap.put("system_mic_muted", (AudioFocusHelper.isMicMuted(AppContextHolder.getInstance().getContext())) ? "1" : "0");

                            // Must run before McsAbortsStatistic.reset below; after the reset
                            // these fields would be built from cleared statistics.
                            appendAbortInfo(tagMap);

                            tagMap.put("audio_error_rom", (AudioRomChecker.isAudioErrorRom(session) ? "1" : "0"));
                            tagMap.put("state_csrc", String.valueOf(features.getCsrcState()));
                            boolean isP2p = ConfUtils3.isP2pConf(session);
                            tagMap.put("is_p2p", isP2p ? "1" : "0");
                            boolean hasDual = TeleConfTools.hasMultipleTasks(AppContextHolder.getInstance().getContext());
                            tagMap.put("is_dual_sim_card", hasDual ? "1" : "0");
                            tagMap.put("net_env", ActivityUtils.getNetworkEnv(AppContextHolder.getInstance().getContext()));

                            // invite_rtt is always measured, while the P2P state tags below are
                            // added only for P2P sessions, so non-P2P records simply lack those
                            // keys.
                            metricsMap.put("invite_rtt", String.valueOf(features.getInviteRtt()));
                            if (isP2p) {
                                tagMap.put("state_p2p_allocate", String.valueOf(features.getP2pAllocateState()));
                                tagMap.put("state_p2p_recv_180", String.valueOf(features.getP2pRecv180State()));
                                tagMap.put("state_p2p_send_200", String.valueOf(features.getP2pSend200State()));
                                tagMap.put("state_p2p_recv_200", String.valueOf(features.getP2pRecv200State()));
                                tagMap.put("state_p2p_send_200_ack", String.valueOf(features.getP2pSend200AckState()));
                                tagMap.put("state_p2p_recv_200_ack", String.valueOf(features.getP2pRecv200AckState()));
                                tagMap.put("state_p2p_dtls", String.valueOf(features.getP2pDtlsState()));
                                tagMap.put("state_p2p_media_ready", String.valueOf(features.getP2pMediaReadyState()));
                            }

                            // Clears the shared abort statistics once they have been copied into
                            // tagMap, so a later session's switch_to_running and end reports do
                            // not repeat them.
                            McsAbortsStatistic.clearLastAbortState();

                            // Every audio engine key is skipped when the session returns no
                            // AudioEnergyTotals, so those records carry none of them.
                            AudioEnergyTotals engineStats = session.resolve(AudioEnergyTotals.class);
                            if (engineStats != null) {
                                metricsMap.put("audio_rec_max_level", String.valueOf(engineStats.maxRecLevel));
                                metricsMap.put("audio_rec_callback", String.valueOf(engineStats.averageRecCallbacks()));
                                metricsMap.put("audio_play_max_level", String.valueOf(engineStats.maxPlayLevel));
                                metricsMap.put("audio_play_callback", String.valueOf(engineStats.averagePlayCallbacks()));
                                metricsMap.put("audio_record_params_change", String.valueOf(engineStats.configChangeCount));
                                if (engineStats.recordInfo != null) {
                                    tagMap.put("audio_record_params", engineStats.recordInfo.option);
                                }
                                // Three-level encoding: "2" when still interrupted at the end, "1"
                                // when interrupted at some earlier point, "0" when never; the same
                                // pattern is used for PSTN and background state below.
                                tagMap.put("state_audio_interrupted", engineStats.interrupted ? "2" : engineStats.interruptOccurred ? "1" : "0");
                                tagMap.put("audio_rec_state", String.valueOf(engineStats.recordState));
                                metricsMap.put("audio_rec_retry", String.valueOf(engineStats.recordRetryCount));
                                metricsMap.put("audio_play_retry", String.valueOf(engineStats.playRetryCount));

                                // Divides the stats object's own array in place, so anything
                                // reading engineStats.localHighDurations afterwards sees the scaled
                                // values; a stored 3000 becomes 3.
                                for (int i = 0; i < engineStats.localHighDurations.length; i++) {
                                    engineStats.localHighDurations[i] /= 1000;
                                }
                                // Spaces are stripped from the array text, so [1, 2, 3] is sent as
                                // [1,2,3].
                                metricsMap.put("echo_likelihood", Arrays.toString(engineStats.localHighDurations).replace(" ", ""));
                                metricsMap.put("echo_likelihood_max", String.valueOf(engineStats.maxLocalHigh));
                            }

                            int screenSuccess = 0;
                            int screenFail = 0;
                            // Screen-share counts come from the StatsPair kept by
                            // onSessionStartedMessage and default to 0 when no share result was
                            // ever seen.
                            StatsPair screenShareState = (StatsPair) session.getStatistics().getAttribute("k_screen_share_stats");
                            if (screenShareState != null) {
                                screenSuccess = screenShareState.successCount;
                                screenFail = screenShareState.failCount;
                            }
                            metricsMap.put("screen_share_success", String.valueOf(screenSuccess));
                            metricsMap.put("screen_share_fail", String.valueOf(screenFail));

                            Map<String, Double> counterPoints = new HashMap<>();

                            // reportStats writes tags straight into tagMap, so any key it puts
                            // that is already set above replaces that value; its numeric counters
                            // come back separately in counterPoints.
                            session.reportStats(tagMap, counterPoints);

                            // Each counter Double becomes text in the measures map, so 3.0 is sent
                            // as "3.0".
                            for (Map.Entry<String, Double> entry : counterPoints.entrySet()) {
                                metricsMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                            }

                            PhoneStateService phoneStateService = session.getComponent(PhoneStateService.class);
                            if (phoneStateService != null) {
                                // Added only when the session provides a PhoneStateService module;
                                // otherwise state_pstn_interrupted is absent rather than "0".
                                tagMap.put("state_pstn_interrupted", phoneStateService.isPstnMode() ? "2" : phoneStateService.isPstnStarted() ? "1" : "0");
                            }
                            BackgroundStateService backgroundStateService = session.getComponent(BackgroundStateService.class);
                            if (backgroundStateService != null) {
                                // Added only when a BackgroundStateService module exists, with the
                                // same three-level encoding as above.
                                tagMap.put("state_background", backgroundStateService.isInBackground() ? "2" : backgroundStateService.wasEverBackgrounded() ? "1" : "0");
                            }
                            if (session.getStatistics() != null) {
                                // These flags are copied as stored; a missing entry becomes
                                // whatever getString returns for it, placed under the key
                                // unchanged.
                                tagMap.put("show_float_ever", session.getStatistics().getString("show_float_ever"));
                                tagMap.put("show_audio_error_rom_ever", session.getStatistics().getString("show_audio_error_rom_ever"));
                            }
                            CaptureService captureService = session.getMediaService();
                            if (captureService != null) {
                                // When no camera capturer exists, or its source id is empty, this
                                // default text is sent. All camera and screen-frame tags are added
                                // only when a capture service is present.
                                String cameraFrame = "[0,0,0,0,0]";
                                MoziCapturer camera = captureService.findCapturer("camera");
                                if (camera != null) {
                                    String sourceId = camera.getSourceId();
                                    cameraFrame = TextUtils.isEmpty(sourceId) ? cameraFrame : sourceId;
                                }
                                tagMap.put("camera_frame", cameraFrame);

                                int openSuccess = 0;
                                int openFail = 0;
                                int switchSuccess = 0;
                                int switchFail = 0;
                                // Reads the counters that onSessionExtras accumulated; each
                                // defaults to 0 when no camera event was ever received.
                                AudioCounters cameraState = (AudioCounters) session.getStatistics().getAttribute("k_camera_stats");
                                if (cameraState != null) {
                                    openSuccess = cameraState.openSuccessCount;
                                    openFail = cameraState.openFailCount;
                                    switchSuccess = cameraState.switchSuccessCount;
                                    switchFail = cameraState.switchFailCount;
                                }
                                tagMap.put("open_camera_success", String.valueOf(openSuccess));
                                tagMap.put("open_camera_fail", String.valueOf(openFail));
                                tagMap.put("state_switch_camera_success", String.valueOf(switchSuccess));
                                tagMap.put("state_switch_camera_fail", String.valueOf(switchFail));

                                // The variable is reset to the default before being reused for the
                                // screen-cast capturer, so the camera's source id cannot carry
                                // over into screen_share_frame.
                                cameraFrame = "[0,0,0,0,0]";
                                MoziCapturer screenShare = captureService.findCapturer("screen-cast");
                                if (screenShare != null) {
                                    String sourceId = screenShare.getSourceId();
                                    cameraFrame = TextUtils.isEmpty(sourceId) ? cameraFrame : sourceId;
                                }
                                tagMap.put("screen_share_frame", cameraFrame);
                            }
                            // Merge order decides conflicts: tags overwrite base keys such as
                            // join_type, and measures overwrite tags with the same key.
                            params.putAll(tagMap);
                            params.putAll(metricsMap);

                            HolmesReporter.INSTANCE.reportConference("switch_to_end", params);
                            if (ConfFeatureSwitch.isTeleEndEventTraceEnabled()) {
                                // event and layer are put into the same map only after the
                                // switch_to_end report call, and only when the tele trace switch
                                // is on.
                                params.put("event", "tele_switch_to_end_event");
                                params.put("layer", "dingtalk_app");
                                HolmesUtils.traceWithMap(ConfUtils3.getSessionTypeName(session), "conference", params);
                            }

                            // Built from tagMap and metricsMap only, not from params, so the base
                            // keys added by buildBaseParams are not part of these sets.
                            DimensionValueSet dimension = DimensionValueSet.fromStringMap(tagMap);
                            MeasureValueSet measure = MeasureValueSet.fromStringMap(metricsMap);

                            // Session dimensions and duration values are added to the sets before
                            // the commit; calling commitEvent first would send the record without
                            // them.
                            MonitorHelper.setSessionDimensions(dimension, session);
                            MonitorHelper.setDurationValue(measure, session);
                            MonitorHelper.commitEvent("mcs_android", "mcs_cdr_stats", dimension, measure);
                        }
                    }

                    // Reads the process-wide McsAbortsStatistic and always writes all seven
                    // app_aborted keys when params is non-null. When the stored biz type is
                    // "class_room" and the class-room filter is enabled, or when the abort is
                    // judged paused-sensitive, every key is set to "" and the extras are skipped.
                    // For example, a class_room abort with the filter on yields seven empty values
                    // and no extras.
                    private void appendAbortInfo(Map<String, String> params) {
                        if (params == null) {
                            return;
                        }
                        String bizType = McsAbortsStatistic.getLastAbortValue("conf_biz_detail");
                        boolean ignore = false;
                        if ("class_room".equals(bizType) && ConfFeatureSwitch.isClassRoomAbortFilterEnabled()) {
                            ignore = true;
                        } else {
                            ignore = (ignore || McsAbortsStatistic.isPausedSensitiveAbort(McsAbortsStatistic.getLastAbortState()));
                        }

                        params.put("app_aborted_conf", ignore ? "" : McsAbortsStatistic.getLastAbortValue("conf_id"));
                        params.put("app_aborted_conf_type", ignore ? "" : bizType);
                        params.put("app_aborted_conf_join_way", ignore ? "" : McsAbortsStatistic.getLastAbortValue("conf_cause"));
                        params.put("app_aborted_conf_state", ignore ? "" : McsAbortsStatistic.getLastAbortValue("conf_state"));
                        params.put("app_aborted_conf_duration", ignore ? "" : McsAbortsStatistic.getLastAbortValue("conf_duration"));
                        params.put("app_aborted_conf_max_member", ignore ? "" : McsAbortsStatistic.getLastAbortValue("conf_max_member"));
                        params.put("app_aborted_conf_is_in_foreground", ignore ? "" : McsAbortsStatistic.getLastAbortValue("foreground"));
                        // The abort extras are merged last, so any extra whose key matches one of
                        // the seven app_aborted keys replaces it.
                        Map<String, String> extras = ignore ? null : McsAbortsStatistic.getLastAbortState();
                        if (extras != null) {
                            params.putAll(extras);
                        }
                    }

                    @Override
                    public void onSessionTick(IConfSession session) {
                        super.onSessionTick(session);
                        Map<String, String> params = buildBaseParams(session);
                        params.put("reason", "begin");
                        // App audio interruptions use a separate event name from the PSTN ones,
                        // with reason begin or end, and a Tracker2 click that carries no page name
                        // or params.
                        HolmesReporter.INSTANCE.reportConferenceAppDevice("app_audio_interruption", params);
                        Tracker2.getInstance().ctrlClicked("app_audio_interruption_begin");
                    }

                    @Override
                    public void onSessionIdle(IConfSession session) {
                        super.onSessionIdle(session);
                        Map<String, String> params = buildBaseParams(session);
                        params.put("reason", "end");
                        HolmesReporter.INSTANCE.reportConferenceAppDevice("app_audio_interruption", params);
                        Tracker2.getInstance().ctrlClicked("app_audio_interruption_end");
                    }

                    @Override
                    public void onSessionString(IConfSession session, String type) {
                        super.onSessionString(session, type);
                        Map<String, String> params = buildBaseParams(session);
                        // The caller-supplied type becomes the event name itself, so whatever
                        // string arrives is sent as the event.
                        HolmesReporter.INSTANCE.reportConferenceApp(type, params);
                    }

                    @Override
                    public void onSessionReadyMessage(IConfSession session, int code, String reason) {
                        super.onSessionReadyMessage(session, code, reason);
                        Map<String, String> params = buildBaseParams(session);
                        // Code and reason are joined with an underscore, so code 5 with reason "x"
                        // becomes "5_x"; a null reason gives "5_null".
                        params.put("reason", code + "_" + reason);
                        HolmesReporter.INSTANCE.reportConferenceApp("on_hangup", params);
                    }

                    @Override
                    public void onSessionWarmup(IConfSession session) {
                        super.onSessionWarmup(session);
                        Map<String, String> params = buildBaseParams(session);
                        HolmesReporter.INSTANCE.reportConferenceAppDevice("cloud_record_start_record", params);
                    }

                    @Override
                    public void onSessionStopPair(IConfSession session, String code, String type) {
                        super.onSessionStopPair(session, code, type);
                        Map<String, String> params = buildBaseParams(session);
                        // Success is decided by exact string match with "200"; any other value,
                        // including null, gives is_success "0" with the type as reason, and the
                        // code is always stored as received.
                        if ("200".equals(code)) {
                            params.put("is_success", "1");
                        } else {
                            params.put("is_success", "0");
                            params.put("reason", type);
                        }
                        params.put("code", code);
                        HolmesReporter.INSTANCE.reportConferenceAppDevice("cloud_record_start_record_end", params);
                    }

                    @Override
                    public void onSessionCooldown(IConfSession session) {
                        super.onSessionCooldown(session);
                        Map<String, String> params = buildBaseParams(session);
                        HolmesReporter.INSTANCE.reportConferenceAppDevice("cloud_record_stop_record", params);
                    }

                    @Override
                    public void onSessionReadyPair(IConfSession session, String code, String type) {
                        super.onSessionReadyPair(session, code, type);
                        Map<String, String> params = buildBaseParams(session);
                        // Same success rule as the start-record result: only the exact string
                        // "200" counts as success.
                        if ("200".equals(code)) {
                            params.put("is_success", "1");
                        } else {
                            params.put("is_success", "0");
                            params.put("reason", type);
                        }
                        params.put("code", code);
                        HolmesReporter.INSTANCE.reportConferenceAppDevice("cloud_record_stop_record_end", params);
                    }

                    @Override
                    public void onSessionStopString(IConfSession session, String reason) {
                        super.onSessionStopString(session, reason);
                        Map<String, String> params = buildBaseParams(session);
                        params.put("reason", reason);
                        // The error text is stored as given under reason; null is kept as a null
                        // value.
                        HolmesReporter.INSTANCE.reportConferenceAppDevice("cloud_record_recv_error", params);
                    }

                    @Override
                    public void onSessionReadyString(IConfSession session, String streamId) {
                        super.onSessionReadyString(session, streamId);
                        Map<String, String> params = buildBaseParams(session);
                        // The share-doc stream start, end and pause callbacks each report their
                        // stream id under stream_id, differing only in the event name.
                        params.put("stream_id", streamId);
                        HolmesReporter.INSTANCE.reportConferenceAppDevice("cloud_record_share_doc_stream_start", params);
                    }

                    @Override
                    public void onSessionEndedString(IConfSession session, String streamId) {
                        super.onSessionEndedString(session, streamId);
                        Map<String, String> params = buildBaseParams(session);
                        params.put("stream_id", streamId);
                        HolmesReporter.INSTANCE.reportConferenceAppDevice("cloud_record_share_doc_stream_end", params);
                    }

                    @Override
                    public void onSessionClosingString(IConfSession session, String streamId) {
                        super.onSessionClosingString(session, streamId);
                        Map<String, String> params = buildBaseParams(session);
                        params.put("stream_id", streamId);
                        HolmesReporter.INSTANCE.reportConferenceAppDevice("cloud_record_share_doc_stream_pause", params);
                    }
                }
        );

    }

    /**
     * Sends conf_preview with a null params map instead of an empty one, so no room or join keys
     * are attached.
     */
    public static void reportConfPreview() {
        HolmesReporter.INSTANCE.reportConference("conf_preview", null);
    }

    /**
     * With role tracking enabled the inviter's uid is reported; otherwise the caller's uid is.
     * Each is added only when that member and its uid are present.
     */
    public static void reportIncomingRing(IConfSession session) {
        Map<String, String> params = buildBaseParams(session);
        if (ConfFeatureSwitch.isRoleTrackEnabled()) {
            if (session != null && session.getPresenter() != null && !TextUtils.isEmpty(session.getPresenter().getUid())) {
                params.put("uid", session.getPresenter().getUid());
            }
        } else {
            if (session != null && session.getHost() != null && !TextUtils.isEmpty(session.getHost().getUid())) {
                params.put("uid", session.getHost().getUid());
            }
        }
        // push_channel_name is copied from local ext only when non-empty, so rings without a
        // stored channel omit the key.
        if (session != null && session.getStatistics() != null && !TextUtils.isEmpty(session.getStatistics().getString("k_local_ext_push_channel_name"))) {
            params.put("push_channel_name", session.getStatistics().getString("k_local_ext_push_channel_name"));
        }
        HolmesReporter.INSTANCE.reportConference("incoming_ring", params);
    }

    /**
     * All three permissions are reported together as enable with no session keys;
     * reportAuthorityDisabled sends the same event with disable.
     */
    public static void reportAuthorityEnabled() {
        Map<String, String> params = new HashMap<>();
        params.put("microphone", "enable");
        params.put("camera", "enable");
        params.put("share_screen", "enable");
        HolmesReporter.INSTANCE.reportDevice("authority", params);
    }

    public static void reportAuthorityDisabled() {
        Map<String, String> params = new HashMap<>();
        params.put("microphone", "disable");
        params.put("camera", "disable");
        params.put("share_screen", "disable");
        HolmesReporter.INSTANCE.reportDevice("authority", params);
    }

    /**
     * type is always "output"; the device name becomes the reason only when non-empty, so a null
     * device sends audio_device_change without a reason.
     */
    public static void reportAudioDeviceChange(IConfSession session,AudioDevice device) {
        Map<String, String> params = buildBaseParams(session);
        params.put("type", "output");
        if (device != null && !TextUtils.isEmpty(device.getDeviceName())) {
            params.put("reason", device.getDeviceName());
        }
        HolmesReporter.INSTANCE.reportConferenceAppDevice("audio_device_change", params);
    }

    /**
     * The flag only chooses between open_speaker and close_speaker; no other keys beyond the base
     * ones are added.
     */
    public static void reportSpeakerState(IConfSession session,boolean open) {
        Map<String, String> params = buildBaseParams(session);
        HolmesReporter.INSTANCE.reportConferenceAppDevice(open ? "open_speaker" : "close_speaker", params);
    }

    public static void reportMicInit(IConfSession session, boolean success) {
        Map<String, String> params = buildBaseParams(session);
        // The success flag becomes status "1" or "0" on mic_init.
        params.put("status", success ? "1" : "0");
        HolmesReporter.INSTANCE.reportConferenceAppDevice("mic_init", params);
    }

    /**
     * status and code are written before the extras are merged, so an extras entry named status or
     * code replaces them. The state argument is the raw event code passed in by onSessionExtras.
     */
    public static void reportCameraInit(IConfSession session, boolean success, int state, Map<String, String> extras) {
        Map<String, String> params = buildBaseParams(session);
        params.put("status", success ? "1" : "0");
        params.put("code", String.valueOf(state));
        if (extras != null) {
            params.putAll(extras);
        }
        HolmesReporter.INSTANCE.reportConferenceAppDevice("camera_init", params);
    }

    /**
     * Sends camera_freezed with base keys plus any extras; a null extras map adds nothing.
     */
    public static void reportCameraFreezed(IConfSession session, Map<String, String> extras) {
        Map<String, String> params = buildBaseParams(session);
        if (extras != null) {
            params.putAll(extras);
        }
        HolmesReporter.INSTANCE.reportConferenceAppDevice("camera_freezed", params);
    }

    /**
     * Always returns a new mutable HashMap and never null, so callers can add keys freely. room_id
     * and participant_id are added only when non-empty, and join_type is the lowercased cause text
     * (an Incoming cause becomes "incoming"; a null cause becomes "null"). Group keys follow when
     * addGroupParams allows them.
     */
    private static Map<String, String> buildBaseParams(IConfSession iConfSession) {
        Map<String, String> params = new HashMap<>();
        if (iConfSession != null && !TextUtils.isEmpty(iConfSession.getConfId())) {
            params.put("room_id", iConfSession.getConfId());
        }
        if (iConfSession != null && !TextUtils.isEmpty(iConfSession.getCorpId())) {
            params.put("participant_id", iConfSession.getCorpId());
        }
        if (iConfSession != null) {
            params.put("join_type", String.valueOf(iConfSession.getCause()).toLowerCase());
        }
        addGroupParams(iConfSession, params);
        return params;
    }

    /**
     * Base keys plus the agent's uid when it is non-empty; a null agent yields the base map
     * unchanged.
     */
    private static Map<String, String> buildUserParams(IConfSession iConfSession, UserAgent agent) {
        Map<String, String> params = buildBaseParams(iConfSession);
        if (agent != null && !TextUtils.isEmpty(agent.userId)) {
            params.put("uid", agent.userId);
        }
        return params;
    }

    /**
     * callees_size is added for any non-empty list, but the joined list is added only for 24 uids
     * or fewer. For example, three uids a, b and c give callees_size "3" and callees "[a,b,c]",
     * while 30 uids give only callees_size "30".
     */
    private static Map<String, String> buildCalleeParams(IConfSession iConfSession, List<String> uids) {
        Map<String, String> params = buildBaseParams(iConfSession);
        if (!CollectionUtils4.isEmpty(uids)) {
            params.put("callees_size", String.valueOf(uids.size()));
            if (uids.size() <= 24) {
                String callees = StringUtils3.concat(
                        "[",
                        StringUtils3.join(",", uids),
                        "]"
                );
                params.put("callees", callees);
            }
        }
        return params;
    }

    /**
     * Mutates the given map in place and returns early, adding nothing, when the gray feature is
     * off, the session or map is null, or no open group manager is found. When all checks pass,
     * group_id takes the group owner id and mcs_channel_id the channel id of the session's MCS
     * session.
     */
    public static void addGroupParams(IConfSession session, Map<String, String> params) {
        if (!GrayFeatures.isMeetingGroupUserTrackEnabled()) {
            return;
        }
        if (session == null || params == null) {
            return;
        }
        MeetingGroupManager groupManager = ConfSessionUtil.getChatConversation(session);
        if (groupManager == null || !groupManager.isGroupOpen()) {
            return;
        }
        params.put("group_id", groupManager.getGroupOwnerId());
        params.put("mcs_channel_id", session.getConfCode());
    }
}
