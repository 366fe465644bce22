/*
 * Pushes a local stream to RTMP through an RtmpController that the shared PeerConnectionFactory
 * creates with its own video encoder factory. All controller work is queued on the executor from
 * the provider and runs in the order it was submitted, so dispose() runs after work queued before
 * it. The PCFactoryProxy must already be initialised, because the constructor calls its factory
 * directly.
 */
package owt.base;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import org.webrtc.mozi.AudioTrack;
import org.webrtc.mozi.DefaultVideoEncoderFactory;
import org.webrtc.mozi.MediaStream;
import org.webrtc.mozi.RtmpController;
import org.webrtc.mozi.VideoTrack;

public class RtmpPeerConnectionChannel {
    protected final Executor pcExecutor;
    Stream stream;
    RtmpController rtmpController;
    /**
     * Keyframe interval in milliseconds handed to this channel's encoder factory.
     */
    private static final int KEY_FRAME_INTERNAL_MS = 4000;

    public RtmpPeerConnectionChannel(RtmpController.Observer rtmpObserver,
                                     PeerConnectionChannel.ExecutorServiceProvider executorServiceProvider, PCFactoryProxy pcFactoryProxy) {
        pcExecutor = executorServiceProvider
                .providePccExecutor();

        DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(pcFactoryProxy.getMcsConfigHelper(), pcFactoryProxy.getLocalEglContext(), true, true, KEY_FRAME_INTERNAL_MS);

        rtmpController = pcFactoryProxy.getPeerConnectionFactory().
                createRtmpController(defaultVideoEncoderFactory, rtmpObserver);
    }

    /**
     * The stream's executor and stats id are set before the tracks are queued for adding.
     */
    public void publish(LocalStream localStream) {
        this.stream = localStream;
        stream.setExecutor(pcExecutor);
        statsChannelId = stream.id();
        addStream(RtmpPeerConnectionChannel.GetMediaStream(localStream));
    }

    /**
     * Runs on the executor, so the controller gets bitrate updates in submission order.
     */
    public void onBitrateUpdated(final long bitrateBps, final byte fractionLost, final long roundTripTimeMs) {
        CheckCondition.DCHECK(pcExecutor);
        pcExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (rtmpController != null) {
                    rtmpController.onBitrateUpdated(bitrateBps, fractionLost, roundTripTimeMs);
                }
            }
        });
    }

    protected static org.webrtc.mozi.MediaStream GetMediaStream(Stream stream) {
        return stream.mediaStream;
    }

    protected String statsChannelId = "";

    protected void addStream(final org.webrtc.mozi.MediaStream mediaStream) {
        CheckCondition.DCHECK(mediaStream);
        CheckCondition.DCHECK(pcExecutor);
        // A null stream queues nothing.
        if (null == mediaStream) {
            return;
        }

        pcExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Every audio and video track is registered under the one stream id, audio before
                // video.
                ArrayList<String> streamIds = new ArrayList<String>();
                streamIds.add(mediaStream.getId());
                for (AudioTrack track : mediaStream.audioTracks) {
                    rtmpController.addTrack(track, streamIds);
                }
                for (VideoTrack track : mediaStream.videoTracks) {
                    rtmpController.addTrack(track, streamIds);
                }
            }
        });
    }

    protected void removeStream(String mediaId) {
        CheckCondition.DCHECK(pcExecutor);
        pcExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Log.d("OWT", "remove stream");
            }
        });
    }

    public void dispose() {
        pcExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The null check lets dispose() be called more than once; the second queued run
                // finds no controller.
                if (rtmpController != null) {
                    rtmpController.dispose();
                }
                rtmpController = null;
            }
        });
    }
}
