/*
 * Menu entry for conference live streaming, enabled when the ConfLive business function is
 * available. Only the host can go past the first check of a click. The session's LiveManager then
 * shows the running-live fragment at once if a live status exists; otherwise it creates a live and
 * shows the fragment once creation succeeds.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;
import com.alibaba.android.teleconf.mozi.panel.settings.MoziVideoConfRunningLiveContainerFragment;

/**
 * 会议直播
 */
public class LiveMenu extends BizFunctionFeature {
    @Override
    public boolean isHidden(IConfSession confSession) {
        return !ConfUtils3.isCloudRecordOn(confSession);
    }

    @Override
    public boolean isEnabled(IConfSession confSession) {
        return ConfBizUtils.isFunctionAvailable(confSession, getBizFunction());
    }

    @Override
    public ConfMenuItem buildMenuItem(IConfSession confSession) {
        ConfMenuItem.Builder builder = new ConfMenuItem.Builder()
                .setMenu(ConfMenu.Menu.Live)
                .setTitle(ConfResources.StringIds.TL_live_24)
                .setSubtitle(ConfResources.StringIds.dt_conf_live);
        // Business-function items are appended after the fixed title and subtitle.
        addBizFunctionItems(confSession, builder);
        return builder.build();
    }

    @Override
    ConfBizFunction getBizFunction() {
        return ConfBizFunction.ConfLive;
    }

    @Override
    public void onClick(IConfSession confSession, final Context context, final BaseInflatedView.InitContext initContext) {
        ClickReporter.reportClick("ClickLive");
        // The host check here passes false as its second argument.
        if (!ConfUtils3.isHostOfSession(confSession, false)) {
            // 只有主持人可以打开会议直播
            ConfToast.getInstance().showToastText(context.getString(ConfResources.StringIds.dt_conf_live_host_only));
            return;
        }
        LiveManager liveManager = LiveManager.getLiveManager(confSession);
        // With no LiveManager the click has no visible effect.
        if (liveManager != null) {
            if (liveManager.hasLiveStatus()) {
                MoziVideoConfRunningLiveContainerFragment.Companion.show(initContext.getFragmentManager());
            } else {
                // A failed creation is ignored, so the user sees neither the fragment nor a
                // message.
                liveManager.createLive2(context, new Callback3<String>() {
                    @Override
                    public void onSuccess3(String info) {
                        MoziVideoConfRunningLiveContainerFragment.Companion.show(initContext.getFragmentManager());
                    }

                    @Override
                    public void onFailure(CallResult error) {
                    }
                });
            }
        }
    }
}
