/*
 * The base for an action view inside a Taurus notification. createView stores the manager and
 * leaves inflation to the subclass. bindView fills the shared action_content text. dismiss closes
 * the notification by its id. setNotificationId and createView must run before dismiss for it to
 * close the right notification; when no manager has been stored, dismiss does nothing.
 */
package taurus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taurus.tele.notification.TaurusNotificationManager;

public abstract class TaurusNotificationAction {
    public String text;
    public int textColor;
    private int notificationId;
    private TaurusNotificationManager notificationManager;

    public void setNotificationId(int id) {
        notificationId = id;
    }

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    TaurusNotificationAction() {

    }

    public View createView(Context context, ViewGroup parent, TaurusNotificationManager notificationManager) {
        // Stored here so that dismiss can reach the manager later; calling createView again
        // replaces it.
        this.notificationManager = notificationManager;
        return onCreateView(context, parent);
    }

    abstract View onCreateView(Context context, ViewGroup parent);

    public void bindView(View view) {
        // Every subclass layout must contain action_content, or the setText call fails.
        TextView tv = view.findViewById(R.id.action_content);
        tv.setText(text);
        // A textColor of 0 keeps the layout's own colour, so a colour value of 0 cannot be set
        // this way.
        if (textColor != 0) {
            tv.setTextColor(textColor);
        }
    }

    /**
     * 通知展示时回调，默认空实现
     */
    public void onShown() {

    }

    void dismiss() {
        if (notificationManager != null) {
            notificationManager.dismiss(notificationId);
        }
    }
}
