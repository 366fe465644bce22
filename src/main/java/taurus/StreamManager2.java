/*
 * Keeps a map of conference streams keyed by stream id and a list of stream listeners, and reacts
 * to stream state events. Every added stream gets this manager as its state listener. On an
 * orientation event, the member that publishes the stream is looked up through the session and
 * given the stream's new orientation. Both collections are thread-safe types, so calls may come
 * from different threads.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfStream;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 参会人员流管理器
 */
public class StreamManager2 implements ConfStream.StateListener {

    private IConfSession session;
    private Map<String, ConfStream> streams = new ConcurrentHashMap<>();
    private List<IConfSession.StreamListener> listeners = Collections.synchronizedList(new LinkedList<IConfSession.StreamListener>());

    public StreamManager2(IConfSession session) {
        this.session = session;
    }

    public void addStream(ConfStream stream) {
        // Streams without an id are ignored because the id is the map key; adding the same id
        // again replaces the old entry.
        if (stream == null || TextUtils.isEmpty(stream.getId())) {
            return;
        }

        stream.addStateListener(this);

        streams.put(stream.getId(), stream);
    }

    public ConfStream getStream(String streamId) {
        return streams.get(streamId);
    }

    /**
     * Builds a new list on each call with the streams whose publisher equals the key; an empty
     * key, or no match, gives an empty list.
     */
    public List<ConfStream> getStreamsByKey(String publisherKey) {
        List<ConfStream> result = new LinkedList<ConfStream>();
        if(TextUtils.isEmpty(publisherKey)){
            return result;
        }
        for (ConfStream stream : streams.values()) {
            if(stream != null && TextUtils.equals(stream.getPublisher(),publisherKey)){
                result.add(stream);
            }
        }
        return result;
    }

    public void removeStream(String streamId) {
        if (TextUtils.isEmpty(streamId)) {
            return;
        }
        // Removing a stream does not unregister this manager as that stream's state listener.
        streams.remove(streamId);
    }


    public void addListener(IConfSession.StreamListener listener) {
        // Acts like a set: a listener that is already present is not added twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IConfSession.StreamListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }


    @Override
    public void onStateChanged(ConfStream.StateEvent event) {
        // Events missing a stream or a type are dropped.
        if (event == null || event.getStream() == null || event.getType() == null) {
            return;
        }

        // Only orientation events are acted on; events of every other type are ignored.
        if(event.getType() == ConfStream.StateType.Orientation){
            ConfMember member = session.findMemberByStream(event.getStream());
            if(member != null){
                member.setOrientationState(event.getStream().getOrientation());
            }
        }
    }


}
