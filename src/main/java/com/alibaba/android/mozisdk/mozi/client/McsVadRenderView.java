/*
 * Renders the streams that the VoiceActiveDetector reports as available, centered inside a
 * FrameLayout. bindSession finds the detector, initializes a McsRenderProxy with the client, and
 * gives it one subscription setting built from the SubscribeOption for every stream. It also
 * points the proxy at a local stream source. setRenderActivated registers this view with the
 * detector and switches rendering on, or undoes both. Each stream the detector reports is added to
 * that source on the main thread.
 */
package com.alibaba.android.mozisdk.mozi.client;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.mozisdk.conf.SubscribeOption;
import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;
import com.alibaba.android.mozisdk.utils.DDLog;

import taurus.BaseStreamProvider;
import taurus.McsClient;
import taurus.McsRenderProxy;
import taurus.Stream2;
import taurus.StreamViewMapper;
import taurus.SubscribeSettings;
import taurus.SubscribedStream2;
import taurus.ThreadDispatcher;
import taurus.VoiceActiveDetector;

/**
 * 渲染订阅的流
 */
public class McsVadRenderView extends FrameLayout implements VoiceActiveDetector.ActiveStreamListener {

    private static final String TAG = "McsVadRenderView";

    private McsRenderProxy renderDelegate;

    /**
     * The proxy renders from this source, and only onStreamAvailable adds to it.
     */
    private final BaseStreamProvider<SubscribedStream2> activeStreamSource = new BaseStreamProvider<>();

    private VoiceActiveDetector activeSpeakerManager;

    public McsVadRenderView(Context context) {
        super(context);
        initRenderDelegate();
    }

    public McsVadRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderDelegate();
    }

    public McsVadRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRenderDelegate();
    }

    private void initRenderDelegate() {
        renderDelegate = new McsRenderProxy();
    }

    public void bindSession(McsClient client, final SubscribeOption option) {
        // If the client has no detector, setRenderActivated does nothing at all.
        activeSpeakerManager = client.getMediaSettings().findModule(VoiceActiveDetector.class);
        renderDelegate.initialize(getContext(), client);
        renderDelegate.setOptionsProvider(new StreamViewMapper() {
            @Override
            public SubscribeSettings toRenderView(Stream2 remoteStream) {
                // Every remote stream gets the same settings, read from the option's config and
                // resolution each time the mapper runs.
                SubscribeSettings setting = new SubscribeSettings();
                setting.constraints = option.config;
                setting.resolution = option.resolution;
                return setting;
            }
        });
        renderDelegate.setStreamSource(activeStreamSource);
        if (renderDelegate.getRender() != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // The render view keeps its own size and is centered in the layout.
            params.gravity = Gravity.CENTER;
            this.addView(renderDelegate.getRender().getRenderView(), params);
        }
    }

    /**
     * 如果不需要渲染，也可以由调用方显式关闭。
     **/
    public void setRenderActivated(boolean activated) {
        // Before bindSession, or without a detector, this is a no-op, and rendering is not toggled
        // either. No window attach or detach hook calls it here, so the caller must.
        if (activeSpeakerManager != null) {
            DDLog.d(TAG, "setRenderActivated: " + activated);
            if (activated) {
                activeSpeakerManager.addListener(this);
            } else {
                activeSpeakerManager.removeListener(this);
            }
            renderDelegate.setActive(activated);
        }
    }

    public RtcRender getRender() {
        return renderDelegate.getRender();
    }

    @Override
    public void onStreamAvailable(final SubscribedStream2 stream) {
        // Detector callbacks are moved to the main thread before they touch the stream source.
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activeStreamSource.addStream(stream);
                DDLog.d(TAG, "McsVadRenderView, onActiveStreamAvailable");
            }
        });
    }

    @Override
    public void onActiveStreamChanged(String userId, String streamTag) {

    }

    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;
}
