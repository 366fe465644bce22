/*
 * Operations a conference control view exposes to its controller: visibility, text, mode, mute and
 * selection state, button states, binding a CallResult, and short toasts from a string resource
 * or a text.
 */
package taurus;

public interface ConfControlView {
    void reset();

    void setMode(int mode);

    void setTitle(String title);

    void setStatusText(String text, int type);

    void bindModel(CallResult result);

    void setVisible(boolean visible);

    void setButtonStates(boolean first, boolean second);

    void show();

    void setSubtitle(String subtitle);

    void setMuted(boolean muted);

    void hide();

    void setHint(String hint);

    void setSelected(boolean selected);

    void showToast(int stringRes);

    void showToastText(String text);

    /** A short toast with the given text (showToastText). */
    default void showToast(String text) {
        showToastText(text);
    }

    /** A short toast from a string resource: showToast under the name the meeting code calls. */
    default void show(int stringRes) {
        showToast(stringRes);
    }

    /** A short toast with the given text: showToastText under the name the meeting code calls. */
    default void show(String text) {
        showToastText(text);
    }
}
