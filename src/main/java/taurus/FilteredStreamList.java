/*
 * Stream provider that keeps the remote streams accepted by a filter and stays in sync through the
 * network monitor's listener callbacks. The constructor registers first and then replays the
 * existing remote streams through onRemoteStreamAdded, so streams present at creation pass the
 * same filter as later ones. close unregisters the listener. Connection, status, event and stream
 * group callbacks do nothing.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

import org.webrtc.mozi.McsEvent;

import owt.base.utils.Filter;

public class FilteredStreamList extends BaseStreamProvider<Stream2> implements McsClient.McsClientListener {

    private final McsClient streamManager;
    private final Filter<Stream2> filter;

    public FilteredStreamList(IConfSession session, Filter<Stream2> filter) {
        this.streamManager = session.getNetworkMonitor();
        this.filter = filter;

        streamManager.addListener(this);

        for (SubscribedStream2 stream : session.getNetworkMonitor().getAllRemoteStreams()) {
            onRemoteStreamAdded(stream);
        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onStatusChanged(int event) {
    }

    @Override
    public void onEvent(McsEvent event) {
    }

    @Override
    public void onRemoteStreamAdded(SubscribedStream2 stream) {
        // Streams the filter rejects are never added.
        if (filter.filter(stream)) {
            addStream(stream);
        }
    }

    @Override
    public void onRemoteStreamRemoved(SubscribedStream2 stream) {
        // Removal is not filtered: every removed stream is passed to removeStream, including
        // streams that were never added.
        removeStream(stream);
    }


    @Override
    public void onStreamGroupAdded(RemoteParticipant peer) {
    }

    @Override
    public void onStreamGroupRemoved(RemoteParticipant peer) {
    }


    public void close() {
        if (streamManager != null) {
            streamManager.removeListener(this);
        }
    }
}
