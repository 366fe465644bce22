/*
 * Puts in-app notification windows on screen: show() builds the window's view into a holder laid
 * over the top of the current activity's content, binds it with a close callback and returns a
 * handle. Closing (from the window or through the handle) takes the holder down, recycles the
 * window and tells its dismiss listener. In keep-show mode a window stays until it is closed;
 * otherwise it closes by itself after a few seconds.
 */
package taurus;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;

public class NotificationPresenter {
    private static final String TAG = "NotificationPresenter";
    /** How long a window stays when keep-show is off. */
    private static final long TRANSIENT_DURATION = 5000L;

    private static final NotificationPresenter INSTANCE = new NotificationPresenter();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean keepShow = true;

    public static NotificationPresenter getInstance() {
        return INSTANCE;
    }

    public void setKeepShow(boolean keepShow) {
        this.keepShow = keepShow;
    }

    /** Returns null when no activity is on top to show the window in. */
    public NotificationHandle show(NotificationWindow notificationWindow) {
        final BaseWindow window = (BaseWindow) notificationWindow;
        Activity activity = AppStateTracker.getInstance().getTopActivity();
        if (activity == null) {
            NotificationKitLogger.warn(TAG, "no activity to show window " + window.getWindowId());
            return null;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout holder = new FrameLayout(activity);
        View view = window.createView(activity, holder);
        if (view != holder && view.getParent() == null) {
            holder.addView(view);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        content.addView(holder, params);

        final ShownWindow shown = new ShownWindow(window, content, holder);
        window.bind(activity, view, shown::close);
        if (!keepShow) {
            mainHandler.postDelayed(shown::close, TRANSIENT_DURATION);
        }
        return reason -> shown.close();
    }

    /** One window on screen; close runs once. */
    private static class ShownWindow {
        private final BaseWindow window;
        private final ViewGroup parent;
        private final View holder;
        private boolean closed;

        ShownWindow(BaseWindow window, ViewGroup parent, View holder) {
            this.window = window;
            this.parent = parent;
            this.holder = holder;
        }

        void close() {
            if (closed) {
                return;
            }
            closed = true;
            window.onClose();
            parent.removeView(holder);
            window.onRecycle();
            window.notifyDismissed();
        }
    }
}
