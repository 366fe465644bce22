/*
 * Model of the message window (the strip of message boxes above the conversation list): loads the
 * boxes of the "top" position through the position query of MsgBoxRemoteApi on the shared pool and
 * hands them, as MessageBoxItems in the server's order, to the callback on the main thread. A failed
 * query is logged and hands nothing on, so the strip keeps what it shows.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.android.notification.core.model.MessageBoxBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MessageWindowModel {

    private static final String TAG = "MessageWindowModel";

    /** The position of the message window's boxes in the position query. */
    public static final String POSITION_TOP = "top";

    public interface Callback {
        void onLoaded(List<MessageBoxItem> items);
    }

    public void load(final Callback callback) {
        ThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                ApiResponse2<HashMap<String, List<MessageBoxBean>>> response =
                        MsgBoxRemoteApi.INSTANCE.queryMessageBoxByPosition(Collections.singletonList(POSITION_TOP));
                if (!response.isSuccess() || response.getData() == null) {
                    TaurusLog2.logError(TAG, "queryMessageBoxByPosition failed: " + response.getMessage());
                    return;
                }
                final List<MessageBoxItem> items = toItems(response.getData().get(POSITION_TOP));
                ThreadPool.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(items);
                    }
                });
            }
        });
    }

    static List<MessageBoxItem> toItems(List<MessageBoxBean> beans) {
        List<MessageBoxItem> items = new ArrayList<>();
        if (beans == null) {
            return items;
        }
        for (MessageBoxBean bean : beans) {
            MessageBoxItem item = new MessageBoxItem();
            item.messageBoxKey = bean.getMessageBoxKey();
            item.name = bean.getName();
            item.logoUrl = bean.getLogoUrl();
            item.reminder.reminderType = bean.getReminderType();
            item.reminder.unreadCount = bean.getUnreadCount();
            if (!TextUtils.isEmpty(bean.getActionUrl())) {
                item.action = new MessageBoxItem.Action();
                item.action.actionValue = bean.getActionUrl();
            }
            items.add(item);
        }
        return items;
    }
}
