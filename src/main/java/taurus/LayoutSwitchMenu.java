/*
 * Supplies the menu entry for switching the meeting page layout. It is shown for sessions matching
 * either of two info flags. Its icon reflects the session's current layout mode setting. A click
 * reports the action and then shows either a popup or a dialog for choosing the layout, depending
 * on a tab menu flag and on where the menu is displayed.
 */
package taurus;

import android.content.Context;
import android.view.View;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.dialog.LayoutModeSwitchDialog;
import com.alibaba.android.teleconf.mozi.panel.control.common.MenuShowType;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey;
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode;

public class LayoutSwitchMenu extends ConfFeatureBase {

    @Override
    public boolean isEnabled(IConfSession session) {
        // Enabled when either flag check passes for the session; no remote config is involved.
        return ConfUtils3.isInfoFlagA(session) || ConfUtils3.isInfoFlagZ(session);
    }

    @Override
    public ConfMenuItem buildMenuItem(IConfSession session) {

        // Speaker icon is the default, kept when the setting is missing or the mode is not one of
        // the three cases below.
        int icon = AppResources9.string.TL_speaker_top_24;
        LayoutModeSetting setting = (LayoutModeSetting) TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode);
        if (setting != null) {
            LayoutMode layoutMode = setting.getValue(LayoutMode.Speaker);
            // Maps NineGrid to gallery, Pip to picture-in-picture and FourGrid to grid; any other
            // mode leaves the speaker icon.
            switch (layoutMode) {
                case NineGrid:
                    icon = AppResources9.string.TL_gallery_24;
                    break;
                case Pip:
                    icon = AppResources9.string.TL_picture_in__picture_4_24;
                    break;
                case FourGrid:
                    icon = AppResources9.string.TL_grid_24;
                    break;
                default:
                    break;
            }

        }

        return new ConfMenuItem.Builder()
                .setMenu(ConfMenu.Menu.SwitchLayout)
                .setTitle(icon)
                .setSubtitle(AppResources9.string.dt_conf_switch_view_mode)
                .build();
    }

    @Override
    public void onClick(IConfSession session, Context context, BaseInflatedView.InitContext callback) {
            // Reported before any branching, so every click is counted even when nothing is shown
            // afterwards.
            ClickReporter.reportSpmClick("Meetings_Room", "setLayout");
        if (ConferenceFeatureFlags.isTabMenuManagerOpt()) {
            View parentView = callback.getParent();
            MenuShowType showType = MenuShowType.DEFAULT;
            // The parent view's tag carries where the menu is displayed; a missing parent or a tag
            // of another type keeps DEFAULT.
            if (null != parentView && parentView.getTag() instanceof MenuShowType) {
                showType = (MenuShowType) parentView.getTag();
            }
            // On a TOP menu only tablets get the popup; a non-tablet in TOP mode shows neither
            // popup nor dialog.
            if (showType == MenuShowType.TOP) {
                //pop
                if (DeviceUtils.isPad()) {
                    LayoutSwitchPopup layoutSwitchPopup = new LayoutSwitchPopup(callback.getContext(), parentView, callback.getConfSession());
                    layoutSwitchPopup.show();
                }
            } else {
                //dialog
                new LayoutModeSwitchDialog().show(callback.getFragmentManager(),  "LAYOUT_MODE_SWITCH_DIALOG");
            }
        } else {
            // With the tab menu flag off, the dialog is always used regardless of placement.
            new LayoutModeSwitchDialog().show(callback.getFragmentManager(),  "LAYOUT_MODE_SWITCH_DIALOG");
        }
    }
}
