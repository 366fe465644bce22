/*
 * Keeps a list of streams and tells registered listeners whenever a stream is actually added or
 * removed. Null and duplicate streams are ignored, with duplicates judged by equals, so repeated
 * adds fire no extra events.
 */
package taurus;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseStreamProvider<T extends Stream2> implements StreamProvider<T> {

    private final static String tag = "BaseStreamProvider";

    private List<T> streams = new LinkedList<>();
    /**
     * Copy-on-write, so a listener can add or remove listeners during a notification without
     * breaking the loop.
     */
    private List<StreamListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public List<T> getStreams() {
        // Returns the live list, not a copy, so callers see later changes.
        return streams;
    }

    @Override
    public void addListener(StreamListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(StreamListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void addStream(T stream) {
        if (stream != null && !streams.contains(stream)) {
            DDLog.d(tag, "provider add stream: " + stream.getId() + "(" + stream.getOrigin() + "," + stream.getType() + ")");
            streams.add(stream);
            for (StreamListener listener : listeners) {
                if (listener != null) {
                    listener.onStreamAdded(stream);
                }
            }
        }
    }

    public void removeStream(T stream) {
        // Listeners are notified only when remove reports that the stream was present.
        if (stream != null && streams.remove(stream)) {
            DDLog.d(tag, "provider remove stream: " + stream.getId() + "(" + stream.getOrigin() + "," + stream.getType() + ")");
            for (StreamListener listener : listeners) {
                if (listener != null) {
                    listener.onStreamRemoved(stream);
                }
            }
        }
    }
}
