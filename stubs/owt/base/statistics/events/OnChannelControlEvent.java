/*
 * Stand-in for the conference media engine's (OWT) tracking event "on_channel_control", which no
 * registry serves: what was controlled (audio, video, av) and how (pause, play).
 */
package owt.base.statistics.events;

public class OnChannelControlEvent extends BaseTrackingEvent {
    private final String action;
    private final String operation;

    public OnChannelControlEvent(String action, String operation) {
        super(new EventInfo("on_channel_control", 1, buildAttrs("action", action, "operation", operation)));
        this.action = action;
        this.operation = operation;
    }

    public String getAction() {
        return action;
    }

    public String getOperation() {
        return operation;
    }
}
