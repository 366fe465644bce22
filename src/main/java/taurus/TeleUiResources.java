/*
 * The app's resource ids (R) under the name TeleUiResources, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class TeleUiResources {

    private TeleUiResources() {
    }

    public static final class Dimens {

        private Dimens() {
        }

        public static final int conf_menu_dialog_recycler_item_height = R.dimen.conf_menu_dialog_recycler_item_height;
    }

    public static final class Id {

        private Id() {
        }

        public static final int tv_icon = R.id.tv_icon;
        public static final int tv_label = R.id.tv_label;
        public static final int tv_superscript = R.id.tv_superscript;
    }

    public static final class Layout {

        private Layout() {
        }

        public static final int layout_conf_menu_item_view = R.layout.layout_conf_menu_item_view;
        public static final int layout_conf_menu_slash_item_view = R.layout.layout_conf_menu_slash_item_view;
    }

    public static final class UiAttrs {

        private UiAttrs() {
        }

        public static final int tele_ui_attr_action_icon_color = R.attr.tele_ui_attr_action_icon_color;
        public static final int tele_ui_attr_common_level2_base = R.attr.tele_ui_attr_common_level2_base;
        public static final int tele_ui_attr_common_level4_base = R.attr.tele_ui_attr_common_level4_base;
    }

    public static final class UiColors {

        private UiColors() {
        }

        public static final int tele_ui_action_icon_color_dark = R.color.tele_ui_action_icon_color_dark;
        public static final int tele_ui_common_level2_base_dark = R.color.tele_ui_common_level2_base_dark;
        public static final int ui_common_level4_base_color = R.color.ui_common_level4_base_color;
    }
}
