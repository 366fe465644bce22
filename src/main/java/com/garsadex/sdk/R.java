package com.garsadex.sdk;

public final class R {

    private R() { }
    
    public static final class xml {
        private xml() {}

        public static final int garsadex_file_provider_paths = 2132082700;	
    }

    public static final class style {

        private style() {}

        public static final int CornerDialog = 2131886362;	
    }

    public static final class string {
        private string() {}

        public static final int info = 2131829498;	
        public static final int ok = 2131830138;	
        public static final int rand_code_cancel_message = 2131830376;	
        public static final int rand_code_check_fail = 2131830377;	
        public static final int rand_code_null_message = 2131830378;	
        public static final int rand_code_refresh_fali_message = 2131830379;	
        public static final int rand_code_sub_title = 2131830380;	
        public static final int rand_code_title = 2131830381;	
        public static final int terminal_cancle_unbind_message = 2131831974;	
        public static final int terminal_unbind_unspport = 2131831975;	
    }
    
    public static final class layout {
        private layout() {}

        public static final int dialog_sdk_graph_check_sdp = 2131493836;	
        public static final int randcode_sdk_cricle_view = 2131495137;	
        public static final int toast_layout = 2131495490;	
    }

    public static final class id {
        private id() {}

        public static final int back = 2131296608;	
        public static final int check_code_fail = 2131297288;	
        public static final int check_code_fl = 2131297289;	
        public static final int check_code_progress = 2131297290;	
        public static final int content_layout = 2131297938;	
        public static final int fresh_randcode = 2131298914;	
        public static final int iv_graphCode = 2131299909;	
        public static final int rand_flayout = 2131301463;	
        public static final int randcode_imgError = 2131301464;	
        public static final int toast_cancel_layout = 2131302858;	
        public static final int toast_message = 2131302861;	
        public static final int tvNum = 2131303014;	
    }

    public static final class drawable {
        private drawable() {}

        public static final int check_sdk_fail = 2131231817;	
        public static final int fresh_sdk_button = 2131232700;	
        public static final int randcode_sdk_back = 2131233879;	
        public static final int shape_sdk_check_fail = 2131234046;	
        public static final int shape_sdk_check_fl = 2131234047;	
        public static final int shape_sdk_check_runtime = 2131234048;	
        public static final int shape_sdk_circle_select = 2131234049;	
        public static final int toast_bg = 2131234608;	
        public static final int toast_cancel3x = 2131234609;	
    }

    public static final class color {
        private color() {}

        public static final int bg_font_normal = 2131099960;	
        public static final int blue = 2131099970;	
        public static final int randcode_fail_confirm = 2131100917;	
        public static final int randcode_fail_message = 2131100918;	
        public static final int randcode_fail_title = 2131100919;	
        public static final int randcode_progress = 2131100920;	
        public static final int red = 2131100926;	
        public static final int toast_bg = 2131101326;	
        public static final int white = 2131101725;	
    }

}
