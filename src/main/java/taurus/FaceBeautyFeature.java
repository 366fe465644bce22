/*
 * The face beauty menu entry. It is enabled only when GrayUtils.isBeautyRace holds and
 * ConfUtils3.isInfoFlagZ does not. A click either opens beauty settings through the hosting
 * context or flips the stored FaceBeauty setting, and both paths report the click with the
 * session's properties.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey;

/**
 * 美颜
 */
public class FaceBeautyFeature extends ConfFeatureBase {

    @Override
    public boolean isEnabled(IConfSession session) {
        return GrayUtils.isBeautyRace(session) && !ConfUtils3.isInfoFlagZ(session);
    }

    @Override
    public ConfMenuItem buildMenuItem(IConfSession session) {
        int titleId = AppResources4.StringIds.TL_beauty_24;
        int subTitleId = AppResources4.StringIds.dt_conf_beauty_filter;
        return new ConfMenuItem.Builder()
            .setMenu(ConfMenu.Menu.Beauty)
            .setTitle(titleId)
            .setSubtitle(subTitleId)
            .build();
    }

    @Override
    public void onClick(IConfSession session, Context context, BaseInflatedView.InitContext initContext) {
        // Because isEnabled requires isBeautyRace, the toggle branch runs only when this check
        // fails on click; the info flag then blocks it as well.
        if (GrayUtils.isBeautyRace(session)) {
            enableFaceBeauty(session, context);
        } else if (!ConfUtils3.isInfoFlagZ(session)) {
            toggleBeauty(session);
        }
    }

    public static void enableFaceBeauty(IConfSession session, Context ctx) {
        ClickReporter.reportSpmClickWithProps("a21hs.b61281006", "setFaceBeauty", ClickReporter.buildSessionProps(session));

        // The settings open only when the context implements ConfOperations; otherwise only the
        // click report and trace happen.
        if (ctx instanceof ConfOperations) {
            ((ConfOperations) ctx).applyWithCallback(true, null);
        }
        ConfHolmesManager.getInstance().traceEventTimed(HolmesLogBuilder.newInfoMessage("Click face beauty setting"));
    }

    public static void toggleBeauty(IConfSession session) {
        BeautifySetting beautifySetting = CastUtils.castOrNull(TeleSettings.getSetting(session, TeleSettingKey.FaceBeauty), BeautifySetting.class);
        // A missing setting counts as off. The click is then reported as turnOnBeauty, but nothing
        // is saved.
        boolean isFaceBeautyEnable = beautifySetting != null && beautifySetting.loadValue(false);

        ClickReporter.reportSpmClickWithProps("a21hs.b61281006", isFaceBeautyEnable ? "turnOffBeauty" : "turnOnBeauty", ClickReporter.buildSessionProps(session));

        if (beautifySetting != null) {
            beautifySetting.saveValue(!isFaceBeautyEnable);
        }
    }


}
