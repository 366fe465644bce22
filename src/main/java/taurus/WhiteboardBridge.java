/*
 * Abstract transport that carries whiteboard requests over a channel. Subclasses implement a send
 * method for each request type, plus track and the three resolve helpers. This class only stores
 * the EventSink that is meant to receive results. Every request extends BaseReq2 for its tag and
 * channel and adds its own public string fields. Each toString prints every field under a label
 * that differs from the Java class name.
 */
package taurus;

public abstract class WhiteboardBridge {

    /**
     * Shared base for all requests; tag and channel are public and unset until the caller fills
     * them, so toString on a fresh request prints the text null for both.
     */
    public static abstract class BaseReq2 {
        public String tag;
        public String channel;
    }


    public static class ClearReq extends BaseReq2 {
        public String clearType;
        public String messageType;
        public String messages;

        @Override
        public String toString() {
            return "MzwaClearReq{clearType='" + clearType + "', messageType='" + messageType + "', messages='" + messages + "', tag='" + tag + "', channel='" + channel + "'}";
        }
    }


    /**
     * Declared between the nested request types but belongs to the bridge itself; it is protected,
     * so subclasses can reach it without the getter.
     */
    protected EventSink listener;

    public static class EventTrackingReq extends BaseReq2 {
        public String message;

        @Override
        public String toString() {
            return "MzwaEventTracking{message='" + message + "', tag='" + tag + "', channel='" + channel + "'}";
        }
    }

    public static class JoinReq extends BaseReq2 {
        public String customParticipantId;
        public String types;

        @Override
        public String toString() {
            return "MzwaJoinReq{customParticipantId='" + customParticipantId + "', types='" + types + "', tag='" + tag + "', channel='" + channel + "'}";
        }
    }

    public static class LeaveReq extends BaseReq2 {
        public String participantId;

        @Override
        public String toString() {
            return "MzwaLeaveReq{participantId='" + participantId + "', tag='" + tag + "', channel='" + channel + "'}";
        }
    }

    public static class SubscribeReq extends BaseReq2 {
        public String participantId;
        public String types;

        @Override
        public String toString() {
            return "MzwaSubscribeReq{participantId='" + participantId + "', types='" + types + "', tag='" + tag + "', channel='" + channel + "'}";
        }
    }

    public static class SyncReq extends BaseReq2 {
        public String participantId;
        public String message;
        /**
         * finalState is a primitive, so it defaults to false and is printed unquoted by toString,
         * unlike the string fields.
         */
        public boolean finalState;

        @Override
        public String toString() {
            return "MzwaSyncReq{participantId='" + participantId + "', message='" + message + "', finalState=" + finalState + ", tag='" + tag + "', channel='" + channel + "'}";
        }
    }

    public static class UnsubscribeReq extends BaseReq2 {
        public String participantId;
        public String types;

        @Override
        public String toString() {
            return "MzwaUnSubscribeReq{participantId='" + participantId + "', types='" + types + "', tag='" + tag + "', channel='" + channel + "'}";
        }
    }

    /**
     * Name/value pair passed to resolveName, resolveTag and resolveChannel, each of which returns
     * a string computed by the subclass.
     */
    public static class RequestInfo {
        public String name;
        public String value;
    }

    /**
     * Replaces any earlier sink outright; null is accepted without a check and leaves the bridge
     * with no sink.
     */
    public void setListener(EventSink eventSink) {
        listener = eventSink;
    }

    public EventSink getListener() {
        return listener;
    }

    /**
     * Each send returns an int whose meaning the subclass defines. The overload is picked from the
     * argument's static type when the call is compiled, so a request held as BaseReq2 will not
     * match any of them.
     */
    public abstract int send(ClearReq clearReq);

    public abstract int send(EventTrackingReq eventTrackingReq);

    public abstract int send(JoinReq joinReq);

    public abstract int send(LeaveReq leaveReq);

    public abstract int send(SubscribeReq subscribeReq);

    /**
     * Subscribe is the only request with a separate sendAsync entry point besides send.
     */
    public abstract int sendAsync(SubscribeReq subscribeReq);

    public abstract int send(SyncReq syncReq);

    public abstract int send(UnsubscribeReq unsubscribeReq);

    public abstract int track(String tag, String message, String extra);

    public abstract String resolveName(RequestInfo requestInfo);

    public abstract String resolveTag(RequestInfo requestInfo);

    public abstract String resolveChannel(RequestInfo requestInfo);
}
