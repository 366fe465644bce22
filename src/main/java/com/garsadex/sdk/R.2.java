package com.garsadex.sdk;

public final class R {

    public static final class color {
        public static final int bg_font_normal = 2131099960;
        public static final int blue = 2131099970;
        public static final int randcode_fail_confirm = 2131100917;
        public static final int randcode_fail_message = 2131100918;
        public static final int randcode_fail_title = 2131100919;
        public static final int randcode_progress = 2131100920;
        public static final int red = 2131100926;
        public static final int toast_bg = 2131101326;
        public static final int white = 2131101725;

        private color() {
        }
    }

    public static final class drawable {
        public static final int check_sdk_fail = 2131231817;
        public static final int fresh_sdk_button = 2131232700;
        public static final int randcode_sdk_back = 2131233877;
        public static final int shape_sdk_check_fail = 2131234043;
        public static final int shape_sdk_check_fl = 2131234044;
        public static final int shape_sdk_check_runtime = 2131234045;
        public static final int shape_sdk_circle_select = 2131234046;
        public static final int toast_bg = 2131234600;
        public static final int toast_cancel3x = 2131234601;

        private drawable() {
        }
    }

    public static final class id {
        public static final int back = 2131296608;
        public static final int check_code_fail = 2131297288;
        public static final int check_code_fl = 2131297289;
        public static final int check_code_progress = 2131297290;
        public static final int content_layout = 2131297938;
        public static final int fresh_randcode = 2131298912;
        public static final int iv_graphCode = 2131299907;
        public static final int rand_flayout = 2131301459;
        public static final int randcode_imgError = 2131301460;
        public static final int toast_cancel_layout = 2131302853;
        public static final int toast_message = 2131302856;
        public static final int tvNum = 2131303009;

        private id() {
        }
    }

    public static final class layout {
        public static final int dialog_sdk_graph_check_sdp = 2131493833;
        public static final int randcode_sdk_cricle_view = 2131495130;
        public static final int toast_layout = 2131495483;

        private layout() {
        }
    }

    public static final class string {
        public static final int info = 2131829467;
        public static final int ok = 2131830106;
        public static final int rand_code_cancel_message = 2131830343;
        public static final int rand_code_check_fail = 2131830344;
        public static final int rand_code_null_message = 2131830345;
        public static final int rand_code_refresh_fali_message = 2131830346;
        public static final int rand_code_sub_title = 2131830347;
        public static final int rand_code_title = 2131830348;
        public static final int terminal_cancle_unbind_message = 2131831923;
        public static final int terminal_unbind_unspport = 2131831924;

        private string() {
        }
    }

    public static final class style {
        public static final int CornerDialog = 2131886362;

        private style() {
        }
    }

    public static final class xml {
        public static final int garsadex_file_provider_paths = 2132082700;

        private xml() {
        }
    }

    private R() {
    }
}
