/*
 * Stand-in for the conference media engine's (OWT) error tracking event, which no registry serves:
 * the event type, the operation that failed, an error code and a message.
 */
package owt.base.statistics.events;

public class CommonErrorEvent extends BaseTrackingEvent {
    public CommonErrorEvent(String eventType, String operation, String code, String message) {
        super(new EventInfo(eventType, 0, buildAttrs("operation", operation, "code", code, "message", message)));
    }
}
