/*
 * In-app window for a schedule reminder ("calendar"): the reminder's title, a button that opens
 * the schedule's mobile URL in the web container and one that only closes the window. It keeps
 * the schedule id so that a newer reminder of the same schedule can replace it.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.model.ScheduleNotificationModel;

public class ScheduleNotificationWindow extends BaseWindow {
    private ScheduleNotificationModel model;
    private String scheduleId;
    private CloseCallback closeCallback;

    public String getScheduleId() {
        return scheduleId;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.layout_common_notification, parent);
    }

    @Override
    public void bind(Context context, View view, CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
        TodoNotificationWindow.bindReminder(context, view, model == null ? "" : model.getTitle(),
                model == null ? null : model.getMobileUrl(), this::dismiss);
    }

    @Override
    public int getType() {
        return 3;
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

    public static class Builder extends BaseWindow.Builder<ScheduleNotificationWindow, Builder> {
        @Override
        protected Builder applyType(String viewType) {
            return this;
        }

        @Override
        protected BaseWindow buildWindow() {
            return new ScheduleNotificationWindow();
        }

        @Override
        public ScheduleNotificationWindow build() {
            return (ScheduleNotificationWindow) window;
        }

        public Builder setModel(ScheduleNotificationModel model) {
            ((ScheduleNotificationWindow) window).model = model;
            return this;
        }

        public Builder setScheduleId(String scheduleId) {
            ((ScheduleNotificationWindow) window).scheduleId = scheduleId;
            return this;
        }
    }
}
