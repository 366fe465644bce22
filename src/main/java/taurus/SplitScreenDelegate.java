/*
 * Split-screen support of a page: tracks whether the page runs in split-screen (multi-window) mode
 * and tells the SplitScreenCallback when that changes. The page's split-screen button is shown only
 * while the page can be split. The system offers apps no call to enter or leave split screen, so
 * switchStatus reports the status as it stands.
 */
package taurus;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

public class SplitScreenDelegate {
    public static final String STATUS_SHOWN = "shown";
    public static final String STATUS_HIDDEN = "hidden";

    private Activity activity;
    private SplitScreenCallback callback;
    private View button;
    private String status;

    public SplitScreenDelegate(Activity activity, SplitScreenCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.status = currentStatus();
    }

    private String currentStatus() {
        return activity != null && activity.isInMultiWindowMode() ? STATUS_SHOWN : STATUS_HIDDEN;
    }

    public void attach(View splitScreenButton) {
        button = splitScreenButton;
        if (button != null) {
            button.setVisibility(activity != null && activity.isInMultiWindowMode() ? View.VISIBLE : View.GONE);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        String now = currentStatus();
        if (button != null) {
            button.setVisibility(STATUS_SHOWN.equals(now) ? View.VISIBLE : View.GONE);
        }
        if (!now.equals(status)) {
            status = now;
            if (callback != null) {
                callback.onStatusChange(now);
            }
        }
    }

    public String getStatus() {
        return status;
    }

    public String switchStatus() {
        return getStatus();
    }

    public void destroy() {
        button = null;
        callback = null;
        activity = null;
    }
}
