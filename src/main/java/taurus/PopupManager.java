/*
 * Knows the app's one top popup currently on screen (a BasePopupWindow registers itself when it
 * is shown and leaves when dismissed), so that a button of the popup or another page can close it.
 */
package taurus;

public final class PopupManager {
    private static final PopupManager INSTANCE = new PopupManager();

    private BasePopupWindow current;

    private PopupManager() {
    }

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    synchronized void setCurrent(BasePopupWindow popup) {
        if (current != null && current != popup && current.isShowing()) {
            current.dismiss();
        }
        current = popup;
    }

    synchronized void clear(BasePopupWindow popup) {
        if (current == popup) {
            current = null;
        }
    }

    /** Dismisses the popup on screen, if any. */
    public void dismissCurrent() {
        BasePopupWindow popup;
        synchronized (this) {
            popup = current;
            current = null;
        }
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
