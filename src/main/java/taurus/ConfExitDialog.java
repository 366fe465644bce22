/*
 * Shows the end-or-leave menu for a conference as an action sheet. show works out whether the user
 * is the only active member and builds an ordered list of item builders whose ids are the ACTION_
 * constants. One click listener maps the clicked position back to that list to run leave,
 * terminate, back-to-main or cancel; leaving opens a second alert through showLeaveConfirm. The
 * themed bottom-sheet container presents the sheet when TeleThemeProvider is enabled, and a plain
 * action-sheet dialog presents it otherwise.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.dingtalkui.dialog.DtDialogBuilder;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.panel.control.MoziVideoConfBottomSheetDialogFragmentContainer;
import com.alibaba.lightapp.runtime.miniwidget.dx.renderer.MiniDXWidgetRenderer;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;

import java.util.ArrayList;
import java.util.List;

public class ConfExitDialog {

    /**
     * These are the ids the click listener switches on. Items with any other id reach the default
     * branch, which only dismisses the sheet.
     */
    private final static int ACTION_LEAVE = 1;
    private final static int ACTION_TERMINATE = 2;
    private final static int ACTION_CANCEL = 3;
    private final static int ACTION_BACK_TO_MAIN = 4;

    public static void show(final Context context, final FragmentManager fragmentManager, final IConfSession session) {
        if (!ActivityUtils.isContextAlive(context)) {
            return;
        }
        if (fragmentManager == null || fragmentManager.isStateSaved() || session == null) {
            return;
        }

        // The result picks the header text and decides whether a separate leave item is offered.
        boolean isOnlyHost = true;
        if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
            // With the feature flag on, a count helper replaces filtering the member list. Zero or
            // one active member counts as only host.
            isOnlyHost = ConfMemberUtils2.getActiveMemberCount(session) <= 1;
        } else {
            List<ConfMember> activeMembers = session.filterMembers(new Filter3() {
                public boolean filter(final Object input) {
                    return isActiveMember((ConfMember) input);
                }

                public boolean isActiveMember(final ConfMember member) {
                    return member != null && member.getAttendState() == ConfMember.AttendState.Active;
                }
            });

            // A null filter result sets isOnlyHost to false, so the full menu with a leave item
            // appears. For example, 1 active member gives true and 3 give false.
            if (activeMembers != null && activeMembers.size() <= 1) {
                isOnlyHost = true;
            } else {
                isOnlyHost = false;
            }
        }

        final List<DtActionSheetItemBuilder> items = new ArrayList<DtActionSheetItemBuilder>();
        // Index 0 is always a non-clickable title, so list positions never line up with the action
        // ids. The listener reads the id rather than using which.
        if (isOnlyHost) {
            items.add(new DtActionSheetItemBuilder(context).setStyle(new DefaultActionSheetCallback())
                    .setTitle(UiTemplate.fromSession(session).getString(UiTemplate.UiTemplateKey.STRING_CLOSE_CONF_TITLE_CONFIRM))
                    .setClickable(false));
        } else {
            items.add(new DtActionSheetItemBuilder(context).setStyle(new DefaultActionSheetCallback())
                    .setTitle(UiTemplate.fromSession(session).getString(UiTemplate.UiTemplateKey.STRING_CLOSE_CONF_TITLE_CHOOSE))
                    .setClickable(false));
            items.add(new DtActionSheetItemBuilder(context).setId(ACTION_LEAVE)
                    .setTitle(UiTemplate.fromSession(session).getString(UiTemplate.UiTemplateKey.STRING_LEAVE_CONF)));
        }

        if (!ConfUtils2.isMainConf(session)) {
            items.add(new DtActionSheetItemBuilder(context).setId(ACTION_BACK_TO_MAIN)
                    .setTitleRes(ConfR.string.dt_conf_group_back_to_main_conf));
        }

        items.add(new DtActionSheetItemBuilder(context).setId(ACTION_TERMINATE)
                .setTitle(UiTemplate.fromSession(session).getString(UiTemplate.UiTemplateKey.STRING_CLOSE_CONF))
                .setStyle(new MiniDXWidgetRenderer.DestructiveStyle()));

        // For a sole host in the main conference the order is title, terminate, cancel. Otherwise
        // it is title, leave, back-to-main (only outside the main conference), terminate, cancel.
        items.add(new DtActionSheetItemBuilder(context).setId(ACTION_CANCEL).setTitleRes(ConfR.string.cancel));

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                // which is the clicked position in items, so the list must not change after the
                // sheet is shown.
                final DtActionSheetItemBuilder itemBuilder = items.get(which);
                if (itemBuilder == null) {
                    return;
                }
                int importanceId = (int) itemBuilder.getId();
                switch (importanceId) {
                    case ACTION_LEAVE:
                        showLeaveConfirm(context, session);
                        break;
                    case ACTION_TERMINATE:
                        session.hangUp();
						// 埋点：结束会议
                        ClickReporter.reportClick("terminate");
                        ClickReporter.reportClick("endConfirmed");
                        break;
                    // Cancel shares the default branch, so an unrecognised id simply dismisses the
                    // sheet.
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

        // Both presenters get the same items and listener, so click handling is the same either
        // way.
        if (TeleThemeProvider.isEnabled()) {
            MoziVideoConfBottomSheetDialogFragmentContainer.createActionSheet(context, fragmentManager, items, onClickListener);
        } else {
            final DtDialogBuilder actionSheetBuilder = new DtDialogBuilder(context);
            actionSheetBuilder.setItems(items, onClickListener);
            ActionSheetHelper.showDialog(fragmentManager, actionSheetBuilder);
        }
    }

    /**
     * Shows an alert whose texts all come from the session's UiTemplate. The positive button calls
     * session.startCall() and then closes the alert; the negative button has no handler.
     */
    private static void showLeaveConfirm(final Context context, final IConfSession session) {
        if (!ActivityUtils.isContextAlive(context)) {
            return;
        }
        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        builder.setMessage(UiTemplate.fromSession(session).getString(UiTemplate.UiTemplateKey.STRING_LEAVE_CONF_TITLE_CONFIRM)).setPositiveButton(UiTemplate.fromSession(session).getString(UiTemplate.UiTemplateKey.STRING_LEAVE_CONF_TITLE_CONFIRM_POSITIVE_BTN),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        session.startCall();
                        builder.dismissDialog();
                    }
                }).setNegativeButton(UiTemplate.fromSession(session).getString(UiTemplate.UiTemplateKey.STRING_LEAVE_CONF_TITLE_CONFIRM_NEGATIVE_BTN),
                null).show();
        ClickReporter.reportClick("leave");
        ClickReporter.reportClick("leaveConfirmed");
    }
}
