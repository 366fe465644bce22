/*
 * Stand-in for the conference media engine's (OWT) local media stream maker, which no registry
 * serves. A stream gets a video track fed by the capturer (initialised with a SurfaceTextureHelper
 * and started; its frames go to the track) and an audio track when audio is asked for. Released
 * sources are stopped and disposed. The native encoders that would send the tracks are absent.
 */
package owt.base;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.mozi.AudioTrack;
import org.webrtc.mozi.CapturerObserver;
import org.webrtc.mozi.MediaStream;
import org.webrtc.mozi.SurfaceTextureHelper;
import org.webrtc.mozi.VideoFrame;
import org.webrtc.mozi.VideoTrack;

import owt.base.log.OwtLog;

public class MediaStreamFactory {
    private static final String TAG = "MediaStreamFactory";

    private static final class VideoSource {
        final VideoCapturer capturer;
        final SurfaceTextureHelper helper;

        VideoSource(VideoCapturer capturer, SurfaceTextureHelper helper) {
            this.capturer = capturer;
            this.helper = helper;
        }
    }

    private final PCFactoryProxy pcFactoryProxy;
    private final Map<String, VideoSource> videoSources = new ConcurrentHashMap<>();
    private int audioTrackCount;

    public MediaStreamFactory(PCFactoryProxy pcFactoryProxy) {
        this.pcFactoryProxy = pcFactoryProxy;
    }

    public MediaStream createMediaStream(VideoCapturer videoCapturer, MediaConstraints.AudioTrackConstraints audioConstraints) {
        String id = UUID.randomUUID().toString();
        MediaStream mediaStream = new MediaStream(id);
        if (videoCapturer != null) {
            final VideoTrack videoTrack = new VideoTrack(id + "-video");
            SurfaceTextureHelper helper = SurfaceTextureHelper.create("CaptureThread-" + id, pcFactoryProxy.getLocalEglContext());
            Context context = pcFactoryProxy.getContext();
            videoCapturer.initialize(helper, context, new CapturerObserver() {
                @Override
                public void onCapturerStarted(boolean success) {
                    OwtLog.i(TAG, "capturer started: " + success);
                }

                @Override
                public void onCapturerStopped() {
                    OwtLog.i(TAG, "capturer stopped");
                }

                @Override
                public void onFrameCaptured(VideoFrame frame) {
                    videoTrack.onFrame(frame);
                }
            });
            videoCapturer.startCapture();
            videoSources.put(id, new VideoSource(videoCapturer, helper));
            mediaStream.addTrack(videoTrack);
        }
        if (audioConstraints != null) {
            synchronized (this) {
                audioTrackCount++;
            }
            mediaStream.addTrack(new AudioTrack(id + "-audio"));
        }
        return mediaStream;
    }

    public void onVideoSourceRelease(String streamId) {
        VideoSource source = videoSources.remove(streamId);
        if (source != null) {
            try {
                source.capturer.stopCapture();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            source.capturer.dispose();
            source.helper.dispose();
        }
    }

    public synchronized void onAudioSourceRelease() {
        if (audioTrackCount > 0) {
            audioTrackCount--;
        }
    }
}
