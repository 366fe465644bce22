/*
 * Shows a face-beauty icon on the conference page. The icon is visible only outside class mode and
 * when race beauty applies to the session. decorateView registers this view as a filter listener
 * on the session's VideoEffectService and onDetach removes it, so a change to the Race option
 * re-runs the visibility check. onStateChanged and onMessage feed the same check. The first time
 * the icon becomes visible while canShow holds, a beauty guide is shown once.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import owt.conference.videoeffect.beautify.BeautyFilterFeature;

@RegisterPlugin(value = "tele_conf_face_beauty_toggle_view_dt_app", cacheType = PluginCacheType.NO_CACHE)
public class FaceBeautyToggleView extends AbstractConfRoomView implements BeautyFilterListener {
    private View toggleView;
    /**
     * Defaults to true and is set to not-host-and-camera-on. It does not affect visibility; it
     * only gates showBeautyGuideOnce.
     */
    private boolean canShow = true;
    private boolean isClassMode = false;
    private boolean beautyStarted = false;

    @Override
    public boolean bindView(View view) {
        toggleView = view;
        final IconFontTextView tv = (IconFontTextView) view;
        tv.setText(context.activity.getString(AppResources5.string.TL_beauty_24));
        tv.setContentDescription(StringResolver.getString(AppResources5.string.dt_conf_beautify));
        return true;
    }

    @Override
    public boolean decorateView(final View anchor) {
        // Initial visibility pass, run before the listener is registered.
        onStateChanged(isConfHost(), isCameraOn());

        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context acont = anchor.getContext();
                // The apply call runs only when the anchor's context implements ConfOperations.
                // The click is reported whenever a page host exists, either way.
                if (acont instanceof ConfOperations) {
                    ((ConfOperations) acont).applyWithCallback(false, new Callback3<Object>() {
                        @Override
                        public void onFailure(CallResult result) {
                            // no op
                        }

                        @Override
                        public void onSuccess3(Object data) {
                            ConfDialogHelper.show(toggleView.getContext()).dismiss();
                        }
                    });
                }

                ConfPageContext.PageHost host = getPageContext();
                if (host != null) {
                    ClickReporter.reportSpmClick(host.getPageSpmCnt(), "setFaceBeauty");
                }
            }
        });

        ConfPageContext.PageHost host = getPageContext();
        if (host != null && host.getSession() != null) {
            // Paired with removeFilter in onDetach; without that removal this view would keep
            // receiving onParamChanged.
            VideoEffectService filterEditor = host.getSession().getComponent(VideoEffectService.class);
            if (filterEditor != null) {
                filterEditor.addFilter(this);
            }
        }

        return true;
    }

    @Override
    public int getLayoutId() {
        return AppResources5.layout.fragment_tele_video_right_top_toggle_iconfont_item;
    }

    @Override
    public void onStateChanged(boolean isHost, boolean isCameraOn) {
        canShow = !isHost && isCameraOn;
        updateToggleVisibility();
    }

    @Override
    public void onMessage(ConfModeOption message) {
        super.onMessage(message);
        // Any other mode, or null, counts as not class mode.
        isClassMode = message instanceof OnlineClassMode;
        updateToggleVisibility();
    }

    private void showBeautyGuideOnce() {
        // One-shot per instance: beautyStarted is set before the guide call, so later visibility
        // passes never repeat it. The toggle's context must be an Activity for the cast below.
        if (beautyStarted || !canShow || getPageContext() == null) {
            return;
        }
        beautyStarted = true;

        ConfUtils2.showBeautyGuide((Activity)toggleView.getContext(), getPageContext().getSession());
    }

    private void updateToggleVisibility() {
        if (toggleView == null) {
            return;
        }

        boolean racePreview = false;
        final ConfPageContext.PageHost host = getPageContext();
        if (host != null && GrayUtils.isBeautyRace(host.getSession())) {
            racePreview = true;
        }

        // Example: class mode hides the icon even with race on; outside class mode it shows only
        // when race applies to the session.
        boolean visible = !isClassMode && racePreview;

        toggleView.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            showBeautyGuideOnce();

            // tryShow is called on every visible pass, not only the first.
            GuidePopupManager.getInstance().tryShow(toggleView.getContext(), new GuidePopupManager.VisibilityListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onHide() {
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        ConfPageContext.PageHost host = getPageContext();
        if (host != null && host.getSession() != null) {
            VideoEffectService filterEditor = host.getSession().getComponent(VideoEffectService.class);
            if (filterEditor != null) {
                filterEditor.removeFilter(this);
            }
        }
    }

    private ConfPageContext.PageHost getPageContext() {
        return context == null ? null : context.host;
    }

    @Override
    public void onParamChanged(BeautifyOption option, Object value) {
        // Only a change to the Race option affects visibility; other beauty parameters are
        // ignored.
        if (option == BeautyFilterFeature.Race) {
            updateToggleVisibility();
        }
    }
}
