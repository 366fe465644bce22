/*
 * The app's resource ids (R) under the name ResourceIds10, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ResourceIds10 {

    private ResourceIds10() {
    }

    public static final class AnimResources {

        private AnimResources() {
        }

        public static final int wml_fade_in = R.anim.wml_fade_in;
        public static final int wml_fade_out = R.anim.wml_fade_out;
        public static final int wml_push_left_in = R.anim.wml_push_left_in;
        public static final int wml_push_left_out = R.anim.wml_push_left_out;
        public static final int wml_push_right_in = R.anim.wml_push_right_in;
        public static final int wml_push_right_out = R.anim.wml_push_right_out;
    }

    public static final class Id {

        private Id() {
        }

        public static final int tab_page_container = R.id.tab_page_container;
    }

    public static final class IdResources {

        private IdResources() {
        }

        public static final int tab_page_container = R.id.tab_page_container;
    }

    public static final class StringResIds {

        private StringResIds() {
        }

        public static final int wml_default_error_title = R.string.wml_default_error_title;
    }

    public static final class id {

        private id() {
        }

        public static final int rap_tabbar_id = R.id.rap_tabbar_id;
        public static final int tab_page_container = R.id.tab_page_container;
    }
}
