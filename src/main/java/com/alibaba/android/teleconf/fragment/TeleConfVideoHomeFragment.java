/*
 * Builds the meetings video home page: it picks a base layout from a feature flag, binds the ad
 * banner and entrance views, and places a record fragment taken from a configuration slot into the
 * record container. In pad mode it also inflates a pad or phone page into the decor root and
 * registers with a per-context layout controller. Size changes within the same layout type only
 * adjust percent widths. A change of layout type tears down the views and the child fragment and
 * rebuilds them. rawConfig is what getRecordFragment reads, so replacing it through setRawConfig
 * only affects fragments fetched afterwards.
 */
package com.alibaba.android.teleconf.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.alibaba.android.teleconf.layout.LayoutSize;
import com.alibaba.android.teleconf.widget.RecordHeaderConfAdBanner;
import com.alibaba.android.teleconf.widget.RecordHeaderConfEntranceLayoutV2;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.dingtalk.telebase.models.BaseTeleEmbeddedFragment;
import com.alibaba.wukong.im.Conversation;

import taurus.ResourceIds4;
import taurus.LayoutController;
import taurus.LayoutConfiguration;
import taurus.LayoutControllerStore;
import taurus.BottomSheetUtils;
import taurus.ConfSettings2;
import taurus.ConferenceFeatureFlags;
import taurus.RawConfig;
import taurus.ConfigManager3;
import taurus.RawConfigAware;
import taurus.ConfigReader;

@RegisterContainer(value = "tele_impl_av_home_fragment")
public class TeleConfVideoHomeFragment extends BaseTeleEmbeddedFragment implements LayoutController.LayoutChangeListener, RawConfigAware {

    private static final String TAG = "TeleConfVideoHomeFragment";
    public static final String SOURCE_KEY = "source";
    /**
     * Fixed for the instance's lifetime. It selects the layout resource and decides whether a
     * controller is used and whether pad inflation and sizing run. layoutManager is only assigned
     * when this is true, so every use of it is guarded by this flag.
     */
    private final boolean padMode = ConferenceFeatureFlags.isAdaptiveVideoHomeLayoutForPad();

    private RecordHeaderConfAdBanner adBanner;
    private RecordHeaderConfEntranceLayoutV2 entranceLayout;
    private LayoutController layoutManager;

    private Fragment recordFragment;

    /**
     * Null when ConfigManager3 has no instance at construction time; that null is then passed
     * as-is to ConfigReader.readSlot.
     */
    private RawConfig rawConfig = (ConfigManager3.getInstance() == null) ? null : ConfigManager3.getInstance().getRawConfig("tele_impl_av_home_fragment");

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Slot(
            description = "",
            value = "recordFragment",
            defaultValue = SlotDefaultValue.EMPTY
    )
    public Fragment getRecordFragment() {
        // Reads the "recordFragment" slot with this fragment as owner. The result may be null, in
        // which case attachRecordFragment skips the child transaction.
        return ConfigReader.readSlot(this.rawConfig, "recordFragment", this, "", Fragment.class, false);
    }

    /**
     * Conversation id and conversation are written together whenever at least one of them is
     * present, so one may be stored as null or empty. The source flag is always stored. The whole
     * bundle is later handed unchanged to the record fragment.
     */
    public static TeleConfVideoHomeFragment newInstance(String cid, Conversation c, boolean sourceId) {
        TeleConfVideoHomeFragment fg = new TeleConfVideoHomeFragment();
        Bundle args = new Bundle();
        if (c != null || !TextUtils.isEmpty(cid)) {
            args.putString("conversation_id", cid);
            args.putSerializable("conversation", c);
        }
        args.putBoolean(SOURCE_KEY, sourceId);
        fg.setArguments(args);
        return fg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mFragmentView is created by the superclass from getLayoutId, so setupViews has to run
        // after that call.
        setupViews((ViewGroup) this.mFragmentView);
        if (this.padMode) {
            this.layoutManager.addLayoutChangeListener(this);
        }
        return this.mFragmentView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller must exist before onCreateView, because inflateLayout and
        // attachRecordFragment read its layout size.
        if (this.padMode) {
            this.layoutManager = LayoutControllerStore.forContext(getContext());
        }
    }

    @Override
    public int getLayoutId() {
        // In pad mode the decor layout is only a shell; the page content is added into it by
        // inflateLayout.
        return this.padMode ? ResourceIds4.LayoutRes.layout_conf_video_home_page_decor : ResourceIds4.LayoutRes.layout_conf_video_home_page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.padMode) {
            // Stops layout callbacks once the view is gone, since onLayoutConfigChanged works on
            // mFragmentView.
            this.layoutManager.removeLayoutChangeListener(this);
        }
    }

    private void setupViews(ViewGroup container) {
        // Inflation comes first so that the findViewById calls in the later steps can find the
        // banner, the entrance and the record container.
        inflateLayout(container);
        attachRecordFragment(container);
    }

    private void inflateLayout(ViewGroup container) {
        if (this.padMode && container != null) {
            // A pad layout type selects the pad page; any other size falls back to the phone page.
            boolean isCompactMode = (this.layoutManager.getLayoutSize()).isPadLayoutType();
            int layoutId = isCompactMode ? ResourceIds4.LayoutRes.layout_conf_video_home_page_pad : ResourceIds4.LayoutRes.layout_conf_video_home_page;
            View view = getLayoutInflater().inflate(layoutId, container, false);
            view.findViewById(ResourceIds4.IdRes.record_conf_entrance_layout).setBackground(null);
            container.addView(view);
        }
    }

    private void attachRecordFragment(ViewGroup container) {
        // The existing child is reused; a new one is read from the slot only after resetLayout has
        // cleared it.
        if (this.recordFragment == null) {
            this.recordFragment = getRecordFragment();
        }
        initAdBanner(container);
        initEntranceLayout(container);
        if (this.padMode) {
            // Sizing must follow initEntranceLayout because applyLayoutSize reads entranceLayout's
            // visibility and layout params.
            applyLayoutSize(container, this.layoutManager.getLayoutSize());
        }
        if (this.recordFragment != null) {
            // The child gets this fragment's own arguments. The commit runs synchronously, so the
            // child is attached before onCreateView returns, and it does not throw when state is
            // already saved.
            this.recordFragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(ResourceIds4.IdRes.video_home_record_container, this.recordFragment).commitNowAllowingStateLoss();
        }
    }

    private void initAdBanner(View container) {
        this.adBanner = (RecordHeaderConfAdBanner) container.findViewById(ResourceIds4.IdRes.record_conf_ad_banner);
        // Runs on every setupViews, so a layout-type rebuild loads the ad again.
        this.adBanner.loadAd();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.entranceLayout.onConfigChanged();
    }

    private void initEntranceLayout(View container) {
        this.entranceLayout = (RecordHeaderConfEntranceLayoutV2) container.findViewById(ResourceIds4.IdRes.record_conf_entrance_v2);
        // The entrance is shown only when isNotBusinessEdition is true; in pad mode its container
        // later copies this visibility.
        if (ConfSettings2.isNotBusinessEdition()) {
            this.entranceLayout.setVisibility(View.VISIBLE);
        } else {
            this.entranceLayout.setVisibility(View.GONE);
        }
    }

    private void resetLayout(ViewGroup container) {
        // The child fragment is removed synchronously and the field is nulled, so the rebuild
        // fetches a fresh fragment from the slot instead of re-adding the removed one.
        container.removeAllViews();
        if (this.recordFragment != null) {
            getChildFragmentManager().beginTransaction().remove(this.recordFragment).commitNowAllowingStateLoss();
            this.recordFragment = null;
        }
        setupViews(container);
    }

    private void applyLayoutSize(ViewGroup container, LayoutSize layoutSize) {
        // Non-pad sizes leave the views unchanged. Example: PadFull gives the entrance 3/4 and the
        // record container 3/4 of the parent width and shows the divider; any other pad size gives
        // the entrance 3/5, the container the full width, and hides the divider.
        if (!layoutSize.isPadLayoutType()) {
            return;
        }

        View entranceContainer = container.findViewById(ResourceIds4.IdRes.record_conf_entrance_container);
        View homeContainer = container.findViewById(ResourceIds4.IdRes.video_home_record_container);
        View dividerLine = container.findViewById(ResourceIds4.IdRes.record_conf_divider_line);
        if (entranceContainer != null) {
            // The container follows the entrance visibility, so business editions hide both.
            entranceContainer.setVisibility(entranceLayout.getVisibility());
            ConstraintLayout.LayoutParams leftParams = (ConstraintLayout.LayoutParams) entranceLayout.getLayoutParams();
            leftParams.matchConstraintPercentWidth = (layoutSize == LayoutSize.PadFull) ? 3f / 4f : 3f / 5f;
            entranceLayout.setLayoutParams(leftParams);
        }
        if (homeContainer != null) {
            ConstraintLayout.LayoutParams rightParams = (ConstraintLayout.LayoutParams) homeContainer.getLayoutParams();
            rightParams.matchConstraintPercentWidth = (layoutSize == LayoutSize.PadFull) ? 3f / 4f : 1.0f;
            homeContainer.setLayoutParams(rightParams);
        }
        if (dividerLine != null) {
            BottomSheetUtils.setVisible(dividerLine, layoutSize == LayoutSize.PadFull);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The entrance data is refreshed on every resume; entranceLayout is bound during
        // onCreateView.
        this.entranceLayout.onDataChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The record fragment is a child, so it receives the visibility hint from here.
        if (this.recordFragment != null) {
            this.recordFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public String getPageName() {
        return "Meetings_HomeV2";
    }

    @Override
    public String getPageSpmCnt() {
        return "a21hs.b76902301";
    }

    @Override
    public void onLayoutConfigChanged(LayoutConfiguration old, LayoutConfiguration newConfig) {
        if (newConfig.isLayoutSizeChanged(old)) {
            // A size change within the same layout type is resized in place. A change of type
            // needs a different page resource, so the whole view is rebuilt.
            if (newConfig.getLayoutSize().isSameLayoutType(old.getLayoutSize())) {
                applyLayoutSize((ViewGroup) this.mFragmentView, newConfig.getLayoutSize());
            } else {
                resetLayout((ViewGroup) this.mFragmentView);
            }
        }
    }
}
