/*
 * In-app window for a received ding: the sender as title, the chat or group it came from below,
 * and a button that closes it. A positive duration closes it by itself after that many
 * milliseconds; -1 keeps it until it is closed.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.notification.DingNotificationVO;

public class DingNotificationWindow extends BaseWindow {
    private DingNotificationVO notification;
    private boolean foreground;
    private int duration = -1;
    private CloseCallback closeCallback;

    public DingNotificationVO getNotification() {
        return notification;
    }

    /** Whether the window was built while the app was in the foreground. */
    public boolean isForeground() {
        return foreground;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.layout_common_notification, parent);
    }

    @Override
    public void bind(Context context, View view, CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
        TextView title = view.findViewById(R.id.tv_notification_title);
        title.setText(notification == null ? "DING" : "DING " + notification.senderName);
        TextView content = view.findViewById(R.id.tv_notification_content);
        content.setText(notification == null || notification.source == null ? "" : notification.source.sourceName);
        view.findViewById(R.id.tv_notification_num).setVisibility(View.GONE);

        TextView known = new TextView(context);
        known.setText(R.string.todo_known_str);
        known.setOnClickListener(v -> dismiss());
        LinearLayout buttons = view.findViewById(R.id.ll_btn_list);
        buttons.removeAllViews();
        buttons.addView(known);
        if (duration > 0) {
            view.postDelayed(this::dismiss, duration);
        }
    }

    @Override
    public int getType() {
        return 0;
    }

    /** Takes the window off the screen; a window that is not shown is left as it is. */
    @Override
    public void dismiss() {
        if (closeCallback != null) {
            closeCallback.close();
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        closeCallback = null;
    }

    public static class Builder extends BaseWindow.Builder<DingNotificationWindow, Builder> {
        @Override
        protected Builder applyType(String viewType) {
            return this;
        }

        @Override
        protected BaseWindow buildWindow() {
            return new DingNotificationWindow();
        }

        @Override
        public DingNotificationWindow build() {
            return (DingNotificationWindow) window;
        }

        public Builder setNotification(DingNotificationVO notification) {
            ((DingNotificationWindow) window).notification = notification;
            return this;
        }

        public Builder setForeground(boolean foreground) {
            ((DingNotificationWindow) window).foreground = foreground;
            return this;
        }

        public Builder setDuration(int duration) {
            ((DingNotificationWindow) window).duration = duration;
            return this;
        }
    }
}
