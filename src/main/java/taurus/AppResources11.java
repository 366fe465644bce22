/*
 * The app's resource ids (R) under the name AppResources11, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class AppResources11 {

    private AppResources11() {
    }

    public static final class color {

        private color() {
        }

        public static final int ding_type_selected_desc = R.color.ding_type_selected_desc;
        public static final int ding_type_selected_name = R.color.ding_type_selected_name;
        public static final int ding_type_unselected_desc = R.color.ding_type_unselected_desc;
        public static final int ding_type_unselected_name = R.color.ding_type_unselected_name;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int ding_type_item_container_height = R.dimen.ding_type_item_container_height;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int bg_gray_type_select = R.drawable.bg_gray_type_select;
        public static final int ding_type_widget_bg = R.drawable.ding_type_widget_bg;
        public static final int ic_black_more = R.drawable.ic_black_more;
        public static final int ic_ding_selected_grade = R.drawable.ic_ding_selected_grade;
        public static final int ic_ding_unselected_grade = R.drawable.ic_ding_unselected_grade;
    }

    public static final class id {

        private id() {
        }

        public static final int ding_attachment_icon = R.id.ding_attachment_icon;
        public static final int ding_attachment_name = R.id.ding_attachment_name;
        public static final int ding_attachment_type = R.id.ding_attachment_type;
        public static final int ding_detail_container = R.id.ding_detail_container;
        public static final int ding_important_grade_container = R.id.ding_important_grade_container;
        public static final int ding_list_container = R.id.ding_list_container;
        public static final int ding_type_container = R.id.ding_type_container;
        public static final int ding_type_desc = R.id.ding_type_desc;
        public static final int ding_type_name = R.id.ding_type_name;
        public static final int ding_type_root = R.id.ding_type_root;
        public static final int read_unread_list_container = R.id.read_unread_list_container;
    }

    public static final class layout {

        private layout() {
        }

        public static final int activity_ding_create_ding = R.layout.activity_ding_create_ding;
        public static final int activity_ding_list_ding = R.layout.activity_ding_list_ding;
        public static final int ding_detail_attalist_item_ding = R.layout.ding_detail_attalist_item_ding;
        public static final int ding_list_actionbar_back_ding = R.layout.ding_list_actionbar_back_ding;
        public static final int ding_newding_detail_ding = R.layout.ding_newding_detail_ding;
        public static final int ding_type_recycler_view_ding = R.layout.ding_type_recycler_view_ding;
        public static final int ding_type_widget_ding = R.layout.ding_type_widget_ding;
    }

    public static final class string {

        private string() {
        }

        public static final int app_ding_type_desc = R.string.app_ding_type_desc;
        public static final int app_ding_type_name = R.string.app_ding_type_name;
        public static final int back_string = R.string.back_string;
        public static final int contact_service_not_avaliable = R.string.contact_service_not_avaliable;
        public static final int create_ding = R.string.create_ding;
        public static final int ding_attachent_type_unknow = R.string.ding_attachent_type_unknow;
        public static final int ding_attachent_withdrawn_tip = R.string.ding_attachent_withdrawn_tip;
        public static final int ding_detail_title = R.string.ding_detail_title;
        public static final int ding_modify = R.string.ding_modify;
        public static final int ding_modify_finish = R.string.ding_modify_finish;
        public static final int ding_oper_delete_succ_tip = R.string.ding_oper_delete_succ_tip;
        public static final int ding_oper_recall_succ_tip = R.string.ding_oper_recall_succ_tip;
        public static final int flash_sms_ding_type_name = R.string.flash_sms_ding_type_name;
        public static final int im_cancel = R.string.im_cancel;
        public static final int im_group_annc_sensitive_words = R.string.im_group_annc_sensitive_words;
        public static final int phone_call_ding_type_desc = R.string.phone_call_ding_type_desc;
        public static final int phone_call_ding_type_name = R.string.phone_call_ding_type_name;
        public static final int send = R.string.send;
        public static final int sms_ding_type_desc = R.string.sms_ding_type_desc;
        public static final int sms_ding_type_name = R.string.sms_ding_type_name;
    }
}
