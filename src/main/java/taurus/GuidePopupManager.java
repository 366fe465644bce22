/*
 * Lets one guide popup of the meeting page show at a time: tryShow gives the turn to the asking
 * popup (its listener hears onShow) unless another one holds it; hide ends the holder's turn (its
 * listener hears onHide), after which the next tryShow may show.
 */
package taurus;

import android.content.Context;

public final class GuidePopupManager {
    private static final GuidePopupManager INSTANCE = new GuidePopupManager();

    private VisibilityListener current;

    private GuidePopupManager() {
    }

    public static GuidePopupManager getInstance() {
        return INSTANCE;
    }

    public boolean tryShow(Context context, VisibilityListener listener) {
        synchronized (this) {
            if (context == null || listener == null || current != null) {
                return false;
            }
            current = listener;
        }
        listener.onShow();
        return true;
    }

    public void hide(VisibilityListener listener) {
        synchronized (this) {
            if (current != listener) {
                return;
            }
            current = null;
        }
        listener.onHide();
    }

    public interface VisibilityListener {
        void onShow();

        void onHide();
    }
}
