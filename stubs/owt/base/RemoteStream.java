/*
 * Stand-in for the conference media engine's (OWT) remote stream base, which no registry serves:
 * a stream published by another participant (its id and origin), its track ids,
 * its states, and the observers told when it is updated or ended.
 */
package owt.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RemoteStream extends Stream {

    public enum StreamStatus {
        Unknown, Active, Inactive;

        /** "active" / "inactive" (any case); Unknown for anything else. */
        public static StreamStatus parse(String status) {
            if ("active".equalsIgnoreCase(status)) {
                return Active;
            }
            if ("inactive".equalsIgnoreCase(status)) {
                return Inactive;
            }
            return Unknown;
        }
    }

    public enum ReceivingState { Unknown, Receiving, NotReceiving }

    /** What a stream's video shows; getValue is its name in stream descriptions ("video:camera/"). */
    public enum VideoContentType {
        Unknown("unknown"), Camera("camera"), Screencast("screen-cast"), File("file");

        private final String value;

        VideoContentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public interface StreamObserver {
        void onEnded();

        void onUpdated();
    }

    protected final List<StreamObserver> observers = new CopyOnWriteArrayList<>();
    protected String msid = "";
    protected String videoTrackId = "";
    protected String audioTrackId = "";
    private final String id;
    private final String origin;

    protected RemoteStream(String id, String origin) {
        this.id = id;
        this.origin = origin;
    }

    @Override
    public String id() {
        return id;
    }

    public String origin() {
        return origin;
    }

    public String msId() {
        return msid;
    }

    public String videoTrackId() {
        return videoTrackId;
    }

    public String audioTrackId() {
        return audioTrackId;
    }

    public void addObserver(StreamObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(StreamObserver observer) {
        observers.remove(observer);
    }

    protected void triggerUpdatedEvent() {
        for (StreamObserver observer : observers) {
            observer.onUpdated();
        }
    }

    protected void triggerEndedEvent() {
        for (StreamObserver observer : observers) {
            observer.onEnded();
        }
    }
}
