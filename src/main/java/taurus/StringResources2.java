/*
 * The app's resource ids (R) under the name StringResources2, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class StringResources2 {

    private StringResources2() {
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int create_conversation_error = R.string.create_conversation_error;
        public static final int im_data_error = R.string.im_data_error;
        public static final int im_is_reply_msg_support_forward = R.string.im_is_reply_msg_support_forward;
        public static final int im_is_reply_support_forward = R.string.im_is_reply_support_forward;
        public static final int menu_click_update_tips = R.string.menu_click_update_tips;
    }
}
