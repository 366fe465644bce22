/*
 * Represents a participant backed by a StreamController and collects the SubscribedStream2 streams
 * it publishes. startPublish and stopPublish log first and then defer the list change to the main
 * thread through ThreadDispatcher, so getStreams may not yet reflect a call made just before it.
 * getStreamSource exposes that same provider to Participant callers.
 */
package taurus;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.List;

public class RemoteParticipant implements Participant {

    private static final String TAG = "MoziParticipant";

    private BaseStreamProvider<SubscribedStream2> publishedStreams;
    private StreamController participant;
    private boolean local;

    public RemoteParticipant(StreamController t, boolean local) {
        this.publishedStreams = new BaseStreamProvider<>();
        this.participant = t;
        this.local = local;
    }

    public boolean isLocal() {
        return this.local;
    }

    @Override
    public String getId() {
        // An empty string stands in for a missing controller, so callers and log lines never
        // receive null.
        return participant == null ? "" : participant.getId();
    }

    @Override
    public String getDisplayId() {
        if (participant == null) {
            return "";
        }

        // When FeatureFlags is enabled the controller's label is shown; otherwise its id is shown.
        return FeatureFlags.isEnabled() ? participant.getLabel() : participant.getId();
    }

    public void startPublish(SubscribedStream2 stream) {
        if (stream == null) {
            return;
        }

        DDLog.d(TAG, "remote participant start publish " + getDisplayId());
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DDLog.d(TAG, "remote participant start publish " + getDisplayId() + ", on main thread");
                publishedStreams.addStream(stream);
            }
        });
    }

    public void stopPublish(SubscribedStream2 stream) {
        DDLog.d(TAG, "remote participant stop publish " + getDisplayId());
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DDLog.d(TAG, "remote participant stop publish " + getDisplayId() + ", on main thread");
                // Runs on the main thread, like the addition in startPublish, so this class
                // changes the provider from that one thread only.
                publishedStreams.removeStream(stream);
            }
        });
    }

    public List<SubscribedStream2> getStreams() {
        return this.publishedStreams.getStreams();
    }

    @Override
    public StreamProvider getStreamSource() {
        return this.publishedStreams;
    }

}
