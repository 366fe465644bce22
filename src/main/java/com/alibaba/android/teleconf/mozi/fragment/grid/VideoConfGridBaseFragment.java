/*
 * Shows a conference's video grid as a swipeable ViewPager, with one page fragment per page and a
 * row of indicator dots under it. The number of pages comes from a LargePageManager built on the current
 * session, which calls back through onPageCountChanged. Each callback refreshes the adapter, the
 * dots and the selected page. Pages are created lazily by the subclass and cached by position.
 * Only the page the user has selected is ever resumed. Resuming and pausing follow either
 * onStart/onStop or onResume/onPause, depending on isLifecycleManaged, and the shared resumed flag
 * decides whether a newly selected page may resume.
 */
package com.alibaba.android.teleconf.mozi.fragment.grid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.moziapp.extra.DisplayModeManager;
import com.alibaba.android.moziapp.fragment.FragmentDelegate;
import com.alibaba.android.moziapp.fragment.VideoConfPageFragment;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.IConfSession;

import taurus.ActivityUtils;
import taurus.AppResources9.UiAttrs;
import taurus.AppResources9.UiDrawables;
import taurus.CastUtils;
import taurus.ConfEngine;
import taurus.Logger6;
import taurus.LargePageManager;
import taurus.LargePageManager.PageCountListener;
import taurus.PagedList;
import taurus.TeleThemeProvider;

/**
 * 视频会议分页的基类，包含 ViewPager、dot
 */
public abstract class VideoConfGridBaseFragment<T extends VideoConfPageFragment> extends DingtalkBaseFragment
        implements PageCountListener {
    private static final String TAG = "VideoConfGridBaseFragment";

    protected View rootView;
    protected ViewPager viewPager;

    /**
     * Page index last passed to updateDotSelection, kept in step with the pager's selection.
     */
    protected int currentPosition;
    protected IConfSession session;
    protected LargePageManager gridController;
    /**
     * Backing value for the adapter's getCount. It must be updated before notifyDataSetChanged
     * runs, or the pager sees the old count.
     */
    protected int pageCount;
    /**
     * True between the resume path and the pause path. setActiveFragment checks it, so a page
     * selected while paused is started but not resumed.
     */
    protected boolean resumed;
    public T activeFragment;
    /**
     * Set when onCreateView hands back an already inflated view, so onViewCreated and
     * onActivityCreated skip their one-time setup.
     */
    protected boolean viewReused;

    /**
     * KEY: position
     * Value: T fragment
     */
    protected SparseArray<T> fragments = new SparseArray<>();

    protected abstract Class<T> getFragmentClass();

    protected abstract void setupViews(View rootView);

    protected abstract T createFragment(int position);

    protected abstract int getCapacity();

    protected PagerAdapter pagerAdapter;

    protected LinearLayout dotsContainer;
    private static final int MAX_DOTS = 10;

    protected Activity activity;

    // 为 true 时在 onStart/onStop 中恢复或暂停当前页，否则在 onResume/onPause 中
    protected boolean isLifecycleManaged() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so a kept rootView is detached from its old container
        // before being returned again.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }

            viewReused = true;
            return rootView;
        }

        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (viewReused) {
            return;
        }

        // 子类初始化关键 View
        setupViews(view);

        // 注册回调
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setActiveFragment(fragments.get(position), position);

                // 更新指示点状态
                updateDotSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger6.log(TAG, "onCreate" + hashCode());
        session = ConfEngine.getInstance().getCurrentSession();

        // With no current session, no controller or adapter is created and the pager stays empty.
        if (viewReused || session == null) {
            return;
        }

        // The controller is created only once and registers this fragment as its
        // PageCountListener, which drives every later refreshPager.
        if (gridController == null) {
            gridController = createController();
            gridController.addListener(this);
        }

        setupAdapter();
        refreshPager();
    }

    protected LargePageManager createController() {
        return new LargePageManager(session, getCapacity());
    }

    /**
     * Resumes the active page, then switches the display mode to Pager unless the session's
     * REFACTOR_DISPLAY_MODE gray key is on.
     */
    private void onBlankTap() {
        resumed = true;
        if (activeFragment != null) {
            activeFragment.resume();
        }

        // The short-circuit on session means a null session still falls through to
        // DisplayModeManager, which is looked up from the engine's current session.
        if (session != null && session.getSessionConfig().getProperty(SessionConfig.GrayKey.REFACTOR_DISPLAY_MODE)) {
            return;
        }

        DisplayModeManager displayModeManager = DisplayModeManager.getInstance(ConfEngine.getInstance()
            .getCurrentSession());
        if (displayModeManager != null) {
            displayModeManager.setDisplayMode(DisplayModeManager.DisplayMode.Pager);
        }

    }

    private void pauseActiveFragment() {
        resumed = false;
        if (activeFragment != null) {
            activeFragment.pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger6.log(TAG, "onStart " + hashCode());

        if (isLifecycleManaged()) {
            onBlankTap();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger6.log(TAG, "onStop " + hashCode());

        if (isLifecycleManaged()) {
            pauseActiveFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger6.log(TAG, "onResume " + hashCode());

        if (!isLifecycleManaged()) {
            onBlankTap();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger6.log(TAG, "onPause " + hashCode());

        if (!isLifecycleManaged()) {
            pauseActiveFragment();
        }
    }

    /**
     * Pauses the previous page and starts the new one. The new page is resumed only if the host is
     * resumed. A null fragment, such as a position that was never instantiated, just clears the
     * active page.
     */
    private void setActiveFragment(T fragment, int index) {
        if (activeFragment == fragment) {
            return;
        }

        if (activeFragment != null) {
            activeFragment.pause();
        }

        activeFragment = fragment;

        if (activeFragment != null) {
            activeFragment.start();
        }

        if (!resumed) {
            Logger6.log(TAG, "setActiveFragment but not resumed " + hashCode());
            return;
        }

        if (activeFragment != null) {
            activeFragment.resume();
        }
    }

    /**
     * The guard keeps a single adapter for the fragment's lifetime. The initial pageCount is read
     * from the controller before the adapter is attached.
     */
    private void setupAdapter() {
        if (pagerAdapter != null) {
            return;
        }

        pageCount = gridController.getPageCount();
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                FragmentDelegate fragment = CastUtils.castOrNull(object, FragmentDelegate.class);
                return fragment != null && fragment.getContainerView() == view;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Fragments are cached by position, so revisiting a page reuses the same instance
                // instead of calling createFragment again.
                T fragment = fragments.get(position);
                if (fragment == null) {
                    fragment = createFragment(position);
                    fragments.put(position, fragment);
                }

                // 让当前 Fragment 显示，但不是 resume
                fragment.start();

                // 将 Fragment 的 View 对象加入到 Container 中
                if (fragment.getContainerView().getParent() != null) {
                    // 已经 add 过了，移除 View
                    ((ViewGroup) fragment.getContainerView().getParent()).removeView(fragment.getContainerView());
                }
                container.addView(fragment.getContainerView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                return fragment;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                FragmentDelegate fragment = CastUtils.castOrNull(object, FragmentDelegate.class);
                if (fragment != null) {
                    container.removeView(fragment.getContainerView());
                    fragment.stop();
                }

                // Dropping the fragment and telling the controller to remove the page means a
                // later return to this position builds a fresh fragment.
                fragments.remove(position);
                gridController.removePage(position);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // When the page's source reports getPageSize2 below the page count, the page keeps
                // its place. Otherwise POSITION_NONE makes the pager destroy it and instantiate it
                // again on notifyDataSetChanged.
                PagedList source
                        = (PagedList) CastUtils.castOrNull(object, VideoConfGridBaseFragment.this.getFragmentClass())
                        .getNodeSource();
                if (source.getPageSize2() < getCount()) {
                    return POSITION_UNCHANGED;
                }

                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Keeps one dot per page, up to MAX_DOTS, and reuses existing dot views. With zero or one page
     * the row is hidden and its children are left as they are.
     */
    private void updateDots() {
        int desiredDotCount = pagerAdapter.getCount();
        if (desiredDotCount <= 1) {
            dotsContainer.setVisibility(View.GONE);
            return;
        }

        if (desiredDotCount > MAX_DOTS) {
            desiredDotCount = MAX_DOTS;
        }

        dotsContainer.setVisibility(View.VISIBLE);
        int existingDotCount = dotsContainer.getChildCount();
        if (desiredDotCount > existingDotCount) {
            int dotsToBeAdded = desiredDotCount - existingDotCount;
            for (int i = 0; i < dotsToBeAdded; i++) {
                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = ActivityUtils.dp2px(getContext(), 5.0F);
                params.rightMargin = params.leftMargin;
                dot.setLayoutParams(params);
                dot.setBackgroundResource(TeleThemeProvider.getThemeResIdOrDefault(getContext(),
                        UiAttrs.tele_ui_attr_shape_view_pager_dots, UiDrawables.conf_pager_dot));

                dotsContainer.addView(dot);
            }
        } else if (desiredDotCount < existingDotCount) {
            // Removes from the end backwards, so the indexes still to be removed stay valid.
            for (int i = existingDotCount - 1; i >= desiredDotCount; i--) {
                dotsContainer.removeViewAt(i);
            }
        }
    }

    /**
     * When there are more pages than dots, the last two dots stand for ranges. For example, with
     * 15 pages and 10 dots, dots 0–7 match positions 0–7, dot 8 is lit for positions 8–13, and dot
     * 9 only for position 14.
     */
    private void updateDotSelection(int position) {
        currentPosition = position;
        int desiredDotCount = pagerAdapter.getCount();
        int actualDotCount = dotsContainer.getChildCount();
        for (int i = 0; i < actualDotCount; i++) {
            ImageView dot = (ImageView) dotsContainer.getChildAt(i);
            if (desiredDotCount > actualDotCount) {
                if (i == actualDotCount - 2) {
                    dot.setSelected(position >= i && position < desiredDotCount - 1);
                } else if (i == actualDotCount - 1) {
                    dot.setSelected(position == desiredDotCount - 1);
                } else {
                    dot.setSelected(i == position);
                }
            } else {
                dot.setSelected(i == position);
            }

        }
    }

    private void refreshPager() {
        viewPager.getAdapter().notifyDataSetChanged();
        updateDots();
        syncCurrentPage();
    }

    /**
     * If the active page is still cached, only the dots are synced. Otherwise the pager jumps to
     * page 0, which happens only when the controller reports at least one page.
     */
    private void syncCurrentPage() {
        if (activeFragment != null && fragments.indexOfValue(activeFragment) != -1) {
            updateDotSelection(viewPager.getCurrentItem());
        } else if (gridController.getPageCount() > 0) {
            viewPager.setCurrentItem(0);
            // Activation is posted so that it runs after the pager has had its chance to
            // instantiate page 0. If run inline, fragments.get(0) could still be empty.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    setActiveFragment(fragments.get(0), 0);

                    // 更新指示点状态
                    updateDotSelection(0);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger6.log(TAG, "onDestroy " + hashCode());

        // Stops controller updates so that onPageCountChanged no longer touches the pager after
        // destruction.
        if (gridController != null) {
            gridController.unsubscribe();
        }
    }

    @Override
    public void onPageCountChanged(int pageCount) {
        this.pageCount = pageCount;
        refreshPager();
    }
}
