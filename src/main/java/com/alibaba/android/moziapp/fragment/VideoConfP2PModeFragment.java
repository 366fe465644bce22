/*
 * Shows a two-party call as one large window and one small floating window, built on
 * FragmentDelegate. Two MoziMemberItemView instances, windowOne and windowTwo, get their members
 * from setFirstMember and setSecondMember. switchActiveView moves each view into a host and
 * records the result in primaryView and secondaryView. A P2PModePresenter is started in onCreate,
 * refreshed on resume, released on pause and stopped at teardown. While the session's
 * DisplayLayoutManager is enabled, swaps and resumes push a P2P layout with the large window's
 * stream first. The small window is hidden in landscape and can be toggled during a portrait
 * screen share.
 */
package com.alibaba.android.moziapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.moziapp.extra.DisplayLayoutManager;
import com.alibaba.android.moziapp.ui.MoziFrameBundleRenderView;
import com.alibaba.android.moziapp.ui.MoziMemberItemView;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfRender;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.Orientation;
import com.alibaba.android.mozisdk.conf.SubscribeOption;

import java.util.ArrayList;
import java.util.List;

import taurus.ConfEngine;
import taurus.LayoutProvider;
import taurus.P2PModePresenter;
import taurus.R;
import taurus.ScaleStrategies;
import taurus.ShareStreamMapper;
import taurus.StreamCursor;
import taurus.StreamType;
import taurus.SubscribeOptionFactory;
import taurus.SubscribedStream;

public class VideoConfP2PModeFragment extends FragmentDelegate {

    /**
     * Values returned by getMode; onCreate uses them to choose which window starts large.
     * Subclasses override getMode to pick one.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_CAMERA_PRIORITY = 1;

    private static final String TAG2 = "VideoConfP2PModeFragment";


    private ViewGroup largeWindowHost;
    private ViewGroup smallWindowHost;
    /**
     * Updated both from configuration changes and from the display rotation read on resume.
     */
    private boolean landscape = false;

    /**
     * primaryView is the view in the large host, and secondaryView is the one in the small host.
     */
    protected MoziMemberItemView primaryView;
    protected MoziMemberItemView secondaryView;

    private P2PModePresenter conferenceController;

    private MoziMemberItemView windowOne;
    private MoziMemberItemView windowTwo;
    /**
     * Created on the first resume and reused. It reads the views at each getStreams call, so later
     * swaps show up without a new provider.
     */
    private LayoutProvider focusLayoutProvider;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_conf_p2p_mode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        largeWindowHost = view.findViewById(R.id.large_window_host);
        smallWindowHost = view.findViewById(R.id.small_window_host);

        // The item views are only created here; switchActiveView in onCreate places them into the
        // hosts.
        windowOne = new MoziMemberItemView(view.getContext());
        windowTwo = new MoziMemberItemView(view.getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Session and focus member are read from the presenter right after it starts.
        conferenceController = new P2PModePresenter(getActivity(), this, isForceRender());
        conferenceController.start();

        ConfMember self = conferenceController.getSession() != null ? conferenceController.getSession().getSelf() : null;
        ConfMember focus = conferenceController.getMember();

        int mode = getMode();
        if (mode == MODE_CAMERA_PRIORITY) {
            // Camera priority: windowTwo goes large only when a focus member exists with camera
            // off and self exists with camera on. For example, remote camera off and own camera on
            // gives windowTwo; every other case gives windowOne.
            if (focus == null || focus.isCameraOpen() || self == null || !self.isCameraOpen()) {
                switchActiveView(windowOne);
            } else {
                switchActiveView(windowTwo);
            }
        } else if (mode == MODE_DEFAULT) {
            // Default mode: windowOne goes large when the presenter has a focus member, else
            // windowTwo.
            switchActiveView(focus != null ? windowOne : windowTwo);
        }
    }


    @Override
    public void resume() {
        super.resume();
        conferenceController.resume();
        // With this gray flag on, orientation is checked again and only views in visible hosts
        // restart rendering. Without it, both windows render whatever their visibility.
        if (ConfEngine.getInstance().getCurrentSession() != null
                && ConfEngine.getInstance().getCurrentSession().getSessionConfig().getProperty(SessionConfig.GrayKey.IS_UPDATE_RENDER_WHEN_P2P_WINDOW_VISIBILITY_CHANGE)){
            updateOrientation();
            if (largeWindowHost != null && largeWindowHost.getVisibility() == View.VISIBLE) {
                View childAt = largeWindowHost.getChildAt(0);
                if(childAt instanceof MoziMemberItemView){
                    ((MoziMemberItemView)childAt).startRender();
                }
            }
            if (smallWindowHost != null
                    && smallWindowHost.getVisibility() == View.VISIBLE) {
                View childAt = smallWindowHost.getChildAt(0);
                if(childAt instanceof MoziMemberItemView){
                    ((MoziMemberItemView)childAt).startRender();
                }
            }
        }else {
            windowTwo.startRender();
            windowOne.startRender();
        }

        // Runs after rendering restarts, so the layout pushed here uses the current primary and
        // secondary nodes.
        updateFocusLayout();
    }

    private void updateOrientation() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // Rotation 90 or 270 counts as landscape. The small window is updated only when this
        // differs from the stored value.
        boolean isLandscape = Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation;
        if (isLandscape != this.landscape) {
            this.landscape = isLandscape;
            updateSmallWindowVisibility();
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Mirrors resume: the presenter is released and both windows stop rendering.
        conferenceController.release();
        windowTwo.stopRender();
        windowOne.stopRender();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig != null) {
            // Any orientation other than landscape, including undefined, is treated as portrait.
            landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            updateSmallWindowVisibility();
        }
    }

    @Override
    public void onTearDown() {
        super.onTearDown();
        if (conferenceController != null) {
            // The manager is found through the presenter's session before the presenter is
            // stopped. Passing null clears whatever main provider is installed, not just this
            // fragment's.
            DisplayLayoutManager manager = DisplayLayoutManager.getInstance(conferenceController.getSession());
            if (manager != null) {
                manager.setLayoutProvider(null);
            }
            conferenceController.stop();
        }
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
    }

    public IConfRender getSecondaryRender() {
        return windowTwo.getRender();
    }

    /**
     * 设置第一个视频成员
     */
    public void setFirstMember(IConfSession session, ConfMember member) {
        windowOne.bindSession(session);

        // The first member subscribes with the default stream cursor; the second member is bound
        // with a null option instead.
        SubscribeOptionFactory subscribeOptionFactory = new SubscribeOptionFactory(StreamCursor.DEFAULT);
        windowOne.bindMember(member, subscribeOptionFactory);

        DisplayLayoutManager layoutManager = DisplayLayoutManager.getInstance(session);
        // Runs only while the manager is enabled and windowOne is still hidden, that is, when the
        // first member appears now; the visibility is read before it is updated below. windowTwo's
        // stream is listed before windowOne's.
        if(layoutManager != null
                && layoutManager.isEnabled()
                && windowOne.getVisibility()==View.GONE
                && member != null){
            List<StreamType> streamTypes = new ArrayList<>();
            SubscribedStream n2 = windowTwo.getNode();
            if(n2 != null){
                streamTypes.add(ShareStreamMapper.buildStream(conferenceController.getSession(), n2));
            }
            SubscribedStream n1 = windowOne.getNode();
            if(n1 != null){
                streamTypes.add(ShareStreamMapper.buildStream(conferenceController.getSession(), n1));
            }
            layoutManager.applyLayout(DisplayLayoutManager.Layout.P2P, streamTypes);
        }

        windowOne.setVisibility(member != null ? View.VISIBLE : View.GONE);

        // Without a first member, windowTwo takes the large window.
        if (member == null) {
            switchActiveView(windowTwo);
        }
        // With this gray flag on, the window uses the camera scale strategy even for shared
        // screens.
        if (session != null && session.getSessionConfig().getProperty(SessionConfig.GrayKey.FIX_P2P_MODE_SCREENCAST_SCALE)) {
            windowOne.getRender().setScaleProvider(ScaleStrategies.cameraScaleStrategy());
        }
    }

    /**
     * 设置第二个视频成员
     */
    public void setSecondMember(IConfSession session, ConfMember member) {
        windowTwo.bindSession(session);

        windowTwo.bindMemberWithOption(member, (SubscribeOption) null);

        windowTwo.setVisibility(member != null ? View.VISIBLE : View.GONE);

        if (session != null && session.getSessionConfig().getProperty(SessionConfig.GrayKey.FIX_P2P_MODE_SCREENCAST_SCALE)) {
            windowTwo.getRender().setScaleProvider(ScaleStrategies.cameraScaleStrategy());
        }
    }

    /**
     * 放到大窗口里
     */
    private void placeInLargeWindow(MoziMemberItemView itemView) {
        if (itemView == null) {
            return;
        }

        IConfRender renderer = itemView.getRender();
        if (renderer == null) {
            return;
        }

        // A view already in this host returns early, so repeated calls neither re-add it, reset
        // its click listener nor refocus the presenter.
        if (largeWindowHost.indexOfChild(itemView) >= 0) {
            return;
        }

        // An Android view can have only one parent, so it is detached from the other host before
        // being added here.
        if (itemView.getParent() != null) {
            ((ViewGroup) itemView.getParent()).removeView(itemView);
        }

        // The host holds exactly one child.
        largeWindowHost.removeAllViews();
        itemView.setDecorViewStyle(2);
        itemView.refreshDecorView();
        largeWindowHost.addView(itemView);

        // The large window gets square corners and no mirroring; the small window below gets round
        // corners and mirroring.
        itemView.setRoundCorner(false);

        itemView.getRender().setMirror(false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLargeWindowClick();
            }
        });

        // The presenter is told which member now fills the large window.
        if (conferenceController != null) {
            conferenceController.setFocusMember(itemView.getMember());
        }
    }

    /**
     * 放到小窗口里
     */
    private void placeInSmallWindow(MoziMemberItemView itemView2) {
        if (itemView2 == null) {
            return;
        }

        IConfRender renderer = itemView2.getRender();
        if (renderer == null) {
            return;
        }

        if (smallWindowHost.indexOfChild(itemView2) >= 0) {
            return;
        }

        if (itemView2.getParent() != null) {
            ((ViewGroup) itemView2.getParent()).removeView(itemView2);
        }

        smallWindowHost.removeAllViews();
        itemView2.setDecorViewStyle(0);
        itemView2.refreshDecorView();
        smallWindowHost.addView(itemView2);

        itemView2.setRoundCorner(true);
        itemView2.getRender().setMirror(true);
        itemView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSmallWindowClick();
            }
        });
    }

    public void setSmallWindowSize(int width, int height) {
        // Needs onViewCreated to have run and the host to already have layout params.
        ViewGroup.LayoutParams layoutParams = smallWindowHost.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        smallWindowHost.setLayoutParams(layoutParams);
    }

    private void onSmallWindowClick() {
        // Tapping the small window promotes the view currently in it: if windowOne is large,
        // windowTwo becomes large.
        MoziMemberItemView active = primaryView == windowOne ? windowTwo : windowOne;
        switchActiveView(active);
    }

    private void onLargeWindowClick() {
        // Broadcast locally so listeners in the app can toggle full screen, then the small
        // window's visibility is checked again.
        Intent intent = new Intent("toggle_fullscreen");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        updateSmallWindowVisibility();
    }

    private void updateSmallWindowVisibility() {
        if (smallWindowHost == null) {
            return;
        }
        // In landscape the small window is always hidden. During a portrait screen share each call
        // flips it, so hidden becomes visible and visible becomes hidden. Otherwise it is shown.
        if (landscape) {
            smallWindowHost.setVisibility(View.GONE);
        } else if (isPortraitScreenShare()) {
            smallWindowHost.setVisibility(isSmallWindowHidden() ? View.VISIBLE : View.GONE);
        } else {
            smallWindowHost.setVisibility(View.VISIBLE);
        }

        // With this gray flag on, the small window renders only while it is visible.
        if (ConfEngine.getInstance().getCurrentSession() != null
                && ConfEngine.getInstance().getCurrentSession().getSessionConfig().getProperty(SessionConfig.GrayKey.IS_UPDATE_RENDER_WHEN_P2P_WINDOW_VISIBILITY_CHANGE)) {
            View childAt = smallWindowHost.getChildAt(0);
            if(childAt instanceof MoziMemberItemView){
                if(smallWindowHost.getVisibility() == View.VISIBLE){
                    ((MoziMemberItemView) childAt).startRender();
                }else{
                    ((MoziMemberItemView) childAt).stopRender();
                }
            }
        }
    }

    protected boolean isSmallWindowHidden() {
        return smallWindowHost.getVisibility() == View.GONE;
    }

    private boolean isPortraitScreenShare() {
        // True when the large window shows a remote member who is sharing a screen in vertical
        // orientation.
        return primaryView != null
                && primaryView.getMember() != null
                && !primaryView.getMember().isSelf()
                && primaryView.getMember().getPublishState() == ConfMember.PublishState.ScreenPublished
                && primaryView.getMember().getOrientationState() == Orientation.Vertical;
    }

    protected void switchActiveView(MoziMemberItemView itemView) {
        // The view leaving the large host is moved to the small host first, so each host ends with
        // one child before the presenter's focus is set.
        if (itemView == windowOne) {
            placeInSmallWindow(windowTwo);
            placeInLargeWindow(windowOne);
        } else {
            placeInSmallWindow(windowOne);
            placeInLargeWindow(windowTwo);
        }

        primaryView = itemView;
        secondaryView = itemView == windowOne ? windowTwo : windowOne;

        DisplayLayoutManager manager = DisplayLayoutManager.getInstance(conferenceController.getSession());
        // The streams are listed primary first, then secondary, and views without a node are
        // skipped.
        if (manager != null && manager.isEnabled()) {
            List<SubscribedStream> subscribedStreams = new ArrayList<>();
            if (primaryView != null && primaryView.getNode() != null) {
                subscribedStreams.add(primaryView.getNode());
            }

            if (secondaryView != null && secondaryView.getNode() != null) {
                subscribedStreams.add(secondaryView.getNode());
            }

            List<StreamType> subscriptions = ShareStreamMapper.buildStreams(conferenceController.getSession(), subscribedStreams);
            manager.applyLayout(DisplayLayoutManager.Layout.P2P, subscriptions);
        }
        // Scaling is enabled on windowOne only while it fills the large window.
        windowOne.setRenderScaleEnabled(primaryView == windowOne);
    }


    protected void onBundleRenderAttached(MoziFrameBundleRenderView view) {

    }

    @Override
    protected String getDelegateName() {
        return TAG2;
    }

    private void updateFocusLayout() {
        final IConfSession session = conferenceController.getSession();

        if (focusLayoutProvider == null) {
            focusLayoutProvider = new LayoutProvider() {
                @Override
                public List<StreamType> getStreams() {

                    List<StreamType> subscriptions = new ArrayList<>();
                    if (primaryView != null) {
                        StreamType primaryStream = ShareStreamMapper.buildStream(session, primaryView.getNode());
                        if (primaryStream != null) {
                            subscriptions.add(primaryStream);
                        }
                    }

                    if (secondaryView != null) {
                        StreamType secondaryStream = ShareStreamMapper.buildStream(session, secondaryView.getNode());
                        if (secondaryStream != null) {
                            subscriptions.add(secondaryStream);
                        }
                    }
                    return subscriptions;
                }

                @Override
                public DisplayLayoutManager.Layout getLayout() {
                    return DisplayLayoutManager.Layout.P2P;
                }
            };
        }

        DisplayLayoutManager manager = DisplayLayoutManager.getInstance(session);
        if (manager != null) {
            // The layout is applied only while the manager is enabled, but the provider is always
            // installed, which also sets the manager's layout to P2P.
            if (manager.isEnabled()) {
                manager.applyLayout(focusLayoutProvider.getLayout(), focusLayoutProvider.getStreams());
            }
            manager.setLayoutProvider(focusLayoutProvider);
        }
    }

    protected int getMode() {
        return MODE_DEFAULT;
    }

    /**
     * Passed to the presenter's constructor in onCreate. Subclasses can override it.
     */
    protected boolean isForceRender() {
        return false;
    }

}
