/*
 * Hosts the paged video-grid screen of a running conference. It builds one page fragment per pager
 * slot and sizes pages from the PageLayoutMode setting. Taps on member tiles become calls, focus
 * hints or a switch to gallery view. setupViews finds the pager views, onStart wraps them in a
 * layout container under a new padding controller, and onStop releases it. With the
 * optimized-layout flag on, the active page reports its grid ratio to a PagerLayoutAdjuster.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.alibaba.android.moziapp.extra.DisplayModeManager;
import com.alibaba.android.moziapp.fragment.VideoConfPageFragment;
import com.alibaba.android.moziapp.ui.scroll.ViewPagerScrollStateObserver;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.fragment.grid.VideoConfGridBaseFragment;
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey;
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode;
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.CollaborativeItemView;

import java.util.List;
import java.util.Map;
import java.util.Set;

import taurus.AppResources4;
import taurus.BackActionCallback;
import taurus.BaseLayout;
import taurus.CollaborativeSessionInfo;
import taurus.ClickReporter;
import taurus.ConfEngine;
import taurus.ConfMemberOperateDialog;
import taurus.ConfMemberUtils2;
import taurus.ConferenceFeatureFlags;
import taurus.ContentLayoutHolder;
import taurus.DocPaddingController;
import taurus.GridLayoutCalculator;
import taurus.GridStrategy;
import taurus.InternalConfUtils;
import taurus.LayoutContainer;
import taurus.LayoutModeSetting;
import taurus.LocalFocusNodeManager;
import taurus.MCSDocPaddingController;
import taurus.PageView;
import taurus.PageViewFactory;
import taurus.PagedList;
import taurus.LargePageManager;
import taurus.PagerLayoutAdjuster;
import taurus.RatioListener;
import taurus.ScreenShareHelper;
import taurus.ScreenShareSession;
import taurus.SettingChangeListener;
import taurus.SubscribeOptionFactory2;
import taurus.SubscribedStream;
import taurus.TeleSettings;
import taurus.TeleThemeProvider;

/**
 * Description :视频会议宫格模式的Fragment，支持多面板翻页
 */
public class LargeVideoConfDynamicGridModeFragment extends VideoConfGridBaseFragment implements VideoConfPageFragment.PageListener, LargePageManager.PageCountListener, SettingChangeListener, BackActionCallback {
    private static final String TAG = "VideoConfDynamicGridModeFragment";
    /**
     * Fixed at construction from the feature flag. It picks the layout container in onStart,
     * enables ratio reporting in page fragments, and decides whether onDestroy clears the pager
     * adapter.
     */
    private final boolean useDynamicGrid;
    private DocPaddingController layoutController;
    /**
     * Set only in onStart when useDynamicGrid is true, and null otherwise.
     */
    private PagerLayoutAdjuster dynamicGridHandler;
    private ScreenShareHelper gridLayoutHelper;
    private ViewGroup pagerContainer;

    public LargeVideoConfDynamicGridModeFragment() {
        useDynamicGrid = ConferenceFeatureFlags.isOptVideoGridModeLayoutStrategy();
    }

    @Override
    public VideoConfPageFragment createFragment(int gridCount) {
        return updateDotSelection(gridCount);
    }

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutIds.fragment_tele_video_conf_running_horizontal_pager_v2;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for updateDotSelection, which attaches each new page fragment to this activity.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subscribes to grid-size changes. onDestroy removes the same listener, so the two calls
        // must stay paired.
        LayoutModeSetting setting = (LayoutModeSetting) TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode);
        if (setting != null) {
            setting.addListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recreated on every start because onStop releases the previous controller. The dynamic
        // container also gets the viewPager and dots so it can adjust them, while the plain holder
        // gets only the pager container. All three views come from setupViews, which must have run
        // first.
        this.layoutController = new MCSDocPaddingController();
        this.gridLayoutHelper = ScreenShareHelper.getInstance(session);

        LayoutContainer layout;
        if (useDynamicGrid) {
            layout = new PagerLayoutAdjuster(pagerContainer, viewPager, dotsContainer);
            dynamicGridHandler = (PagerLayoutAdjuster) layout;
        } else {
            layout = new ContentLayoutHolder(pagerContainer);
        }
        layoutController.init(getActivity(), layout, session);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.layoutController.onAttach(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Null before the first onStart, so changes arriving then are not passed on.
        if (this.layoutController != null) {
            this.layoutController.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.layoutController.onDetach(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.layoutController.release();
    }

    @Override
    public void setupViews(View rootView) {
        int sl = TeleThemeProvider.getThemeColor(getContext(), AppResources4.TeleAttrs.tele_ui_attr_decor_large_bg_color, AppResources4.ColorIds.conf_decor_view_large_background_color);
        this.rootView.setBackgroundColor(sl);
        this.dotsContainer = rootView.findViewById(AppResources4.ViewIds.ll_view_pager_dots);
        this.pagerContainer = rootView.findViewById(AppResources4.ViewIds.pager_packer);
        this.viewPager = rootView.findViewById(AppResources4.ViewIds.conf_pager);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.viewPager.getLayoutParams();
        // Clearing the ratio lets the pager take its size from its constraints instead of a fixed
        // aspect ratio from the layout.
        params.dimensionRatio = null;
    }

    /**
     * Creates the page fragment for a pager position, backed by gridController.getPage(gridCount).
     * The listener set on it routes blank taps, member taps, long presses and double taps back to
     * this fragment.
     */
    protected VideoConfDynamicGridFragment updateDotSelection(int gridCount) {
        VideoConfDynamicGridFragment fragment = new VideoConfDynamicGridFragment(gridController.subscribePage(gridCount)) {

            private GridLayoutCalculator gridCalculator;

            // Only the active page of a dynamic grid reports ratios. getRectPolicy is asked again
            // on each call and may return a different calculator. So the previous calculator is
            // unhooked before the new one is hooked, and passing null, as pause does, leaves none
            // reporting.
            private void applyRatioListener(RatioListener listener) {
                if (!useDynamicGrid) {
                    return;
                }
                if (LargeVideoConfDynamicGridModeFragment.this.activeFragment != this) {
                    return;
                }
                BaseLayout rectPolicy = getRectPolicy();
                if (rectPolicy instanceof GridLayoutCalculator) {
                    if (this.gridCalculator != null) {
                        this.gridCalculator.setRatioListener(null);
                    }

                    this.gridCalculator = (GridLayoutCalculator) rectPolicy;
                    this.gridCalculator.setRatioListener(listener);
                }
            }

            @Override
            public void resume() {
                super.resume();
                // dynamicGridHandler is null when the flag is off, but applyRatioListener returns
                // early in that case.
                applyRatioListener(dynamicGridHandler);
            }

            @Override
            public void pause() {
                super.pause();
                applyRatioListener(null);
            }

            @Override
            public void refreshMembers() {
                super.refreshMembers();
                applyRatioListener(dynamicGridHandler);
            }

            @Override
            public BaseLayout getRectPolicy() {
                // The layout policy follows the current PageLayoutMode setting each time it is
                // asked for.
                GridStrategy adapter = LargeVideoConfDynamicGridModeFragment.this.setupAdapter();
                return adapter.createGridLayout(ConfEngine.getInstance().getCurrentSession());
            }

            @Override
            public boolean shouldHandleTouch() {
                return true;
            }
        };
        fragment.setScrollStateObserver(new ViewPagerScrollStateObserver(viewPager));
        fragment.setMemberViewProvider(new PageViewFactory() {
            @Nullable
            @Override
            public PageView createView(ViewGroup container, SubscribedStream stream) {
                // Collaborative nodes get their own tile view added to the container. Every other
                // stream gets null from this factory.
                if (stream instanceof CollaborativeSessionInfo) {
                    CollaborativeItemView view = new CollaborativeItemView(container.getContext());
                    view.setCollaborativeNode((CollaborativeSessionInfo) stream);
                    container.addView(view);
                    return view;
                }
                return null;
            }
        });
        fragment.setListener(this);
        fragment.attach(activity);
        return fragment;
    }


    @Override
    public Class<VideoConfDynamicGridFragment> getFragmentClass() {
        return VideoConfDynamicGridFragment.class;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DDLog.d(TAG, "VideoConfDynamicGridModeFragment onDestroy " + hashCode());
        // Releases the page source and removes the setting listener added in onActivityCreated. In
        // dynamic mode it also detaches the pager adapter.
        if (gridController != null) {
            gridController.unsubscribe();
        }
        LayoutModeSetting setting = (LayoutModeSetting) TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode);
        if (setting != null) {
            setting.removeListener(this);
        }
        if (useDynamicGrid) {
            viewPager.setAdapter(null);
        }
    }

    @Override
    public void onBlankTap() {
        pauseActiveFragment();
    }

    /**
     * Shows the screen-share focus hint when a share session exists, then asks the parent to
     * refresh, passing null as dropState.
     */
    public void pauseActiveFragment() {
        ScreenShareSession shareSession = ScreenShareSession.getInstance(session);
        if (shareSession != null) {
            shareSession.showFocusHint();
        }
        onRefresh(null);
    }

    @Override
    public void onMemberTap(View view, SubscribedStream stream) {
        if (stream == null) {
            return;
        }
        // A tap on a member who is not present first offers to call them. Only taps that don't
        // start a call fall through to pauseActiveFragment.
        if (tryCallMember(stream)) {
            return;
        }
        pauseActiveFragment();
    }

    private boolean tryCallMember(SubscribedStream stream) {
        ConfMember member = stream.getMember();
        if (member == null) {
            return false;
        }

        // Members being invited, active, or active under a room sub-code are not called. Any other
        // attend state leads to a reported click and a call confirmation.
        if (member.getAttendState() == ConfMember.AttendState.Inviting
                || ConfMemberUtils2.isActiveWithRoomSubCode(member)
                || member.getAttendState() == ConfMember.AttendState.Active) {
            return false;
        }

        ClickReporter.reportSpmClick(getPageSpmCnt(), "call");
        InternalConfUtils.confirmCall(getContext(), ConfEngine.getInstance().getCurrentSession(), member, getPageSpmCnt());
        return true;
    }

    private void switchToGallery(View view, SubscribedStream stream) {
        LocalFocusNodeManager.getInstance(session).setFocusedNode(stream);
        // The display mode is switched here only when there is no session or the
        // REFACTOR_DISPLAY_MODE gray key is off. Otherwise only the focused node is set.
        if (session == null || !session.getSessionConfig().getProperty(SessionConfig.GrayKey.REFACTOR_DISPLAY_MODE)) {
            DisplayModeManager displayModeManager = DisplayModeManager.getInstance(session);
            if (displayModeManager != null) {
                displayModeManager.setDisplayMode(DisplayModeManager.DisplayMode.Gallery);
            }
        }
    }

    @Override
    public void onMemberLongPress(View view, SubscribedStream stream) {
        if (stream == null || stream.getMember() == null) {
            return;
        }

        // 协作节点不弹出成员操作对话框
        if (stream instanceof CollaborativeSessionInfo) {
            return;
        }
        ConfMemberOperateDialog.showMemberOperateDialog(getContext(), getFragmentManager(), ConfEngine.getInstance().getCurrentSession(), stream.getMember(), getPageSpmCnt());
    }

    @Override
    public void onMemberDoubleTap(final View view, final SubscribedStream stream) {
        if (stream == null || stream.getMember() == null) {
            return;
        }
        // 只有active的成员才能查看大屏
        if (stream.getMember().getAttendState() != ConfMember.AttendState.Active) {
            return;
        }
        // Sets the focused stream, switches to gallery view and refreshes the parent with
        // dropState false.
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                switchToGallery(view, stream);
                onRefresh(false);
            }
        };

        // Without a share helper the switch happens at once. Otherwise it runs at the end of a
        // transition built from the active page's index, which requires activeFragment to be a
        // non-null page fragment.
        if (this.gridLayoutHelper == null) {
            action.run();
        } else {
            this.gridLayoutHelper.startTransition(view, stream, SubscribeOptionFactory2.create(((PagedList<SubscribedStream>) ((VideoConfDynamicGridFragment) activeFragment).getNodeSource()).getPageSize2()), action);
        }
    }

    @Override
    public Map<String, String> getPageArgs() {
        return ClickReporter.buildSessionProps(ConfEngine.getInstance().getCurrentSession());
    }

    protected GridStrategy setupAdapter() {
        // FourGrid is the default when the setting is missing. NineGrid and FourGrid use fixed
        // strategies, and any other mode defers to the session's strategy.
        LayoutMode mode = LayoutMode.FourGrid;

        LayoutModeSetting s = (LayoutModeSetting) TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode);
        if (s != null) {
            mode = s.getValue(LayoutMode.FourGrid);
        }
        if (mode == LayoutMode.NineGrid) {
            return GridStrategy.getNineGridStrategy();
        } else if (mode == LayoutMode.FourGrid) {
            return GridStrategy.getFourGridStrategy();
        } else {
            return GridStrategy.getStrategy(session);
        }
    }

    @Override
    public int getCapacity() {
        // Recomputed on every call, so it follows the current setting.
        return setupAdapter().getGridCount(session);
    }

    @Override
    public void onSettingChanged(TeleSettingKey key, Object newValue) {
        if (key == TeleSettingKey.PageLayoutMode) {
            // Only a change to the four or nine grid mode resizes pages and refreshes the active
            // page. Other values are ignored here.
            if (newValue == LayoutMode.FourGrid || newValue == LayoutMode.NineGrid) {
                gridController.setPageSize(setupAdapter().getGridCount(session));
                if (activeFragment != null) {
                    ((VideoConfDynamicGridFragment) activeFragment).refreshMembers();
                }
            }
        }
    }

    private void collectMembers(VideoConfDynamicGridFragment fragment, Set<ConfMember> members) {
        if (fragment == null) {
            return;
        }
        // Adds the member of every stream on the page to the given set. A null fragment adds
        // nothing.
        PagedList<SubscribedStream> nodeSource = (PagedList<SubscribedStream>) fragment.getNodeSource();
        List<SubscribedStream> snapshot = nodeSource.getItems();
        for (SubscribedStream stream : snapshot) {
            members.add(stream.getMember());
        }
    }

    @Override
    public void onRefresh(Boolean dropState) {
        // Refresh requests go to the parent only when it implements BackActionCallback; otherwise
        // they are dropped.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BackActionCallback) {
            ((BackActionCallback) parentFragment).onRefresh(dropState);
        }
    }

    @Override
    public String getPageName() {
        return "Meetings_Room";
    }

    @Override
    public String getPageSpmCnt() {
        // This value tags the call click report and is passed to the call confirmation and the
        // member dialog.
        return "a21hs.b61281006";
    }
}
