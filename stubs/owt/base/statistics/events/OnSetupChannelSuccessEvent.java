/*
 * Stand-in for the conference media engine's (OWT) tracking event "on_setup_channel_success",
 * which no registry serves: the session id the channel got. Levels in these events: 0 errors,
 * 1 channel life cycle, 2 periodic statistics.
 */
package owt.base.statistics.events;

public class OnSetupChannelSuccessEvent extends BaseTrackingEvent implements SetupChannelResultInfoProvider {
    private final String sessionId;

    public OnSetupChannelSuccessEvent(String sessionId) {
        super(new EventInfo("on_setup_channel_success", 1, buildAttrs("session_id", sessionId)));
        this.sessionId = sessionId;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }
}
