/*
 * Owns the lifecycle of one local stream: a video capturer made by the subclass through
 * createCapturer, and a LocalStreamHolder built from it by the session's capture factory. Every
 * start, stop and prepare call goes through runOnCaptureThread. That method either asserts a fixed
 * thread or locks on this, chosen per call by a session flag. setSession must come first, since it
 * supplies the factory and, with the no-argument constructor, the context and thread checker.
 * onStop releases both objects, so a later prepare rebuilds them.
 */
package com.alibaba.android.mozisdk.mozi.client.capture;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.config.PublishConfig;
import com.alibaba.android.mozisdk.conf.config.VideoConfig;
import com.alibaba.android.mozisdk.conf.config.VideoResolution;
import com.alibaba.android.mozisdk.utils.DDLog;

import org.webrtc.mozi.VideoSink;

import owt.base.MediaConstraints;
import owt.base.OwtSessionConfig;
import owt.base.VideoCapturer;
import owt.base.api.ILocalStream;

import taurus.AudioCaptureFactory;
import taurus.BaseStreamListener;
import taurus.LazyLoadUtils;
import taurus.LocalStreamHolder;
import taurus.McsClient;
import taurus.ThreadChecker;

/**
 * 本地流采集
 *
 */
public abstract class MoziCapturer extends BaseStreamListener {

    private static final String TAG = "MoziCapturer";

    /**
     * 本地流HOLDER
     */
    private LocalStreamHolder localStreamHolder;

    /**
     * 音频采集工厂
     */
    private AudioCaptureFactory streamFactory;

    private VideoCapturer videoCapturer;

    private VideoSink videoSink;

    protected Context context;

    private ThreadChecker executor;

    /**
     * 音频是否可用
     */
    private boolean audioEnabled = true;

    public MoziCapturer() {
    }

    /**
     * @deprecated 请使用无参数构造函数
     */
    @Deprecated
    public MoziCapturer(Context context) {
        initialize(context);
    }

    /**
     * The executor must be set before runOnCaptureThread runs in fixed-thread mode, since that
     * path calls checkThread on it.
     */
    private void initialize(Context context) {
        this.context = context;
        this.executor = new ThreadChecker(TAG, true);
    }

    /**
     * 设置 Session
     */
    @Override
    public void setSession(McsClient mcsClient) {
        super.setSession(mcsClient);
        // Lazy-loading sessions initialize here instead of in the deprecated constructor, taking
        // the context from the client.
        if (LazyLoadUtils.isLazyLoadEnabledForStream(mcsClient)) {
            initialize(mcsClient.getContext());
        }
        // A null client leaves the factory as it was, so no holder is created until a client with
        // a factory arrives.
        if (mcsClient != null) {
            streamFactory = mcsClient.getCapturerFactory();
        }
    }

    public void startAudioCapture() {
        // Nesting is allowed: doStartAudioCapture calls prepareCapture, which re-enters
        // runOnCaptureThread; the monitor is reentrant and the fixed-thread check passes on the
        // same thread.
        runOnCaptureThread(new Runnable() {
            @Override
            public void run() {
                doStartAudioCapture();
            }
        });
    }

    private void doStartAudioCapture() {
        if (!isEnabled()) {
            return;
        }
        DDLog.d(TAG, "startAudioCapture: " + getCaptureName());
        // Set before prepareCapture so that a holder created now is not disabled by the
        // audioEnabled check there.
        audioEnabled = true;
        prepareCapture();
        if (this.localStreamHolder != null) {
            this.localStreamHolder.setAudioEnabled(true);
        }
    }

    public void stopAudioCapture() {
        runOnCaptureThread(new Runnable() {
            @Override
            public void run() {
                doStopAudioCapture();
            }
        });
    }

    private void doStopAudioCapture() {
        DDLog.d(TAG, "stopAudioCapture: " + getCaptureName());
        // Only disables a holder that already exists; if none exists yet, the flag makes
        // doPrepareCapture disable it on creation.
        audioEnabled = false;
        if (this.localStreamHolder != null) {
            this.localStreamHolder.setAudioEnabled(false);
        }
    }

    public void stopVideoCapture() {
        runOnCaptureThread(new Runnable() {
            @Override
            public void run() {
                doStopVideoCapture();
            }
        });
    }

    private void doStopVideoCapture() {
        DDLog.d(TAG, "stopVideoCapture: " + getCaptureName());
        if (videoCapturer != null) {
            // Errors from the capturer are logged rather than thrown, so a failing stop does not
            // abort the caller.
            try {
                videoCapturer.stopCapture();
            } catch (Throwable e) {
                DDLog.a(TAG, e);
            }
        }
    }

    public void startVideoCapture() {
        runOnCaptureThread(new Runnable() {
            @Override
            public void run() {
                doStartVideoCapture();
            }
        });
    }

    private void doStartVideoCapture() {
        if (!isEnabled()) {
            return;
        }
        DDLog.d(TAG, "startVideoCapture: " + getCaptureName());
        // Makes sure the capturer exists first; if prepare produced none, startCapture is skipped.
        prepareCapture();
        if (videoCapturer != null) {
            videoCapturer.startCapture();
        }
    }

    public void prepareCapture() {
        runOnCaptureThread(new Runnable() {
            @Override
            public void run() {
                doPrepareCapture();
            }
        });
    }

    private void doPrepareCapture() {
        if (!isEnabled()) {
            return;
        }

        DDLog.d(TAG, "prepareCapture: " + getCaptureName());
        // The capturer is created at most once until releaseResources clears it.
        if (videoCapturer == null) {
            videoCapturer = createCapturer(context);
        }
        // The holder needs the factory from setSession; without it, prepare builds only the
        // capturer, and a later call creates the holder. Audio constraints are null when the
        // subclass reports no audio.
        if (localStreamHolder == null && streamFactory != null) {
            MediaConstraints.AudioTrackConstraints audioConstraints;
            if (hasAudio()) {
                audioConstraints = new MediaConstraints.AudioTrackConstraints();
            } else {
                audioConstraints = null;
            }
            localStreamHolder = streamFactory.createCapture(videoCapturer, audioConstraints);
            if (!audioEnabled) {
                DDLog.d(TAG, "new LocalStream disableAudio");
                localStreamHolder.setAudioEnabled(false);
            }
        }
    }

    public abstract void applyPublishConfig(PublishConfig config);

    /**
     * 获取可用的视频配置
     * @param publishConfig
     * @return
     */
    public abstract VideoConfig selectVideoConfig(PublishConfig publishConfig);

    /**
     * 设置分辨率
     * @param resolution
     */
    public void setResolution(VideoResolution resolution) {
        applyResolution(resolution);
    }

    /**
     * A null resolution is ignored. The capture format changes first, then the stream is refreshed
     * with the same capturer; each step is skipped when its object is missing.
     */
    private void applyResolution(VideoResolution resolution) {
        if (resolution == null) {
            return;
        }
        if (videoCapturer != null) {
            videoCapturer.changeCaptureFormat(
                    resolution.width, resolution.height, resolution.fps);
        }
        if (localStreamHolder != null && localStreamHolder.getStream2() != null && videoCapturer != null) {
            localStreamHolder.getStream2().refresh(videoCapturer);
        }
    }

    public String getSourceId() {
        return null;
    }

    /**
     * Guarded the same way as runOnCaptureThread, so the stream read here is consistent with
     * prepare and release.
     */
    public ILocalStream getLocalStream() {
        if (shouldUseFixedThread()) {
            executor.checkThread();
            return getLocalStreamUnsafe();
        } else {
            synchronized (this) {
                return getLocalStreamUnsafe();
            }
        }
    }

    private ILocalStream getLocalStreamUnsafe() {
        if (null != localStreamHolder) {
            return localStreamHolder.getStream2();
        }
        return null;
    }

    public LocalStreamHolder getStreamHolder() {
        if (shouldUseFixedThread()) {
            executor.checkThread();
            return localStreamHolder;
        } else {
            synchronized (this) {
                return localStreamHolder;
            }
        }
    }

    protected abstract VideoCapturer createCapturer(Context context);

    @Override
    public void onStop() {
        super.onStop();
        runOnCaptureThread(new Runnable() {
            @Override
            public void run() {
                releaseResources();
            }
        });
    }

    /**
     * Disposal errors are logged. Both fields are nulled, so the next prepareCapture builds a
     * fresh capturer and holder.
     */
    private void releaseResources() {
        if (videoCapturer != null) {
            try {
                videoCapturer.dispose();
            } catch (Throwable e) {
                DDLog.a(TAG, e);
            }
            videoCapturer = null;
        }
        if (localStreamHolder != null) {
            localStreamHolder.onReleased();
            localStreamHolder = null;
        }
    }

    protected void runOnCaptureThread(Runnable r) {
        if (shouldUseFixedThread()) {
            executor.checkThread();
            r.run();
        } else {
            synchronized (this) {
                r.run();
            }
        }
    }

    /**
     * Read from the session config on every call, so the threading mode follows the flag's current
     * value.
     */
    protected boolean shouldUseFixedThread() {
        return getConfig2().getProperty(OwtSessionConfig.GrayKey.FIX_OWT_THREAD_MODEL);
    }

    public abstract String getCaptureName();

    public abstract boolean hasAudio();
}
