/*
 * Hosts the effects dialog, which has a local preview redrawn by a self-reposting render loop, a
 * mirror switch that writes straight to NemoSDK, and a three-page pager of virtual background,
 * beauty and filter pages driven by custom tab views. It shares EffectViewModel with those pages
 * through the host activity's store. The tab index, compare flag and slider level flow out through
 * the model, while the beauty-enabled flag and filter level flow back to show the adjust panel and
 * position the slider. onCreate must get the model before onViewCreated wires the observers, and
 * onDestroyView stops the render loop.
 */
package com.jalrovik.uisdk.effect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.OpenGLTextureView;
import com.jalrovik.uisdk.R;
import com.jalrovik.uisdk.effect.beauty.BeautyEffectFragment;
import com.jalrovik.uisdk.effect.filter.FilterEffectFragment;
import com.jalrovik.uisdk.effect.virtualbg.VirtualBgEffectFragment;
import com.jalrovik.uisdk.view.CustomTextSeekBar;
import com.jalrovik.uisdk.view.IndicatorTab;
import com.jalrovik.uisdk.view.ViewPagerNoSlide;

import java.util.ArrayList;
import java.util.List;

/***
 *特效弹窗
 */
public class SpecialEffectsFragment extends Fragment {

    /**
     * Set in onAttach and used as the ViewModel store owner; a host that is not an
     * AppCompatActivity fails the cast.
     */
    private AppCompatActivity hostActivity;
    private View.OnClickListener closeClickListener;
    private EffectViewModel effectViewModel;  // 共享的ViewModel，用来存储特效的设置，包括参数化配置

    private LinearLayout flippingContainer;
    private Switch flipSwitch;

    private ViewPagerNoSlide effectsPager;
    private IndicatorTab virtualBgTab;
    private IndicatorTab beautyTab;
    private IndicatorTab filterTab;
    private ImageButton closeButton;
    private ImageButton compareButton;
    private ConstraintLayout adjustPanel;
    private CustomTextSeekBar levelSeekBar;
    private OpenGLTextureView previewView;

    /**
     * Rebuilt on each onViewCreated; the adapter reads it by index, so this order fixes tab
     * indices 0, 1 and 2.
     */
    List<Fragment> effectPages;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        hostActivity = (AppCompatActivity) context;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        hostActivity = (AppCompatActivity) activity;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Whichever fragment first asks the activity store creates the model; later requests,
        // whatever factory they pass, get the same instance.
        super.onCreate(savedInstanceState);
        // 获取共享的ViewModel
        effectViewModel = new ViewModelProvider(hostActivity, new ViewModelProvider.AndroidViewModelFactory(hostActivity.getApplication())).get(EffectViewModel.class);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xy_fragment_special_effects, container, false);
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        closeClickListener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        // 视频前后翻转App本地可控设置构造
        flippingContainer.setVisibility(NemoSDK.getInstance().getCurrentCameraId() ==
                1 ? View.VISIBLE : View.GONE);

        // Starts from the SDK's current mirror state; the listener is attached afterwards, so this
        // initial setChecked does not write back to the SDK.
        flipSwitch.setChecked(NemoSDK.getInstance().isLocalVideoFlipping());
        flipSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NemoSDK.getInstance().setLocalVideoFlip(isChecked);
            }
        });


        // effect fragments
        effectPages = new ArrayList<>();
        effectPages.add(new VirtualBgEffectFragment());
        effectPages.add(new BeautyEffectFragment());
        effectPages.add(new FilterEffectFragment());

        // With three pages, a limit of 2 keeps every page instantiated, so switching tabs never
        // recreates a page or its observers.
        effectsPager.setOffscreenPageLimit(2);
        effectsPager.setSaveEnabled(false);
        effectsPager.setScanScroll(false);
        // The one-argument FragmentStatePagerAdapter constructor uses user-visible-hint mode: the
        // current page gets true and the others false, which the effect pages check before
        // reacting to shared LiveData.
        effectsPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return effectPages.get(position);
            }

            @Override
            public int getCount() {
                return effectPages.size();
            }
        });
        effectsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        virtualBgTab.setTabText(getString(R.string.xy_str_effect_virtual_bg));
        virtualBgTab.setSelect(true);
        beautyTab.setTabText(getString(R.string.xy_str_effect_beauty));
        beautyTab.setSelect(false);
        filterTab.setTabText(getString(R.string.xy_str_effect_filter));
        filterTab.setSelect(false);

        virtualBgTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the index in the model as well, so the dialog reopens on the same tab.
                effectsPager.setCurrentItem(0);
                selectTab(0);
            }
        });

        beautyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectsPager.setCurrentItem(1);
                selectTab(1);
            }
        });

        filterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectsPager.setCurrentItem(2);
                selectTab(2);
            }
        });

        closeButton.setOnClickListener(closeClickListener);
        compareButton.setOnTouchListener((v, event) -> onCompareTouch(v, event));

        // Both observers are bound to the fragment's view lifecycle, so they are removed when the
        // view is destroyed.
        effectViewModel.getBeautyEnabledLiveData().observe(getViewLifecycleOwner(), SpecialEffectsFragment.this::updateAdjustPanel);
        effectViewModel.getFilterLevelLiveData().observe(getViewLifecycleOwner(), SpecialEffectsFragment.this::updateLevel);

        // Slider moves only write the model; the level reaches the effect through observers, and
        // updateLevel feeds it back to the slider.
        levelSeekBar.setCallback(level -> applyFilterLevel(level));


        // A stored index past the last page falls back to 0; for example, a stored 3 with three
        // pages restores tab 0. Jumping without animation skips scrolling through the pages in
        // between.
        int selectedTab = effectViewModel.getSelectedTab();
        if (selectedTab >= effectPages.size()) {
            selectedTab = 0;
        }
        effectsPager.setCurrentItem(selectedTab, false);
        selectTab(selectedTab);

        // The source id is set before the loop starts requesting frames.
        previewView.setSourceID("LocalPreviewID");
        startRenderLoop();
    }


    private boolean onCompareTouch(View v, MotionEvent event) {
        // ACTION_DOWN turns comparison on and ACTION_UP or ACTION_CANCEL turns it off; returning true consumes the
        // gesture, so the view keeps receiving events until the release.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            effectViewModel.setCompareActive(true);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            effectViewModel.setCompareActive(false);
        }
        return true;
    }

    private void updateAdjustPanel(Boolean show) {
        // INVISIBLE rather than GONE keeps the panel's space, so the layout does not shift when
        // beauty is toggled.
        adjustPanel.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateLevel(Integer level) {
        levelSeekBar.setProgress(level);
        // Compare can be pressed only at a non-zero level: 25 enables it and 0 disables it.
        compareButton.setEnabled(level != 0);
    }


    private void applyFilterLevel(int level) {
        effectViewModel.setFilterLevel(level);
    }

    private void bindViews(View view) {
        flippingContainer = view.findViewById(R.id.ll_video_flipping);
        flipSwitch = view.findViewById(R.id.sw_video_flipping);

        effectsPager = view.findViewById(R.id.vp_effects);
        virtualBgTab = view.findViewById(R.id.ll_tab_virtual_bg);
        beautyTab = view.findViewById(R.id.ll_tab_beauty);
        filterTab = view.findViewById(R.id.ll_tab_filter);
        closeButton = view.findViewById(R.id.iv_close);
        compareButton = view.findViewById(R.id.iv_effects_compare);
        adjustPanel = view.findViewById(R.id.ll_adjust);
        levelSeekBar = view.findViewById(R.id.seekbar_view);
        previewView = view.findViewById(R.id.video_view);
    }


    /**
     * Stores the index first, then highlights exactly one tab; any index other than 0 or 1
     * highlights the filter tab.
     */
    private void selectTab(int selectedTab) {
        effectViewModel.setSelectedTab(selectedTab);
        if (selectedTab == 0) {
            virtualBgTab.setSelect(true);
            beautyTab.setSelect(false);
            filterTab.setSelect(false);
        } else if (selectedTab == 1) {
            virtualBgTab.setSelect(false);
            beautyTab.setSelect(true);
            filterTab.setSelect(false);
        } else {
            virtualBgTab.setSelect(false);
            beautyTab.setSelect(false);
            filterTab.setSelect(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void startRenderLoop() {
        // 1000 / 16 is integer division and gives a 62 ms delay, about 16 frames per second.
        previewView.postDelayed(renderLoop, 1000 / 16);
    }

    private void stopRenderLoop() {
        previewView.removeCallbacks(renderLoop);
    }


    /**
     * Requests one frame and then reposts itself on the preview view's handler, so it keeps
     * running until stopRenderLoop removes the pending post.
     */
    protected Runnable renderLoop = new Runnable() {
        @Override
        public void run() {
            previewView.requestRender();
            previewView.postDelayed(renderLoop, 1000 / 16);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending post keeps the loop from touching the preview after its view is
        // torn down; the next onViewCreated starts a new loop.
        stopRenderLoop();
    }

    // 不保存状态
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

}
