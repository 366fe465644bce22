/*
 * Shows one page of conference streams as tiles in a MoziRegionLayout, optionally over one
 * full-size frame bundle render view. The PageModePresenter made in onCreate receives this
 * fragment and the page source, and tiles come and go through addMemberView and removeMemberView.
 * The region layout asks onLayout for each child's bounds, and onLayout places the child by its
 * node's position on the page through a BaseLayout policy. resume and pause show or hide the
 * presenter and start or stop every tile's render. Touches pass through a GestureDetector, are
 * hit-tested against the grid, and are reported to the PageListener.
 */
package com.alibaba.android.moziapp.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.moziapp.extra.DisplayLayoutManager;
import com.alibaba.android.moziapp.ui.MoziFrameBundleRenderView;
import com.alibaba.android.moziapp.ui.MoziMemberItemView;
import com.alibaba.android.moziapp.ui.MoziRegionLayout;
import com.alibaba.android.mozisdk.conf.ConfStream;
import com.alibaba.android.mozisdk.conf.IConfRender;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.SubscribeOption;
import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import taurus.AttachStateHelper;
import taurus.BaseLayout;
import taurus.CastUtils;
import taurus.DevStreamInfoView;
import taurus.ConfEngine;
import taurus.Converter;
import taurus.GridLayout;
import taurus.LayoutCallback;
import taurus.LayoutProvider;
import taurus.PageModePresenter;
import taurus.PageView;
import taurus.PageViewFactory;
import taurus.PagedList2;
import taurus.ResourceIds3;
import taurus.ShareStreamMapper;
import taurus.StreamType;
import taurus.SubscribedStream;

public class VideoConfPageFragment extends FragmentDelegate implements LayoutCallback {
    private static final String LOG_TAG = "VideoConfPageFragment";

    private MoziRegionLayout gridLayout;
    /**
     * Default policy is a 2 by 2 grid; onLayout reads it only through getRectPolicy, so subclasses
     * can swap it.
     */
    private BaseLayout rectPolicy = new GridLayout(2, 2);

    private PageModePresenter memberController;

    private PagedList2.Page2<SubscribedStream> nodeSource;
    /**
     * Holds the session from the most recent addMemberView call; the layout provider's stream list
     * reads it.
     */
    private IConfSession session;
    private PageViewFactory memberViewProvider;

    private GestureDetector gestureDetector;
    private PageListener listener;

    /**
     * Set once in createView. When true, the grid holds one extra full-size frame bundle child
     * that onLayout leaves out of the slot count.
     */
    private boolean useFrameBundleRender;
    /**
     * Handed to each tile as addMemberView creates it, so it must be set before tiles are added to
     * reach them.
     */
    private AttachStateHelper<?> scrollStateObserver;

    public interface PageListener {
        void onBlankTap();
        void onMemberTap(View view, SubscribedStream conf);
        void onMemberLongPress(View view, SubscribedStream conf);
        void onMemberDoubleTap(View view, SubscribedStream conf);
    }

    public VideoConfPageFragment(PagedList2.Page2<SubscribedStream> nodeSource) {
        this.nodeSource = nodeSource;
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public void setMemberViewProvider(PageViewFactory provider) {
        this.memberViewProvider = provider;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        // True only when the subclass supports frame bundles, a current session exists, it has a
        // network monitor, and the stream-info dev overlay is off. For example, a subclass that
        // returns true still gets the plain grid layout while that overlay is on.
        useFrameBundleRender = supportsFrameBundle() && session != null && session.getNetworkMonitor() != null && !DevStreamInfoView.isPluginEnabled(session.getNetworkMonitor());
        DDLog.d(LOG_TAG, getDelegateName() + ", useFrameBundleRender: " + useFrameBundleRender);

        View view = inflater.inflate(useFrameBundleRender ?
                ResourceIds3.layout.video_conf_grid_mode_bundle : ResourceIds3.layout.video_conf_grid_mode, container, false);
        if (useFrameBundleRender) {
            MoziFrameBundleRenderView frameRender = (MoziFrameBundleRenderView) view.findViewById(ResourceIds3.id.frame_bundle_render);
            // Reads the current session again; the check above has already ensured it has a
            // network monitor.
            frameRender.initialize(ConfEngine.getInstance().getCurrentSession().getNetworkMonitor(), getRenderPolicy(), null, createFrameBundleConfig());
            frameRender.setLifecycleOwner(this);
            onFrameBundleViewAttached(frameRender);
        }
        return view;
    }

    /**
     * Its value only gates onBlankTap in notifySingleTap; with the default false, taps on empty
     * grid space are not reported.
     */
    protected boolean shouldHandleTouch() {
        return false;
    }
    protected boolean supportsFrameBundle() {
        return false;
    }

    protected void onFrameBundleViewAttached(MoziFrameBundleRenderView frameView) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gridLayout = (MoziRegionLayout) view.findViewById(ResourceIds3.id.conf_grid_layout);
        gridLayout.setLayoutStrategy(this);

        // Each gesture hit-tests its coordinates against the grid's children; a child that is not
        // a PageView casts to null, and the notify methods treat that as empty space.
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return shouldHandleTouch();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gridLayout != null) {
                    PageView view = CastUtils.castOrNull(gridLayout.findChildAt(e.getX(), e.getY()), PageView.class);
                    notifyDoubleTap(view);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (gridLayout != null) {
                    PageView view = CastUtils.castOrNull(gridLayout.findChildAt(e.getX(), e.getY()), PageView.class);
                    notifySingleTap(view);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (gridLayout != null) {
                    PageView view = CastUtils.castOrNull(gridLayout.findChildAt(e.getX(), e.getY()), PageView.class);
                    notifyLongPress(view);
                }
            }
        });

        // Returning true for every event keeps the whole touch sequence on this view, so the
        // detector also gets the move and up events it needs for taps, double taps and long
        // presses.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses can supply another presenter through createController; it is started here and
        // stopped in onTearDown.
        this.memberController = createController(getActivity(), this, nodeSource);
        this.memberController.start();
    }

    @Override
    public void resume() {
        // The presenter is shown before the tiles restart their render, and the grid is reset
        // afterwards.
        if (this.memberController != null) {
            this.memberController.show();
        }

        super.resume();

        // Restarts the tiles stopped in pause; children that are not MoziMemberItemView cast to
        // null, and startMemberView ignores null.
        int childCount = gridLayout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            MoziMemberItemView memberView = CastUtils.castOrNull(gridLayout.getChildAt(i), MoziMemberItemView.class);
            startMemberView(memberView);
        }

        if (gridLayout != null) {
            gridLayout.reset();
        }
    }

    /**
     * Rebinds every tile to the node it already holds, using a fresh converter from the presenter
     * for this page, so subscribe options are worked out again without adding or removing tiles.
     */
    public void refreshMembers() {
        int childCount = gridLayout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            MoziMemberItemView memberView = CastUtils.castOrNull(gridLayout.getChildAt(i), MoziMemberItemView.class);
            if (memberView != null) {
                memberView.bindNode(memberView.getNode(), memberController.buildSubscribeConverter(nodeSource));
            }
        }
    }

    @Override
    public void pause() {
        // Runs in the reverse order of resume: base class first, then hide the presenter, stop
        // each tile's render and refresh the grid.
        super.pause();

        if (this.memberController != null) {
            this.memberController.hide();
        }

        int childCount = gridLayout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            MoziMemberItemView memberView = CastUtils.castOrNull(gridLayout.getChildAt(i), MoziMemberItemView.class);
            if (memberView != null) {
                memberView.stopRender();
            }
        }
        if (gridLayout != null) {
            gridLayout.refresh();
        }
    }

    @Override
    public void onTearDown() {
        super.onTearDown();

        if (this.memberController != null) {
            this.memberController.stop();
        }
    }

    protected void onMemberItemCreated(MoziMemberItemView videoView) {

    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
    }

    protected void onChildViewAdded(View view) {

    }

    @Override
    protected String getDelegateName() {
        return LOG_TAG;
    }

    @Override
    public void onLayout(int childIndex, int childCount, int parentWidth, int parentHeight, Rect bounds) {
        // Indexes past the current child count leave the bounds as passed in.
        if (childIndex >= this.gridLayout.getChildCount()) {
            return;
        }

        // the frame bundle view covers the whole grid
        if (useFrameBundleRender && gridLayout.getChildAt(childIndex) instanceof MoziFrameBundleRenderView) {
            bounds.set(0, 0, parentWidth, parentHeight);
            return;
        }

        // Children that are not PageView, or that have no node, also leave the bounds unchanged.
        PageView view = CastUtils.castOrNull(this.gridLayout.getChildAt(childIndex), PageView.class);

        SubscribedStream node = view != null ? view.getNode() : null;
        if (node != null) {
            BaseLayout policy = this.getRectPolicy();
            if (policy != null) {
                // The slot comes from the node's index on the presenter's page, not from the
                // child's index, so tile order follows the page. Example: a frame bundle view plus
                // three tiles gives childCount 4, and the policy receives 3.
                policy.onLayout(this.memberController.indexOfPage(node), childCount - (useFrameBundleRender ? 1 : 0), parentWidth, parentHeight, bounds);
            }
        }
    }

    protected BaseLayout getRectPolicy() {
        return this.rectPolicy;
    }

    /**
     * Scans the tiles in child order and returns the render of the first one whose member is self,
     * or null when none is.
     */
    public IConfRender getSelfRender() {
        int childCount = gridLayout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            MoziMemberItemView memberView = CastUtils.castOrNull(gridLayout.getChildAt(i), MoziMemberItemView.class);
            if (memberView != null && memberView.getMember().isSelf()) {
                return memberView.getRender();
            }
        }

        return null;
    }

    /**
     * Collects the nodes of PageView children in child order and skips children that have no node.
     */
    public List<SubscribedStream> getNodes() {
        List<SubscribedStream> confs = new LinkedList<>();
        int childCount = gridLayout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            PageView view = CastUtils.castOrNull(gridLayout.getChildAt(i), PageView.class);
            if (view != null && view.getNode() != null) {
                confs.add(view.getNode());
            }
        }

        return confs;
    }

    public PagedList2.Page2<SubscribedStream> getNodeSource() {
        return nodeSource;
    }

    protected PageModePresenter createController(Context context, VideoConfPageFragment self, PagedList2.Page2<SubscribedStream> source) {
        return new PageModePresenter(context, self, source);
    }

    /**
     * Returns null when session or node is null. A view from the provider that is not a
     * MoziMemberItemView is returned at once and is not added to the grid here. Otherwise the
     * provider's tile or a new one is configured, bound to the node and added to the grid.
     */
    public PageView addMemberView(IConfSession session, SubscribedStream node, Converter<ConfStream, SubscribeOption> subscribeConverter) {
        PageView child = null;
        if (session != null && node != null) {
            if (memberViewProvider != null) {
                child = memberViewProvider.createView(this.gridLayout, node);
                if (child != null && !(child instanceof MoziMemberItemView)) {
                    return child;
                }
            }

            MoziMemberItemView memberView;
            if (child instanceof MoziMemberItemView) {
                memberView = (MoziMemberItemView) child;
                child = memberView;
            } else {
                memberView = new MoziMemberItemView(getActivity());
                child = memberView;
            }
            // Frame-render mode, the scroll observer and the session are all set before bindNode
            // and addView.
            memberView.setUseFrameRender(useFrameBundleRender);
            memberView.setScrollStateObserver(this.scrollStateObserver);
            memberView.bindSession(session);
            this.session = session;
            memberView.setSpeakViewEnabled(true);
            onMemberItemCreated(memberView);
            // The four scale types are applied only when the tile already has a render.
            if (memberView.getRender() != null) {
                memberView.getRender().setScaleTypesAll(IConfRender.ScaleType.SCALE_ASPECT_FIT, IConfRender.ScaleType.SCALE_ASPECT_FIT, IConfRender.ScaleType.SCALE_ASPECT_FILL, IConfRender.ScaleType.SCALE_ASPECT_FIT);
            }

            memberView.bindNode(node, subscribeConverter);
            this.gridLayout.addView(memberView);
            // A new tile's render matches the fragment's state, so tiles added while paused stay
            // stopped until resume.
            if (isResumed()) {
                startMemberView(memberView);
            } else {
                memberView.stopRender();
            }
        }

        return child;
    }

    /**
     * Passed to the frame bundle view in createView; subclasses may return another policy.
     */
    protected RtcRender.RenderPolicy getRenderPolicy() {
        return RtcRender.RenderPolicy.SurfaceView;
    }

    protected void startMemberView(MoziMemberItemView memberView) {
        if (memberView != null) {
            memberView.startRender();
        }
    }

    protected MoziFrameBundleRenderView.Builder createFrameBundleConfig() {
        return new MoziFrameBundleRenderView.Builder();
    }
    public void setScrollStateObserver(AttachStateHelper<?> scrollStateObserver) {
        this.scrollStateObserver = scrollStateObserver;
    }

    private LayoutProvider layoutProvider;

    /**
     * Built on first call and kept afterwards. getStreams builds one StreamType per PageView
     * child, in child order, from the session kept by addMemberView. Children of any other type
     * add nothing.
     */
    private LayoutProvider getLayoutProvider() {
        if (layoutProvider == null) {
            layoutProvider = new LayoutProvider() {
                @Override
                public List<StreamType> getStreams() {
                    List<StreamType> strategies = new ArrayList<StreamType>();

                    int count = gridLayout.getChildCount();
                    for (int i = 0; i < count; ++i) {
                        MoziMemberItemView view = CastUtils.castOrNull(gridLayout.getChildAt(i), MoziMemberItemView.class);
                        if (view != null) {
                            strategies.add(ShareStreamMapper.buildStream(session, view.getNode()));
                        } else {
                            PageView pageView = CastUtils.castOrNull(gridLayout.getChildAt(i), PageView.class);
                            if (pageView != null)
                                strategies.add(ShareStreamMapper.buildStream(session, pageView.getNode()));
                        }
                    }

                    return strategies;
                }

                @Override
                public DisplayLayoutManager.Layout getLayout() {
                    // Counts every child. Five children give NINE_GRID and four give FOUR_GRID.
                    return gridLayout.getChildCount() > 4 ? DisplayLayoutManager.Layout.NINE_GRID : DisplayLayoutManager.Layout.FOUR_GRID;
                }
            };
        }

        return layoutProvider;
    }

    public void requestGridLayout() {
        if (this.gridLayout != null) {
            gridLayout.requestLayout();
        }
    }

    /**
     * Matches the node by reference, not by equals. It stops the tile's render before removing the
     * view and removes only the first match; it does nothing when no child holds the stream.
     */
    public void removeMemberView(SubscribedStream stream) {
        int count = this.gridLayout.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = this.gridLayout.getChildAt(i);
            if (view instanceof PageView && ((PageView)view).getNode() == stream) {
                if (view instanceof MoziMemberItemView) {
                    MoziMemberItemView memberItem = (MoziMemberItemView) view;
                    memberItem.stopRender();
                }
                this.gridLayout.removeView(view);
                break;
            }
        }
    }

    private void notifyDoubleTap(PageView selectedView) {
        if (this.listener == null) {
            return;
        }

        // A double tap on empty space reports nothing.
        if (selectedView != null) {
            this.listener.onMemberDoubleTap(((View) selectedView), selectedView.getNode());
        }
    }

    private void notifySingleTap(PageView view) {
        if (this.listener == null) {
            return;
        }

        // A tap on a tile always reports onMemberTap, but a tap on empty space reports onBlankTap
        // only when shouldHandleTouch returns true.
        if (view != null) {
            this.listener.onMemberTap(((View) view), view.getNode());
        } else {
            if (shouldHandleTouch()) {
                this.listener.onBlankTap();
            }
        }
    }

    private void notifyLongPress(PageView view) {
        // A long press is reported only on a tile and only when a listener is set.
        if (view != null && this.listener != null) {
            this.listener.onMemberLongPress(((View) view), view.getNode());
        }
    }
}
