/*
 * Lets one guide popup of the meeting page show at a time: tryShow gives the turn to the asking
 * popup (its listener hears onShow) unless another one holds it; hide ends the holder's turn (its
 * listener hears onHide), after which the next tryShow may show. A holder whose page has closed
 * without hide loses its turn at the next tryShow, so one guide does not keep all later ones out.
 */
package taurus;

import android.content.Context;

public final class GuidePopupManager {
    private static final GuidePopupManager INSTANCE = new GuidePopupManager();

    private VisibilityListener current;
    /** The page the holder shows on. */
    private Context currentContext;

    private GuidePopupManager() {
    }

    public static GuidePopupManager getInstance() {
        return INSTANCE;
    }

    public boolean tryShow(Context context, VisibilityListener listener) {
        VisibilityListener closed;
        synchronized (this) {
            closed = current != null && !ActivityUtils.isActivityAlive(currentContext) ? current : null;
        }
        if (closed != null) {
            hide(closed);
        }
        synchronized (this) {
            if (context == null || listener == null || current != null) {
                return false;
            }
            current = listener;
            currentContext = context;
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
            currentContext = null;
        }
        listener.onHide();
    }

    public interface VisibilityListener {
        void onShow();

        void onHide();
    }
}
