/*
 * The activity in the foreground, as ActivityUtils tracks it, and the ids of the action-bar page
 * layouts that BaseActionBarActivity and BaseActionBarFragment inflate (the app's R under this name).
 */
package taurus;

import android.app.Activity;

public final class ActivityHolder {

    private ActivityHolder() {
    }

    public static Activity getForegroundActivity() {
        return ActivityUtils.getTopActivity();
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_with_actionbar_layout = R.layout.activity_with_actionbar_layout;
        public static final int fragment_with_actionbar_layout = R.layout.fragment_with_actionbar_layout;
    }

    public static final class id {
        private id() {
        }

        public static final int action_bar_view_stub = R.id.action_bar_view_stub;
        public static final int fl_bar_content = R.id.fl_bar_content;
        public static final int fragment_content_container = R.id.fragment_content_container;
    }
}
