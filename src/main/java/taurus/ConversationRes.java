/*
 * The app's resource ids (R) under the name ConversationRes, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ConversationRes {

    private ConversationRes() {
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int chat_conv_icon_out_group = R.drawable.chat_conv_icon_out_group;
        public static final int dep_conv_icon_gb = R.drawable.dep_conv_icon_gb;
        public static final int unit_conv_icon_gb = R.drawable.unit_conv_icon_gb;
    }
}
