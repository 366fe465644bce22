/*
 * Keeps the pop-up tips of the app from overlapping: a page that wants to show a tip registers a
 * TipsListener and is told through onHide when no other tip is on screen, which is when it may
 * show its own. No tip of this manager's own is shown in this build, so a listener hears onHide as
 * soon as it registers.
 */
package taurus;

import android.content.Context;

public class TipsManager {

    public interface TipsListener {
        void onHide();

        void onShow();
    }

    private static final TipsManager INSTANCE = new TipsManager();

    public static TipsManager getInstance() {
        return INSTANCE;
    }

    public void registerTipsListener(Context context, TipsListener listener) {
        if (listener != null) {
            listener.onHide();
        }
    }
}
