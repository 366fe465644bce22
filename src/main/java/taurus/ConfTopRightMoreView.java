/*
 * Shows the top-right "more" icon on the conference page and opens a bottom sheet of options when
 * it is tapped. decorateView first works out whether the customer-service entry is allowed.
 * onStateChanged then derives the video and audio flags, which decide both whether the icon is
 * visible and how the sheet's option fields are set. The sheet calls back into onResult, which
 * turns beautify off and reports the session's real video state.
 */
package taurus;

import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.android.teleplugin.videoconf.fragment.MoreBottomSheetFragmentContainer;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "tele_conf_top_right_more_view_dt_app", cacheType = PluginCacheType.NO_CACHE)
public class ConfTopRightMoreView extends AbstractConfRoomView implements ConfigOptions.BooleanCallback {

    private View moreView;
    /**
     * Both default to true and are recomputed in decorateView before onStateChanged reads them.
     * audioEnabled depends on both.
     */
    private boolean serviceEntryEnabled = true, customerServiceAllowed = true;
    private boolean videoEnabled, audioEnabled;

    @Override
    public boolean bindView(View view) {
        moreView = view;
        IconFontTextView tv = (IconFontTextView)view;
        tv.setText(context.activity.getString(AppResources5.string.icon_more));
        return true;
    }

    @Override
    public boolean decorateView(final View anchor) {
        ConfPageContext.PageHost pageHost = getPageContext();
        if (pageHost != null) {
            // Only the exact translated value "disable" turns the entry off. A null or any other
            // value keeps it on.
            serviceEntryEnabled =
                    !"disable".equals(
                            pageHost.translate("tele_conf_plugin_customer_service_disable")
                    );
        }
        customerServiceAllowed = isCustomerServiceEnabledByConfig();

        // Runs after the two flags above are set, so the first visibility pass uses their fresh
        // values.
        onStateChanged(isConfHost(), isCameraOn());

        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ConfPageContext.PageHost host = getPageContext();
                if (host == null) {
                    return;
                }

                Context acont = anchor.getContext();
                if (acont instanceof DingtalkBaseActivity) {
                    DingtalkBaseActivity activity = (DingtalkBaseActivity) acont;
                    final ConfigOptions.ConfigOptionsValue option = new ConfigOptions.ConfigOptionsValue();
                    option.hint = host.getPageSpmCnt();
                    option.title = host.getPageName();

                    // isEnabled mirrors videoEnabled. isRequired is filled from the session's
                    // current video state only when video is enabled and a session exists;
                    // otherwise it keeps its default.
                    option.isEnabled = videoEnabled;
                    if (videoEnabled) {
                        IConfSession session = host.getSession();
                        if (session != null) {
                            option.isRequired = session.getMediaService().isCapturing();
                        }
                    }

                    option.isVisible = audioEnabled;

                    option.callback = ConfTopRightMoreView.this;
                    MoreBottomSheetFragmentContainer.show(activity.getSupportFragmentManager(), "", option);

                    ClickReporter.reportSpmClick(host.getPageSpmCnt(), "more");
                }
            }
        });
        return true;
    }

    @Override
    public int getLayoutId() {
        return AppResources5.layout.fragment_tele_video_right_top_iconfont_item;
    }

    @Override
    public void onStateChanged(boolean isHost, boolean isCameraOn) {
        // Example: a non-host with the camera on gets video unless the SDK is below Nougat, and a
        // host never does. Audio needs the service entry, the config allowance and no global
        // service. The icon is hidden only when both flags are false.
        videoEnabled = !isHost && isCameraOn;

        if (videoEnabled) {
            videoEnabled = !ConferenceFeatureFlags.isSdkBelowNougat();
        }

        audioEnabled = serviceEntryEnabled && !ConfSettings2.isConfGlobalServiceEnabled() && customerServiceAllowed;

        if (moreView != null) {
            moreView.setVisibility(videoEnabled || audioEnabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onResult(boolean vSwitch) {
        // Without a host the requested value comes back unchanged. Without a session a failure
        // toast is shown and the value also comes back unchanged. Otherwise beautify is switched
        // off and the session's actual video state is returned in place of vSwitch.
        final ConfPageContext.PageHost pageHost = getPageContext();
        if (pageHost == null) {
            return vSwitch;
        }

        IConfSession session = pageHost.getSession();
        if (session == null) {
            ConfToast.getInstance().setMode(AppResources5.string.conf_txt_video_action_fail_toast);
            return vSwitch;
        }

        ViewActionHelper.toggleBeautify(session, false);
        return session.getMediaService().isCapturing();
    }

    private ConfPageContext.PageHost getPageContext() {
        return context == null ? null : context.host;
    }

    private boolean isCustomerServiceEnabledByConfig() {
        // True only when the entry config "video_customer_service" reads 0.
        int customerServiceEnableStatus = RealmInterface.getInterfaceImpl()
            .getEntryConfigInt("video_customer_service", 0);
        return customerServiceEnableStatus == 0;
    }
}
