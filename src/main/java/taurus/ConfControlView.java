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

    /** A short toast with a tip text, such as the invite flow's amount tips (showToastText). */
    default void showTip(String text) {
        showToastText(text);
    }

    /**
     * The toast after mute all or unmute all: the host who did it reads what members may do, the
     * others read what the host did.
     */
    default void showMuteAllToast(boolean muted, boolean isHost) {
        if (isHost) {
            showToast(muted ? R.string.dt_conf_mute_all_desc : R.string.dt_conf_video_unmute_all);
        } else {
            showToast(muted ? R.string.conf_txt_conference_compere_mute_everyone
                    : R.string.conf_txt_conferenc_compere_umute_everyone);
        }
    }
}
