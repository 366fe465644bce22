package com.alipay.android.nebuladebug.fatbundle.api;

public final class R {

    private R() {
    }

    public static final class xml {

        private xml() {
        }

        public static final int h5_dev_h5app_setting_alipay = 2132082696;
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 2131821444;
    }

    public static final class raw {

        private raw() {
        }

        public static final int coverage = 2131755023;
        public static final int ocr_base64_img = 2131755055;
        public static final int prerun = 2131755060;
        public static final int timing = 2131755071;
    }

    public static final class layout {

        private layout() {
        }

        public static final int activity_h5_dev_appinfo = 2131493108;
        public static final int activity_h5_dev_config_edit = 2131493109;
        public static final int activity_h5_dev_settings = 2131493110;
        public static final int activity_test_main = 2131493269;
        public static final int demo_activity = 2131493789;
        public static final int fragment_h5_dev_setting = 2131494084;
        public static final int fragment_rv_tools_setting = 2131494129;
        public static final int h5_dev_appinfo_item = 2131494230;
        public static final int h5_dev_appversion_item = 2131494231;
        public static final int view_dev_test_panel = 2131495617;
        public static final int xl_auto_layout_main = 2131495730;
        public static final int xl_default_testcase = 2131495731;
    }

    public static final class id {

        private id() {
        }

        public static final int app_version_container = 2131296501;
        public static final int autoJsapi = 2131296582;
        public static final int autoPackage = 2131296583;
        public static final int autoTv = 2131296584;
        public static final int button = 2131296949;
        public static final int caselist = 2131297071;
        public static final int childPageList = 2131297297;
        public static final int close = 2131297334;
        public static final int configData = 2131297836;
        public static final int config_edit = 2131297837;
        public static final int delete_app = 2131298137;
        public static final int divider = 2131298337;
        public static final int editText = 2131298475;
        public static final int et = 2131298565;
        public static final int et1 = 2131298566;
        public static final int fragment_content = 2131298885;
        public static final int goto_ariver_tools_page = 2131298981;
        public static final int groupList = 2131299000;
        public static final int h5_app_config = 2131299077;
        public static final int h5_bugme_ext_uploadapplog_nebulaApp_debug = 2131299108;
        public static final int h5_copyDB = 2131299121;
        public static final int h5_dev_appinfo_container = 2131299124;
        public static final int h5_dev_fragment = 2131299125;
        public static final int h5_dev_info_view = 2131299126;
        public static final int h5_dev_start_app = 2131299127;
        public static final int h5_do_app = 2131299128;
        public static final int h5_edit_appId = 2131299129;
        public static final int h5_get_config = 2131299146;
        public static final int h5_offline = 2131299187;
        public static final int h5_perf_tool = 2131299190;
        public static final int h5_rpc = 2131299201;
        public static final int h5_test_case = 2131299214;
        public static final int info_key = 2131299593;
        public static final int info_value = 2131299596;
        public static final int install_status = 2131299620;
        public static final int list_item_layout = 2131300253;
        public static final int nebulaHtml = 2131301016;
        public static final int nebulaNative = 2131301017;
        public static final int queryBtn = 2131301438;
        public static final int replace_ri_uccore = 2131301579;
        public static final int run = 2131301921;
        public static final int rv_tools_enable_offline_mode = 2131301955;
        public static final int rv_tools_scan = 2131301956;
        public static final int saveBtn = 2131301969;
        public static final int switchtab_bottom = 2131302451;
        public static final int syncBtn = 2131302452;
        public static final int test_home = 2131302649;
        public static final int textView1 = 2131302666;
        public static final int title_bar = 2131302821;
        public static final int tv = 2131303005;
        public static final int version = 2131304136;
    }

    public static final class array {

        private array() {
        }

        public static final int cube_mode_entries = 2130903047;
        public static final int cube_mode_values = 2130903048;
        public static final int nebulax_mode_entries = 2130903104;
        public static final int nebulax_mode_values = 2130903105;
    }
}
