/*
 * Shows a network-quality panel for the current conference session: a signal-level icon and text,
 * send and receive bitrate, loss rate and round-trip time. When the view is created, it gets the
 * session's NetworkQualityService component, shows the current stats once and registers itself as
 * a listener. Each later onStatsUpdated redraws through the same showQuality path. The listener
 * stays registered from onViewCreated until onDestroyView. With no session, or no such component,
 * the panel keeps its layout defaults.
 */
package com.alibaba.android.teleconf.mozi.v3.video;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.mozisdk.conf.IConfSession;

import taurus.AppResources4;
import taurus.ConfEngine;
import taurus.NetworkQualityService;
import taurus.StringResolver;

/**
 * 网络状况面板
 */
public class TeleVideoConfQualityFragment extends DingtalkBaseFragment implements NetworkQualityService.QualityListener {

    private ImageView signalImage;
    private TextView signalText;
    private TextView bandWidthText;
    private TextView lossRateText;
    private TextView rttText;

    /**
     * Null when there is no current session or the session has no such component; every use checks
     * for null.
     */
    private NetworkQualityService qualityMonitor;

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutIds.fragment_tele_video_conf_running_network_quality;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        signalImage = (ImageView) view.findViewById(AppResources4.ViewIds.network_info_signal_img);
        signalText = (TextView) view.findViewById(AppResources4.ViewIds.network_info_signal_text);
        bandWidthText = (TextView) view.findViewById(AppResources4.ViewIds.network_info_band_width);
        lossRateText = (TextView) view.findViewById(AppResources4.ViewIds.network_info_loss_rate);
        rttText = (TextView) view.findViewById(AppResources4.ViewIds.network_info_rtt);

        IConfSession confSession = ConfEngine.getInstance().getCurrentSession();
        if (confSession != null) {
            qualityMonitor = confSession.getComponent(NetworkQualityService.class);
        }

        if (qualityMonitor != null) {
            // The current stats are shown before the listener is added, so the panel is filled
            // even before the first update arrives.
            showQuality(qualityMonitor.getStats());
            qualityMonitor.addListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (qualityMonitor != null) {
            qualityMonitor.removeListener(this);
        }
    }

    /**
     * Null stats leave the panel unchanged. The signal level sets both the image level and the
     * text. Each bitrate is divided by 1024 before the kbps suffix, and the loss rate and
     * round-trip time are shown as given, followed by % and ms.
     */
    private void showQuality(NetworkQualityService.QualityStats qualityStats) {
        if (qualityStats == null) {
            return;
        }
        signalImage.setImageLevel(qualityStats.signalLevel);
        signalText.setText(qualityText(qualityStats.signalLevel));
        bandWidthText.setText("↑ " + qualityStats.sendBitrate / 1024
                + "kbps ↓ " + qualityStats.recvBitrate / 1024
                + "kbps"
        );
        lossRateText.setText(qualityStats.lossRate + "%");
        rttText.setText(qualityStats.rtt + "ms");
    }

    /**
     * Maps 0 to disconnected, 1 to poor and 2 to general. Any other level, negatives and values
     * above 2 included, shows as good.
     */
    private String qualityText(int level) {
        switch (level) {
            case 0:
                return StringResolver.getString(AppResources4.StringIds.dt_conf_network_disconnect);
            case 1:
                return StringResolver.getString(AppResources4.StringIds.dt_conf_network_poor);
            case 2:
                return StringResolver.getString(AppResources4.StringIds.dt_conf_network_general);
            default:
                return StringResolver.getString(AppResources4.StringIds.dt_conf_network_good);
        }
    }

    @Override
    public void onStatsUpdated(NetworkQualityService.QualityStats qualityStats) {
        showQuality(qualityStats);
    }
}
