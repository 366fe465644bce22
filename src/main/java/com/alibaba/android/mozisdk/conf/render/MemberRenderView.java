/*
 * A FrameLayout that shows one meeting member's video, clipped to a circle unless round mode is
 * turned off. It creates a render from the session's connection service the first time one is
 * needed, adds the render's view as a child, and routes subscribe calls to it. start and stop
 * toggle the render's audio. setSession must come before subscribe or getRender, or no render is
 * ever created.
 */
package com.alibaba.android.mozisdk.conf.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfRender;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.SubscribeOption;

import taurus.MemberRender;

public class MemberRenderView extends FrameLayout {

    protected IConfSession session;
    private ConfMember member;
    private MemberRender render;
    private RectF bounds = new RectF();
    private boolean started = false;
    private boolean videoEnabled = true;
    private Path clipPath;
    private boolean clipToCircle = true;
    /**
     * Held only until the render exists; ensureRender hands it over when it creates the render.
     */
    private IConfRender.RenderCallback renderListener;

    public MemberRenderView(final Context context) {
        super(context);
    }

    public MemberRenderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberRenderView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the render once, on first need, and returns null while no session is set. Audio
     * starts enabled only if start was already called and videoEnabled is true.
     */
    private IConfRender ensureRender() {
        if (render == null && session != null) {
            render = session.getConnectionService().createRender(getContext());
            render.setAudioEnabled(started && videoEnabled);
            render.addRenderCallback(renderListener);
            addView(render.getView());
        }
        return render;
    }

    public ConfMember getMember() {
        return member;
    }

    public IConfRender getRender() {
        return ensureRender();
    }

    /**
     * Repeated calls do nothing; if no render exists yet, ensureRender applies the audio state
     * later.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (render != null) {
            render.setAudioEnabled(videoEnabled);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        if (render != null) {
            render.setAudioEnabled(false);
        }
    }

    public void setSession(IConfSession session) {
        this.session = session;
    }

    /**
     * With no session set, it returns without storing member or creating a render.
     */
    public void subscribe(ConfMember member, SubscribeOption option) {
        if (session == null) {
            return;
        }
        this.member = member;
        ensureRender();
        render.subscribe(this.member, option);
    }

    public void setRound(boolean clipToCircle) {
        this.clipToCircle = clipToCircle;
        invalidate();
    }

    /**
     * Once a render exists, the callback goes straight to it and renderListener is left unchanged.
     */
    public void setRenderListener(IConfRender.RenderCallback callback) {
        if (render != null) {
            render.addRenderCallback(callback);
        } else {
            renderListener = callback;
        }
    }

    /**
     * The circle's centre is the view centre and its radius is half the width, using integer
     * division; a 200x300 view gets centre (100,150) and radius 100, so its top and bottom are cut
     * off.
     */
    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // Clip the children to a circle when round mode is on
        if (clipToCircle) {
            if (clipPath == null) {
                clipPath = new Path();
            }
            clipPath.reset();
            clipPath.addCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, Path.Direction.CCW);
            canvas.clipPath(clipPath);
        }
        super.dispatchDraw(canvas);
    }
}
