/*
 * Creates LocalStream instances through a shared MediaStreamFactory and tracks each one so
 * disposeAll can dispose them together. The CopyOnWriteArrayList lets disposeAll iterate a
 * snapshot while other threads add streams.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import owt.base.LocalStream;
import owt.base.MediaConstraints;
import owt.base.MediaStreamFactory;
import owt.base.OwtSessionConfig;
import owt.base.VideoCapturer;

public class StreamManager {
    private OwtSessionConfig config;
    private MediaStreamFactory streamFactory;
    private List<LocalStream> localStreams;

    public StreamManager(OwtSessionConfig owtSessionConfig, MediaStreamFactory mediaStreamFactory) {
        this.config = owtSessionConfig;
        this.streamFactory = mediaStreamFactory;
        this.localStreams = new CopyOnWriteArrayList();
    }

    public LocalStream createLocalStream(VideoCapturer videoCapturer, MediaConstraints.AudioTrackConstraints audioTrackConstraints, Executor executor) {
        LocalStream localStream = new LocalStream(videoCapturer, audioTrackConstraints, true, this.streamFactory);
        localStream.setExecutor(executor);
        // Tracked before returning, so disposeAll reaches every stream this method made.
        this.localStreams.add(localStream);
        return localStream;
    }

    public void disposeAll() {
        List<LocalStream> disposed = new ArrayList<>(this.localStreams);
        for (LocalStream localStream : disposed) {
            localStream.dispose();
        }
        this.localStreams.removeAll(disposed);
    }
}
