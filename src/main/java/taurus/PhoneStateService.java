/*
 * Pauses and restores a conference around phone calls on the device. attach registers a
 * PhoneStateListener for call-state changes and a session listener for audio-interrupt events. A
 * ringing or off-hook call first ends a conference that has not reached the running state.
 * Otherwise enterPstnMode turns video off, disables gain control and echo cancellation, saves the
 * audio route and marks the local member with a sub-code, and an idle call state makes
 * exitPstnMode undo each of these. Both paths gather subscription levels and send them through
 * session.sendMessage in one ParamSet; destroy unregisters the phone listener.
 */
package taurus;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.statistic.Event;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.ArrayList;
import java.util.List;

import owt.base.McsCode;

/**
 * 电话服务
 */
@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.PRE)
public class PhoneStateService extends BaseService implements MeetingComponent {
    private static final String TAG = "PhoneStateService";
    private static final int STATE_IDLE = TelephonyManager.CALL_STATE_IDLE;
    private static final int STATE_RINGING = TelephonyManager.CALL_STATE_RINGING;
    private static final int STATE_OFFHOOK = TelephonyManager.CALL_STATE_OFFHOOK;

    private Context context;
    private TelephonyManager telephonyManager;
    private IConfSession session;
    /**
     * True between the first enterPstnMode and the next exitPstnMode; it guards both, so repeated
     * ringing or off-hook callbacks save state once and an idle state with no call restores
     * nothing.
     */
    private boolean pstnMode;
    /**
     * Set on the first PSTN entry and never cleared in this class, so isPstnStarted reports
     * whether any call happened while attached.
     */
    private boolean pstnStarted;
    private PstnStateListener phoneListener;

    // 0: not saved, 1: isRunning() was true, 2: isRunning() was false
    private int savedConfState;
    private int savedSubCode;
    /**
     * Audio route in use when PSTN mode began; it is restored and cleared on exit.
     */
    private AudioType savedAudioType;

    private void initSession(Context context, IConfSession session) {
        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.session = session;

        // Audio-interrupt start and stop events from the session are routed to the handlers below;
        // other event codes are ignored.
        this.session.addEventListener(new IConfSession.EventListener() {
            @Override
            public void onEvent(Event event) {
                if (event.code == McsCode.kMcsAudioInterruptStart.getCode()) {
                    onAudioInterruptStart();
                } else if (event.code ==  McsCode.kMcsAudioInterruptStop.getCode()) {
                    onAudioInterruptStop();
                }
            }

            @Override
            public void onReady() {

            }
        });
    }

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        initSession(context, session);
        // Must follow initSession, because listening needs telephonyManager and the callbacks read
        // session.
        startListening();
    }

    private void startListening() {
        // The listener is created once and reused, so a second registration passes the same object
        // to TelephonyManager.
        if (phoneListener == null) {
            phoneListener = new PstnStateListener();
        }
        try {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            DDLog.error(TAG, "listen PhoneStateListener " + e.getMessage());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (phoneListener != null) {
            try {
                // LISTEN_NONE unregisters the same listener object; the callback also checks
                // isDestroyed in case a call-state event still arrives.
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            } catch (Exception e) {
                DDLog.error(TAG, "listen PhoneStateListener " + e.getMessage());
            }
        }
    }

    private boolean isInterrupted() {
        return session.getConfInfo() != null && session.getConfInfo().getOwtConfig();
    }

    /**
     * Returns true when the phone call ended the conference, so the caller skips PSTN mode. With
     * the IS_FIX_PSTN_INTERRUPT gray key, an Incoming conference is rejected with ErrorCode2.of(3)
     * and any other state except Running gets a plain hangUp. Without it, only Incoming and
     * Calling are ended.
     */
    private boolean endCallingConfForPstn() {
        if(session.getSessionConfig().getProperty(SessionConfig.GrayKey.IS_FIX_PSTN_INTERRUPT)) {
            if (session  != null) {
                if (session.getState() == IConfSession.ConfState.Incoming) {
                    DDLog.d(TAG, "end incoming conf by PSTN");
                    session.reject(ErrorCode2.of(3));
                    return true;
                } else if (session.getState() != IConfSession.ConfState.Running) {
                    DDLog.d(TAG, "end calling conf by PSTN");
                    session.hangUp();
                    return true;
                }
            }
            return false;
        } else {
            if (session  != null) {
                if (session.getState() == IConfSession.ConfState.Incoming) {
                    DDLog.d(TAG, "end incoming conf by PSTN");
                    session.reject(ErrorCode2.of(3));
                    return true;
                } else if (session.getState() == IConfSession.ConfState.Calling) {
                    DDLog.d(TAG, "end calling conf by PSTN");
                    session.hangUp();
                    return true;
                }
            }
            return false;
        }
    }

    private void enterPstnMode(int state) {
        if (session == null) {
            return;
        }

        DDLog.d(TAG, "enterPstnMode");

        List<Integer> subLevel = new ArrayList<Integer>();

        // Saving and muting happen only on the first entry. For example, RINGING then OFFHOOK runs
        // this block once, and the second call only changes the attend sub-code from 22 to 23.
        if (!pstnMode) {
            StatisticHelper.getInstance().report(ConfEngine.getInstance().getCurrentSession(),"app_pstn_start");
            /**
             * 进入PSTN模式时如果video状态是打开状态，则进行关闭，退出时候恢复
             */
            pstnMode = true;
            pstnStarted = true;
            // savedConfState 0 means no snapshot yet, so video is switched off and level 8 queued
            // only once until exitPstnMode resets it.
            if (savedConfState == 0) {
                savedConfState = session.isRunning() ? 1 : 2;
                session.setVideoEnabled(false, ConfMember.StateCause.PstnMode);

                subLevel.add(8);
            }

            // Gain control and echo cancellation are turned off for the call; exitPstnMode turns
            // them back on, gain control after a delay.
            session.setAutoGainControl(false);
            session.setEchoCancellation(false);
            savedAudioType = AudioDeviceManager.getInstance().getAudioType();
        }


        if (state == STATE_RINGING) {
            // Level 6 is queued only when setAttendState returns true.
            if (session.getSelf().setAttendState(ConfMember.AttendState.Active, 22, null)) {
                subLevel.add(6);
            }
        } else if (state == STATE_OFFHOOK) {
            if (session.getSelf().setAttendState(ConfMember.AttendState.Active, 23, null)) {
                subLevel.add(6);
            }
        }

        // All queued levels go out in a single ParamSet with a fresh request id; nothing is sent
        // when the list is empty.
        if (!CollectionUtils.isEmpty(subLevel)) {
            String mosRequestId = RpcHelper.newRequestIdWithElapsedTime();
            session.sendMessage(new ParamSet(mosRequestId, subLevel.toArray(new Integer[0])));
        }
    }

    private void exitPstnMode() {
        // Returns early when no PSTN mode was entered, so an idle state at startup, or after a
        // call that ended the conference, restores nothing.
        if (session == null || isDestroyed() || !pstnMode) {
            return;
        }

        DDLog.d(TAG, "endPstnMode");

        StatisticHelper.getInstance().report(ConfEngine.getInstance().getCurrentSession(),"app_pstn_end");

        SessionObserver.getInstance().onSessionResumed(session);

        pstnMode = false;

        List<Integer> subLevel = new ArrayList<Integer>();
        // Video is turned back on only for a snapshot of 1; a snapshot of 2 leaves it off.
        if (savedConfState == 1) {
            session.setVideoEnabled(true, ConfMember.StateCause.PstnMode);
            subLevel.add(8);
        }

        savedConfState = 0;
        // Gain control returns after 1000 ms, and only if the conference is then Running or
        // Calling.
        resumeAudioLater();
        savedSubCode = 0;

        // Echo cancellation and audio focus are restored only for a running conference.
        if (session.getState() == IConfSession.ConfState.Running) {
            session.setEchoCancellation(true);
        }

        if (savedAudioType != null) {
            AudioDeviceManager.getInstance().setAudioType(savedAudioType);
            // Speaker and Bluetooth are set again 2000 ms later through restoreAudioRoute; other
            // routes are set once.
            if (savedAudioType == AudioType.Speaker || savedAudioType == AudioType.Bluetooth) {
                restoreAudioRoute(savedAudioType);
            }
            savedAudioType = null;
        }

        if (session.getState() == IConfSession.ConfState.Running) {
            AudioFocusHelper.requestFocus((AudioManager) context.getSystemService(Context.AUDIO_SERVICE), AudioManager.STREAM_MUSIC);
        }

        // Only the sub-codes written by enterPstnMode are reset to 0, so a sub-code from another
        // source is left in place.
        if (session.getSelf().getSubCode() == 22 ||
                session.getSelf().getSubCode() == 23) {
            if (session.getSelf().setAttendState(ConfMember.AttendState.Active, 0, null)) {
                subLevel.add(6);
            }
        }

        if (!CollectionUtils.isEmpty(subLevel)) {
            String mosRequestId = RpcHelper.newRequestIdWithElapsedTime();
            session.sendMessage(new ParamSet(mosRequestId, subLevel.toArray(new Integer[0])));
        }
    }

    private void onAudioInterruptStart() {
        DDLog.d(TAG, "onAudioInterruptStart");
        SessionObserver.getInstance().onSessionTick(session);
        final ConfMember member = session.getSelf();
        // Acts only on an active member with sub-code 0, so an audio interrupt never overwrites
        // the sub-codes 22 or 23 set during a phone call.
        if (member != null && member.getAttendState() == ConfMember.AttendState.Active
                && member.getSubCode() == 0) {

            if (member.setAttendState(ConfMember.AttendState.Active, 24, null)) {
                session.setSubscribeLevels(new Integer[]{6});
            }
        }
    }

    private void onAudioInterruptStop() {
        DDLog.d(TAG, "onAudioInterruptStop");
        SessionObserver.getInstance().onSessionIdle(session);
        final ConfMember member = session.getSelf();
        // Reverts only sub-code 24, the value onAudioInterruptStart writes, and leaves other
        // sub-codes untouched.
        if (member != null && member.getAttendState() == ConfMember.AttendState.Active
                && member.getSubCode() == 24) {

            if (member.setAttendState(ConfMember.AttendState.Active, 0, null)) {
                session.setSubscribeLevels(new Integer[]{6});
            }
        }
    }

    /**
     * 延迟重新设置仍被选中的音频路由
     */
    private void restoreAudioRoute(final AudioType audioType) {
        ThreadDispatcher.getMainHandler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }

                        // Re-applies the route only if the same route is still selected after the
                        // 2000 ms delay.
                        if (AudioDeviceManager.getInstance().getAudioType() == audioType) {
                            AudioDeviceManager.getInstance().setAudioType(audioType);
                        }
                    }
                }
                , 2000
        );
    }

    private void resumeAudioLater() {
        ThreadDispatcher.getMainHandler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Reads the session state when the task runs, so a conference that has
                        // left Running and Calling within that second does not get gain control
                        // back.
                        if (session.getState() == IConfSession.ConfState.Running
                                || session.getState() == IConfSession.ConfState.Calling) {
                            session.setAutoGainControl(true);
                        }
                    }
                }
                , 1000
        );
    }

    /**
     * 是否是PSTN模式
     *
     * @return 是否PSTN模式
     */
    public boolean isPstnMode() {
        return pstnMode;
    }

    /**
     * 之前是否存在pstn
     * @return bool
     */
    public boolean isPstnStarted() {
        return  pstnStarted;
    }

    class PstnStateListener extends PhoneStateListener {

        private PstnStateListener() {
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            if (session == null) {
                return;
            }

            if (isDestroyed()) {
                DDLog.d(TAG, "conf has ended, no longer listen for this callback.");
                return;
            }

            // With the FIX_PSTN_LISTENER gray key, call states that arrive while the conference is
            // still Init are ignored.
            if (session.getSessionConfig().getProperty(SessionConfig.GrayKey.FIX_PSTN_LISTENER)) {
                if (session.getState() == IConfSession.ConfState .Init) {
                    DDLog.d(TAG, "conf not started, ignore pstn call state " + state);
                    return;
                }
            }

            // Without IS_FIX_PSTN_INTERRUPT, only an active local member reacts. With it, this
            // check is skipped and non-active members also reach endCallingConfForPstn.
            if(!session.getSessionConfig().getProperty(SessionConfig.GrayKey.IS_FIX_PSTN_INTERRUPT)) {
                ConfMember member = session.getSelf();
                if (member == null || member.getAttendState() != ConfMember.AttendState.Active) {
                    return;
                }
            }

            if (state == STATE_IDLE) {
                DDLog.d(TAG, "call state changed: CALL_STATE_IDLE");
                exitPstnMode();

            } else if (state == STATE_RINGING) {
                DDLog.d(TAG, "call state changed: CALL_STATE_RINGING");
                // The dispatcher is notified before the conference may be ended, so it fires even
                // when the call ends the conference.
                SessionObserver.getInstance().onSessionDisposed(session);

                if (endCallingConfForPstn()) {
                    return;
                }

                enterPstnMode(state);

            } else if (state == STATE_OFFHOOK) {
                DDLog.d(TAG, "call state changed: CALL_STATE_OFFHOOK");
                SessionObserver.getInstance().onSessionPaused(session);

                if (endCallingConfForPstn()) {
                    return;
                }

                enterPstnMode(state);

                // After entering PSTN mode, when isInterrupted returns true a host calls
                // updateRole(23) and anyone else calls setRetryCount(23).
                if (isInterrupted()) {
                    DDLog.d(TAG, "hangup when pstn interrupt");

                    if (session.getSelf() != null && session.getSelf().isHost()) {
                        session.updateRole(23);
                    } else {
                        session.setRetryCount(23);
                    }
                }
            }
        }
    }
}
