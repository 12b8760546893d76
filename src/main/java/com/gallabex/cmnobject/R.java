package com.gallabex.cmnobject;

public final class R {

    public static final class anim {
        public static final int rotate = 2130968592;
    }

    public static final class attr {
        public static final int indicator_spacing = 2130772065;
        public static final int indicator_type = 2130772066;
        public static final int right_width = 2130772260;
    }

    public static final class color {
        public static final int bg_activity = 2131361809;
        public static final int bg_btn = 2131361810;
        public static final int bg_seperate = 2131361811;
        public static final int bg_title = 2131361812;
        public static final int color_black = 2131361845;
        public static final int color_white = 2131361846;
        public static final int textcolor_191919 = 2131362003;
        public static final int textcolor_323232 = 2131362004;
        public static final int textcolor_3ea8fd = 2131362005;
        public static final int textcolor_494949 = 2131362006;
        public static final int textcolor_696969 = 2131362007;
        public static final int textcolor_6d6d6d = 2131362008;
        public static final int textcolor_737373 = 2131362009;
        public static final int textcolor_da6965 = 2131362010;
        public static final int textcolor_filter = 2131362011;
        public static final int textcolor_selector = 2131362012;
        public static final int textcolor_standout = 2131362013;
    }

    public static final class dimen {
        public static final int celllayout_countX = 2131165185;
        public static final int celllayout_countX_folder = 2131165186;
        public static final int celllayout_countY = 2131165187;
        public static final int celllayout_countY_folder = 2131165188;
        public static final int folder_height_gap = 2131165189;
        public static final int folder_name_padding = 2131165190;
        public static final int folder_padding = 2131165191;
        public static final int folder_preview_padding = 2131165192;
        public static final int folder_preview_padding_indicator = 2131165193;
        public static final int folder_preview_size_height = 2131165194;
        public static final int folder_preview_size_height_outer = 2131165195;
        public static final int folder_preview_size_width = 2131165196;
        public static final int folder_preview_size_width_outer = 2131165197;
        public static final int folder_width_gap = 2131165198;
        public static final int height_btn_login = 2131165199;
        public static final int height_btn_selectschool = 2131165200;
        public static final int height_listadapter = 2131165201;
        public static final int height_popup_qikan = 2131165202;
        public static final int height_popup_share = 2131165203;
        public static final int height_title = 2131165204;
        public static final int height_title_image = 2131165205;
        public static final int textsize_20px = 2131165206;
        public static final int textsize_22px = 2131165207;
        public static final int textsize_24px = 2131165208;
        public static final int textsize_26px = 2131165209;
        public static final int textsize_28px = 2131165210;
        public static final int textsize_30px = 2131165211;
        public static final int textsize_32px = 2131165212;
        public static final int textsize_34px = 2131165213;
        public static final int textsize_38px = 2131165214;
        public static final int textsize_58px = 2131165215;
        public static final int value_100dp = 2131165216;
        public static final int value_108dp = 2131165217;
        public static final int value_10dp = 2131165218;
        public static final int value_10dp_fu = 2131165219;
        public static final int value_120dp = 2131165220;
        public static final int value_125dp = 2131165221;
        public static final int value_12dp = 2131165222;
        public static final int value_14dp = 2131165223;
        public static final int value_150dp = 2131165224;
        public static final int value_16dp = 2131165225;
        public static final int value_180dp = 2131165226;
        public static final int value_18dp = 2131165227;
        public static final int value_1dp = 2131165228;
        public static final int value_1px = 2131165405;
        public static final int value_20dp = 2131165229;
        public static final int value_220dp = 2131165230;
        public static final int value_28dp = 2131165231;
        public static final int value_2dp = 2131165232;
        public static final int value_2px = 2131165406;
        public static final int value_300dp = 2131165233;
        public static final int value_30dp = 2131165234;
        public static final int value_32dp = 2131165235;
        public static final int value_35dp = 2131165236;
        public static final int value_40dp = 2131165237;
        public static final int value_50dp = 2131165239;
        public static final int value_5dp = 2131165240;
        public static final int value_60dp = 2131165241;
        public static final int value_6dp = 2131165242;
        public static final int value_70dp = 2131165243;
        public static final int value_75dp = 2131165244;
        public static final int value_80dp = 2131165245;
        public static final int value_88dp = 2131165246;
        public static final int value_8dp = 2131165247;
        public static final int value_90dp = 2131165248;
        public static final int value_9dp = 2131165249;
        public static final int width_btn_login = 2131165250;
        public static final int width_btn_selectschool = 2131165251;
        public static final int width_popup_share = 2131165252;
        public static final int workspace_cell_height = 2131165253;
        public static final int workspace_cell_width = 2131165254;
        public static final int workspace_height_gap = 2131165255;
        public static final int workspace_max_gap = 2131165286;
        public static final int workspace_width_gap = 2131165256;
        public static final int cell_layout_bottom_padding = 2131165282;
        public static final int cell_layout_left_padding = 2131165283;
        public static final int cell_layout_right_padding = 2131165284;
        public static final int cell_layout_top_padding = 2131165285;
    }

    public static final class drawable {
        public static final int activity_cmnobject_search_nonetwork = 2130837578;
        public static final int activity_cmnobject_search_noresult = 2130837579;
        public static final int bg_com_roundcorner_blue = 2130837603;
        public static final int bg_com_roundcorner_lightred = 2130837604;
        public static final int bg_com_roundcorner_orange = 2130837605;
        public static final int bg_com_roundcorner_white = 2130837607;
        public static final int cmn_loading = 2130837614;
        public static final int com_title_back = 2130837616;
        public static final int listadapteritem_more = 2130837644;
        public static final int shape_border_darkergray = 2130837660;
        public static final int shape_border_transport_gray = 2130837661;
        public static final int shape_border_transport_white = 2130837662;
        public static final int shape_border_white = 2130837663;
        public static final int shape_divider_line_horizontal_full = 2130837664;
        public static final int shape_divider_line_vertical_full = 2130837665;
        public static final int shape_round_red = 2130837666;
        public static final int circle_indicator_solid = 2130837612;
        public static final int circle_indicator_stroke = 2130837613;
        public static final int fraction_indicator_bg = 2130837624;
    }

    public static final class id {
        public static final int activity_cmn_gridview_gridview = 2131427495;
        public static final int activity_cmn_list_listview = 2131427496;
        public static final int activity_cmn_swipelistview_listview = 2131427497;
        public static final int activity_cmn_webview_webview = 2131427498;
        public static final int activity_cmn_xlist_listview = 2131427499;
        public static final int activity_cmn_xlist_scrollview = 2131427500;
        public static final int activity_cmn_xlist_scrollview_linearlayout = 2131427501;
        public static final int activity_cmn_xlist_relativelayout_nonetwork = 2131427502;
        public static final int activity_cmn_xlist_imageview_nonetwork = 2131427503;
        public static final int activity_cmn_xlist_relativelayout_noresult = 2131427504;
        public static final int activity_cmn_xlist_imageview_noresult = 2131427505;
        public static final int datePickerEnd = 2131427616;
        public static final int datePickerStart = 2131427615;
        public static final int dialog_loading_withmsg_text = 2131427629;
        public static final int dialog_loading_withmsg_image = 2131427628;
        public static final int dialog_loading_withmsg_layout = 2131427627;
        public static final int dialog_loading_withoutmsg_layout = 2131427630;
        public static final int dialog_loading_withoutmsg_image = 2131427631;
        public static final int dialog_normal_ask_textview = 2131427632;
        public static final int dialog_normal_ask_linearlayout_separate = 2131427633;
        public static final int dialog_normal_ask_linearlayout = 2131427634;
        public static final int dialog_normal_ask_cancle_button = 2131427635;
        public static final int dialog_normal_ask_ok_button = 2131427636;
        public static final int dialog_normal_edit_edittext = 2131427638;
        public static final int dialog_normal_edit_textview = 2131427637;
        public static final int dialog_normal_edit_linearlayout_separate = 2131427639;
        public static final int dialog_normal_edit_title_linearlayout = 2131427640;
        public static final int dialog_normal_edit_cancle_button = 2131427641;
        public static final int dialog_normal_edit_ok_button = 2131427642;
        public static final int dialog_normal_tip_textview = 2131427643;
        public static final int dialog_normal_tip_linearlayout_separate = 2131427644;
        public static final int dialog_normal_tip_linearlayout = 2131427645;
        public static final int dialog_normal_tip_ok_button = 2131427646;
        public static final int gridadapter_tabselector_textview = 2131427723;
        public static final int gridadapter_tabselector_linearlayout = 2131427724;
        public static final int listadapter_simple_checkbox_right_textview = 2131427746;
        public static final int listadapter_simple_checkbox_right_checkbox = 2131427747;
        public static final int listadapter_simple_more_textview = 2131427748;
        public static final int listadapter_simple_more_imageview = 2131427749;
        public static final int listadapter_simple_normal_textview = 2131427750;
        public static final int listadapter_simple_swipe_textview = 2131427752;
        public static final int listadapter_simple_swipe_relativelayout_left = 2131427751;
        public static final int listadapter_simple_swipe_relativelayout_right = 2131427753;
        public static final int listadapter_simple_swipe_textview_delete = 2131427754;
        public static final int listadapter_simple_table_gridview = 2131427755;
        public static final int tableadapter_item_textview = 2131427798;
        public static final int tableadapter_row_textview_label = 2131427799;
        public static final int tableadapter_row_textview_value = 2131427800;
        public static final int tabitem_vertical_imagetext_imageview = 2131427794;
        public static final int tabitem_vertical_imagetext_textview = 2131427795;
        public static final int tabitem_vertical_textimage_textview = 2131427796;
        public static final int tabitem_vertical_textimage_imageview = 2131427797;
        public static final int title_textview_left = 2131427679;
        public static final int title_textview_title = 2131427680;
        public static final int title_textview_right = 2131427806;
        public static final int title_imagebutton_left = 2131427805;
        public static final int title_imagebutton_right = 2131427807;
        public static final int circle = 2131427383;
        public static final int fraction = 2131427384;
    }

    public static final class layout {
        public static final int activity_cmnobject_gridview = 2130903072;
        public static final int activity_cmnobject_listview = 2130903073;
        public static final int activity_cmnobject_swipelistview = 2130903074;
        public static final int activity_cmnobject_webview = 2130903075;
        public static final int activity_cmnobject_xlistview = 2130903076;
        public static final int dialog_loading_withmsg = 2130903113;
        public static final int dialog_loading_withoutmsg = 2130903114;
        public static final int dialog_normal_ask = 2130903115;
        public static final int dialog_normal_edit = 2130903116;
        public static final int dialog_normal_tip = 2130903117;
        public static final int date_picker_dialog = 2130903100;
        public static final int griddapter_tabselector = 2130903126;
        public static final int listadapter_simple_swipe = 2130903140;
        public static final int listadapter_simple_table = 2130903141;
        public static final int listadapter_simple_checkbox_right = 2130903137;
        public static final int listadapter_simple_more = 2130903138;
        public static final int listadapter_simple_normal = 2130903139;
        public static final int tableadapter_item = 2130903165;
        public static final int tableadapter_row = 2130903166;
        public static final int tabitem_vertical_imagetext = 2130903163;
        public static final int tabitem_vertical_textimage = 2130903164;
        public static final int title_com = 2130903168;
    }

    public static final class string {
        public static final int xlistview_footer_hint_normal = 2131034172;
        public static final int xlistview_footer_hint_ready = 2131034173;
        public static final int xlistview_header_hint_loading = 2131034174;
        public static final int xlistview_header_hint_normal = 2131034175;
        public static final int xlistview_header_hint_ready = 2131034176;
        public static final int xlistview_header_last_time = 2131034177;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230852;
        public static final int AppTheme = 2131230853;
        public static final int customdialog = 2131231054;
    }

    public static final class styleable {
        public static final int[] PageIndicator = {R.attr.indicator_spacing, R.attr.indicator_type};
        public static final int PageIndicator_indicator_spacing = 0;
        public static final int PageIndicator_indicator_type = 1;
        public static final int[] swipelist_viewstyle = {R.attr.right_width};
        public static final int swipelist_viewstyle_right_width = 0;
    }
}
