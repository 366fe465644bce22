/*
 * Draws a spinning ring whose size and colour come from int attributes, rotating it with an
 * ObjectAnimator while it is visible. onRenderView derives ring geometry from the measured width,
 * passes it to RingView, then starts or stops rotation to match visibility. The animator is stored
 * in the view's tag, so node calls through the weak view reference and the view's own visibility
 * and attach callbacks all drive one animator. onMeasure makes the node a fixed square from size,
 * ignoring the parent specs.
 */
package com.alibaba.lightapp.runtime.dinamicx.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alibaba.lightapp.runtime.R;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.lang.ref.WeakReference;

import taurus.DXWidgetBuilder;

public class DXDDLoadingViewWidgetNode extends DXWidgetNode {
    public static final long DXDDLOADINGVIEW_DDLOADINGVIEW = -7621854455503020562L;

    public static final long DXDDLOADINGVIEW_COLOR = 17177074245540L;
    public static final long DXDDLOADINGVIEW_SIZE = 37893972655L;

    /**
     * One full turn takes 800 ms and repeats forever until cancelled.
     */
    private static final int LOADING_ANIM_DURATION = 800;

    private int color;
    private int size;


    /**
     * 创建WidgetNode实例
     *
     * @param o 创建WidgetNode需要的参数，没有携带null
     * @return 返回一个WidgetNode，绝对不为null
     */
    @Override
    public DXWidgetNode build(Object o) {
        return new DXDDLoadingViewWidgetNode();
    }

    /**
     * DXWidgetNode支持WidgetNode的复用，节省创建WidgetNode的时间。当需要复用WidgetNode时会被调用
     *
     * @param dxWidgetNode destWidgetNode
     */
    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean deepClone) {
        // Null or other node types return before super.onClone, leaving this node unchanged.
        if (dxWidgetNode == null || !(dxWidgetNode instanceof DXDDLoadingViewWidgetNode)) {
            return;
        }
        super.onClone(dxWidgetNode, deepClone);

        DXDDLoadingViewWidgetNode loadingViewWidgetNode = (DXDDLoadingViewWidgetNode) dxWidgetNode;
        this.color = loadingViewWidgetNode.color;
        this.size = loadingViewWidgetNode.size;
    }

    /**
     * 创建View，返回的View不能为null
     *
     * @param context 上下文
     * @return 返回一个View
     */
    @Override
    public View onCreateView(Context context) {
        return new RingView(context) {

            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                if (visibility == View.VISIBLE) {
                    startAnimator(this);
                } else {
                    stopAnimator(this);
                }
            }

            @Override
            protected void onDetachedFromWindow() {
                // Cancels on detach so the infinite animator doesn't keep running for a view that
                // has left the window.
                super.onDetachedFromWindow();
                stopAnimator(this);
            }

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (getVisibility() == View.VISIBLE) {
                    startAnimator(this);
                } else {
                    stopAnimator(this);
                }
            }
        };
    }


    /**
     * 完成View的渲染
     *
     * @param context 上下文
     * @param view    需要渲染的View
     */
    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (!(view instanceof RingView)) {
            return;
        }
        int measureWidth = getMeasuredWidth();
        // Returns while width is 0, which also keeps the radius below from being zero as a
        // divisor.
        if (measureWidth == 0) {
            return;
        }

        // Ring values scale with width, e.g. width 100 gives ring width 10 and radius 50. It then
        // gives offset (100 - 20) / 2 / 50 = 0.8 and width 10 / 50 = 0.2, both as fractions of the
        // radius.
        float innerWidthValue = measureWidth;
        float ringWidthValue = innerWidthValue / 10;
        float innerRadiiValue = innerWidthValue / 2;
        float offsetValue = (innerWidthValue - ringWidthValue * 2) / 2 / innerRadiiValue;
        float widthValue = ringWidthValue / innerRadiiValue;
        ((RingView) view).setRingValue(innerRadiiValue, offsetValue, widthValue, new int[]{0, color});

        if (getVisibility() == View.VISIBLE) {
            startAnimator(view);
        } else {
            stopAnimator(view);
        }
    }

    /**
     * Node-level visibility reaches the rendered view through innerGetLoadingView; if no RingView
     * is held yet nothing happens, and onRenderView starts the animation later.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startAnimator();
        } else {
            stopAnimator();
        }
    }

    /**
     * Returns null when the weak reference is missing, has been cleared, or holds something other
     * than a RingView.
     */
    private View innerGetLoadingView() {
        WeakReference<View> viewWeakReference = getWRView();
        if (viewWeakReference == null) {
            return null;
        }
        View view = viewWeakReference.get();
        if (!(view instanceof RingView)) {
            return null;
        }
        return view;
    }

    private void startAnimator() {
        View view = innerGetLoadingView();
        startAnimator(view);
    }

    private void startAnimator(View view) {
        if (view == null) {
            return;
        }
        // The animator lives in the view tag, so it is created once per view and reused by every
        // start and stop path.
        ObjectAnimator objectAnimator
                = (ObjectAnimator) view.getTag(R.id.dd_dx_loading_view_animation);
        if (objectAnimator == null) {
            objectAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 359);
            objectAnimator.setDuration(LOADING_ANIM_DURATION);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator.setInterpolator(new LinearInterpolator());
            view.setTag(R.id.dd_dx_loading_view_animation, objectAnimator);
        }
        // The isStarted guard keeps repeated callbacks for an already visible view from restarting
        // the rotation.
        if (objectAnimator.isStarted()) {
            return;
        }
        objectAnimator.start();
    }

    private void stopAnimator() {
        View view = innerGetLoadingView();
        stopAnimator(view);
    }

    private void stopAnimator(View view) {
        if (view == null) {
            return;
        }
        ObjectAnimator objectAnimator
                = (ObjectAnimator) view.getTag(R.id.dd_dx_loading_view_animation);
        if (objectAnimator != null) {
            // cancel leaves the animator in the tag, so a later start reuses it rather than
            // building a new one.
            objectAnimator.cancel();
        }
    }


    /**
     * 当View需要绑定事件时，会被调用（在使用之前需要在原始模板中设置eventList）
     *
     * @param context 上下文
     * @param view    被绑定的View
     * @param eventId 被绑定View的事件
     */
    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    /**
     * 当WidgetNode需要做measure时被调用
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions come from size alone through DXMeasureSpec.b; the incoming specs
        // widthMeasureSpec and heightMeasureSpec are not read.
        int measureSize = DXMeasureSpec.b(size, View.MeasureSpec.EXACTLY);

        setMeasuredDimension(measureSize, measureSize);
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        if (DXDDLOADINGVIEW_COLOR == key) {
            this.color = value;
        } else if (DXDDLOADINGVIEW_SIZE == key) {
            this.size = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    public static class Builder implements DXWidgetBuilder {
        @Override
        public DXWidgetNode build(Object object) {
            return new DXDDLoadingViewWidgetNode();
        }
    }
}
