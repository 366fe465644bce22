/*
 * Drives one-to-one audio talks and calls. It vibrates on start and, for audio talks, detects a
 * quick recall. It listens to session events to track the first received audio packet and lost or
 * regained CSRC, and to own-member state to ring once on sub code 23. On markReady it commits two
 * rate metrics and picks the end ringtone. setSession registers the event and member listeners and
 * markReady removes them, so the event-driven flags only change between those two calls. The talk
 * record "uid#serverTime" goes under a key shared with TeleVideoTalkBehavior, and the next talk's
 * check reads it.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.McsCodeAndroid;
import com.alibaba.android.mozisdk.mozi.client.subscribe.ForwardMode;
import com.alibaba.android.mozisdk.statistic.Event;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.wukong.openav.VoipRinger;
import com.selrovel.protocol.android.LWP;

import owt.base.McsCode;

public class TeleSingleTalkBehavior extends BaseConfBehavior
        implements ConfMember.StateChangeListener, IConfSession.EventListener {

    private static final String TAG = "TeleSingleTalkBehavior";
    private static final int MAX_CSRC_LOSS = 10;
    private static final String MCS_MODULE = "mcs_android";
    private static final String FIRST_PACKET_METRIC = "mcs_audio_first_packet";
    private static final String REMOTE_POOR_METRIC = "csrc_remote_poor";
    private static final long[] VIBRATE_PATTERN = new long[]{0, 150, 150, 150};
    private IConfSession confSession;
    private boolean firstPacketReceived = false;
    /**
     * This flag lets the interrupt tone play at most once per session. If it already played during
     * the talk, markReady plays no end tone.
     */
    private boolean interruptRinged = false;
    /**
     * The "active" flag clears when CSRC returns, so the tone is stopped only after a loss. The
     * "reported" flag stays set for the metric committed in markReady.
     */
    private boolean remotePoorActive;
    private boolean remotePoorReported;
    private final boolean autoRecallEnabled;
    private VoipRinger ringer;
    private ConfMember ownMember;
    private boolean talkEnded;

    public TeleSingleTalkBehavior() {
        this.autoRecallEnabled = true;
        talkEnded = false;
    }

    @Override
    public void setSession(IConfSession currentSession) {
        super.setSession(currentSession);
        // The flag is reset for each new session so its interrupt tone can play again.
        this.interruptRinged = false;
        this.confSession = currentSession;
        if (this.confSession != null) {
            this.confSession.addEventListener(this);
            this.ownMember = this.confSession.getLocalMember();
            if (this.ownMember != null) {
                this.ownMember.addStateChangeListener(this);
            }
        }
    }

    /**
     * Compares the stored talk record with the current talk. When the own uid matches and the
     * server time since that record is under the flag interval, the statistics are marked for
     * TeleFeedbackBehavior. Example: record "u1#1000000", interval 60000, now 1030000 gives 30000
     * < 60000, so it is marked.
     */
    private void checkQuickRecall() {
        if (!ConfUtils2.isAudioTalk(confSession)) {
            return;
        }
        String av_talk = AnrFixManager.getString("k_last_av_talk_record");
        if (TextUtils.isEmpty(av_talk)) {
            return;
        }
        String[] ss = av_talk.split("#");
        // A record without a "#" separator is ignored.
        if (ss != null && ss.length >= 2) {
            final String lastOwnUid = ss[0];
            final long lastTalkStartTime = ConvertUtil2.toLong(ss[1]);
            final long quickInterval = ConvertUtil2.toLong(ConferenceFeatureFlags.getQuickRecallInterval());
            DDLog.d(TAG, StringUtils3.concat(
                    new String[]{"feedback- checkQuickRecall, lastConf=", av_talk}));

            if (ownMember != null
                    && StringUtils3.equalsSafe(ownMember.getUid(), lastOwnUid)
                    && (LWP.currentServerTime() - lastTalkStartTime) < quickInterval) {
                DDLog.d(TAG, StringUtils3.concat(
                        new String[]{"feedback- markQuickRecall: ", this.confSession.getLocalUserId()}));
                confSession.getStatistics().putValue("identify_quick_recall", "1");
            }
        }

    }

    private void saveTalkRecord() {
        // Only audio talks write here. The key is shared with the video behavior, so the newest
        // talk of either kind overwrites it.
        if (ownMember != null && ConfUtils2.isAudioTalk(confSession)) {
            AnrFixManager.putString(
                    "k_last_av_talk_record",
                    StringUtils3.concat(new String[]{
                            ownMember.getUid(), "#", String.valueOf(LWP.currentServerTime())}));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Everything below runs only for audio talks or calls. checkQuickRecall returns early on
        // its own unless this is an audio talk.
        if (!ConfUtils2.isInfoFlagX(confSession)) {
            return;
        }
        checkQuickRecall();
        DDLog.d(TAG, "onTalkRunning playVibrator");
        // In MCU forward mode the first packet counts as received up front, so the metric reports
        // success even if the event never arrives.
        if (confSession != null
                && confSession.getForwardService() != null
                && confSession.getForwardService().getForwardMode() == ForwardMode.MCU) {
            firstPacketReceived = true;
        }
        VibrationHelper.vibrate(AppContextHolder.getInstance().getContext(), VIBRATE_PATTERN);
        if (ConfUtils2.isBluetoothRoutable(confSession)
                && AudioDeviceManager.getInstance().getAudioType() == AudioType.Bluetooth) {
            confSession.setMediaOption(0, true);
        }
    }

    @Override
    public void markReady() {
        super.markReady();
        // Listeners are removed first, so no late event can change the flags while the metrics
        // below are committed.
        if (this.confSession != null) {
            this.confSession.removeEventListener(this);
        }

        if (this.ownMember != null) {
            this.ownMember.removeStateChangeListener(this);
        }
        if (confSession != null && confSession.getStateDuration(IConfSession.ConfState.Running) > 0) {
            saveTalkRecord();
        }
        // Local-only sessions commit no metrics and play no end tone. Each metric commits success
        // or failure from its flag.
        if (ConfUtils2.isInfoFlagX(confSession) && !ConfUtils2.isLocalOnly(confSession)) {
            if (firstPacketReceived) {
                Tracker2.getInstance().commitRateSuccess(MCS_MODULE, FIRST_PACKET_METRIC, getScene());
            } else {
                Tracker2.getInstance().commitRateFail(MCS_MODULE, FIRST_PACKET_METRIC, getScene(), "", "");
            }

            if (remotePoorReported) {
                Tracker2.getInstance().commitRateSuccess(MCS_MODULE, REMOTE_POOR_METRIC, getScene());
            } else {
                Tracker2.getInstance().commitRateFail(MCS_MODULE, REMOTE_POOR_METRIC, getScene(), "", "");
            }
            // The order matters: the skip check comes first, then the talkEnded gate, then the
            // interrupt tone if it has not played. Otherwise the hangup tone plays with repeat on.
            if (ConfUtils2.shouldSkipEndRingtone(confSession)) {
                return;
            }
            if (ConferenceFeatureFlags.isSingleTalkRingtoneAfterRunning() && !talkEnded) {
                // 未从呼叫、加入或通话状态结束时不播放结束铃声
                return;
            }
            if (!interruptRinged) {
                if (ConfUtils2.isOtherPstnInterrupted(confSession)) {
                    DDLog.d(TAG, "onTalkEnd playRingTone: other_pstn_interrupt");
                    playRingtoneOnce(AppResources4.RingtoneType.other_pstn_interrupt);
                    interruptRinged = true;
                } else {
                    DDLog.d(TAG, "onTalkEnd playRingTone: hangup");
                    playRingtone(AppResources4.RingtoneType.hangup_dudu, true);
                }
            }
        }
    }

    private String getScene() {
        if (confSession != null && confSession.getConfInfo() != null) {
            return confSession.getConfInfo().getScene();
        }
        return "";
    }

    private void onFirstPacketReceived() {
        DDLog.d(TAG, "onAudioReceiveFirstPacket");
        if (confSession != null && ConfUtils2.isInfoFlagX(confSession)) {
            firstPacketReceived = true;
        }
    }

    private void playRingtone(int ringtoneType, boolean repeat) {
        // One ringer is created lazily and reused, so stopRingtone acts on the same instance that
        // started the tone.
        if (ringer == null) {
            ringer = new VoipRinger(AppContextHolder.getInstance().getContext());
        }
        ringer.startRingingWithFlags(ringtoneType, 2, false, false, true, repeat, null);
    }

    private void playRingtoneOnce(int ringtoneType) {
        playRingtone(ringtoneType, false);
    }

    private void stopRingtone() {
        if (ringer != null) {
            ringer.stopRinging();
        }
    }

    @Override
    public void onEvent(Event event) {
        if (event == null) {
            return;
        }
        if (event.code == McsCode.kMcsAudioReceiveFirstPacket.getCode()) {
            onFirstPacketReceived();
        } else if (event.code == McsCodeAndroid.kMcsLostCSRC.getCode()) {
            // A CSRC loss plays the remote-poor tone once, in Chinese or English depending on the
            // UI language, and counts a click metric.
            remotePoorActive = true;
            remotePoorReported = true;
            DDLog.d(TAG, "[TeleSingleTalkBehavior] lost csrc, play remote poor ringtone");
            if (confSession != null) {
                confSession.getFeatureSet().markCsrcLost();
            }
            if (ActivityUtils.isChineseLanguage()) {
                playRingtoneOnce(AppResources4.RingtoneType.tele_remote_poor);
            } else {
                playRingtoneOnce(AppResources4.RingtoneType.tele_remote_poor_en);
            }
            Tracker2.getInstance().ctrlClicked("phone_tele_audio_alert_remote_poor");
        } else if (event.code == McsCodeAndroid.kMcsReceiveCSRC.getCode()) {
            DDLog.d(TAG, "[TeleSingleTalkBehavior] get csrc, stop remote poor ringtone");
            if (confSession != null) {
                confSession.getFeatureSet().markCsrcReceived();
            }
            // The stop runs only after a loss has been seen since the last recovery, so extra
            // receive events leave other tones alone.
            if (remotePoorActive) {
                remotePoorActive = false;
                stopRingtone();
            }
        }
    }

    @Override
    public void onStateChange(ConfMember.StateChangeEvent stateChangeEvent) {
        // Only attend-sub-status changes of this session's own local member count.
        if (stateChangeEvent == null
                || stateChangeEvent.getMember() == null
                || stateChangeEvent.getType() != ConfMember.StateType.AttendSubStatus
                || stateChangeEvent.getMember() != ownMember) {
            return;
        }

        // This fires only while no interrupt tone has played yet and the feature flag allows it.
        if (!interruptRinged && stateChangeEvent.getMember().getSubCode() == 23) {
            if (ConferenceFeatureFlags.isEnablePstnInterruptRingtone()) {
                DDLog.d(TAG, "[TeleSingleTalkBehavior] onStateChange: "
                        + stateChangeEvent.getMember().getSubCode());
                playRingtoneOnce(AppResources4.RingtoneType.other_pstn_interrupt);
                interruptRinged = true;
            }
        }
    }

    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
        if (newState == IConfSession.ConfState.Ended) {
            // An end reached from Calling, Joining or Running sets talkEnded, which markReady
            // needs when the ringtone-after-running flag is on.
            if (oldState == IConfSession.ConfState.Calling
                    || oldState == IConfSession.ConfState.Joining
                    || oldState == IConfSession.ConfState.Running) {
                talkEnded = true;
            }
        }
    }

    @Override
    public void onReady() {

    }

}
