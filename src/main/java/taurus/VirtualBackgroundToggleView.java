/*
 * Provides the virtual background icon, which is hidden on every state change and every mode
 * message, so once either arrives it stays hidden. On a click, a hosting context that implements
 * ConfViewCallbacks is asked to dispatch with false, and on success the current newer-guide is
 * dismissed. The click is then reported against the page host's SPM code.
 */
package taurus;

import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "tele_conf_virtual_background_toggle_view_dt_app", cacheType = PluginCacheType.NO_CACHE)
public class VirtualBackgroundToggleView extends AbstractConfRoomView {

    private View virtualBackgroundView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tele_video_right_top_vb_iconfont_item;
    }

    @Override
    public boolean bindView(View view) {
        virtualBackgroundView = view;
        IconFontTextView bind = (IconFontTextView) virtualBackgroundView;
        String nameArr = context.activity.getString(R.string.TL_person_virtualbackground_24);
        bind.setText(nameArr);
        return true;
    }

    @Override
    public boolean decorateView(View targetView) {
        // Hides the view right away, because onStateChanged always hides it whatever its
        // arguments.
        onStateChanged(isConfHost(), isCameraOn());
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = targetView.getContext();
                // Only a context implementing ConfViewCallbacks triggers the dispatch; with any
                // other context the click is just reported.
                if (context instanceof ConfViewCallbacks) {
                    ((ConfViewCallbacks) context).dispatch(false, new Callback3<Object>() {
                        @Override
                        public void onSuccess3(Object o) {
                            NewerGuideController.getInstance(virtualBackgroundView.getContext()).dismissCurrent();
                        }

                        @Override
                        public void onFailure(CallResult result) {

                        }
                    });
                }
                final ConfPageContext.PageHost host = getHost();
                if (host != null) {
                    ClickReporter.reportSpmClick(host.getPageSpmCnt(), "setVirtualBackground");
                }
            }
        });
        return true;
    }


    @Override
    public void onStateChanged(boolean isHost, boolean isCameraOn) {
        hide();
    }

    @Override
    public void onMessage(ConfModeOption option) {
        // The parent handles the message first, then the view is hidden whatever the option holds.
        super.onMessage(option);
        hide();
    }

    private void hide() {
        if (virtualBackgroundView != null) {
            virtualBackgroundView.setVisibility(View.GONE);
        }
    }

    private ConfPageContext.PageHost getHost() {
        // Returns null when there is no context, which makes the click skip its report.
        return context == null ? null : context.host;
    }
}
