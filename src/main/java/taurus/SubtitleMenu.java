/*
 * Subtitle entry, enabled when SubtitleHelper reports translation enabled and hidden when
 * ConfUtils3.isCloudRecordOn is false. A click reports the event and opens the subtitle
 * control fragment. The exception is when the Fp gray is on and the Translation function is
 * absent; then the alert is shown and the limit recorded instead.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction;
import com.alibaba.android.teleconf.mozi.biz.subtitle.control.TeleConfSubtitleControlFragment;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;

/**
 * 字幕
 */
public class SubtitleMenu extends BizFunctionFeature {
    @Override
    public boolean isHidden(IConfSession confSession) {
        return !ConfUtils3.isCloudRecordOn(confSession);
    }

    @Override
    public boolean isEnabled(IConfSession confSession) {
        return SubtitleHelper.isTranslationEnabled(confSession);
    }

    @Override
    public ConfMenuItem buildMenuItem(IConfSession confSession) {
        ConfMenuItem.Builder builder = new ConfMenuItem.Builder()
                .setMenu(ConfMenu.Menu.Subtitle)
                .setTitle(ConfResources.StringIds.TL_subtitle_24)
                .setSubtitle(ConfResources.StringIds.df_conf_subtitle);

        // Business-function items come after the fixed title and subtitle.
        addBizFunctionItems(confSession, builder);
        return builder.build();
    }

    @Override
    public void onClick(IConfSession confSession, Context context, BaseInflatedView.InitContext initContext) {
        // 自行埋点
        ClickReporter.reportSpmClickWithProps("a21hs.b61281006", "subtitle",
                ClickReporter.buildSessionProps(confSession));

        // With the Fp gray off the function check is skipped and the control always opens.
        if (GrayUtils.isFpEnabled(confSession) && !ConfBizUtils.isFunctionPresent(confSession, getBizFunction())) {
            ConfBizUtils.queryAndShowAlert(confSession, context, getBizFunction());
            AdUtils.recordConfLimit(confSession, "subtitle");
            return;
        }

        TeleConfSubtitleControlFragment.Companion.showSubtitleControl(initContext.getFragmentManager());
    }

    @Override
    ConfBizFunction getBizFunction() {
        return ConfBizFunction.Translation;
    }
}
