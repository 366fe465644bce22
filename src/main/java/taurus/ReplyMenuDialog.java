/*
 * Shows a centred action menu of quick replies, followed by one custom-message entry. The title
 * and the custom label depend on whether the dialog leaves a message or replies. Picking any entry
 * tells the listener given to show and then dismisses the dialog. setReplies must run before show,
 * because the menu list is built from the replies only when show runs.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @file 快速回复菜单
 */
public class ReplyMenuDialog {

    public interface OnMenuActionListener {

        void onReplySelected(KeyValuePair reply);

        void onCustomMessage();
    }

    private Context context;
    private boolean leaveMessage;
    /**
     * The listener from the latest show call; if it is null, a selection only dismisses the
     * dialog.
     */
    private OnMenuActionListener l;

    private List<KeyValuePair> replies;

    private ActionMenuDialog dialog;

    public ReplyMenuDialog(Context context, boolean leaveMessage) {
        this.context = context;
        this.leaveMessage = leaveMessage;
        dialog = new ActionMenuDialog(context);
        dialog.setTitle(context.getString(leaveMessage ?
                ResourceIds4.StringRes.dt_conf_quick_leave_message_menu_title : ResourceIds4.StringRes.dt_conf_quick_reply_menu_title));
    }

    public void show(OnMenuActionListener l) {
        this.l = l;
        // The menus are rebuilt on every show, so a changed reply list appears the next time the
        // dialog opens.
        dialog.setMenus(buildMenus(replies));
        dialog.show();
    }

    public void setReplies(List<KeyValuePair> replies) {
        this.replies = replies;
    }

    private List<ActionMenuDialog.MenuWrapper> buildMenus(List<KeyValuePair> replies) {
        List<ActionMenuDialog.MenuWrapper> menus = new ArrayList<ActionMenuDialog.MenuWrapper>();
        // A null reply list still gives a menu that holds just the custom entry.
        if (replies != null) {
            for (KeyValuePair crt : replies) {
                menus.add(buildReplyMenu(crt));
            }
        }
        // The custom entry always comes last, after every reply.
        menus.add(buildCustomMenu());
        return menus;
    }

    private ActionMenuDialog.MenuWrapper buildCustomMenu() {
        return createMenu(context.getString(leaveMessage ?
                ResourceIds4.StringRes.dt_conf_leave_custom_message : ResourceIds4.StringRes.dt_conf_reply_custom_message), new Runnable() {

            @Override
            public void run() {
                if (l != null) {
                    l.onCustomMessage();
                }
                dismiss();
            }
        });
    }

    private ActionMenuDialog.MenuWrapper buildReplyMenu(final KeyValuePair reply) {
        // The reply's value is the visible text, and the whole pair goes back to the listener.
        return createMenu(reply.getValue(), new Runnable() {

            @Override
            public void run() {
                if (l != null) {
                    l.onReplySelected(reply);
                }
                dismiss();
            }
        });
    }

    private ActionMenuDialog.MenuWrapper createMenu(String text, final Runnable action) {
        ActionMenuDialog.MenuWrapper menu = new ActionMenuDialog.MenuWrapper("", text);
        menu.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
        menu.setOnClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null action makes the entry do nothing, not even dismiss the dialog.
                if (action != null) {
                    action.run();
                }
            }
        });
        return menu;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
