/*
 * Offers the user an action sheet of delayed reminders about a named person and, when one is
 * picked, creates a calendar entry for the current user starting that far in the future.
 * showRemindOptions builds the fixed option list, turns each option into a centred menu item, and
 * wires its click to scheduleRemind followed by the optional callback. scheduleRemind reads the
 * current user and time and hands a RemindRequest to DingUtils.createCalendar, whose outcome is
 * only logged, so callers never learn whether the reminder was created.
 */
package com.alibaba.android.teleconf.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;

import java.util.LinkedList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AppLogger;
import taurus.ContactUtils;
import taurus.DataCallback;
import taurus.DingUtils;
import taurus.RemindRequest;
import taurus.ResourceIds4;
import taurus.StringUtils2;

public class RemindCallDialog {
    private static final String TAG = RemindCallDialog.class.getSimpleName();

    /**
     * Base unit for the option delays and for the fixed thirty-minute length of every reminder.
     */
    private static final long ONE_MINUTE_MS = 60 * 1000;

    private Context context;

    public RemindCallDialog(Context context) {
        this.context = context;
    }

    public void showRemindOptions(final String name, final MenuClickCallback callback) {
        final List<RemindOption> remindOptions = buildRemindOptions();
        if (remindOptions == null) {
            return;
        }
        final ActionMenuDialog dialog = new ActionMenuDialog(context);
        dialog.setTitle(context.getString(ResourceIds4.string.dt_conf_remind_me_actionsheet_title));
        List<ActionMenuDialog.MenuWrapper> menuWrappers = new LinkedList<ActionMenuDialog.MenuWrapper>();
        for (final RemindOption option : remindOptions) {
            ActionMenuDialog.MenuWrapper menu = new ActionMenuDialog.MenuWrapper("", option.label);
            menu.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
            menu.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    // Each listener captures its own option and the shared name; the callback
                    // fires right after scheduling is started, not when the calendar call
                    // finishes, and it still fires when scheduleRemind returns early.
                    scheduleRemind(name, option);
                    if (callback != null) {
                        callback.onSelected();
                    }
                }
            });
            menuWrappers.add(menu);
        }
        dialog.setMenus(menuWrappers);
        dialog.show();
    }

    private void scheduleRemind(String name, RemindOption option) {
        if (option == null) {
            return;
        }

        long uid = ContactUtils.getCurrentUid2();
        // Without a positive current uid there is no creator or receiver, so nothing is scheduled
        // and nothing is logged.
        if (uid <= 0) {
            return;
        }

        List<Long> toUids = new LinkedList<Long>();
        toUids.add(uid);
        List<Long> ccUids = new LinkedList<Long>();
        ccUids.add(0L);

        long now = ActivityUtils.getCurrentTime();
        RemindRequest RemindRequest = new RemindRequest();
        // Example: choosing the 15-minute option at time T gives a start of T + 900000 ms and an
        // end of T + 900000 + 1800000 = T + 2700000 ms, a 30-minute entry.
        RemindRequest.setStartTime(now + option.delayMillis);
        RemindRequest.setEndTime(now + option.delayMillis + ONE_MINUTE_MS * 30);
        RemindRequest.setCcUids(ccUids);
        RemindRequest.setCreatorUid(uid);
        RemindRequest.setReceiverUids(toUids);
        // The person's name is formatted into the reminder text resource.
        RemindRequest.setContent(context.getString(ResourceIds4.string.dt_conf_remind_callback, name));
        // The request completes asynchronously; success and failure are only written to the log
        // and progress updates are ignored.
        DingUtils.createCalendar(RemindRequest, new DataCallback<Void>() {
            @Override public void onDataReceived(Void result) {
                AppLogger.log(TAG, "remind success");
            }

            @Override public void onException(String code, String reason) {
                AppLogger.log(TAG, StringUtils2.concat("remind failed, ", code, ",", reason));
            }

            @Override public void onProgress(Object data, int progress) {

            }
        });
    }

    public interface MenuClickCallback {
        void onSelected();
    }

    /**
     * Pairs a delay from now, in milliseconds, with the menu text shown for it.
     */
    static class RemindOption {
        long delayMillis;
        String label;

        RemindOption(long delayMillis, String label) {
            this.delayMillis = delayMillis;
            this.label = label;
        }
    }

    private List<RemindOption> buildRemindOptions() {
        List<RemindOption> remindOptions = new LinkedList<RemindOption>();
        // Options are added in ascending delay order, which is the order they appear in the menu:
        // 900000, 1800000 and 3600000 ms.
        remindOptions.add(new RemindOption(15 * ONE_MINUTE_MS, context.getString(ResourceIds4.string.dt_conf_remind_15_min_later)));
        remindOptions.add(new RemindOption(30 * ONE_MINUTE_MS, context.getString(ResourceIds4.string.dt_conf_remind_half_hour_later)));
        remindOptions.add(new RemindOption(60 * ONE_MINUTE_MS, context.getString(ResourceIds4.string.dt_conf_remind_one_hour_later)));

        return remindOptions;
    }
}
