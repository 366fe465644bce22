/*
 * One guide for GuideLauncher: the dialog fragment that shows it, its priority among guides that
 * wait to be shown (higher first), the checker that decides whether it may show, and the listener
 * told when it is dismissed. Built with GuideConfig.Builder.
 */
package taurus;

import androidx.fragment.app.DialogFragment;

public class GuideConfig {
    private DialogFragment fragment;
    private int priority;
    private GuideCheckListener checker;
    private GuideDismissListener dismissListener;

    public DialogFragment getFragment() {
        return fragment;
    }

    public int getPriority() {
        return priority;
    }

    public GuideCheckListener getChecker() {
        return checker;
    }

    public GuideDismissListener getDismissListener() {
        return dismissListener;
    }

    public static class Builder {
        private final GuideConfig config = new GuideConfig();

        public Builder setFragment(DialogFragment fragment) {
            config.fragment = fragment;
            return this;
        }

        public Builder setPriority(int priority) {
            config.priority = priority;
            return this;
        }

        public Builder setChecker(GuideCheckListener checker) {
            config.checker = checker;
            return this;
        }

        public Builder setDismissListener(GuideDismissListener dismissListener) {
            config.dismissListener = dismissListener;
            return this;
        }

        public GuideConfig build() {
            return config;
        }
    }
}
