/*
 * The app's resource ids (R) under the name ResourceIds6, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ResourceIds6 {

    private ResourceIds6() {
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int space_file_icon_unknown = R.drawable.space_file_icon_unknown;
    }

    public static final class string {

        private string() {
        }

        public static final int app_ding_type_name = R.string.app_ding_type_name;
        public static final int ding_alias = R.string.ding_alias;
        public static final int ding_config_detailurl = R.string.ding_config_detailurl;
        public static final int ding_feature_sms_enabled = R.string.ding_feature_sms_enabled;
        public static final int ding_feature_vms_enabled = R.string.ding_feature_vms_enabled;
        public static final int ding_unread_tip = R.string.ding_unread_tip;
        public static final int flash_sms_ding_type_name = R.string.flash_sms_ding_type_name;
        public static final int im_check_sensitive_word = R.string.im_check_sensitive_word;
        public static final int im_data_error = R.string.im_data_error;
        public static final int im_group_annc_sensitive_words = R.string.im_group_annc_sensitive_words;
        public static final int im_only_encrypt_text_message = R.string.im_only_encrypt_text_message;
        public static final int phone_call_ding_type_name = R.string.phone_call_ding_type_name;
        public static final int sms_ding_type_name = R.string.sms_ding_type_name;
    }
}
