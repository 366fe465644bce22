package com.alibaba.ariver.ariver.fatbundle.api;

public final class R {

    private R() {

    }

    public static final class attr {
        private attr() {
        }

        public static final int dotColor = 0x7f0401b7;
        public static final int tabBackground = 0x7f0405b6;
        public static final int tabIndicatorColor = 0x7f0405bf;
        public static final int tabIndicatorHeight = 0x7f0405c2;
        public static final int tabIndicatorScrollable = 0x7f0405c3;
        public static final int tabMaxWidth = 0x7f0405c5;
        public static final int tabMinWidth = 0x7f0405c6;
        public static final int tabPadding = 0x7f0405c8;
        public static final int tabSelectedTextColor = 0x7f0405cf;
        public static final int tabTextAppearance = 0x7f0405d2;
        public static final int tabTextColor = 0x7f0405d4;
    }

    public static final class string {
        private string() {
        }

        public static final int api_error_no_storage_permission = 0x7f110379;
        public static final int app_name = 0x7f110384;
        public static final int ariver_engine_api_authorization_error = 0x7f11038c;
        public static final int ariver_engine_api_forbidden_error = 0x7f11038d;
        public static final int ariver_engine_api_user_not_grant = 0x7f11038e;
        public static final int ariver_jsapi_appinfo_mepty = 0x7f11038f;
        public static final int ariver_jsapi_cancel = 0x7f110390;
        public static final int ariver_jsapi_choosedate = 0x7f110391;
        public static final int ariver_jsapi_choosetime = 0x7f110392;
        public static final int ariver_jsapi_date_longterm = 0x7f110393;
        public static final int ariver_jsapi_datecancel = 0x7f110394;
        public static final int ariver_jsapi_datevalid = 0x7f110395;
        public static final int ariver_jsapi_download_fail = 0x7f110396;
        public static final int ariver_jsapi_install_fail = 0x7f110397;
        public static final int ariver_jsapi_invalid_api_params = 0x7f110398;
        public static final int ariver_jsapi_ok = 0x7f110399;
        public static final int ariver_jsapi_page_exited = 0x7f11039a;
        public static final int ariver_jsapi_page_exited_render_is_empty = 0x7f11039b;

        public static final int ariver_jsapi_push_window_in_trans_window = 0x7f11039c;
        public static final int ariver_jsapi_unauthorized_user_info = 0x7f11039d;
        public static final int ariver_jsapi_websocket_already_exist = 0x7f11039e;
        public static final int ariver_resource_download_error = 0x7f11039f;
        public static final int ariver_resource_network_is_dismatch = 0x7f1103a0;
        public static final int ariver_resource_none_subpackage_mode = 0x7f1103a1;
        public static final int ariver_resource_parse_error = 0x7f1103a2;
        public static final int ariver_websocket_already_connected = 0x7f1103a3;
        public static final int ariver_websocket_cannot_send_until_connection_is_open = 0x7f1103a4;
        public static final int ariver_websocket_connection_timeout = 0x7f1103a5;
        public static final int ariver_websocket_error_writing_to_stream = 0x7f1103a6;
        public static final int ariver_websocket_invalid_sec_ws_accept_resp = 0x7f1103a7;
        public static final int ariver_websocket_not_wss = 0x7f1103a8;
        public static final int ariver_websocket_placeholder = 0x7f1103a9;
        public static final int ariver_websocket_server_spec_sec_ws_proto_not_req = 0x7f1103aa;
        public static final int ariver_websocket_ssl_handshake_error = 0x7f1103ab;
        public static final int ariver_websocket_unable_alloc_mem_to_read = 0x7f1103ac;
        public static final int ariver_websocket_unknow_error = 0x7f1103ad;
        public static final int ariver_websocket_url_empty = 0x7f1103ae;
        public static final int ariver_websocket_url_invalid = 0x7f1103af;

        public static final int console_toggle_button_text = 0x7f110676;
        public static final int fatal_msg = 0x7f111924;

        public static final int remote_debug_exit = 0x7f11268b;

        public static final int tiny_apologize_for_the_delay = 0x7f112cba;
        public static final int tiny_being_init_authorization_panel = 0x7f112cbd;

        public static final int tiny_remote_debug_connect_interrupt = 0x7f112cc4;
        public static final int tiny_remote_debug_connected = 0x7f112cc5;
        public static final int tiny_remote_debug_connecting = 0x7f112cc6;
        public static final int tiny_remote_debug_disconnected = 0x7f112cc7;
        public static final int tiny_remote_debug_exit_cancel = 0x7f112cc8;
        public static final int tiny_remote_debug_exit_confirm = 0x7f112cc9;
        public static final int tiny_remote_debug_exit_dialog_title = 0x7f112cca;
        public static final int tiny_remote_debug_hit_break_point = 0x7f112ccb;
        public static final int tiny_remote_debug_no_network = 0x7f112ccc;

        public static final int tiny_request_bluetooth_permission = 0x7f112cce;
        public static final int tiny_request_camera_permission = 0x7f112ccf;
        public static final int tiny_request_clipboard_permission = 0x7f112cd0;

        public static final int tiny_request_contact_permission = 0x7f112cd2;

        public static final int tiny_request_location_permission = 0x7f112cd4;
        public static final int tiny_request_maincity_permission = 0x7f112cd5;

        public static final int tiny_request_photo_permission = 0x7f112cd8;
        public static final int tiny_request_record_permission = 0x7f112cd9;
        public static final int tiny_server_busy_error = 0x7f112cda;

        public static final int tiny_trace_debug_connect_interrupt = 0x7f112cdd;
        public static final int tiny_trace_debug_connected = 0x7f112cde;
        public static final int tiny_trace_debug_connecting = 0x7f112cdf;
        public static final int tiny_trace_debug_disconnected = 0x7f112ce0;
        public static final int tiny_trace_debug_exit = 0x7f112ce1;
        public static final int tiny_trace_debug_experience_connect_interrupt = 0x7f112ce2;
        public static final int tiny_trace_debug_experience_connected = 0x7f112ce3;
        public static final int tiny_trace_debug_experience_disconnected = 0x7f112ce4;
        public static final int tiny_trace_debug_network_connect_interrupt = 0x7f112ce5;
        public static final int tiny_trace_debug_network_connected = 0x7f112ce6;
        public static final int tiny_trace_debug_network_disconnected = 0x7f112ce7;

        public static final int tiny_user_cancel_authorization = 0x7f112ce9;

        public static final int trace_debug_exit = 0x7f112d9d;

    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] H5TabLayout = {0x7f0405b6,0x7f0405bf,0x7f0405c2,
                0x7f0405c3,0x7f0405c5,0x7f0405c6,0x7f0405c8,0x7f0405cf
                , 0x7f0405d2,0x7f0405d4};
        public static final int H5TabLayout_tabBackground = 0;
        public static final int H5TabLayout_tabIndicatorColor = 1;
        public static final int H5TabLayout_tabIndicatorHeight = 2;
        public static final int H5TabLayout_tabIndicatorScrollable = 3;
        public static final int H5TabLayout_tabMaxWidth = 4;
        public static final int H5TabLayout_tabMinWidth = 5;
        public static final int H5TabLayout_tabPadding = 6;
        public static final int H5TabLayout_tabSelectedTextColor = 7;
        public static final int H5TabLayout_tabTextAppearance = 8;
        public static final int H5TabLayout_tabTextColor = 9;
        public static final int[] RVTabDotView = {0x7f0401b7};
        public static final int RVTabDotView_dotColor = 0;
    }

    public static final class raw {
        private raw() {
        }

        public static final int images = 0x7f100028;
        public static final int mini_app_dom_size = 0x7f10002c;
        public static final int mini_app_dom_structure = 0x7f10002d;
        public static final int rvtools_inject_js = 0x7f100037;
        public static final int single_image = 0x7f10003a;
        public static final int workerjs_v8 = 0x7f100045;
        public static final int workerjs_worker = 0x7f100046;

    }

    public static final class layout {
        private layout() {
        }

        public static final int ariver_tabbar_item = 0x7f0c01c5;

        public static final int remote_debug_modal = 0x7f0c08e5;
        public static final int trace_debug_modal = 0x7f0c0a60;

    }

    public static final class id {

        private id() {
        }
        public static final int ariver_tabbar_item_badge = 0x7f0900ff;
        public static final int ariver_tabbar_item_dot_view = 0x7f090100;
        public static final int ariver_tabbar_item_text = 0x7f090101;

        public static final int remote_debug_exit = 0x7f0914c6;
        public static final int remote_debug_text = 0x7f0914c7;

    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ariver_tabbar_badge = 0x7f080126;
        public static final int ariver_tabbar_default_img = 0x7f080127;
        public static final int remote_debug_exit_btn_bg = 0x7f080c5a;
        public static final int trace_debug_exit_btn_bg = 0x7f080f80;

    }

    public static final class dimen {

        private dimen() {
        }

        public static final int ariver_tabbar_height = 0x7f070123;
        public static final int ariver_tabbar_tab_icon = 0x7f070124;
        public static final int ariver_tabbar_tab_large_icon = 0x7f070125;
        public static final int ariver_title_height = 0x7f070126;

    }
    public static final class color {

        private color() {
        }

        public static final int console_container_background = 0x7f060285;
        public static final int console_toggle_button_background = 0x7f060286;
        public static final int default_remote_debug_modal_bg_color = 0x7f060346;
        public static final int default_trace_debug_modal_bg_color = 0x7f060349;
        public static final int remote_debug_state_exit_button_color = 0x7f060502;

        public static final int trace_debug_state_exit_button_color = 0x7f06069c;


    }

    public static final class anim {
        private anim() {
        }

        public static final int ariver_fragment_translate_in_left_default = 0x7f010021;
        public static final int ariver_fragment_translate_in_right_default = 0x7f010023;
        public static final int ariver_fragment_translate_out_left_default = 0x7f010025;
        public static final int ariver_fragment_translate_out_right_default = 0x7f010027;
    }
}
