package com.samsung.android.sdk.professionalaudio.widgets;

public final class R {
	public static final class anim {
		public static final int actionbar_anim_hide = 2130968576;
		public static final int actionbar_anim_show = 2130968577;
		public static final int activity_in = 2130968578;
		public static final int activity_out = 2130968579;
		public static final int activity_slide_in_left = 2130968580;
		public static final int activity_slide_in_right = 2130968581;
		public static final int activity_slide_out_left = 2130968582;
		public static final int activity_slide_out_right = 2130968583;
		public static final int disappear = 2130968584;
		public static final int popup_anim_hide = 2130968585;
		public static final int popup_anim_show = 2130968586;
	}

	public static final class animator {
		public static final int dis = 2131034112;
	}

	/**
	 * Defines attribute for a custom view.
	 * 
	 */
	public final static class attr {
		public static final int mainScreen = 2130772021;
		public static final int content_style = 2130771972;
		public static final int bar_alignment = 2130772035;
		public static final int bar_thickness = 2130772038;
		public static final int floating_controller_style = 2130771977;
		public static final int handle_drawable = 2130772039;
		public static final int layoutManager = 2130772041;
		public static final int mainl = 2130771984;
		public static final int main_margin = 2130771983;
		public static final int max_width = 2130772034;
		public static final int numberIconHeightAsPercentOfAppIcon = 2130771987;
		public static final int numberIconWidthAsPercentOfAppIcon = 2130771988;
		public static final int open_btn_style = 2130772040;
		public static final int orientation = 2130772036;
		public static final int reverseLayout = 2130772043;
		public static final int spanCount = 2130772042;
		public static final int stackFromEnd = 2130772044;
		public static final int type = 2130772037;
	}

	public static final class color {
		public static final int bypass_text_color = 2131492864;
		public static final int fc_app_icon_number_color = 2131492865;
		public static final int floating_controller_actions_group_frame_stroke_color = 2131492866;
		public static final int floating_controller_active_app_frame_stroke_color = 2131492867;
		public static final int floating_controller_background_color = 2131492868;
		public static final int floating_controller_main_color = 2131492869;
	}

	public static final class dimen {
		public static final int action_button_height = 2131230794;
		public static final int action_button_padding_end = 2131230795;
		public static final int action_button_padding_start = 2131230796;
		public static final int action_button_total_width = 2131230797;
		public static final int action_button_width = 2131230798;
		public static final int app_btn_length = 2131230852;
		public static final int button_width = 2131230853;
		public static final int default_controlbar_thickness = 2131230854;
		public static final int default_controlbar_widget = 2131230855;
		public static final int fc_main_app_icon_margin_horizontal = 2131230801;
		public static final int fc_main_app_icon_margin_vertical = 2131230802;
		public static final int fc_shadow_height = 2131230803;
		public static final int fc_shadow_indent = 2131230804;
		public static final int fc_shadow_right_indent = 2131230805;
		public static final int fc_shadow_size = 2131230858;
		public static final int floating_controller_actions_group_frame_corners_radius = 2131230760;
		public static final int floating_controller_actions_group_frame_stroke_width = 2131230761;
		public static final int floating_controller_actions_length = 2131230724;
		public static final int floating_controller_active_app_frame_stroke_width = 2131230762;
		public static final int floating_controller_active_app_size_with_active_indication_frame = 2131230806;
		public static final int floating_controller_height = 2131230807;
		public static final int floating_controller_height_with_shadow = 2131230808;
		public static final int floating_controller_item_spacer_width = 2131230809;
		public static final int floating_controller_main_app_action_horizontal_padding = 2131230859;
		public static final int floating_controller_main_app_action_icon_height = 2131230860;
		public static final int floating_controller_main_app_action_icon_width = 2131230861;
		public static final int floating_controller_main_app_actions_layout_vertical_margin = 2131230862;
		public static final int floating_controller_main_app_device_actions_layout_total_width = 2131230863;
		public static final int floating_controller_main_app_device_buttons_layout_total_width = 2131230864;
		public static final int floating_controller_main_app_device_layouts_margin = 2131230865;
		public static final int floating_controller_main_app_width = 2131230810;
		public static final int floating_controller_open_close_button_corner_radius = 2131230763;
		public static final int floating_controller_open_close_button_distance_between_arrow_and_edge = 2131230764;
		public static final int floating_controller_open_close_button_height = 2131230765;
		public static final int floating_controller_open_close_button_width = 2131230766;
		public static final int floating_controller_ordinal_app_action_start_margin = 2131230866;
		public static final int floating_controller_ordinal_app_layout_action_icon_height = 2131230811;
		public static final int floating_controller_ordinal_app_layout_action_icon_horizontal_padding = 2131230812;
		public static final int floating_controller_ordinal_app_layout_action_icon_width = 2131230813;
		public static final int floating_controller_ordinal_app_layout_distance_between_app_icon_and_active_indication_frame = 2131230814;
		public static final int floating_controller_ordinal_app_layout_start_margin = 2131230867;
		public static final int floating_controller_ordinal_app_layout_vertical_margin = 2131230815;
		public static final int floating_controller_ordinal_app_layout_vertical_margin_for_app_icon = 2131230816;
		public static final int floating_controller_spacer = 2131230868;
		public static final int floating_controller_volume_label_margin_right = 2131230817;
		public static final int floating_controller_volume_label_padding_bottom = 2131230818;
		public static final int floating_controller_volume_label_text_size = 2131230819;
		public static final int floating_controller_volume_label_width = 2131230820;
		public static final int item_touch_helper_max_drag_scroll_per_frame = 2131230875;
		public static final int main_app_action_layout_margin_end = 2131230821;
		public static final int main_app_action_layout_margin_start = 2131230822;
		public static final int main_app_btn_length = 2131230856;
		public static final int main_app_root_layout_height = 2131230823;
		public static final int main_app_root_layout_margin_bottom = 2131230824;
		public static final int main_app_root_layout_margin_top = 2131230825;
		public static final int max_app_ic_size = 2131230857;
		public static final int max_floating_controller_length = 2131230767;
		public static final int number_icon_text_size = 2131230826;
		public static final int ord_app_action_layout_margin_start = 2131230827;
		public static final int ord_app_action_layout_margin_start_with_frame = 2131230828;
		public static final int ord_app_action_volume_layout_margin_ltr = 2131230829;
		public static final int ord_app_action_volume_layout_margin_rtl = 2131230830;
		public static final int ord_app_action_volume_layout_margin_start = 2131230831;
		public static final int ord_app_bypass_button_width = 2131230832;
		public static final int ord_app_bypass_text_size = 2131230736;
		public static final int ord_app_expand_action_button_height = 2131230833;
		public static final int ord_app_expand_action_button_margin_bottom = 2131230834;
		public static final int ord_app_expand_action_button_margin_start = 2131230835;
		public static final int ord_app_expand_action_button_margin_top = 2131230836;
		public static final int ord_app_expand_action_button_width = 2131230837;
		public static final int ord_app_expand_action_button_with_frame_height = 2131230838;
		public static final int ord_app_expand_action_button_with_frame_width = 2131230839;
		public static final int ord_app_icon_shift = 2131230876;
		public static final int ord_app_main_layout_margin_end = 2131230840;
		public static final int ord_app_main_layout_margin_start = 2131230841;
		public static final int ord_app_root_layout_height = 2131230842;
		public static final int ord_app_root_layout_margin_bottom = 2131230843;
		public static final int ord_app_root_layout_margin_start = 2131230844;
		public static final int ord_app_root_layout_margin_top = 2131230845;
		public static final int ord_app_vol_label_margin = 2131230846;
		public static final int ord_app_vol_label_root_layout_width = 2131230847;
		public static final int ord_app_vol_label_space_layout_height = 2131230848;
		public static final int ord_app_vol_label_text_layout_height = 2131230849;
		public static final int ord_app_vol_label_text_size = 2131230850;
		public static final int ord_app_vol_label_width = 2131230851;
	}

	public static final class drawable {
		public static final int action_button_background_center = 2130837505;
		public static final int action_button_background_end = 2130837506;
		public static final int action_button_background_only = 2130837507;
		public static final int action_button_background_start = 2130837508;
		public static final int action_button_background_with_no_frame_around = 2130837509;
		public static final int action_button_bg_press = 2130837510;
		public static final int actionbar_gradient = 2130837511;
		public static final int app_bg = 2130837514;
		public static final int app_bg_tmp = 2130837515;
		public static final int arrow_open = 2130837516;
		public static final int bg_btn_press_bottom = 2130837522;
		public static final int bg_btn_press_left = 2130837523;
		public static final int bg_btn_press_right = 2130837524;
		public static final int bg_btn_press_top = 2130837525;
		public static final int bg_control_box = 2130837526;
		public static final int bg_floating_contr = 2130837527;
		public static final int bg_floating_controller = 2130837528;
		public static final int bg_floating_controller_bottom = 2130837529;
		public static final int bg_floating_controller_bottom_img = 2130837530;
		public static final int bg_floating_controller_center = 2130837531;
		public static final int bg_floating_controller_center_img = 2130837532;
		public static final int bg_floating_controller_center_vert_img = 2130837533;
		public static final int bg_floating_controller_left = 2130837534;
		public static final int bg_floating_controller_left_img = 2130837535;
		public static final int bg_floating_controller_right = 2130837536;
		public static final int bg_floating_controller_right_img = 2130837537;
		public static final int bg_floating_controller_top = 2130837538;
		public static final int bg_floating_controller_top_img = 2130837539;
		public static final int bg_floating_controller_vert = 2130837540;
		public static final int bg_goto_press = 2130837541;
		public static final int bg_menu_middle_press = 2130837542;
		public static final int bg_menu_press = 2130837543;
		public static final int blue_bar = 2130837544;
		public static final int btn_action_box_press = 2130837545;
		public static final int btn_floating_controller_bottom = 2130837546;
		public static final int btn_floating_controller_left = 2130837547;
		public static final int btn_floating_controller_right = 2130837548;
		public static final int btn_floating_controller_top = 2130837549;
		public static final int controlbar_bg = 2130837827;
		public static final int ctrl_action_horiz_end = 2130837559;
		public static final int ctrl_action_vert_end = 2130837562;
		public static final int fc_action_button_bg_center = 2130837591;
		public static final int fc_action_button_bg_end = 2130837592;
		public static final int fc_action_button_bg_only = 2130837593;
		public static final int fc_action_button_bg_start = 2130837594;
		public static final int fc_recycler_shadow = 2130837595;
		public static final int first_action_bg = 2130837596;
		public static final int floating_controller_actions_group_frame = 2130837597;
		public static final int floating_controller_active_app_frame = 2130837598;
		public static final int floating_controller_bottom_divider = 2130837599;
		public static final int floating_controller_left_divider = 2130837600;
		public static final int freeze_multitrack_icon = 2130837601;
		public static final int goto_bg = 2130837608;
		public static final int ic_global_pause = 2130837631;
		public static final int icon_bubble_goto = 2130837633;
		public static final int icon_controller_bg = 2130837634;
		public static final int icon_controller_close = 2130837635;
		public static final int icon_controller_close_vert = 2130837636;
		public static final int icon_controller_open = 2130837637;
		public static final int icon_controller_open_vert = 2130837638;
		public static final int icon_global_end = 2130837639;
		public static final int icon_global_pause = 2130837640;
		public static final int icon_global_play = 2130837641;
		public static final int icon_global_precount = 2130837642;
		public static final int icon_global_record_off = 2130837643;
		public static final int icon_global_record_on = 2130837644;
		public static final int icon_global_return_end = 2130837645;
		public static final int icon_global_stop = 2130837646;
		public static final int icon_vol_add = 2130837647;
		public static final int icon_vol_minus = 2130837648;
		public static final int inner_action_bg = 2130837649;
		public static final int invisible_home = 2130837650;
		public static final int last_action_bg = 2130837680;
		public static final int main_app_bg = 2130837690;
		public static final int number_1 = 2130837716;
		public static final int number_2 = 2130837717;
		public static final int number_3 = 2130837718;
		public static final int number_4 = 2130837719;
		public static final int number_5 = 2130837720;
		public static final int number_6 = 2130837721;
		public static final int number_7 = 2130837722;
		public static final int number_8 = 2130837723;
		public static final int number_9 = 2130837724;
		public static final int number_round = 2130837725;
		public static final int only_ac_bg = 2130837726;
		public static final int sc_btn_floating_controller_center = 2130837766;
		public static final int sc_btn_floating_controller_center_vert = 2130837767;
		public static final int sc_floating_3rd_app_bg = 2130837768;
		public static final int sc_floating_3rd_app_bg_selected = 2130837769;
		public static final int sc_floating_number_round = 2130837770;
		public static final int sc_ic_controller_close = 2130837771;
		public static final int sc_ic_controller_open = 2130837772;
		public static final int sc_ic_floating_equalizer = 2130837773;
		public static final int sc_ic_floating_goto = 2130837774;
		public static final int sc_ic_floating_list = 2130837775;
		public static final int white_bg_t = 2130837825;
	}

	public static final class id {
		public static final int action_button = 2131558417;
		public static final int barhandler = 2131558426;
		public static final int bottom = 2131558405;
		public static final int bottomLeft = 2131558406;
		public static final int bottomRight = 2131558407;
		public static final int bottomScroll = 2131558464;
		public static final int center_on_edges = 2131558415;
		public static final int control_bar_layout = 2131558453;
		public static final int control_bar_root_layout = 2131558438;
		public static final int device_action_layout = 2131558443;
		public static final int device_actions = 2131558448;
		public static final int device_app_button = 2131558446;
		public static final int device_buttons = 2131558444;
		public static final int device_open_actions = 2131558447;
		public static final int device_root_layout = 2131558442;
		public static final int device_volume_actions = 2131558449;
		public static final int device_volume_label = 2131558450;
		public static final int device_volumes = 2131558451;
		public static final int device_volumes_layout = 2131558445;
		public static final int devices_layout = 2131558441;
		public static final int end = 2131558427;
		public static final int fc_action_button = 2131558452;
		public static final int floating_controller_bar_handler = 2131558439;
		public static final int for_content = 2131558430;
		public static final int horizontal = 2131558413;
		public static final int in_corners = 2131558416;
		public static final int item_touch_helper_previous_elevation = 2131558400;
		public static final int jam_control = 2131558476;
		public static final int left = 2131558408;
		public static final int leftBottomScroll = 2131558433;
		public static final int leftScroll = 2131558462;
		public static final int leftTopScroll = 2131558431;
		public static final int main_app_image = 2131558440;
		public static final int main_panel = 2131558425;
		public static final int main_scroll_view = 2131558429;
		public static final int open_soundcamp_button = 2131558483;
		public static final int option_app_image = 2131558421;
		public static final int option_app_name = 2131558422;
		public static final int right = 2131558409;
		public static final int rightBottomScroll = 2131558434;
		public static final int rightScroll = 2131558463;
		public static final int rightTopScroll = 2131558432;
		public static final int top = 2131558410;
		public static final int topLeft = 2131558411;
		public static final int topRight = 2131558412;
		public static final int topScroll = 2131558465;
		public static final int total_panel = 2131558428;
		public static final int vertical = 2131558414;
	}

	public static final class layout {
		public static final int action_button = 2130903040;
		public static final int bypass_action_button = 2130903046;
		public static final int app_btn = 2130903043;
		public static final int app_view = 2130903089;
		public static final int application_action = 2130903045;
		public static final int center_action = 2130903047;
		public static final int controlbar = 2130903051;
		public static final int corner_controlbar = 2130903052;
		public static final int corner_jam_control_view = 2130903053;
		public static final int current_layout = 2130903090;
		public static final int deviceactions = 2130903054;
		public static final int fc_control_bar = 2130903056;
		public static final int fc_item_main = 2130903057;
		public static final int fc_item_ordinal = 2130903058;
		public static final int fc_item_spacer = 2130903059;
		public static final int fc_main_action_button = 2130903060;
		public static final int fc_ordinal_action_button = 2130903061;
		public static final int fc_ordinal_open_app_button = 2130903062;
		public static final int first_action_view = 2130903091;
		public static final int floating_controller_layout = 2130903063;
		public static final int jam_control_view = 2130903068;
		public static final int last_action_view = 2130903092;
		public static final int left_action = 2130903071;
		public static final int main_app_btn = 2130903074;
		public static final int main_app_view = 2130903093;
		public static final int main_jam_layout = 2130903075;
		public static final int middle_action_view = 2130903094;
		public static final int only_action = 2130903079;
		public static final int only_action_view = 2130903095;
		public static final int open_btn = 2130903080;
		public static final int open_btn_view = 2130903096;
		public static final int open_buttons_layout = 2130903081;
		public static final int right_action = 2130903085;
	}

	public static final class raw {
		public static final int orbitron_bold = 2131165184;
	}

	public static final class string {
		public static final int actionbar_title = 2131689472;
		public static final int app_btn_options = 2131689478;
		public static final int bypass_off = 2131689485;
		public static final int bypass_on = 2131689487;
		public static final int bypass_text_off = 2131689489;
		public static final int bypass_text_on = 2131689490;
		public static final int fc_volume_label = 2131689498;
		public static final int frozen_app_text = 2131689501;
		public static final int open_app_btn_desc = 2131689527;
		public static final int open_close = 2131689528;
		public static final int roboto_medium = 2131689551;
	}

	public final static class style {
		public static final int AppBaseTheme = 2131361792;
	}

	/**
	 * Attribute arrays of the custom views and the offsets of each attribute
	 * within them.
	 * 
	 * @see #ActionBar_mainScreen
	 */
	public final static class styleable {
		/** <p>This symbol is the offset where the {@link com.samsung.android.sdk.professionalaudio.widgets.R.attr#mainScreen}
  attribute's value can be found in the {@link #ActionBar} array.
		   @attr ref com.samsung.android.sdk.professionalaudio.widgets.R.attr#mainScreen
		*/
		public static final int ActionBar_mainScreen = 0;
		public static final int[] ActionBar = new int[] {
			0x7f010035
		};
		/** <p>This symbol is the offset where the {@link com.samsung.android.sdk.professionalaudio.widgets.R.attr#max_width}
  attribute's value can be found in the {@link #FcRecycleView} array.
		   @attr name com.samsung.android.sdk.professionalaudio.widgets:max_width
		*/
		public static final int FcRecycleView_max_width = 0;
		public static final int[] FcRecycleView = new int[] {
			0x7f010042
		};
		/** <p>This symbol is the offset where the {@link com.samsung.android.sdk.professionalaudio.widgets.R.attr#bar_alignment}
  attribute's value can be found in the {@link #FloatingControler} array.
		   @attr name com.samsung.android.sdk.professionalaudio.widgets:bar_alignment
		*/
		public static final int FloatingControler_bar_alignment = 0;
		/**
		  <p>This symbol is the offset where the {@link com.samsung.android.sdk.professionalaudio.widgets.R.attr#bar_thickness}
		  attribute's value can be found in the {@link #FloatingControler} array.
		  */
		public static final int FloatingControler_bar_thickness = 3;
		/** <p>This symbol is the offset where the {@link com.samsung.android.sdk.professionalaudio.widgets.R.attr#handle_drawable}
  attribute's value can be found in the {@link #FloatingControler} array.
		   @attr ref com.samsung.android.sdk.professionalaudio.widgets.R.attr#handle_drawable
		*/
		public static final int FloatingControler_handle_drawable = 4;
		/** <p>This symbol is the offset where the {@link com.samsung.android.sdk.professionalaudio.widgets.R.attr#open_btn_style}
  attribute's value can be found in the {@link #FloatingControler} array.
		   @attr ref com.samsung.android.sdk.professionalaudio.widgets.R.attr#open_btn_style
		*/
		public static final int FloatingControler_open_btn_style = 5;
		/**
		  <p>This symbol is the offset where the {@link com.samsung.android.sdk.professionalaudio.widgets.R.attr#orientation}
		  attribute's value can be found in the {@link #FloatingControler} array.
		  
		     @attr name com.samsung.android.sdk.professionalaudio.widgets:orientation
		  */
		public static final int FloatingControler_orientation = 1;
		/** <p>This symbol is the offset where the {@link com.samsung.android.sdk.professionalaudio.widgets.R.attr#type}
  attribute's value can be found in the {@link #FloatingControler} array.
		   @attr name com.samsung.android.sdk.professionalaudio.widgets:type
		*/
		public static final int FloatingControler_type = 2;
		public static final int[] FloatingControler = new int[] {
			0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046, 
			0x7f010047, 0x7f010048
		};
		/**
		  <p>This symbol is the offset where the {@link com.samsung.android.sdk.professionalaudio.widgets.R.attr#layoutManager}
		  attribute's value can be found in the {@link #RecyclerView} array.
		*/
		public static final int RecyclerView_layoutManager = 1;
		/**
		  <p>This symbol is the offset where the {@link com.samsung.android.sdk.professionalaudio.widgets.R.attr#spanCount}
		  attribute's value can be found in the {@link #RecyclerView} array.
		  */
		public static final int RecyclerView_spanCount = 2;
		/**
		  <p>This symbol is the offset where the {@link com.samsung.android.sdk.professionalaudio.widgets.R.attr#reverseLayout}
		  attribute's value can be found in the {@link #RecyclerView} array.
		  */
		public static final int RecyclerView_reverseLayout = 3;
		/**
		  <p>This symbol is the offset where the {@link com.samsung.android.sdk.professionalaudio.widgets.R.attr#stackFromEnd}
		  attribute's value can be found in the {@link #RecyclerView} array.
		  */
		public static final int RecyclerView_stackFromEnd = 4;
		/**
		  <p>This symbol is the offset where the {@link android.R.attr#orientation}
		  attribute's value can be found in the {@link #RecyclerView} array.
		  
		     @attr name android:orientation
		  */
		public static final int RecyclerView_android_orientation = 0;
		public static final int[] RecyclerView = new int[] {
			0x010100c4, 0x7f010049, 0x7f01004a, 0x7f01004b, 
			0x7f01004c
		};
	};
}
