/*
 * The base class for sessions backed by an audio/video call. startIncoming looks up
 * ConfVoipService, registers this object for both service and session callbacks, and fetches the
 * call session by user ID. The two callbacks that end a call record the end in VoipStatistics and
 * then call dismiss(). When the recall feature is on, startIncoming shows the conference float window
 * (FloatManagerHost) and dismiss() hides it again after unregistering both listeners.
 */
package taurus;

import com.alibaba.wukong.openav.external.IAVService;
import com.alibaba.wukong.openav.external.IAVSession;

public abstract class AvSession extends IncomingConf implements IAVService.c, IAVService.e {

    private ConfVoipService confVoipService;

    private IAVSession avSession;

    private long userId;

    /**
     * Read once in the constructor, so showing and hiding the float window use the same value even
     * if the switch changes during the call.
     */
    private boolean recallFeedbackEnabled;

    protected AvSession(long userId) {
        this.userId = userId;
        recallFeedbackEnabled = ConfFeatureSwitch.isTeleVideoRecallAllowed();
    }

    /**
     * If the service cannot be found, nothing is registered and avSession stays null. The
     * statistics calls and onCallEnded calls below are then skipped.
     */
    @Override
    public void startIncoming() {
        confVoipService = ConfServiceLocator.getService(ConfVoipService.class);

        if (confVoipService != null) {
            confVoipService.registerServiceListener((IAVService.c) this);
            confVoipService.registerSessionListener((IAVService.e) this);

            avSession = confVoipService.getSession(String.valueOf(userId));

            if (recallFeedbackEnabled) {
                FloatManagerHost.getInstance().show();
            }
        }
    }

    /**
     * Records the incoming-flow stage only when a call session was found.
     */
    @Override
    public void onNotifyStarted() {
        super.onNotifyStarted();
        if (avSession != null) {
            VoipStatistics.getInstance().getIncomingFlow().switchFlowStep(avSession.e(), "2");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (confVoipService != null) {
            confVoipService.unregisterServiceListener((IAVService.c) this);
            confVoipService.unregisterSessionListener((IAVService.e) this);
        }
        if (recallFeedbackEnabled) {
            FloatManagerHost.getInstance().hide();
        }
    }

    @Override
    public void a(IAVSession.AVChannelEvent event, String message) {

    }

    @Override
    public void a(String s, IAVSession.AVCallState state, boolean b, boolean b1) {

    }

    @Override
    public void a(boolean b) {

    }

    @Override
    public void a(String s, String s1, boolean b) {

    }

    /**
     * Records the end using the reason's code, or 0 when the reason is null. When recall is on, it
     * tells the service that the call ended. It always dismisses and returns true.
     */
    @Override
    public boolean a(IAVService.b reason) {

        if (avSession != null) {
            VoipStatistics.getInstance().getIncomingFlow().failFlowWithCode(avSession.e(), reason == null ? 0 : reason.a);

            if (recallFeedbackEnabled) {
                if (confVoipService != null) {
                    confVoipService.onCallEnded();
                }
            }
        }
        dismiss();
        return true;
    }

    /**
     * Same ending path as the reason-based callback, except that the given code is recorded as the
     * end value.
     */
    @Override
    public void a(String s, int code, String desc, String params) {
        if (avSession != null) {
            VoipStatistics.getInstance().getIncomingFlow().failFlowWithCode(avSession.e(), code);

            if (recallFeedbackEnabled) {
                if (confVoipService != null) {
                    confVoipService.onCallEnded();
                }
            }
        }
        dismiss();
    }

    @Override
    public void b(String s) {

    }

    @Override
    public void c(String s) {

    }

    @Override
    public void d(String s) {

    }
}
