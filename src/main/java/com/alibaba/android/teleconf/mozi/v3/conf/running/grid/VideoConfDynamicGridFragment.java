/*
 * Hosts one page of subscribed video streams as a dynamic grid. Frame bundle rendering is enabled
 * only when both a global feature flag and the current conference session allow it. A separate
 * flag chooses TextureView or SurfaceView rendering. The page's controller is a
 * VideoSubscribeStrategy built for this fragment and its page, and that controller owns the stream
 * subscription logic.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.grid;

import android.content.Context;

import com.alibaba.android.moziapp.fragment.VideoConfPageFragment;
import com.alibaba.android.moziapp.ui.MoziFrameBundleRenderView;
import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;

import taurus.AppResources4;
import taurus.ConfEngine;
import taurus.ConfUtils3;
import taurus.ConferenceFeatureFlags;
import taurus.Dimens;
import taurus.PageModePresenter;
import taurus.PagedList2;
import taurus.StringResolver;
import taurus.SubscribedStream;
import taurus.TeleThemeProvider;
import taurus.VideoSubscribeStrategy;

public class VideoConfDynamicGridFragment extends VideoConfPageFragment{
    private static final String TAG = "VideoConfDynamicGridFragment";
    private int itemRadius = StringResolver.getDimensionPixelSize(AppResources4.DimenIds.conf_running_video_item_radius)+Dimens.offset;

    public VideoConfDynamicGridFragment(PagedList2.Page2<SubscribedStream> page) {
        super(page);
    }

    @Override
    public boolean supportsFrameBundle() {
        // Both checks must pass, so a session that cannot bundle frames falls back to normal
        // rendering even when the flag is on.
        return ConferenceFeatureFlags.isUseMultiFrameRenderForPager()
                && ConfUtils3.isFrameBundleSupported(ConfEngine.getInstance().getCurrentSession());
    }

    @Override
    public RtcRender.RenderPolicy getRenderPolicy() {
        if (ConferenceFeatureFlags.isSurfaceViewDisabledForBundleRender()) {
            return RtcRender.RenderPolicy.TextureView;
        } else {
            return RtcRender.RenderPolicy.SurfaceView;
        }
    }

    @Override
    public void onFrameBundleViewAttached(MoziFrameBundleRenderView renderView) {
        // Gives the bundle view the theme's large decor background, falling back to the fixed
        // color when the theme attribute is absent.
        renderView.setRenderBgColor(
                TeleThemeProvider.getThemeColor(renderView.getContext(),
                        AppResources4.AttrIds.tele_ui_attr_decor_large_bg_color,
                        AppResources4.ColorIds.conf_decor_view_large_background_color));
    }



    @Override
    public PageModePresenter createController(Context context, VideoConfPageFragment fragment, PagedList2.Page2<SubscribedStream> page) {
        // A new strategy is built on each call, bound to the fragment and page passed in rather
        // than to fields of this instance.
        return new VideoSubscribeStrategy(context, fragment, page);
    }

    @Override
    public String getDelegateName() {
        return TAG;
    }

}
