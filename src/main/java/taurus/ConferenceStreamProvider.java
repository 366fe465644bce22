/*
 * Exposes a conference's local streams through a BaseStreamProvider. Camera streams are listed as
 * soon as they are attached. Other streams are listed only once they have a state, and this object
 * listens for their attach and detach events to add or remove them later.
 */
package taurus;

import java.util.List;

public class ConferenceStreamProvider implements LocalStreamHolder.StateListener, StreamProvider {

    private McsClient conference;
    private BaseStreamProvider<McsStream> streamProvider;

    public ConferenceStreamProvider(McsClient conference) {
        this.conference = conference;
        this.streamProvider = new BaseStreamProvider<>();
    }

    @Override
    public List<McsStream> getStreams() {
        return streamProvider.getStreams();
    }

    @Override
    public void addListener(StreamListener listener) {
        streamProvider.addListener(listener);
    }

    @Override
    public void removeListener(StreamListener listener) {
        streamProvider.removeListener(listener);
    }

    public void attachStream(LocalStreamHolder localStream) {
        if ("camera".equals(localStream.getType())) {
            streamProvider.addStream(localStream);
        } else {
            if (localStream.getState() != null) {
                streamProvider.addStream(localStream);
            }
            // If the stream was already added above, a later onAttached add is ignored as a
            // duplicate.
            localStream.addStateListener(this);
        }
    }

    public void detachStream(LocalStreamHolder localStream) {
        // The listener is removed first, so no late onAttached can add back a stream that is being
        // detached.
        localStream.removeStateListener(this);
        streamProvider.removeStream(localStream);
    }

    @Override
    public void onAttached(LocalStreamHolder localStream) {
        streamProvider.addStream(localStream);
    }

    @Override
    public void onDetached(LocalStreamHolder localStream) {
        streamProvider.removeStream(localStream);
    }
}
