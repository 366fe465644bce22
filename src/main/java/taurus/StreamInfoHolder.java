/*
 * Base class for listeners that follow one McsStream. attach records the stream's id and registers
 * with the McsClient, and detach clears the id and unregisters. Every client and render callback
 * does nothing by default, so subclasses override only what they need. FrameStats counts rendered
 * frames and turns the count into a frame rate over a window that restarts about every two
 * seconds.
 */
package taurus;

import android.os.SystemClock;

import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import owt.conference.api.VideoFrameType;

public abstract class StreamInfoHolder implements McsClient.McsClientListener, VideoRenderer3.RenderListener {

    /**
     * Window length after which FrameStats restarts its count.
     */
    protected static final long fpsResetIntervalMs = 2000;
    /**
     * Delay between label refreshes used by subclasses.
     */
    protected static final long refreshIntervalMs = 300;
    /**
     * Null while detached; subclasses compare the id in incoming statistics against it.
     */
    protected String streamId = null;

    /**
     * 记录 McsStream 的 id 并注册监听
     */
    public void attach(McsClient session, McsStream stream) {
        this.streamId = stream.getStreamId();
        session.addListener(this);
    }

    /**
     * 清除记录的 stream id 并移除监听
     */
    public void detach(McsClient session) {
        this.streamId = null;
        session.removeListener(this);
    }


    @Override
    public void onStreamGroupAdded(RemoteParticipant remoteParticipant) {

    }

    @Override
    public void onStreamGroupRemoved(RemoteParticipant remoteParticipant) {

    }

    @Override
    public void onRemoteStreamAdded(SubscribedStream2 remoteStream) {

    }

    @Override
    public void onRemoteStreamRemoved(SubscribedStream2 remoteStream) {

    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onRenderStart(McsStream stream, RtcRender.RenderType renderType) {

    }

    @Override
    public void onRenderStop(McsStream stream, RtcRender.RenderType renderType) {

    }


    public static class FrameStats {
        /**
         * Atomic so recordFrame and getFrameRate can be called from different threads.
         */
        private final AtomicLong frameCount = new AtomicLong(0);
        private final AtomicReference<String> frameTypeName = new AtomicReference<>();
        private long lastResetTime = SystemClock.elapsedRealtime();

        protected FrameStats() {
        }

        public void recordFrame(VideoFrameType frameType) {
            frameCount.addAndGet(1);
            frameTypeName.set(frameType.name());
        }

        /**
         * The rate is frames since the last reset divided by elapsed seconds; for example, 90
         * frames over 3000 ms gives 30.0. Once the window passes 2000 ms, the count and start time
         * are reset after the value is computed, so the next reading covers a fresh window. A zero
         * interval returns 0 to avoid dividing by zero.
         */
        public float getFrameRate() {
            long now = SystemClock.elapsedRealtime();
            long diff = now - lastResetTime;

            if (diff == 0)
                return 0.0f;

            float fps = frameCount.get() / (diff / 1000.0f);

            if (diff > fpsResetIntervalMs) {
                frameCount.set(0);
                lastResetTime = now;
            }

            return fps;
        }

        public String getFrameTypeName() {
            return frameTypeName.get();
        }
    }
}
