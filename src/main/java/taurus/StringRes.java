/*
 * The app's resource ids (R) under the name StringRes, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class StringRes {

    private StringRes() {
    }

    public static final class id {

        private id() {
        }

        public static final int iv_checked = R.id.iv_checked;
        public static final int translate_recycler_view = R.id.translate_recycler_view;
        public static final int tv_Language = R.id.tv_Language;
    }

    public static final class layout {

        private layout() {
        }

        public static final int activity_select_translate_language = R.layout.activity_select_translate_language;
        public static final int adapter_translate_language = R.layout.adapter_translate_language;
    }

    public static final class string {

        private string() {
        }

        public static final int translation_setting_title = R.string.translation_setting_title;
    }
}
