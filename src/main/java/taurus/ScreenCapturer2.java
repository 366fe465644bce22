/*
 * Screen capture source built on ScreenCapturerAndroid that adds display rotation handling, an
 * optional frame processor, forced re-delivery of the last frame and a per-second frame rate
 * histogram. In onFrame, each frame first triggers a check for a display rotation change. It is
 * then rotated or handed to the frame processor, and passes through ForceDeliverTask before
 * reaching the base class. ForceDeliverTask posts itself on the texture helper's handler. When no
 * new frame arrives within the interval, it asks the helper to deliver its texture again with a
 * timestamp advanced by the interval. Starting and stopping capture also starts and stops the
 * FrameRateMonitor.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Build;

import org.webrtc.mozi.CapturerObserver;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.ScreenCapturerAndroid;
import org.webrtc.mozi.SurfaceTextureHelper;
import org.webrtc.mozi.VideoFrame;

import owt.base.OwtSessionConfig;
import owt.base.Stream;

/**
 * 屏幕分享的capturer。在ScreenCapturerAndroid的基础上增加了对相机方向变化的监测，以及当前帧的复制帧
 */
public class ScreenCapturer2 extends ScreenCapturerAndroid implements ScreenCapturer {
    private static final String TAG = "OwtScreenCapturer";
    private final String screencastId;

    private int width;
    private int height;
    private int fps;
    private SurfaceTextureHelper.TextureFilter textureFilter;
    private SurfaceTextureHelper textureHelper;
    private ForceDeliverTask forceDeliverTask = new ForceDeliverTask();
    /**
     * Default forced delivery interval in milliseconds, changed through setFrameInterval.
     */
    private long forceDeliverIntervalMs = 500;
    /**
     * Last display rotation seen in onFrame. It starts at 0, so a first frame with the display at
     * 0 counts as unchanged.
     */
    private int lastDeviceRotation;
    private FrameProcessor frameInterceptor;
    private Context context;
    private FrameRateMonitor frameRateMonitor;

    public ScreenCapturer2(String streamId, Context context, Intent mediaProjectionPermissionResultData, int width, int height, int fps, OwtSessionConfig sessionConfig) {
        // The projection callback's onStop only calls the default implementation.
        super(mediaProjectionPermissionResultData, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
            }
        });
        this.screencastId = streamId;
        this.context = context;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frameRateMonitor = new FrameRateMonitor("screencast");
        // textureHelper is still null here, so the frame counting filter is only stored;
        // initialize attaches it.
        setTextureFilter(frameRateMonitor.getFrameFilter());
    }


    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getPublishHeight() {
        return getHeight();
    }

    @Override
    public int getPublishWidth() {
        return getWidth();
    }

    @Override
    public int getFps() {
        return fps;
    }

    @Override
    public int getRotation() {
        return getDisplayRotationOffset();
    }

    /**
     * 设备被判定为已旋转时额外旋转90度
     */
    private int getDisplayRotationOffset() {
        // Example: when DeviceUtil2 reports the camera rotated, getRotation returns 90 and
        // computeRotation adds 90 to the display rotation.
        if (DeviceUtil2.isCameraRotated(context)) {
            return 90;
        }
        return 0;
    }

    @Override
    public Stream.StreamSourceInfo.VideoSourceInfo getVideoSource() {
        return Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST;
    }


    /**
     * Written inside the synchronized start and stop methods; isCapturing and onFrame read it
     * without the lock.
     */
    private boolean capturing;

    @Override
    public synchronized void startCapture(int width, int height, int fps) {
        // A repeated start is ignored, so the frame monitor is started once per capture session.
        if (capturing)
            return;
        // Rotation is set before the base capture starts, so the first frames use the current
        // display orientation.
        setRotation(computeRotation());
        super.startCapture(width, height, fps);
        capturing = true;
        startFrameRateMonitor();
    }

    @Override
    public void startCapture() {
        startCapture(width, height, fps);
    }

    @Override
    public synchronized void stopCapture() {
        super.stopCapture();
        capturing = false;
        // Cancels any pending forced delivery so no old frame is sent after stop.
        forceDeliverTask.cancelForceDelivery();
        // resume stops the frame rate monitor; the histogram built so far is kept.
        resume();
    }

    public boolean isCapturing() {
        return capturing;
    }

    @Override
    public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        super.initialize(surfaceTextureHelper, context, capturerObserver);
        this.textureHelper = surfaceTextureHelper;
        if (textureHelper != null) {
            // Attaches the stored filter now that a helper exists, which covers filters set before
            // initialize.
            textureHelper.setTextureFilter(textureFilter);
        }
    }

    public void setTextureFilter(SurfaceTextureHelper.TextureFilter textureFilter) {
        this.textureFilter = textureFilter;
        if (textureHelper != null) {
            textureHelper.setTextureFilter(this.textureFilter);
        }
    }

    @Override
    public synchronized void dispose() {
        // Stops capture first, so forced delivery and the monitor end before the base class and
        // the helper are disposed.
        stopCapture();
        super.dispose();
        if (textureHelper != null) {
            textureHelper.dispose();
            textureHelper = null;
        }
        forceDeliverTask.cancelForceDelivery();
    }

    @Override
    public void setPaused(boolean paused) {
        // paused true enables forced re-delivery and false disables it; capture itself is not
        // paused.
        forceDeliverTask.setEnabled(paused);
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        // A frame that reveals a rotation change while capturing is not delivered. The format is
        // re-applied, and later frames carry the new rotation.
        if (handleRotationChange()) {
            return;
        }
        VideoFrame newFrame = videoFrame;
        // Without a processor, frames are rotated here by the last display rotation. With a
        // processor, the processor receives the rotation and does the work.
        if (frameInterceptor == null) {
            if (lastDeviceRotation != 0) {
                newFrame = VideoFrameRotator.rotateFrame(videoFrame, lastDeviceRotation);
            }
        } else {
            newFrame = frameInterceptor.process(newFrame, lastDeviceRotation);
        }

        VideoFrame frame = forceDeliverTask.scheduleForceDelivery(newFrame);
        // When forced delivery re-stamped the frame, the intermediate frame is released here unless
        // it is the incoming frame. The delivered frame is released after the base class handles
        // it, unless it is the incoming frame itself.
        if (frame != newFrame && newFrame != videoFrame) {
            newFrame.release();
        }
        super.onFrame(frame);
        if (frame != videoFrame) {
            frame.release();
        }
    }

    private boolean handleRotationChange() {
        int deviceDegrees = DeviceUtil2.getDisplayRotation(context);
        if (deviceDegrees != lastDeviceRotation) {
            lastDeviceRotation = deviceDegrees;

            // Rotation is updated even when not capturing, so a later start picks up the new
            // orientation.
            setRotation(computeRotation());
            if (capturing) {
                // Passes the current width, height and fps.
                changeCaptureFormat(width, height, fps);
                return true;
            }
        }
        return false;
    }


    @Override
    public void changeCaptureFormat(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        // The values are always stored, but they reach the base capturer only while capturing;
        // otherwise they take effect at the next start.
        if (capturing)
            super.changeCaptureFormat(width, height, fps);
    }

    @Override
    public String getCaptureId() {
        // Returns the frame rate histogram as a JSON array of five counts, for example [0,0,1,3,0]
        // after four one-second samples.
        return frameRateMonitor == null ? "" : frameRateMonitor.getHistogramJson();
    }

    private void startFrameRateMonitor() {
        if (frameRateMonitor != null) {
            frameRateMonitor.start();
        }
    }

    @Override
    public void resume() {
        if (frameRateMonitor != null) {
            frameRateMonitor.stop();
        }
    }

    @Override
    public String getCaptureType() {
        // Without a projection the result is empty; otherwise it is the id given at construction.
        if (getMediaProjection() == null)
            return "";
        return screencastId;
    }

    @Override
    public void release() {
        MediaProjection mp = getMediaProjection();
        if (mp != null) {
            // MediaProjection.stop exists from LOLLIPOP on, so older versions skip the call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mp.stop();
            }
        }
    }

    @Override
    public void setNameFilter(NameFilter filter) {
        if (filter == null) {
            setMediaProjectionStopInterceptor(null);
        } else {
            setMediaProjectionStopInterceptor(new MediaProjectionStopInterceptor() {
                @Override
                public boolean onMediaProjectionNeedStop(MediaProjection mediaProjection) {
                    // The interceptor answers with filter.isAllowed for this capturer's id; a null
                    // filter removes the interceptor.
                    return filter.isAllowed(screencastId);
                }
            });
        }
    }

    @Override
    public void setFrameProcessor(FrameProcessor frameInterceptor) {
        this.frameInterceptor = frameInterceptor;
    }


    private int computeRotation() {
        // Example: a display rotation of 90 plus an offset of 90 gives 180 before
        // DeviceUtil2.normalizeDegrees.
        return DeviceUtil2.normalizeDegrees(DeviceUtil2.getDisplayRotation(context) + getDisplayRotationOffset());
    }

    @Override
    public void setFrameInterval(long forceDeliverInterval) {
        Logging.d(TAG, "setForceDeliverIntervalMs " + forceDeliverInterval);
        // Values of 0 or below are ignored and the previous interval stays. A new value applies
        // from the next scheduling.
        if (forceDeliverInterval > 0) {
            this.forceDeliverIntervalMs = forceDeliverInterval;
        }
    }

    /**
     * 在画面无更新时按间隔强制重发最近一帧
     */
    class ForceDeliverTask implements Runnable {
        /**
         * Minimum time between log lines reporting forced deliveries.
         */
        private static final long LOG_INTERVAL_MS = 5000;
        private long lastTimestampNs;
        /**
         * True only while run() is inside deliverTextureFrame, so a frame reaching
         * scheduleForceDelivery during that window is treated as the forced copy.
         */
        private boolean forcing;
        private long deliveredFrameCount;
        private long lastLogTimeMs;
        private boolean enabled;

        private ForceDeliverTask() {}

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void cancelForceDelivery() {
            if (textureHelper != null && textureHelper.getHandler() != null) {
                textureHelper.getHandler().removeCallbacks(this);
            }
        }

        /**
         * Re-stamps a forced frame and schedules the next forced delivery.
         */
        public VideoFrame scheduleForceDelivery(VideoFrame newFrame) {
            if (!isEnabled()) {
                return newFrame;
            }
            if (forcing) {
                // The forced copy reuses the buffer and rotation but takes lastTimestampNs, so its
                // timestamp advances instead of repeating the old one.
                newFrame.getBuffer().retain();
                newFrame = new VideoFrame(newFrame.getBuffer(), newFrame.getRotation(), lastTimestampNs);
            }
            if (newFrame != null) {
                if (textureHelper != null && textureHelper.getHandler() != null) {
                    // Every frame, real or forced, removes the pending task and posts a new one.
                    // Forced delivery therefore happens only after a full interval passes without
                    // frames.
                    textureHelper.getHandler().removeCallbacks(this);
                    // Milliseconds times 1000 times 1000 gives nanoseconds: with 500 ms, a frame
                    // stamped t leads to a forced copy stamped t + 500000000.
                    lastTimestampNs = newFrame.getTimestampNs() + (forceDeliverIntervalMs * 1000 * 1000);
                    textureHelper.getHandler().postDelayed(this, forceDeliverIntervalMs);
                }
            }
            return newFrame;
        }

        @Override
        public void run() {
            // Skips a task that was posted before forced delivery was disabled.
            if (!isEnabled()) return;
            forcing = true;
            if (textureHelper != null) {
                textureHelper.deliverTextureFrame();
            }
            deliveredFrameCount++;
            long nowMs = System.currentTimeMillis();
            // lastLogTimeMs starts at 0, so the first forced delivery is logged at once and later
            // ones at most every five seconds.
            if (nowMs - lastLogTimeMs > LOG_INTERVAL_MS) {
                Logging.w(TAG, "force deliver frame counts " + deliveredFrameCount);
                deliveredFrameCount = 0;
                lastLogTimeMs = nowMs;
            }
            forcing = false;
        }
    }

}
