package com.alipay.mobile.map.fatbundle.api;

public final class R {
    private R() {
    }
    public static final class string {

        private string() {
        }

        public static final int def_map_title_text = 2131822750;

        public static final int map_route_title_text = 2131829759;

        public static final int tv_no_result = 2131832177;

        public static final int locating = 2131829696;

        public static final int searching = 2131830524;

        public static final int icon_taxi_description = 2131828845;

        public static final int icon_goto_description = 2131828150;
    }
    public static final class layout {

        private layout() {
        }

        public static final int item_poi = 2131494468;

        public static final int layout_map_assist = 2131494798;

        public static final int layout_map_main = 2131494799;

        public static final int layout_progress = 2131494848;
        public static final int layout_route_detail = 2131494862;

        public static final int map_route_group = 2131494983;

        public static final int map_view_info_window = 2131494984;
        public static final int map_view_info_window_apsharemap = 2131494985;
        public static final int map_view_info_window_arrow      = 2131494986;
        public static final int map_view_info_window_arrow_friend      = 2131494987;


        public static final int view_detail_item = 2131495609;
    }

    public static final class id {
        private id() {
        }

        public static final int badge = 2131296618;

        public static final int bus_route = 2131296943;

        public static final int car_route = 2131297062;

        public static final int foot_route = 2131298857;

        public static final int frame_container = 2131298897;
        public static final int gototaxi = 2131298980;
        public static final int item_poi = 2131299725;
        public static final int layout_map = 2131300122;
        public static final int layout_poi = 2131300131;
        public static final int list_poi = 2131300257;
        public static final int list_search = 2131300262;
        public static final int map_container = 2131300745;
        public static final int map_layout = 2131300746;
        public static final int my_location = 2131300970;
        public static final int num = 2131301095;

        public static final int progress_bar = 2131301353;

        public static final int route_close = 2131301901;
        public static final int route_des = 2131301902;
        public static final int route_detail = 2131301903;
        public static final int route_group = 2131301904;
        public static final int route_info = 2131301905;
        public static final int route_info_iv = 2131301906;
        public static final int route_info_tv = 2131301907;
        public static final int route_list = 2131301908;
        public static final int route_mode = 2131301909;
        public static final int route_overview = 2131301910;
        public static final int route_start_tv = 2131301911;
        public static final int route_target_tv = 2131301912;


        public static final int search_bar = 2131302008;
        public static final int search_container = 2131302019;
        public static final int snippet = 2131302281;
        public static final int title = 2131302806;

        public static final int title_bar = 2131302816;

        public static final int tv_no_result = 2131303536;

        public static final int userIcon = 2131304003;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int avatar_bubble = 2131231088;
        public static final int bubbles_bg = 2131231652;


        public static final int bus_route_normal = 2131231666;

        public static final int bus_route_press = 2131231667;

        public static final int bus_route_selector = 2131231668;

        public static final int car_route_normal = 2131231696;

        public static final int car_route_press = 2131231697;

        public static final int car_route_selector = 2131231698;

        public static final int checkmark = 2131231845;

        public static final int default_icon_large = 2131232192;

        public static final int foot_route_normal = 2131232696;

        public static final int foot_route_press = 2131232697;

        public static final int foot_route_selector = 2131232698;


        public static final int friend_arrow = 2131232701;
        public static final int icon_goto = 2131233187;
        public static final int icon_taxi = 2131233253;
        public static final int location_marker = 2131233559;
        public static final int map_custom_info_bubble = 2131233578;
        public static final int marker = 2131233587;


        public static final int my_arrow = 2131233672;
        public static final int my_location = 2131233673;
        public static final int my_location_sendmap = 2131233674;

        public static final int route_close = 2131233922;

        public static final int route_detail_normal = 2131233923;

        public static final int route_detail_press = 2131233924;

        public static final int route_detail_selector = 2131233925;

        public static final int route_end = 2131233926;


        public static final int route_info_bg = 2131233927;

        public static final int route_start = 2131233936;


        public static final int select_other_poi_sendmap = 2131233999;
    }

    public static final class color {

        private color() {
        }

        public static final int radiusBorderColor = 2131100915;
        public static final int radiusFillColor  = 2131100916;
    }
}
