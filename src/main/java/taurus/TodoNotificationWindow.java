/*
 * In-app window for a to-do reminder ("syncAlert"): the to-do's title, a button that opens it in
 * the web container and one that only closes the window.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.model.TodoNotificationModel;

public class TodoNotificationWindow extends BaseWindow {
    private TodoNotificationModel model;
    private CloseCallback closeCallback;

    @Override
    public View createView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.layout_common_notification, parent);
    }

    @Override
    public void bind(Context context, View view, CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
        bindReminder(context, view, model == null ? "" : model.title, model == null ? null : model.url, this::dismiss);
    }

    /**
     * Fills the common notification layout of a reminder (ScheduleNotificationWindow's too): the
     * title, a button that opens the url in the web container when there is one, and one that only
     * closes; both end in close.
     */
    static void bindReminder(Context context, View view, String title, String url, Runnable close) {
        TextView titleView = view.findViewById(R.id.tv_notification_title);
        titleView.setText(title);
        view.findViewById(R.id.tv_notification_num).setVisibility(View.GONE);
        LinearLayout buttons = view.findViewById(R.id.ll_btn_list);
        buttons.removeAllViews();
        if (!TextUtils.isEmpty(url)) {
            TextView open = new TextView(context);
            open.setText(title);
            open.setOnClickListener(v -> {
                TaurusWebContainer webContainer = ServiceLocator2.get(TaurusWebContainer.class);
                if (webContainer != null) {
                    webContainer.presentUrl(url, null);
                }
                close.run();
            });
            buttons.addView(open);
        }
        TextView known = new TextView(context);
        known.setText(R.string.todo_known_str);
        known.setOnClickListener(v -> close.run());
        buttons.addView(known);
    }

    @Override
    public int getType() {
        return 2;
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

    public static class Builder extends BaseWindow.Builder<TodoNotificationWindow, Builder> {
        @Override
        protected Builder applyType(String viewType) {
            return this;
        }

        @Override
        protected BaseWindow buildWindow() {
            return new TodoNotificationWindow();
        }

        @Override
        public TodoNotificationWindow build() {
            return (TodoNotificationWindow) window;
        }

        public Builder setModel(TodoNotificationModel model) {
            ((TodoNotificationWindow) window).model = model;
            return this;
        }
    }
}
