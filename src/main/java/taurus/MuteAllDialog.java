/*
 * Offers whole-conference mute choices for a session. showMuteAllMenu shows an action sheet with
 * two mute items and a cancel item. showMuteAllConfirm shows an alert with a checkbox whose state
 * picks between the same two actions. Both report clicks through ClickReporter and act on the
 * session through ConfUtils3.
 */
package taurus;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;

import java.util.LinkedList;
import java.util.List;

public class MuteAllDialog {
    /**
     * 显示全员禁言菜单
     */
    public static void showMuteAllMenu(final AppCompatActivity activity, final IConfSession session) {
        // Both methods need a valid activity and a non-null session, or nothing is shown.
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        if (session == null) {
            return;
        }
        // 需要显示菜单
        final List<DtActionSheetItemBuilder> items = new LinkedList<>();
        new DtActionSheetItemBuilder(activity)
                .setTitleRes(ConfControlR.string.dt_mozi_select_engine_alert_title)
                .setStyle(new DefaultActionSheetCallback());
        final DtActionSheetItemBuilder muteAllBuilder = new DtActionSheetItemBuilder(activity)
                .setTitleRes(ConfControlR.string.dt_conf_mute_all)
                .setSubtitle(UiTemplate.fromSession(session).getString(UiTemplate.UiTemplateKey.STRING_CONF_MUTE_ALL_DESC));
        // The items sit at positions 0, 1 and 2 in the order they are added. The listener finds
        // each position with indexOf on the kept builder references, not with fixed numbers.
        items.add(muteAllBuilder);
        final DtActionSheetItemBuilder forceMuteAllBuilder = new DtActionSheetItemBuilder(activity)
                .setTitleRes(ConfControlR.string.dt_conf_force_mute_all)
                .setSubtitle(UiTemplate.fromSession(session).getString(UiTemplate.UiTemplateKey.STRING_CONF_FORCE_MUTE_ALL_DESC));
        items.add(forceMuteAllBuilder);
        final DtActionSheetItemBuilder cancelBuilder = new DtActionSheetItemBuilder(activity)
                .setTitleRes(ConfControlR.string.cancel);
        items.add(cancelBuilder);
        ActionSheetHelper.showActionSheet(activity.getSupportFragmentManager(), items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // For example, tapping position 1 matches forceMuteAllBuilder and reports
                // "menu_force_mute_all". A position that matches no builder does nothing.
                if (which == items.indexOf(muteAllBuilder)) {
                    ClickReporter.reportClick("menu_mute_all");
                    ConfUtils3.stopCloudRecordFeature(session);
                } else if (which == items.indexOf(forceMuteAllBuilder)) {
                    ClickReporter.reportClick("menu_force_mute_all");
                    ConfUtils3.startCloudRecordFeature(session);
                } else if (which == items.indexOf(cancelBuilder)) {
                    dialog.dismiss();
                }
            }
        });

    }

    /***
     * @param showTip 是否显示操作后的tip
     */
    public static void showMuteAllConfirm(final AppCompatActivity activity, final IConfSession session, final boolean showTip) {
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        if (session == null) {
            return;
        }
        // The view is inflated through the dialog-themed context so the checkbox follows the
        // alert's theme. With a null parent, the layout's root parameters are not applied until
        // setView attaches it.
        View checkBoxView = LayoutInflater.from(DialogThemes.wrapWithDialogTheme(activity)).inflate(ConfControlR.layout.layout_conf_mute_all_tip, null);
        final CheckBox checkBox = checkBoxView.findViewById(ConfControlR.id.mute_all_checkbox);
        // When cloud recording is on, the box is locked checked, so confirm always takes the
        // checked branch. Otherwise the box starts checked only when local video is off.
        if (ConfUtils3.isCloudRecordOn(session)) {
            checkBox.setClickable(false);
            checkBox.setChecked(true);
            checkBox.setSelected(true);
        } else {
            checkBox.setChecked(!ConfSessionUtil.isLocalVideoOn(session));
        }

        DialogThemes.createDialogBuilder(activity)
                .setTitle(ConfControlR.string.dt_conf_room_tip)
                .setView(checkBoxView)
                .setNegativeButton(ConfControlR.string.dt_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel only reports a click event.
                        ClickReporter.reportClick("Inmeeting_menu_bar_paticipants_mute_all_cancel");
                    }
                })
                .setPositiveButton(ConfControlR.string.dt_conf_mute_all, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 点击埋点
                        ClickReporter.reportClick("muteAllConfirmed");
                        ClickReporter.reportClick("Inmeeting_menu_bar_paticipants_mute_all_confirm");
                        // An unchecked box takes the branch reported as "menu_force_mute_all" and
                        // a checked one the branch reported as "menu_mute_all". These are the same
                        // calls the two menu items make.
                        if (checkBox != null && !checkBox.isChecked()) {
                            ClickReporter.reportClick("menu_force_mute_all");
                            ConfUtils3.startCloudRecordFeature(session);
                        } else {
                            ClickReporter.reportClick("menu_mute_all");
                            ConfUtils3.stopCloudRecordFeature(session);
                        }
                        // The toast shows only when the caller passed showTip and
                        // ConfUtils3.shouldShowMuteTip agrees. The second argument comes from
                        // ConfUtils3.isHostOfSession.
                        if (showTip && ConfUtils3.shouldShowMuteTip(session)) {
                            // 点了全员禁音，显示Toast
                            ToastProvider.getProvider().showMuteAllToast(true, ConfUtils3.isHostOfSession(session, true));
                        }
                    }
                })
                .show();
    }
}
