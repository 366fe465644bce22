/*
 * Captures the screen as a video-only local stream. The resolution comes from setCustomResolution
 * or from the publish config's screencast entry. It may be clamped to the device screen, is always
 * turned landscape, and is read when createCapturer builds the ScreenCapturer through the
 * session's factory. The frame processor and delivery interval are both stored and forwarded, so a
 * capturer created later still gets them. The projection intent is static, so all instances share
 * it.
 */
package com.alibaba.android.mozisdk.mozi.client.capture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;

import com.alibaba.android.mozisdk.conf.config.PublishConfig;
import com.alibaba.android.mozisdk.conf.config.VideoConfig;
import com.alibaba.android.mozisdk.conf.config.VideoResolution;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.fastjson.JSONObject;

import owt.base.OwtSessionConfig;
import owt.base.VideoCapturer;

import taurus.DeviceUtil2;
import taurus.McsClient;
import taurus.ScreenCapturer;

public class ScreenCapture extends MoziCapturer {

    private static final String TAG3 = "ScreenCapture";

    private static final VideoResolution DEFAULT_RESOLUTION =
            new VideoResolution(1280, 720, 5);

    private VideoResolution resolution = DEFAULT_RESOLUTION;
    private ScreenCapturer.FrameProcessor frameListener;
    private ScreenCapturer capturer;
    /**
     * Set from a session flag; when true, stats reports reapply the publish config and an
     * unchanged resolution is skipped.
     */
    private boolean fixResolution;
    /**
     * Custom bitrate in kbps; 0 or less means selectVideoConfig keeps the config's own value.
     */
    private int maxBitrate;
    private long forceDeliverIntervalMs;

    public static Intent mediaProjectionIntent;

    public ScreenCapture() {
    }

    /**
     * @deprecated 请使用无参构造函数
     */
    @Deprecated
    public ScreenCapture(Context context) {
        super(context);
    }

    @Override
    public void setSession(McsClient mcsClient) {
        super.setSession(mcsClient);
        fixResolution = mcsClient.getSessionConfig()
                .getProperty(OwtSessionConfig.GrayKey.FIX_SCREENCAST_RESOLUTION);
    }

    @Override
    public void reportStats(JSONObject statsVO) {
        super.reportStats(statsVO);
        // Stats drive the resolution only when the flag is on; the config is read from the
        // report's publishConfig object.
        if (!fixResolution) {
            return;
        }
        if (statsVO == null) {
            return;
        }
        final PublishConfig publishConfig =
                PublishConfig.resolve(statsVO.getJSONObject("publishConfig"));
        applyPublishConfig(publishConfig);
    }

    @Override
    public void applyPublishConfig(PublishConfig publishConfig) {
        if (publishConfig == null) {
            return;
        }
        if (publishConfig.screencast == null) {
            return;
        }
        final VideoResolution vr = publishConfig.screencast.getResolution();
        if (vr != null) {
            // Clamps to a landscape-normalized screen size while keeping the aspect ratio, and the
            // width case wins when both sides exceed. On a 1920x1080 screen, 2400x1200 has ratio
            // 2.0 and becomes 1920x960; 1200x1200 exceeds only the height and becomes 1080x1080.
            // vr is modified in place.
            if (getConfig2().getProperty(OwtSessionConfig.GrayKey.LIMIT_SCREEN_CAPTURE_CONFIG_SIZE)) {
                Point size = DeviceUtil2.getScreenSize(getSession().getContext());
                final int screenWidth = Math.max(size.x, size.y);
                final int screenHeight = Math.min(size.x, size.y);
                int choiceWidth = vr.width;
                int choiceHeight = vr.height;
                if (choiceWidth > screenWidth || choiceHeight > screenHeight) {
                    float ratio = choiceWidth / (float) choiceHeight;
                    if (choiceWidth > screenWidth) {
                        choiceWidth = screenWidth;
                        choiceHeight = (int) (choiceWidth / ratio);
                    } else {
                        choiceHeight = screenHeight;
                        choiceWidth = (int) (choiceHeight * ratio);
                    }
                    DDLog.d(TAG3, "apply screen config size: " +
                            vr.width + "x" + vr.height + ", screen size: " + screenWidth
                            + "x" + screenHeight + ", update size: " + choiceWidth + "x" + choiceHeight);
                    vr.width = choiceWidth;
                    vr.height = choiceHeight;
                }
            }
            // With the flag on, the landscape form is compared with the current resolution, and an
            // equal one is not reapplied; with the flag off, every config is applied.
            if (fixResolution) {
                toLandscape(vr);
                if (VideoResolution.equals(this.resolution, vr)) {
                    return;
                }
                this.resolution = vr;
                setResolution(resolution);
            } else {
                this.resolution = vr;
                toLandscape(resolution);
                setResolution(resolution);
            }
        }

    }

    /**
     * Stores settings only. The resolution reaches the capturer when createCapturer or
     * startScreenCapture next reads it, and the bitrate is used when selectVideoConfig runs.
     */
    public void setCustomResolution(int width, int height, int fps, int maxBitrateKbps) {
        this.resolution = new VideoResolution(width, height, fps);
        toLandscape(resolution);
        this.maxBitrate = maxBitrateKbps;
    }

    /**
     * 保证宽不小于高
     */
    private void toLandscape(VideoResolution resolution) {
        // For example, 720x1280 becomes 1280x720; null or already landscape values are left as
        // they are.
        if (resolution != null && resolution.width < resolution.height) {
            int temp = resolution.width;
            resolution.width = resolution.height;
            resolution.height = temp;
        }
    }

    public void setMediaProjectionIntent(Intent mediaProjectionIntent) {
        ScreenCapture.mediaProjectionIntent = mediaProjectionIntent;
    }

    @Override
    public VideoConfig selectVideoConfig(PublishConfig publishConfig) {
        if (publishConfig == null) {
            return null;
        }
        // Writes the custom bitrate into the caller's screencast config, so the returned object is
        // the one passed in.
        if (publishConfig.screencast != null) {
            if (maxBitrate > 0) {
                publishConfig.screencast.maxBitrate = maxBitrate;
            }
        }
        return publishConfig.screencast;
    }

    @Override
    protected VideoCapturer createCapturer(Context context) {
        VideoResolution resolution = this.resolution;
        if (resolution == null) {
            resolution = DEFAULT_RESOLUTION;
        }
        capturer = getSession().getSdkClient().getCapturerFactory()
                .createScreenCapturer(context, mediaProjectionIntent, resolution.width, resolution.height, resolution.fps);
        // The new capturer is set paused with resizing off, and it picks up the processor and
        // interval set before it existed.
        capturer.setPaused(true);
        capturer.setResizeEnabled(false);
        capturer.setFrameProcessor(frameListener);
        if (forceDeliverIntervalMs > 0) {
            capturer.setFrameInterval(forceDeliverIntervalMs);
        }
        return capturer;
    }

    @Override
    public boolean hasAudio() {
        return false;
    }

    @Override
    public void startVideoCapture() {
        // On Android 12 and later, the projection result is handed to an already created capturer
        // before the base start runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (capturer != null && ScreenCapture.mediaProjectionIntent != null) {
                capturer.setMediaProjectionPermissionResultData(ScreenCapture.mediaProjectionIntent);
            }
        }
        super.startVideoCapture();
    }

    /**
     * @return The current capture type.
     */
    public String getCaptureType() {
        if (capturer != null) {
            return capturer.getCaptureType();
        }
        return "";
    }

    /**
     * Unlike the frame listener, the filter is not stored, so it is dropped and false is returned
     * when no capturer exists yet.
     */
    public boolean setNameFilter(ScreenCapturer.NameFilter filter) {
        if (capturer != null) {
            capturer.setNameFilter(filter);
            return true;
        }
        return false;
    }

    public void stopScreenCapture() {
        if (capturer != null) {
            capturer.stopCapture();
        }
    }

    public void startScreenCapture() {
        if (capturer != null) {
            // Falls back to the default 1280x720 when no resolution is set.
            final VideoResolution next = resolution;
            VideoResolution current = next == null ? DEFAULT_RESOLUTION : next;
            capturer.startCapture(current.width, current.height, 0);
        }
    }

    public void setFrameListener(ScreenCapturer.FrameProcessor listener) {
        if (capturer != null) {
            capturer.setFrameProcessor(listener);
        }
        frameListener = listener;
    }

    public void setForceDeliverIntervalMs(long forceDeliverIntervalMs) {
        DDLog.a(TAG3, "setForceDeliverIntervalMs " + forceDeliverIntervalMs);
        if (capturer != null) {
            capturer.setFrameInterval(forceDeliverIntervalMs);
        }
        this.forceDeliverIntervalMs = forceDeliverIntervalMs;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs after the base stop has released the stream objects. That release does not clear
        // the capturer field, so the capturer is still resumed here.
        runOnCaptureThread(new Runnable() {
            @Override
            public void run() {
                if (capturer != null) {
                    capturer.resume();
                }
            }
        });
    }

    @Override
    public String getSourceId() {
        // Without a capturer, this is the base value, null.
        return capturer == null ? super.getSourceId() : capturer.getCaptureId();
    }

    public void releaseCapturer() {
        if (capturer != null) {
            capturer.release();
        }
    }

    @Override
    public String getCaptureName() {
        return "screen-cast";
    }
}
