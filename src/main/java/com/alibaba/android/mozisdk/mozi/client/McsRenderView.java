/*
 * Shows subscribed streams inside a FrameLayout by delegating all work to one McsRenderProxy,
 * which every constructor creates. attachSession must be called before the render view appears.
 * Stream provider and selector calls are forwarded to the proxy, and rendering is switched on when
 * the view is attached to a window and off when it is detached.
 */
package com.alibaba.android.mozisdk.mozi.client;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;

import taurus.McsClient;
import taurus.McsRenderProxy;
import taurus.StreamProvider;
import taurus.StreamSelector;

/**
 * 渲染订阅的流
 */
@Deprecated
public class McsRenderView extends FrameLayout {

    private McsRenderProxy renderDelegate;

    public McsRenderView(Context context) {
        super(context);
        initRenderDelegate();
    }

    public McsRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderDelegate();
    }

    public McsRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRenderDelegate();
    }

    private void initRenderDelegate() {
        renderDelegate = new McsRenderProxy();
    }

    public void attachSession(McsClient client) {
        renderDelegate.initialize(getContext(), client);
        // The render view is added only if the proxy has a render after initialize; otherwise the
        // layout stays empty.
        if (renderDelegate.getRender() != null) {
            this.addView(renderDelegate.getRender().getRenderView());
        }
    }

    public void setStreamProvider(StreamProvider streamProvider) {
        renderDelegate.setStreamSource(streamProvider);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching turns rendering on even if setRenderActivated turned it off earlier, and
        // detaching always turns it off.
        setRenderActivated(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setRenderActivated(false);
    }

    /**
     * 如果不需要渲染，也可以由调用方显式关闭。
     **/
    public void setRenderActivated(boolean activated) {
        renderDelegate.setActive(activated);
    }

    public void setStreamSelector(StreamSelector streamSelector) {
        renderDelegate.setStreamSelector(streamSelector);
    }

    public RtcRender getRender() {
        return renderDelegate.getRender();
    }
}
