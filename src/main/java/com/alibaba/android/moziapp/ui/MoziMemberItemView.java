/*
 * Shows one conference participant's video as a FrameLayout stacking a background-coloured
 * placeholder, a renderer view created lazily from the bound session, and an optional decor
 * overlay on top. Callers bind a session first, then a member or stream node; binding subscribes
 * the stream through the renderer, and startRender/stopRender together with setRenderEnabled
 * decide whether the renderer's audio is on. Renderer callbacks are moved onto the main thread,
 * where they toggle the placeholder, forward state to the decor and listeners, and recompute the
 * content bounds given to a MatrixZoomController. That controller drives pinch and double-tap zoom
 * for screen-cast streams, applied as view scale and translation, as a matrix pushed into the
 * render view, or as a scaled re-measure, while dispatchDraw clips everything to rounded corners.
 */
package com.alibaba.android.moziapp.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfStream;
import com.alibaba.android.mozisdk.conf.IConfRender;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.RenderState;
import com.alibaba.android.mozisdk.conf.SubscribeOption;
import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;
import com.alibaba.android.mozisdk.utils.DDLog;

import owt.base.utils.FeatureUtil;
import owt.base.utils.RectUtils;

import taurus.AttachStateHelper;
import taurus.BeanContext;
import taurus.ConfEngine;
import taurus.ConfServiceLifecycle;
import taurus.ConstantConverter;
import taurus.Converter;
import taurus.FrameStubListener;
import taurus.MatrixZoomController;
import taurus.MemberNodeManager;
import taurus.MemberRender;
import taurus.PageView;
import taurus.RenderTransform;
import taurus.ResourceIds3;
import taurus.ResourceResolver;
import taurus.SizeProvider;
import taurus.SubscribedStream;
import taurus.ThreadDispatcher;

public class MoziMemberItemView extends FrameLayout implements PageView
{
    private static final String TAG = "MoziMemberItemView";
    /**
     * Corner radius in pixels used until setRadiusSize changes it; it also seeds every entry of
     * radiusArray.
     */
    public static final int DEFAULT_RADIUS = 30;
    private final ResourceResolver resourceProvider = BeanContext.get(ResourceResolver.class);
    protected IConfSession session;
    private SubscribedStream node;
    private MemberRender renderer;
    private BaseMemberDecorView decorView;
    private IConfRender.RenderCallback renderListener;
    private boolean roundCorner;
    /**
     * Whether dispatchDraw clips children to the rounded rectangle; ensureRenderer sets it to the
     * inverse of renderer.isReady() when the renderer is created.
     */
    private boolean clipEnabled = true;
    private int backgroundColor;
    private Path clipPath;
    private RectF clipRect = new RectF();
    /**
     * Toggled only by startRender and stopRender; renderer audio is enabled only while both this
     * and renderEnabled are true.
     */
    private boolean started = false;
    private boolean renderEnabled = true;
    private boolean renderScaleEnabled = false;
    private boolean useFrameRender = false;
    /**
     * Set by release3; after that ensureDecorView never creates a new decor view.
     */
    private boolean released = false;
    /**
     * When true, zoom stays a pure view transform and onMatrixSettled leaves layout alone;
     * ensureRenderer sets it when the renderer is not ready or the device runs API 24 or later.
     */
    private boolean useNativeScale = false;
    /**
     * Takes priority over both other zoom modes: the controller's matrix is handed straight to a
     * RenderTransform render view.
     */
    private boolean useMatrixScale = false;
    private boolean bundleRefactor = false;
    private boolean renderContentMargin = false;
    private boolean scaleGestureRegionIssue = false;
    private AttachStateHelper<?> scrollStateObserver;
    private DoubleTapListener doubleTapListener;
    private RtcRender.RenderPolicy renderPolicy;
    /**
     * Zoom committed at the end of a gesture in non-native mode; onMeasure multiplies the render
     * view's size by it and applyScale divides the live gesture scale by it.
     */
    private float scale = 1;
    private MatrixZoomController gestureHelper;
    private int radius = DEFAULT_RADIUS;
    /**
     * Eight values, an x and y radius for each of the four corners, in the layout
     * Path.addRoundRect expects; its length stays 8, which setRadiusArray(float[]) checks.
     */
    private float[] radiusArray = {radius, radius, radius, radius, radius, radius, radius, radius};
    /**
     * Last positive video size accepted by updateRenderBounds; onLayout passes it again so the
     * zoom bounds follow size changes of this view.
     */
    private int videoWidth;
    private int videoHeight;
    private OrientationListener orientationListener;
    /**
     * Last reported aspect orientation; it starts at 0, which matches neither orientation
     * constant, so the first size report always notifies the listener.
     */
    private int orientation;
    /**
     * Margins last stored by setRenderMargin; updateRenderBounds insets both the zoom bounds and
     * the content rectangle by them.
     */
    private final Rect renderMarginRect = new Rect();

    /**
     * Plain view filled with the item background colour; it is child 0 from init onward and
     * decides where the render view is inserted.
     */
    private View placeholderView;

    public MoziMemberItemView(Context context)
    {
        super(context);
        init();
    }

    public MoziMemberItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public MoziMemberItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MoziMemberItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init()
    {
        // Fills all eight corner radii with the default before any draw.
        setRadiusArray(radius);
        // Resolves the colour through the ResourceResolver bean when one is registered; otherwise
        // the resource id value itself is passed to setBackgroundColor.
        backgroundColor = resourceProvider != null ? resourceProvider.resolve(getContext(), ResourceIds3.color.bg_mozi_item_view) : ResourceIds3.color.bg_mozi_item_view;
        placeholderView = new View(getContext());
        placeholderView.setBackgroundColor(backgroundColor);
        addView(placeholderView);
        // Created last so the listener's callbacks can reach the fields set above.
        gestureHelper = createGestureHelper();
    }

    private MatrixZoomController createGestureHelper()
    {
        // The controller gets this view itself; its listener keeps reusable Matrix, RectF and
        // PointF instances so callbacks that fire on every gesture step do not allocate.
        final MatrixZoomController zoomController = new MatrixZoomController(getContext(), this);

        zoomController.setListener(new MatrixZoomController.MatrixListener()
        {
            private final Matrix matrix = new Matrix();
            private final Matrix scratch = new Matrix();
            private final RectF rect = new RectF();
            private final PointF pointOut = new PointF();

            private PointF computeAnchor(float centerX, float centerY)
            {
                // Without a committed scale, or in native mode, the gesture centre is used
                // unchanged as the render view's translation.
                pointOut.x = centerX;
                pointOut.y = centerY;

                if (!useNativeScale && scale != 1f)
                {
                    // Maps the current content rect back to unzoomed coordinates by inverting the
                    // controller matrix, then scales it by the committed scale about its centre;
                    // the shift of its top-left is undone on the anchor. Example: an unzoomed
                    // 100x100 rect at (0,0) scaled by 2 about (50,50) gets left and top -50, so
                    // the anchor moves by +50 on both axes.
                    zoomController.getContentRect(rect);
                    zoomController.getMatrix(matrix);
                    matrix.invert(scratch);
                    scratch.mapRect(rect);

                    float origLeft = rect.left;
                    float origTop = rect.top;
                    scratch.reset();
                    scratch.postScale(scale, scale, rect.centerX(), rect.centerY());
                    scratch.mapRect(rect);
                    pointOut.offset(-(rect.left - origLeft), -(rect.top - origTop));
                }

                // Returns the shared pointOut instance, so the next call overwrites it.
                return pointOut;
            }

            private void applyScale(float viewScale, PointF pivot)
            {
                if (!useNativeScale)
                {
                    // In non-native mode the render view is already measured at scale times its
                    // size, so only the remainder is applied; e.g. gesture scale 3 with committed
                    // scale 2 gives a view scale of 1.5.
                    viewScale /= scale;
                }
                // A pivot of (0,0) makes the translation place the scaled view's top-left corner
                // directly at the anchor.
                renderer.getView().setPivotX(0);
                renderer.getView().setPivotY(0);
                renderer.getView().setScaleX(viewScale);
                renderer.getView().setScaleY(viewScale);
                renderer.getView().setTranslationX(pivot.x);
                renderer.getView().setTranslationY(pivot.y);
            }

            private void applyMatrixToRender(Matrix m)
            {
                // Matrix mode does nothing unless the render view implements RenderTransform.
                if (!(renderer.getView() instanceof RenderTransform))
                {
                    return;
                }
                zoomController.getContentRect(rect);
                ((RenderTransform) renderer.getView()).updateRenderTransform(rect, m);
            }

            @Override
            public void onMatrixChanged(float viewScale, float centerX, float centerY, Matrix m)
            {
                // Gesture steps arriving before the renderer and its view exist are dropped.
                if (renderer == null || renderer.getView() == null)
                {
                    return;
                }
                if (useMatrixScale)
                {
                    applyMatrixToRender(m);
                    return;
                }
                PointF pivot = computeAnchor(centerX, centerY);
                applyScale(viewScale, pivot);
            }

            @Override
            public void onMatrixSettled(float viewScale, float centerX, float centerY, Matrix m)
            {
                if (renderer == null || renderer.getView() == null)
                {
                    return;
                }
                if (useMatrixScale)
                {
                    applyMatrixToRender(m);
                    return;
                }
                // Native mode keeps the last transform from onMatrixChanged as it is.
                if (useNativeScale)
                {
                    return;
                }
                // Commits the final zoom: applyScale then divides viewScale by this same value,
                // leaving a view scale of 1, and requestLayout makes onMeasure grow the render
                // view to the zoomed size instead.
                scale = viewScale;
                PointF pivot = computeAnchor(centerX, centerY);
                applyScale(viewScale, pivot);
                MoziMemberItemView.this.requestLayout();
            }

            @Override
            public void onSingleTap()
            {
                performClick();
            }

            @Override
            public boolean onDoubleTap3()
            {
                // The double tap counts as consumed only when a listener is registered.
                if (doubleTapListener != null)
                {
                    doubleTapListener.onDoubleTap(MoziMemberItemView.this);
                    return true;
                }
                return false;
            }
        });

        return zoomController;
    }

    public void refreshDecorView()
    {
        if (decorView != null)
        {
            // Re-sends the current member, or null when no node is bound, so the decor can redraw
            // from it.
            decorView.onMemberBound(node == null ? null : node.getMember());
        }
    }

    public BaseMemberDecorView getDecorView()
    {
        return decorView;
    }

    public void startRender()
    {
        // Idempotent; when no renderer exists yet, ensureRenderer applies the same
        // started-and-renderEnabled rule at creation.
        if (started)
        {
            return;
        }
        started = true;
        if (renderer != null)
        {
            renderer.setAudioEnabled(renderEnabled);
        }
    }

    public void stopRender()
    {
        if (!started)
        {
            return;
        }
        // Audio is switched off regardless of renderEnabled.
        started = false;
        if (renderer != null)
        {
            renderer.setAudioEnabled(false);
        }
    }

    public void bindSession(IConfSession session)
    {
        // Must come before bindMember or bindNode, which return silently while no session is set.
        this.session = session;
        ensureDecorView();
        // Hidden at once; a later render state callback can make it visible again when the
        // renderer is not a frame render.
        placeholderView.setVisibility(GONE);
    }

    private void ensureDecorView()
    {
        // No-op when a decor view already exists or after release3.
        if (decorView != null)
        {
            return;
        }

        if (released)
        {
            return;
        }

        ConfEngine.getInstance().getServiceLocator();

        // The decor comes from a factory bean; when none is registered, or it returns null, no
        // decor is added.
        BaseMemberDecorView.ViewFactory ctor = BeanContext.get(BaseMemberDecorView.ViewFactory.class);
        BaseMemberDecorView provide = ctor == null ? null : ctor.create(getContext());
        setMemberDecorViewInner(provide);
    }

    public void setRoundCorner(boolean roundCorner)
    {
        this.roundCorner = roundCorner;
        // Frame renders receive radius 0 when rounding is off; for other renders this flag only
        // affects clipping in dispatchDraw.
        setFrameRenderRadius(radius);
    }

    public void setRenderScaleEnabled(boolean renderScaleEnabled)
    {
        if (this.renderScaleEnabled == renderScaleEnabled)
        {
            return;
        }
        this.renderScaleEnabled = renderScaleEnabled;
        // Turning scaling off clears any zoom; isScreenCasting also requires this flag, so zoom
        // gestures stop too.
        if (!renderScaleEnabled)
        {
            gestureHelper.reset();
        }
    }

    public void setSpeakViewEnabled(boolean enabled)
    {
        if (decorView != null)
        {
            decorView.setSpeakViewEnabled(enabled);
        }
    }

    public void setRenderEnabled(boolean renderEnabled)
    {
        // Unchanged values return early, so the decor and renderer are told only about real
        // changes.
        if (this.renderEnabled == renderEnabled)
        {
            return;
        }
        this.renderEnabled = renderEnabled;
        if (decorView != null)
        {
            decorView.setRenderEnabled(renderEnabled);
        }
        if (renderer != null)
        {
            // Audio still needs startRender to have been called.
            renderer.setAudioEnabled(renderEnabled && started);
        }
    }

    @Override
    public void setBackground(Drawable background)
    {
        super.setBackground(background);
        // With the bundle refactor on, the drawable moves onto the frame render view and this
        // container's own background is cleared again.
        if (bundleRefactor)
        {
            setFrameBackgroundDrawable(background);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Screen geometry changed, so any zoom state is dropped.
        gestureHelper.reset();
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        if (roundCorner && clipEnabled)
        {
            // The path is allocated once and rebuilt on every draw from clipRect, updated in
            // onLayout, and the current radiusArray.
            if (clipPath == null)
            {
                clipPath = new Path();
            }
            clipPath.reset();
            clipPath.addRoundRect(clipRect, radiusArray, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // The clip rectangle always covers the whole view in local coordinates.
        clipRect.set(0, 0, getWidth(), getHeight());
        // Re-applies the last video size so the zoom bounds track the new layout; the margin flag
        // is passed as false here.
        updateRenderBounds(videoWidth, videoHeight, false);
    }

    public void setDecorViewStyle(int style)
    {
        if (decorView != null)
        {
            decorView.setDecorViewStyle(style);
        }
    }

    public void release3()
    {
        // The decor view is removed from the hierarchy, but the field still refers to it, so
        // setters keep calling it and ensureDecorView sees one as present.
        released = true;
        if (decorView != null)
        {
            removeView(decorView);
        }
    }

    public void setMemberDecorView(BaseMemberDecorView view)
    {
        setMemberDecorViewInner(view);
    }

    private void setMemberDecorViewInner(BaseMemberDecorView view)
    {
        // Null or the current decor is ignored; a replacement removes the old view and is added
        // last, above the render view and placeholder.
        if (view != null && view != decorView)
        {
            if (this.decorView != null)
            {
                removeView(this.decorView);
            }
            this.decorView = view;
            addView(decorView);
        }
    }

    public void bindMember(ConfMember member, Converter<ConfStream, SubscribeOption> option)
    {
        if (this.session == null)
        {
            return;
        }
        // Resolves the member to its stream node through the session's MemberNodeManager before
        // binding.
        bindNode(MemberNodeManager.getInstance(this.session).getCompatNode(member), option);
    }

    public void bindNode(SubscribedStream node, Converter<ConfStream, SubscribeOption> option)
    {
        if (session == null)
        {
            return;
        }

        // Zoom is reset only when the node actually changes; rebinding the same node keeps the
        // zoom but subscribes again.
        if (this.node != node)
        {
            gestureHelper.reset();
        }

        this.node = node;

        if (decorView != null)
        {
            decorView.bindMemberNode(session, this.node);
        }

        // Cannot yield null here because the session was checked above.
        ensureRenderer();
        renderer.subscribeStream(node, option);
    }

    public void setRenderListener(IConfRender.RenderCallback listener)
    {
        this.renderListener = listener;
    }

    public void bindMemberWithOption(ConfMember member, SubscribeOption option)
    {
        bindMember(member, new ConstantConverter<>(option));
    }

    /**
     * Creates the renderer once and caches it; returns null only while no session is bound, and
     * reads all feature flags from the session at that single creation.
     */
    private IConfRender ensureRenderer()
    {
        if (renderer != null)
        {
            return renderer;
        }

        if (session == null)
        {
            return null;
        }

        final ConfServiceLifecycle cl = session.getConnectionService();
        final AttachStateHelper<?> scrollStateObserver2 = scrollStateObserver;
        // useFrameRender must be set before the first creation to pick the remote render instead
        // of the local one.
        renderer = useFrameRender ? cl.createRemoteRender(getContext()) : cl.createLocalRender(getContext());
        if (renderPolicy != null)
        {
            renderer.setRenderPolicy(renderPolicy);
        }

        clipEnabled = !renderer.isReady();
        scaleGestureRegionIssue = session.getSessionConfig().getProperty(SessionConfig.GrayKey.OPT_SCALE_GESTURE_CONTENT_REGION_ISSUE);
        renderContentMargin = FeatureUtil.enableRenderContentMargin(session.getOwtConfig());
        bundleRefactor = FeatureUtil.enableBundleRefactor(session.getOwtConfig());
        // Native scaling is chosen when the renderer is not ready or on API 24 or later.
        useNativeScale = !renderer.isReady() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

        // Matrix scaling needs a client whose network quality is not Poor; gesture
        // animation is enabled only for native or matrix scaling.
        useMatrixScale = session.getNetworkMonitor() != null && session.getNetworkQuality() != com.alibaba.android.mozisdk.conf.NetworkQuality.Poor;
        gestureHelper.setAnimationEnabled(useNativeScale || useMatrixScale);

        if (renderContentMargin && !RectUtils.isZero(renderMarginRect))
        {
            setRenderMargin(renderMarginRect.left, renderMarginRect.top, renderMarginRect.right, renderMarginRect.bottom);
        }

        // A scroll observer must be set before the renderer exists to be used; the renderer is
        // then told width 0 and height 1 while scrolling, and width 1 and height 0 otherwise.
        if (scrollStateObserver2 != null)
        {
            renderer.setRenderListener(new SizeProvider()
            {
                @Override
                public int getWidth()
                {
                    return scrollStateObserver2.isScrolling() ? 0 : 1;
                }

                @Override
                public int getHeight()
                {
                    return scrollStateObserver2.isScrolling() ? 1 : 0;
                }
            });
        }

        // Renderer callbacks are reposted to the main thread because they touch views.
        renderer.addRenderCallback(new IConfRender.RenderCallback()
        {
            @Override
            public void onStateChanged(final RenderState state)
            {
                ThreadDispatcher.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!useFrameRender)
                        {
                            // For non-frame renders the placeholder is visible only while the
                            // state is Rendering and gone in every other state.
                            placeholderView.setVisibility((state == RenderState.Rendering) ? VISIBLE : GONE);
                        }
                        if (decorView != null)
                        {
                            decorView.setStreamRenderState(state);
                        }
                        // Every render state change drops the current zoom.
                        gestureHelper.reset();
                        if (renderListener != null)
                        {
                            renderListener.onStateChanged(state);
                        }
                    }
                });
            }

            @Override
            public void onViewSizeChanged(final int width, final int height)
            {
                // Without an orientation listener, view size changes are not forwarded to
                // renderListener either.
                if (orientationListener != null)
                {
                    ThreadDispatcher.runOnMainThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            updateOrientation(width, height);
                            if (renderListener != null)
                            {
                                renderListener.onViewSizeChanged(width, height);
                            }
                        }
                    });
                }
            }

            @Override
            public void onVideoSizeChanged(final int width, final int height)
            {
                ThreadDispatcher.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Unlike onLayout, this call passes the content-margin flag.
                        updateRenderBounds(width, height, renderContentMargin);
                    }
                });
            }
        });

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        if (renderer.getView() != null)
        {
            // Inserted just above the placeholder when it is a child, otherwise at index 0, so a
            // decor added earlier stays on top.
            addView(renderer.getView(), (placeholderView.getParent() == this) ? 1 : 0, lp);
            setFrameRenderRadius(radius);
            if (placeholderView.getParent() == this)
            {
                // The frame background takes the placeholder's colour drawable; otherwise, with
                // the bundle refactor, the container's background.
                setFrameBackgroundDrawable(placeholderView.getBackground());
            }
            else if (getBackground() != null && bundleRefactor)
            {
                setFrameBackgroundDrawable(getBackground());
            }
        }
        renderer.setAudioEnabled(started && renderEnabled);
        return renderer;
    }

    private void updateOrientation(int width, int height)
    {
        // A width-to-height ratio above 1 is landscape; square or taller is portrait. Example:
        // 1280x720 gives 1.78, landscape. In float division width>0 over 0 gives Infinity,
        // landscape, and 0/0 gives NaN, portrait.
        int aspectOrientation = ((float) width / height) > 1 ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        if (orientation != aspectOrientation && orientationListener != null)
        {
            orientationListener.onOrientationChanged(aspectOrientation);
        }
        orientation = aspectOrientation;
    }

    private void updateRenderBounds(int w, int h, boolean useMargin)
    {
        // Runs only when the video size is positive and either the gray switch is on or a screen
        // cast is showing; otherwise the size is not stored.
        if (gestureHelper == null
            || w <= 0
            || h <= 0
            || (!scaleGestureRegionIssue && !isScreenCasting()))
        {
            return;
        }

        videoWidth = w;
        videoHeight = h;

        View v = getRender().getView();
        // Bounds wait until the render view has been laid out; onLayout retries with the stored
        // size.
        if (v == null || v.getWidth() <= 0 || v.getHeight() <= 0)
        {
            return;
        }

        int ml = 0, mt = 0, mr = 0, mb = 0;
        if (renderContentMargin && !RectUtils.isZero(renderMarginRect))
        {
            ml = renderMarginRect.left;
            mt = renderMarginRect.top;
            mr = renderMarginRect.right;
            mb = renderMarginRect.bottom;
        }
        // Without the gray switch this is always true, since reaching here then requires a screen
        // cast.
        boolean matchParent = !scaleGestureRegionIssue || isScreenCasting();

        int l = v.getLeft();
        // Centres the video inside the render view minus margins; e.g. render view left 0, width
        // 1080, no margins and video width 720 give l = 180.
        l += ml + (v.getWidth() - ml - mr - w) / 2;

        int t = v.getTop();
        t += mt + (v.getHeight() - mt - mb - h) / 2;

        // Zoom bounds are this view's frame in local coordinates, inset by the margins.
        gestureHelper.setBounds(ml, mt, getWidth() - mr, getHeight() - mb, matchParent);
        gestureHelper.setBounds(l, t, l + w, t + h, useMargin, matchParent);
    }

    public void applyMatrix(Matrix matrix)
    {
        if (gestureHelper != null)
        {
            // Copies the controller's current matrix into the caller's object, which is left
            // unchanged when no controller exists.
            gestureHelper.getMatrix(matrix);
        }
    }

    public void applyRegion(RectF rectF)
    {
        if (gestureHelper != null)
        {
            // Fills the caller's rect with the controller's content rectangle.
            gestureHelper.getContentRect(rectF);
        }
    }

    public void applyOutline(RectF bitmapRect)
    {
        if (gestureHelper != null)
        {
            // Fills the caller's rect from the controller's mapped rectangle.
            gestureHelper.getMappedRect(bitmapRect);
        }
    }

    public ConfMember getMember()
    {
        return node == null ? null : node.getMember();
    }

    @Override
    public SubscribedStream getNode()
    {
        return node;
    }

    @Override
    public IConfRender getRender()
    {
        // Creates the renderer on first use when a session is bound.
        return ensureRenderer();
    }

    private boolean isScreenCasting()
    {
        // True only when scaling is enabled, the renderer is in the Rendering state, and its
        // stream type is exactly "screen-cast".
        if (renderScaleEnabled && renderer != null && renderer.getState() == RenderState.Rendering)
        {
            ConfStream stream = renderer.getStream();

            if (stream != null && "screen-cast".equals(stream.getType()))
            {
                return true;
            }
        }

        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean isScreenCasting = isScreenCasting();
        // A registered double-tap listener or an active screen cast routes every touch to the
        // gesture helper, which also turns single taps into performClick.
        if (doubleTapListener != null || isScreenCasting)
        {
            return gestureHelper.dispatchTouch(event, isScreenCasting);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // In non-native mode the render view is measured again at the committed zoom; e.g. 640x360
        // at scale 1.5 becomes exactly 960x540.
        if (renderer != null && renderer.getView() != null && !useNativeScale)
        {
            measureChild(renderer.getView(),
                         MeasureSpec.makeMeasureSpec((int) (renderer.getView().getMeasuredWidth() * scale), MeasureSpec.EXACTLY),
                         MeasureSpec.makeMeasureSpec((int) (renderer.getView().getMeasuredHeight() * scale), MeasureSpec.EXACTLY));
        }
    }

    public void setRadiusSize(int radiusSize)
    {
        // Updates the frame render radius and all eight corner entries; the clip changes on the
        // next draw, as nothing invalidates here.
        this.radius = radiusSize;
        setFrameRenderRadius(radius);
        setRadiusArray(radius);
    }

    /**
     * override the setRadiusArray by specifying value
     */
    public void setRadiusArray(float[] values)
    {
        // Requires exactly eight values; anything else is logged and the current radii are kept.
        if (values == null || values.length != radiusArray.length)
        {
            DDLog.c(TAG, "setRadiusArray invalid");
            return;
        }

        for (int i = 0; i < radiusArray.length; i++)
        {
            radiusArray[i] = values[i];
        }
    }

    public void setUseFrameRender(boolean useFrameRender)
    {
        // Read only when the renderer is created and by later placeholder and radius handling; an
        // existing renderer is not swapped.
        this.useFrameRender = useFrameRender;
    }

    public boolean isUseFrameRender()
    {
        return useFrameRender;
    }

    private void setFrameRenderRadius(float radius)
    {
        // Only frame renders whose view implements FrameStubListener receive a radius.
        if (useFrameRender && renderer != null && renderer.getView() instanceof FrameStubListener)
        {
            // Default set corner based on round-corner
            radius = !roundCorner ? 0 : radius;
            ((FrameStubListener) renderer.getView()).setFrameRoundRadius(radius);
        }
    }

    private void setFrameBackgroundDrawable(Drawable drawable)
    {
        if (renderer != null && renderer.getView() instanceof FrameStubListener)
        {
            ((FrameStubListener) renderer.getView()).setFrameBackground(drawable);
            // The container's own background is cleared through super, bypassing the override
            // above.
            if (bundleRefactor)
            {
                super.setBackground(null);
            }
        }
    }

    private void setRadiusArray(float radius)
    {
        // Every corner gets the same x and y radius.
        for (int i = 0; i < radiusArray.length; i++)
        {
            radiusArray[i] = radius;
        }
    }

    public void setOnDoubleTapListener(DoubleTapListener listener)
    {
        this.doubleTapListener = listener;
    }

    public void setScrollStateObserver(AttachStateHelper scrollStateObserver)
    {
        // Read only when the renderer is created.
        this.scrollStateObserver = scrollStateObserver;
    }

    public void setRenderPolicy(RtcRender.RenderPolicy renderPolicy)
    {
        // Applied only when the renderer is created.
        this.renderPolicy = renderPolicy;
    }

    public void setRenderOrientationChangeListener(OrientationListener orientationListener)
    {
        this.orientationListener = orientationListener;
    }

    public void setRenderMargin(int l, int t, int r, int b)
    {
        // Ignored until the renderer exists with the content-margin feature on, and the values are
        // stored only when its view implements RenderTransform.
        if (!renderContentMargin)
        {
            return;
        }
        View v = renderer != null ? renderer.getView() : null;
        if (v instanceof RenderTransform)
        {
            renderMarginRect.set(l, t, r, b);
            ((RenderTransform) v).setRenderMarginRect(renderMarginRect);
        }
    }

    public interface OrientationListener
    {
        /**
         * Content orientation change callback
         * param orientation changed orientation
         */
        void onOrientationChanged(int orientation);
    }

    /**
     * Registering a listener also routes every touch through the gesture helper.
     */
    public interface DoubleTapListener
    {
        void onDoubleTap(MoziMemberItemView moziMemberItemView);
    }
}
