/*
 * The app's resource ids (R) under the name UserKitResources, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class UserKitResources {

    private UserKitResources() {
    }

    public static final class id {

        private id() {
        }

        public static final int tv_alarm_title = R.id.tv_alarm_title;
    }

    public static final class layout {

        private layout() {
        }

        public static final int view_alarm_floating = R.layout.view_alarm_floating;
    }
}
