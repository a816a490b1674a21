package com.talvatia.mgr;

public final class R {
	public static final class xml {
		public static final int config = 0x7f0d0000;
	}

	public static final class styleable {
		public static final int CropImageView_backgroundColor = 0;
		public static final int CropImageView_cropEnabled = 1;
		public static final int CropImageView_cropMode = 2;
		public static final int CropImageView_frameColor = 3;
		public static final int CropImageView_frameStrokeWeight = 4;
		public static final int CropImageView_guideColor = 5;
		public static final int CropImageView_guideShowMode = 6;
		public static final int CropImageView_guideStrokeWeight = 7;
		public static final int CropImageView_handleColor = 8;
		public static final int CropImageView_handleShowMode = 9;
		public static final int CropImageView_handleSize = 10;
		public static final int CropImageView_imgSrc = 11;
		public static final int CropImageView_initialFrameScale = 12;
		public static final int CropImageView_minFrameSize = 13;
		public static final int CropImageView_overlayColor = 14;
		public static final int CropImageView_touchPadding = 15;
		public static final int PonitView_pointColor = 0;
		public static final int RecyclerView_android_descendantFocusability = 1;
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_layoutManager = 2;
		public static final int RecyclerView_reverseLayout = 3;
		public static final int RecyclerView_spanCount = 4;
		public static final int RecyclerView_stackFromEnd = 5;
		public static final int SlidingMenu_behindOffset = 0;
		public static final int SlidingMenu_behindScrollScale = 1;
		public static final int SlidingMenu_behindWidth = 2;
		public static final int SlidingMenu_fadeDegree = 3;
		public static final int SlidingMenu_fadeEnabled = 4;
		public static final int SlidingMenu_mode = 5;
		public static final int SlidingMenu_selectorDrawable = 6;
		public static final int SlidingMenu_selectorEnabled = 7;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_touchModeAbove = 10;
		public static final int SlidingMenu_touchModeBehind = 11;
		public static final int SlidingMenu_viewAbove = 12;
		public static final int SlidingMenu_viewBehind = 13;
		public static final int SwipeFlingAdapterView_SwipeFlingStyle = 0;
		public static final int SwipeFlingAdapterView_max_visible = 1;
		public static final int SwipeFlingAdapterView_min_adapter_stack = 2;
		public static final int SwipeFlingAdapterView_rotation_degrees = 3;
		public static final int fy_item_style_clickable = 0;
		public static final int fy_item_style_label_value = 1;
		public static final int fy_item_style_left_image = 2;
		public static final int fy_item_style_left_image_press = 3;
		public static final int fy_item_style_value_color = 4;
		public static final int image_edittext_style_bg_left_image = 0;
		public static final int image_edittext_style_edit_able = 1;
		public static final int image_edittext_style_hint = 2;
		public static final int image_edittext_style_is_bankcard = 3;
		public static final int image_edittext_style_is_money = 4;
		public static final int image_edittext_style_show_drop = 5;
		public static final int innerrect_inner_corner_color = 0;
		public static final int innerrect_inner_corner_length = 1;
		public static final int innerrect_inner_corner_width = 2;
		public static final int innerrect_inner_height = 3;
		public static final int innerrect_inner_margintop = 4;
		public static final int innerrect_inner_scan_bitmap = 5;
		public static final int innerrect_inner_scan_iscircle = 6;
		public static final int innerrect_inner_scan_speed = 7;
		public static final int innerrect_inner_scan_text = 8;
		public static final int innerrect_inner_width = 9;
		public static final int redPointView_number = 0;
		public static final int redPointView_textColor = 1;
		public static final int swipelistviewstyle_right_width = 0;
		public static final int[] CropImageView = { 0x7f020001, 0x7f020007, 0x7f020008, 0x7f02000c,
				0x7f02000d, 0x7f02000e, 0x7f02000f, 0x7f020010, 0x7f020011, 0x7f020012, 0x7f020013,
				0x7f020015, 0x7f020016, 0x7f020028, 0x7f02002c, 0x7f02003b };
		public static final int[] PonitView = { 0x7f02002d };
		public static final int[] RecyclerView = { 0x010100c4, 0x010100f1, 0x7f020024, 0x7f02002e,
				0x7f020036, 0x7f020037 };
		public static final int[] SlidingMenu = { 0x7f020002, 0x7f020003, 0x7f020004, 0x7f02000a,
				0x7f02000b, 0x7f02002a, 0x7f020031, 0x7f020032, 0x7f020033, 0x7f020034, 0x7f020039,
				0x7f02003a, 0x7f02003d, 0x7f02003e };
		public static final int[] SwipeFlingAdapterView = { 0x7f020000, 0x7f020027, 0x7f020029,
				0x7f020030 };
		public static final int[] fy_item_style = { 0x7f020006, 0x7f020023, 0x7f020025, 0x7f020026,
				0x7f02003c };
		public static final int[] image_edittext_style = { 0x7f020005, 0x7f020009, 0x7f020014,
				0x7f020021, 0x7f020022, 0x7f020035 };
		public static final int[] innerrect = { 0x7f020017, 0x7f020018, 0x7f020019, 0x7f02001a,
				0x7f02001b, 0x7f02001c, 0x7f02001d, 0x7f02001e, 0x7f02001f, 0x7f020020 };
		public static final int[] redPointView = { 0x7f02002b, 0x7f020038 };
		public static final int[] swipelistviewstyle = { 0x7f02002f };
	}

	public static final class style {
		public static final int AboutText = 0x7f0b0000;
		public static final int AnimBottom = 0x7f0b0001;
		public static final int AnimationActivity = 0x7f0b0002;
		public static final int AppBaseTheme = 0x7f0b0003;
		public static final int AppTheme = 0x7f0b0004;
		public static final int CaptureTheme = 0x7f0b0005;
		public static final int CustomProgressStyle = 0x7f0b0006;
		public static final int DataSheetAnimation = 0x7f0b0007;
		public static final int DialogMsg = 0x7f0b0008;
		public static final int DialogStyleBottom = 0x7f0b0009;
		public static final int DialogText = 0x7f0b000a;
		public static final int DialogTitle = 0x7f0b000b;
		public static final int EditText = 0x7f0b000c;
		public static final int ExplainTextView = 0x7f0b000d;
		public static final int GroupedTextViewContainer = 0x7f0b000e;
		public static final int InputEditText = 0x7f0b000f;
		public static final int MMLineActionButton = 0x7f0b0010;
		public static final int MainTheme = 0x7f0b0011;
		public static final int MainTheme_NoTitleBar = 0x7f0b0012;
		public static final int MainTheme_NoTitleBar_Fullscreen = 0x7f0b0013;
		public static final int MyToolbar = 0x7f0b0014;
		public static final int PopupMenuAnimation = 0x7f0b0015;
		public static final int PromptMsgStyle = 0x7f0b0016;
		public static final int RedRoundStyle = 0x7f0b0017;
		public static final int RedText = 0x7f0b0018;
		public static final int SelectDialogItem = 0x7f0b0019;
		public static final int SelectDialogTitle = 0x7f0b001a;
		public static final int SmallTitleText = 0x7f0b001b;
		public static final int TextAppearance_Large = 0x7f0b001c;
		public static final int TextAppearance_Medium = 0x7f0b001d;
		public static final int TextAppearance_Small = 0x7f0b001e;
		public static final int Theme_CustomDialog = 0x7f0b001f;
		public static final int Theme_UMDialog = 0x7f0b0020;
		public static final int Title = 0x7f0b0021;
		public static final int Title_back = 0x7f0b0022;
		public static final int ToolBarTitle = 0x7f0b0023;
		public static final int Transparent = 0x7f0b0024;
		public static final int WdTitleBackground = 0x7f0b0025;
		public static final int WelcomeText = 0x7f0b0026;
		public static final int WindowStyle = 0x7f0b0027;
		public static final int WindowTitle = 0x7f0b0028;
		public static final int alibc_auth_dialog = 0x7f0b0029;
		public static final int all_layout_bg_style = 0x7f0b002a;
		public static final int app_padding_style = 0x7f0b002b;
		public static final int blue_light_btn_style = 0x7f0b002c;
		public static final int btn_index_sjb = 0x7f0b002d;
		public static final int btn_new_style = 0x7f0b002e;
		public static final int cardFrom = 0x7f0b002f;
		public static final int edit_normal_style = 0x7f0b0030;
		public static final int findPassTextView = 0x7f0b0031;
		public static final int fy_item_container = 0x7f0b0032;
		public static final int home_time_back_tv = 0x7f0b0033;
		public static final int index_gellery_style = 0x7f0b0034;
		public static final int index_ratingbar_style = 0x7f0b0035;
		public static final int insure_check_card_et = 0x7f0b0036;
		public static final int insure_check_card_layout = 0x7f0b0037;
		public static final int insure_check_card_text = 0x7f0b0038;
		public static final int insure_check_person_text = 0x7f0b0039;
		public static final int insure_fragment_text = 0x7f0b003a;
		public static final int insure_text = 0x7f0b003b;
		public static final int line_h_style = 0x7f0b003c;
		public static final int line_h_style_1dp = 0x7f0b003d;
		public static final int line_v_style = 0x7f0b003e;
		public static final int listview_style = 0x7f0b003f;
		public static final int ll_h_normal_style = 0x7f0b0040;
		public static final int loading_small = 0x7f0b0041;
		public static final int menuList = 0x7f0b0042;
		public static final int my_actionbar_style = 0x7f0b0043;
		public static final int myself_text_style = 0x7f0b0044;
		public static final int packDetail_h_layout = 0x7f0b0045;
		public static final int packDetail_tv_normal = 0x7f0b0046;
		public static final int padding_normal_style = 0x7f0b0047;
		public static final int padding_top_bottom_style = 0x7f0b0048;
		public static final int pay_et_style = 0x7f0b0049;
		public static final int progressBarHorizontal_color = 0x7f0b004a;
		public static final int pwd_list_text_style = 0x7f0b004b;
		public static final int qq_recharge_style = 0x7f0b004c;
		public static final int radio_mid_style = 0x7f0b004d;
		public static final int radio_parent_style = 0x7f0b004e;
		public static final int radio_record_style = 0x7f0b004f;
		public static final int right_btn = 0x7f0b0050;
		public static final int round_view_stype = 0x7f0b0051;
		public static final int submit_btn_new_style = 0x7f0b0052;
		public static final int submit_btn_style = 0x7f0b0053;
		public static final int tab_rb_style = 0x7f0b0054;
		public static final int tae_sdk_login_qr_activity_style = 0x7f0b0055;
		public static final int text_gray_style = 0x7f0b0056;
		public static final int text_normal_style = 0x7f0b0057;
		public static final int text_small_style = 0x7f0b0058;
		public static final int text_white_style = 0x7f0b0059;
		public static final int top_bar_bg_style = 0x7f0b005a;
		public static final int top_bar_text_style = 0x7f0b005b;
		public static final int umeng_socialize_dialog_animations = 0x7f0b005c;
		public static final int umeng_socialize_divider = 0x7f0b005d;
		public static final int umeng_socialize_popup_dialog = 0x7f0b005e;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f0b005f;
		public static final int umeng_socialize_shareboard_animation = 0x7f0b0060;
		public static final int utilities_linear_style = 0x7f0b0061;
		public static final int utilities_recharge_style = 0x7f0b0062;
		public static final int webQ_style = 0x7f0b0063;
	}
}
