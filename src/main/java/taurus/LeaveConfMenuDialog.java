/*
 * Shows a leave-conference action sheet made of a non-clickable title, an optional back-to-main
 * item, a destructive leave item and cancel. A shared click listener maps the clicked position to
 * its item and switches on that item's ACTION_ id. TeleThemeProvider decides whether the themed
 * container or a plain action-sheet dialog presents it.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.dingtalkui.dialog.DtDialogBuilder;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.panel.control.MoziVideoConfBottomSheetDialogFragmentContainer;
import com.alibaba.lightapp.runtime.miniwidget.dx.renderer.MiniDXWidgetRenderer;

import java.util.ArrayList;
import java.util.List;

public class LeaveConfMenuDialog {

    private final static int ACTION_LEAVE = 1;
    private final static int ACTION_CANCEL = 2;
    private final static int ACTION_BACK_TO_MAIN = 3;

    public static void show(final Context context, final FragmentManager fragmentManager, final IConfSession session) {
        // Needs a live context, a fragment manager whose state is not yet saved, and a session. If
        // any is missing, no sheet is shown.
        if (!ActivityUtils.isContextAlive(context)) {
            return;
        }
        if (fragmentManager == null || fragmentManager.isStateSaved() || session == null) {
            return;
        }

        final List<DtActionSheetItemBuilder> items = new ArrayList<DtActionSheetItemBuilder>();
        items.add(new DtActionSheetItemBuilder(context).setStyle(new DefaultActionSheetCallback())
                .setTitleRes(ConfR.string.dt_mozi_confirm_leave_conf)
                .setClickable(false));

        // Back-to-main appears only in a non-main conference whose chat conversation reports
        // isInGroup. In the main conference, for example, the list is title, leave, cancel.
        if (!ConfUtils2.isMainConf(session) && ConfSessionUtil.getChatConversation(session).isGroupJoined()) {
            items.add(new DtActionSheetItemBuilder(context).setId(ACTION_BACK_TO_MAIN).setTitleRes(ConfR.string.dt_conf_group_back_to_main_conf));
        }
        items.add(new DtActionSheetItemBuilder(context).setId(ACTION_LEAVE)
                .setStyle(new MiniDXWidgetRenderer.DestructiveStyle())
                .setTitleRes(ConfR.string.dt_conf_mozi_leave_conf_message));
        items.add(new DtActionSheetItemBuilder(context).setId(ACTION_CANCEL).setTitleRes(ConfR.string.cancel));

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                // Position 0 is the title, so which never equals an ACTION_ id, and the id is read
                // from the builder instead.
                final DtActionSheetItemBuilder itemBuilder = items.get(which);
                if (itemBuilder == null) {
                    return;
                }
                int importanceId = (int) itemBuilder.getId();
                switch (importanceId) {
                    case ACTION_LEAVE:
                        session.startCall();
                        // 点击埋点
                        ClickReporter.reportClick("leave");
                        break;
                    // Cancel and any unknown id share one branch that only dismisses the sheet.
                    case ACTION_CANCEL:
                    default:
                        dialog.dismiss();
                        break;
                    case ACTION_BACK_TO_MAIN:
                        ConfUtil.backToMainConf(session);
                        break;
                }
            }
        };

        // Either presenter gets the same items and listener, so behaviour does not depend on the
        // theme.
        if (TeleThemeProvider.isEnabled()) {
            MoziVideoConfBottomSheetDialogFragmentContainer.createActionSheet(context, fragmentManager, items, onClickListener);
        } else {
            final DtDialogBuilder actionSheetBuilder = new DtDialogBuilder(context);
            actionSheetBuilder.setItems(items, onClickListener);
            ActionSheetHelper.showDialog(fragmentManager, actionSheetBuilder);
        }
    }
}
