/*
 * Assembles the list of behaviors attached to a conference session. Each call to getBehaviors
 * builds a new LinkedList. Some behaviors are always added; others depend on the kind of session
 * (ConfUtils3 flags, ConfUtils2 session checks, engine type), on ConferenceFeatureFlags switches,
 * on the running mode or on the device ROM. Behaviors appear in the returned list in the order
 * they are added below.
 */
package taurus;

import com.alibaba.android.mozisdk.EngineType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.doraemon.Doraemon;

import java.util.LinkedList;
import java.util.List;

public class ConfPluginProvider implements ConfBehaviorManager.BehaviorProvider {
    @Override
    public List<BaseConfBehavior> getBehaviors(IConfSession iConfSession) {
        List<BaseConfBehavior> behaviors = new LinkedList<>();

        // The same A-or-video-call test gates ConfCameraStateBehavior further down.
        if (ConfUtils3.isInfoFlagA(iConfSession) || ConfUtils2.isVideoTalk(iConfSession)) {
            behaviors.add(new CameraAutoOffBehavior());
        }

        // The remind behavior needs both the room feature and a slot from ConfRoomContainer. The
        // slot is read twice, and a null result from convert(null) is skipped rather than added.
        if (ConferenceFeatureFlags.isRoomEnabledGaea() && ConfRoomContainer.getInstance().remindSlot() != null) {
            BaseConfBehavior remindBehavior = ConfRoomContainer.getInstance().remindSlot().convert(null);
            if (remindBehavior != null) {
                behaviors.add(remindBehavior);
            }
        }
        // 仅在开关开启时加入ConfControlBehavior
        if (ConferenceFeatureFlags.isFixMicIconMemLeak()) {
            behaviors.add(new ConfControlBehavior());
        }
        behaviors.add(new ConfResultBehavior());
        // McsAbortsStatistic is only collected when the running mode equals MODE_RELEASE.
        if (Doraemon.MODE_RELEASE == Doraemon.getRunningMode()){
            behaviors.add(new McsAbortsStatistic());
        }
        behaviors.add(new ConfEndCodeReporter());
        behaviors.add(new ConfAudioRouteBehavior());
        behaviors.add(new TeleXpnEventObserver());
        if (ConfUtils3.isInfoFlagXOrY(iConfSession) || ConfUtils3.isInfoFlagC(iConfSession) || ConfUtils3.isInfoFlagD(iConfSession)) {
            behaviors.add(new TeleSingleTalkBehavior());
        }
        // Needs both the recall check and a video call session; either alone adds nothing here.
        if (TeleFeedbackBehavior.canRecallSession(iConfSession) && ConfUtils2.isVideoTalk(iConfSession)){
            behaviors.add(new TeleVideoTalkBehavior());
        }

        if (ConfUtils3.isInfoFlagA(iConfSession) || ConfUtils2.isVideoTalk(iConfSession)){
            behaviors.add(new ConfCameraStateBehavior());
        }
        behaviors.add(new AcceptMonitorBehavior());
        if (ConferenceFeatureFlags.isStatisticBatteryEnabled() && BatteryStatistic.supportsBatteryProperty()) {
            behaviors.add(new BatteryStatistic());
        }
        // Noise suppression here and NoiseSuppressBehavior below both require the Mcs engine. They
        // differ in what else they require: a feature flag here, the session type below.
        if (ConferenceFeatureFlags.isTeleConfNoiseSuppressEnable() && iConfSession.getEngineType() == EngineType.Mcs) {
            behaviors.add(new ConfNoiseSuppressBehavior());
        }

        if (ConferenceFeatureFlags.isMcsDurationSummaryStatistic()) {
            behaviors.add(new CallSummaryBehavior());
        }
        behaviors.add(new NetworkDetectBehavior());

        // Both branches add the same TeleFeedbackBehavior, so it is added at most once. That
        // happens when the session can be recalled and is a direct call, a flag A session, a video
        // call or a PSTN session.
        if (TeleFeedbackBehavior.canRecallSession(iConfSession)
                && ConfUtils2.isTalkSession(iConfSession)) {
            behaviors.add(new TeleFeedbackBehavior());
        } else if (TeleFeedbackBehavior.canRecallSession(iConfSession)
                && (ConfUtils3.isInfoFlagA(iConfSession) || ConfUtils2.isVideoTalk(iConfSession) || ConfUtils2.isPstnSession(iConfSession))) {
            behaviors.add(new TeleFeedbackBehavior());
        }
        behaviors.add(new ConfExtensionBehavior());

        if (ConfUtils3.isInfoFlagA(iConfSession) && iConfSession.getEngineType() == EngineType.Mcs) {
            behaviors.add(new VadBehavior());
        }

        behaviors.add(new SpeakerModeDefaultFeature());
        if(ConferenceFeatureFlags.isUseMultiFrameRenderForPager() && VideoRenderBatteryReporter.isSupported(iConfSession)){
            behaviors.add(new VideoRenderBatteryReporter());
        }
        behaviors.add(new ConfPushDialogBehavior());

        if (ConferenceFeatureFlags.isEnableConfMigrate()) {
            behaviors.add(new ConfMigratePushBehavior());
        }

        if (ConferenceFeatureFlags.isSdkSupportAllowed()) {
            behaviors.add(new StatIntervalBehavior());
        }

        if ((ConfUtils2.isVideoTalk(iConfSession) || ConfUtils3.isInfoFlagA(iConfSession)) && iConfSession.getEngineType() == EngineType.Mcs) {
            behaviors.add(new NoiseSuppressBehavior());
        }

        if (ConferenceFeatureFlags.isThreadTimeMonitorEnabled()) {
            behaviors.add(new ThreadTimeMonitorBehavior());
        }

        if (ConferenceFeatureFlags.isSendBroadcastAllowed()) {
            behaviors.add(new TeleConfStatusBehavior());
        }
        behaviors.add(new EudemonInterceptBehavior());
        behaviors.add(new AntiFraudEventReceiver());
        behaviors.add(new ApplySpeakBehavior());
        behaviors.add(new SpeedModeAfterJoinBehavior());
        // OlkSessionController is only added when RomUtils2 reports an Oppo ROM.
        if(RomUtils2.isOppo()){
            behaviors.add(new OlkSessionController());
        }
        behaviors.add(new LargeScreenNodeService());
        behaviors.add(new HotZoneListenerPlugin());
        return behaviors;
    }
}
