package com.selvirix;

public final class R {

  public static final class drawable {

    public static final int about = 2130837504;

    public static final int aboutDesGrayTextColor = 2130838223;

    public static final int about_icon_logo = 2130837505;

    public static final int about_icon_logo_spc = 2130837506;

    public static final int about_setting_img = 2130837507;

    public static final int about_setting_img_heijin = 2130837508;

    public static final int about_setting_img_spc = 2130837509;

    public static final int about_setting_img_xingkong = 2130837510;

    public static final int add = 2130837511;

    public static final int addgray = 2130837512;

    public static final int addpp = 2130837513;

    public static final int addsquare = 2130837514;

    public static final int addsquare_heijin = 2130837515;

    public static final int addsquare_xingkong = 2130837516;

    public static final int adobe = 2130837517;

    public static final int all_apps_button_icon = 2130837518;

    public static final int alpha = 2130838224;

    public static final int android = 2130837519;

    public static final int apps_customize_bg = 2130837520;

    public static final int appsearchbackground = 2130838225;

    public static final int appsearchbackground_heijin = 2130838226;

    public static final int appsearchlinecolor = 2130838227;

    public static final int appsearchlinecolor_heijin = 2130838228;

    public static final int arrow = 2130837521;

    public static final int arrow_dashed = 2130837522;

    public static final int arrow_white = 2130837523;

    public static final int arrowgray_right = 2130837524;

    public static final int arrowgray_right_heijin = 2130837525;

    public static final int arrowgray_right_spc = 2130837526;

    public static final int arrowgray_right_xingkong = 2130837527;

    public static final int articles_selector = 2130837528;

    public static final int auth_alter_notification = 2130837529;

    public static final int backbtn_color = 2130837530;

    public static final int backgroud_edit = 2130837531;

    public static final int background = 2130837532;

    public static final int bg = 2130837533;

    public static final int bg_appwidget_error = 2130837534;

    public static final int bg_blue = 2130838229;

    public static final int bg_blue_new = 2130838230;

    public static final int bg_cling1 = 2130837535;

    public static final int bg_cling2 = 2130837536;

    public static final int bg_cling3 = 2130837537;

    public static final int bg_cling4 = 2130837538;

    public static final int bg_cling5 = 2130837539;

    public static final int bg_cling_home = 2130837540;

    public static final int bg_cling_nakasi3 = 2130837541;

    public static final int bg_gray = 2130838231;

    public static final int bg_gv = 2130837542;

    public static final int bg_login = 2130837543;

    public static final int bg_logout = 2130837544;

    public static final int bg_mainpage = 2130837545;

    public static final int bg_progressbar = 2130837546;

    public static final int bg_select = 2130838232;

    public static final int bg_shape = 2130837547;

    public static final int bg_striped = 2130837548;

    public static final int bg_striped_img = 2130837549;

    public static final int billfour = 2130837550;

    public static final int billone = 2130837551;

    public static final int billthree = 2130837552;

    public static final int billtwo = 2130837553;

    public static final int black = 2130838233;

    public static final int blue = 2130838234;

    public static final int blue_fram = 2130837554;

    public static final int blue_gradient = 2130837555;

    public static final int blue_input_shape = 2130837556;

    public static final int blue_left_arrow_normal = 2130837557;

    public static final int blue_left_arrow_normal_heijin = 2130837558;

    public static final int blue_left_arrow_normal_xingkong = 2130837559;

    public static final int blue_left_arrow_press = 2130837560;

    public static final int blue_right_arrow = 2130837561;

    public static final int blue_right_arrow2 = 2130837562;

    public static final int blue_text = 2130838235;

    public static final int blue_transparent = 2130838236;

    public static final int bottom_btn = 2130837563;

    public static final int bottom_btn_selector = 2130837564;

    public static final int btn_bg = 2130837565;

    public static final int btn_clickbg = 2130837566;

    public static final int btn_normal = 2130838237;

    public static final int btn_press = 2130838238;

    public static final int btn_selector3 = 2130837567;

    public static final int btn_selector_default = 2130837568;

    public static final int btn_selector_xingkong = 2130837569;

    public static final int btn_shape = 2130837570;

    public static final int btn_sure_cancel_selector = 2130837571;

    public static final int btn_sure_cancle_shape_press = 2130837572;

    public static final int btn_sure_cancle_shape_unpress = 2130837573;

    public static final int button_dialog_cancel = 2130837574;

    public static final int button_dialog_ok = 2130837575;

    public static final int button_edit = 2130837576;

    public static final int button_text = 2130838239;

    public static final int byd = 2130837577;

    public static final int calendar = 2130837578;

    public static final int change_user = 2130837579;

    public static final int chat_send_btn_selector = 2130837580;

    public static final int chat_voice = 2130837581;

    public static final int chatfrom_bg_normal = 2130837582;

    public static final int chatting_setmode_keyboard_btn = 2130837583;

    public static final int chatting_setmode_keyboard_btn_normal = 2130837584;

    public static final int chatting_setmode_keyboard_btn_pressed = 2130837585;

    public static final int check_bottom_btn = 2130837586;

    public static final int check_left_btn = 2130837587;

    public static final int check_right_btn = 2130837588;

    public static final int check_top_btn = 2130837589;

    public static final int circle_shape = 2130837590;

    public static final int class_add = 2130837591;

    public static final int clickfeedback = 2130837592;

    public static final int cling = 2130837593;

    public static final int cling_arrow_down = 2130837594;

    public static final int cling_arrow_end = 2130837595;

    public static final int cling_arrow_left = 2130837596;

    public static final int cling_arrow_right = 2130837597;

    public static final int cling_arrow_start = 2130837598;

    public static final int cling_arrow_up = 2130837599;

    public static final int cling_button = 2130837600;

    public static final int cling_button_bg = 2130837601;

    public static final int cling_button_pressed = 2130837602;

    public static final int common_list_item_background = 2130837603;

    public static final int common_list_item_background_heijin = 2130837604;

    public static final int common_list_item_background_xingkong = 2130837605;

    public static final int connect_setting = 2130837606;

    public static final int connectrdp = 2130837607;

    public static final int contact_list_item_buddy_name_text_color = 2130837608;

    public static final int contact_list_item_buddy_signature_text_color2 = 2130837609;

    public static final int corners_bg = 2130837610;

    public static final int corners_bg_click = 2130837611;

    public static final int custom_content_page = 2130837612;

    public static final int custom_tab_indicator = 2130837613;

    public static final int custom_tab_indicator_divider = 2130837614;

    public static final int dark_blue = 2130838240;

    public static final int darkgray_light = 2130838241;

    public static final int darkgray_textcolor = 2130838242;

    public static final int default_application = 2130837615;

    public static final int default_application_home = 2130837616;

    public static final int default_main_app_class_line = 2130838243;

    public static final int default_ptr_flip = 2130837617;

    public static final int default_ptr_rotate = 2130837618;

    public static final int default_widget_preview_holo = 2130837619;

    public static final int del = 2130837620;

    public static final int delete = 2130837621;

    public static final int delete_message_press = 2130837622;

    public static final int delete_message_unpress = 2130837623;

    public static final int delete_red = 2130837624;

    public static final int delete_white = 2130837625;

    public static final int deleteapp = 2130837626;

    public static final int dev_press = 2130837627;

    public static final int dialogBtnCancelBackgroundColor = 2130838244;

    public static final int dialogBtnCancelTextColor = 2130838245;

    public static final int dialogBtnOkBackgroundColor = 2130838246;

    public static final int dialogContentTextColor = 2130838247;

    public static final int dialogEditHintTxtColor = 2130838248;

    public static final int dialogInputBackgroundColor = 2130838249;

    public static final int dialogInputTextColor = 2130838250;

    public static final int dialogLineColor = 2130838251;

    public static final int dialogTitleTextColor = 2130838252;

    public static final int document = 2130837628;

    public static final int download_24 = 2130837629;

    public static final int download_start = 2130837630;

    public static final int download_stop = 2130837631;

    public static final int download_text = 2130838253;

    public static final int edit_shape = 2130837632;

    public static final int editsquare_gray = 2130837633;

    public static final int edittext_round = 2130837634;

    public static final int emoshap_circle = 2130837635;

    public static final int enter_workspace = 2130837636;

    public static final int excel = 2130837637;

    public static final int exit_workspace = 2130837638;

    public static final int feature_point = 2130837639;

    public static final int feature_point_cur = 2130837640;

    public static final int file_download_selector = 2130837641;

    public static final int fingerprint1 = 2130837642;

    public static final int focusable_view_bg = 2130837643;

    public static final int focused_bg = 2130837644;

    public static final int garbage_32_blue = 2130837645;

    public static final int gesture_checkbox = 2130837646;

    public static final int gesture_close = 2130837647;

    public static final int gesture_keyboard = 2130837648;

    public static final int gesture_move = 2130837649;

    public static final int gesture_oneclick = 2130837650;

    public static final int gesture_pointer = 2130837651;

    public static final int gesture_rightclick = 2130837652;

    public static final int gesture_twoclick = 2130837653;

    public static final int gesture_wheel = 2130837654;

    public static final int glod_text = 2130838254;

    public static final int goicon = 2130837655;

    public static final int gray = 2130838255;

    public static final int gray_left_arrow = 2130837656;

    public static final int gray_right_arrow = 2130837657;

    public static final int gray_transparent = 2130838256;

    public static final int gridview_color = 2130837658;

    public static final int hand = 2130837659;

    public static final int hand_40x40 = 2130837660;

    public static final int have_messages = 2130837661;

    public static final int have_messages_blue = 2130837662;

    public static final int havemessage = 2130837663;

    public static final int head_corner = 2130837664;

    public static final int health = 2130837665;

    public static final int heijin = 2130837666;

    public static final int heijin_appclassbackground = 2130838257;

    public static final int heijin_linecolor = 2130838258;

    public static final int heijin_linecolor_alpha = 2130838259;

    public static final int heijin_start_img = 2130837667;

    public static final int heijin_textcolor = 2130838260;

    public static final int heijin_titlebackground = 2130838261;

    public static final int heijin_txt = 2130837668;

    public static final int holdtimer1 = 2130837669;

    public static final int holdtimer10 = 2130837670;

    public static final int holdtimer2 = 2130837671;

    public static final int holdtimer3 = 2130837672;

    public static final int holdtimer4 = 2130837673;

    public static final int holdtimer5 = 2130837674;

    public static final int holdtimer6 = 2130837675;

    public static final int holdtimer7 = 2130837676;

    public static final int holdtimer8 = 2130837677;

    public static final int holdtimer9 = 2130837678;

    public static final int home_backgrnd = 2130837679;

    public static final int home_bg = 2130837680;

    public static final int home_press = 2130837681;

    public static final int home_tab = 2130837682;

    public static final int horizontal_blue = 2130837683;

    public static final int hotseat_bg_panel = 2130837684;

    public static final int hotseat_scrubber_holo = 2130837685;

    public static final int hotseat_track_holo = 2130837686;

    public static final int i_title_toolbar = 2130837687;

    public static final int ic_action_search = 2130837688;

    public static final int ic_actionbar_accept = 2130837689;

    public static final int ic_allapps = 2130837690;

    public static final int ic_allapps_pressed = 2130837691;

    public static final int ic_chooser = 2130837692;

    public static final int ic_eyeclosed = 2130837693;

    public static final int ic_eyeclosed_heijin = 2130837694;

    public static final int ic_eyeclosed_normal = 2130837695;

    public static final int ic_eyeclosed_spc = 2130837696;

    public static final int ic_eyeclosed_xingkong = 2130837697;

    public static final int ic_eyeopen = 2130837698;

    public static final int ic_eyeopen_heijin = 2130837699;

    public static final int ic_eyeopen_spc = 2130837700;

    public static final int ic_eyeopen_xing_normal = 2130837701;

    public static final int ic_eyeopen_xingkong = 2130837702;

    public static final int ic_file_blue = 2130837703;

    public static final int ic_folder_blue = 2130837704;

    public static final int ic_home_all_apps_holo_dark = 2130837705;

    public static final int ic_home_google_logo_normal_holo = 2130837706;

    public static final int ic_home_google_logo_pressed_holo = 2130837707;

    public static final int ic_home_search_normal_holo = 2130837708;

    public static final int ic_home_search_pressed_holo = 2130837709;

    public static final int ic_home_voice_search_holo = 2130837710;

    public static final int ic_home_voice_search_pressed_holo = 2130837711;

    public static final int ic_images = 2130837712;

    public static final int ic_launcher = 2130837713;

    public static final int ic_launcher_application = 2130837714;

    public static final int ic_launcher_clear_active_holo = 2130837715;

    public static final int ic_launcher_clear_normal_holo = 2130837716;

    public static final int ic_launcher_home = 2130837717;

    public static final int ic_launcher_info_active_holo = 2130837718;

    public static final int ic_launcher_info_normal_holo = 2130837719;

    public static final int ic_launcher_market_holo = 2130837720;

    public static final int ic_launcher_trashcan_active_holo = 2130837721;

    public static final int ic_launcher_trashcan_normal_holo = 2130837722;

    public static final int ic_launcher_wallpaper = 2130837723;

    public static final int ic_pageindicator_add = 2130837724;

    public static final int ic_pageindicator_current = 2130837725;

    public static final int ic_pageindicator_default = 2130837726;

    public static final int ic_provider = 2130837727;

    public static final int ic_qs_remote_display = 2130837728;

    public static final int ic_qs_remote_display_connected = 2130837729;

    public static final int ic_refresh = 2130837730;

    public static final int ic_refresh_inverse = 2130837731;

    public static final int ic_search = 2130837732;

    public static final int ic_search_inverse = 2130837733;

    public static final int ic_setting = 2130837734;

    public static final int ic_setting_icn = 2130837735;

    public static final int ic_setting_pressed = 2130837736;

    public static final int ic_wallpaper = 2130837737;

    public static final int ic_wallpaper_pressed = 2130837738;

    public static final int ic_widget = 2130837739;

    public static final int ic_widget_pressed = 2130837740;

    public static final int icon = 2130837741;

    public static final int icon_background = 2130837742;

    public static final int icon_chat_emoji_normal = 2130837743;

    public static final int icon_chat_voice = 2130837744;

    public static final int icon_chattype_add = 2130837745;

    public static final int icon_default_image02 = 2130837746;

    public static final int icon_del = 2130837747;

    public static final int icon_del_heijin = 2130837748;

    public static final int icon_del_spc = 2130837749;

    public static final int icon_del_xingkong = 2130837750;

    public static final int icon_delete = 2130837751;

    public static final int icon_emo = 2130837752;

    public static final int icon_emo_select = 2130837753;

    public static final int icon_folder = 2130837754;

    public static final int icon_inode_logo = 2130837755;

    public static final int icon_login = 2130837756;

    public static final int icon_login_spc = 2130837757;

    public static final int icon_portal = 2130837758;

    public static final int icon_portal_select = 2130837759;

    public static final int icon_untreated = 2130837760;

    public static final int icon_update = 2130837761;

    public static final int icon_vpn = 2130837762;

    public static final int icon_vpn_select = 2130837763;

    public static final int icon_window_close_24x24 = 2130837764;

    public static final int icon_window_max_24x24 = 2130837765;

    public static final int icon_window_min_24x24 = 2130837766;

    public static final int icon_window_restore_24x24 = 2130837767;

    public static final int icon_wlan = 2130837768;

    public static final int icon_wlan_select = 2130837769;

    public static final int ie = 2130837770;

    public static final int illegalmsg_setting = 2130837771;

    public static final int image_left_arrow = 2130837772;

    public static final int imgbg = 2130837773;

    public static final int indicator_arrow = 2130837774;

    public static final int indicator_bg_bottom = 2130837775;

    public static final int indicator_bg_top = 2130837776;

    public static final int info_target_selector = 2130837777;

    public static final int input_shape = 2130837778;

    public static final int ip_input = 2130837779;

    public static final int iprefresh = 2130837780;

    public static final int item_divider = 2130837781;

    public static final int item_selector = 2130837782;

    public static final int launcher_bar_press = 2130837783;

    public static final int launcher_bar_press_color = 2130838262;

    public static final int launcher_bar_unpress = 2130837784;

    public static final int launcher_bar_unpress_color = 2130838263;

    public static final int left_arrow = 2130837785;

    public static final int left_arrow_image_back = 2130837786;

    public static final int left_arrow_image_back_heijin = 2130837787;

    public static final int left_arrow_image_back_spc = 2130837788;

    public static final int left_arrow_image_back_xingkong = 2130837789;

    public static final int left_btn = 2130837790;

    public static final int left_btn_select = 2130837791;

    public static final int leftrow_back_text_color = 2130837792;

    public static final int leftrow_back_text_color_heijin = 2130837793;

    public static final int leftrow_back_text_color_xingkong = 2130837794;

    public static final int lightappicon = 2130837795;

    public static final int lightblue = 2130838264;

    public static final int lightgray = 2130838265;

    public static final int lightgray_rec = 2130837796;

    public static final int lighthand_40x40 = 2130837797;

    public static final int line_deceprate = 2130838266;

    public static final int line_gray = 2130838267;

    public static final int list_icon = 2130837798;

    public static final int list_newmessage2 = 2130837799;

    public static final int listitem_clickbg = 2130837800;

    public static final int listitem_clickbglogsetting = 2130837801;

    public static final int listitem_clickbglogsetting_xingkong = 2130837802;

    public static final int loading = 2130837803;

    public static final int log_bg = 2130837804;

    public static final int log_btn = 2130838268;

    public static final int log_delete = 2130837805;

    public static final int log_delete_heijin = 2130837806;

    public static final int log_delete_xingkong = 2130837807;

    public static final int log_input = 2130838269;

    public static final int log_mail = 2130837808;

    public static final int log_mail_heijin = 2130837809;

    public static final int log_mail_xingkong = 2130837810;

    public static final int log_outshape = 2130837811;

    public static final int log_outsquare = 2130838270;

    public static final int log_search = 2130837812;

    public static final int log_search_heijin = 2130837813;

    public static final int log_search_xingkong = 2130837814;

    public static final int log_setting = 2130837815;

    public static final int log_setting_img = 2130837816;

    public static final int log_setting_img_heijin = 2130837817;

    public static final int log_setting_img_spc = 2130837818;

    public static final int log_setting_img_xingkong = 2130837819;

    public static final int log_title = 2130838271;

    public static final int log_whiteline = 2130838272;

    public static final int loginInfoHintTextColor = 2130838273;

    public static final int loginTableBackground = 2130838274;

    public static final int login_button_press_background_heijin = 2130838275;

    public static final int login_button_unpress_background_heijin = 2130838276;

    public static final int login_inputgroup_shape = 2130837820;

    public static final int login_inputgroup_shape_heijin = 2130837821;

    public static final int login_inputgroup_shape_xingkong = 2130837822;

    public static final int login_pwd = 2130837823;

    public static final int login_pwd_heijin = 2130837824;

    public static final int login_pwd_spc = 2130837825;

    public static final int login_pwd_xingkong = 2130837826;

    public static final int login_title = 2130837827;

    public static final int login_username = 2130837828;

    public static final int login_username_heijin = 2130837829;

    public static final int login_username_spc = 2130837830;

    public static final int login_username_xingkong = 2130837831;

    public static final int loginbtn_background = 2130838277;

    public static final int loginbuttonbgshape_default_loginenble = 2130837832;

    public static final int loginbuttonbgshapepress = 2130837833;

    public static final int loginbuttonbgshapepress_heijin = 2130837834;

    public static final int loginbuttonbgshapepress_xingkong = 2130837835;

    public static final int loginbuttonbgshapeunpress = 2130837836;

    public static final int loginbuttonbgshapeunpress_heijin = 2130837837;

    public static final int loginbuttonbgshapeunpress_loginenble = 2130837838;

    public static final int loginbuttonbgshapeunpress_xingkong = 2130837839;

    public static final int logininfobackground = 2130838278;
  }

  public static final class id {

    public static final int fl_inner;

    public static final int gridview;

    public static final int pull_to_refresh_image;

    public static final int pull_to_refresh_progress;

    public static final int pull_to_refresh_sub_text;

    public static final int pull_to_refresh_text;

    public static final int scrollview;

    public static final int vpn_btn = 2131559374;

    public static final int vpn_editinfo = 2131559365;

    public static final int vpnaddr_layout = 2131559366;

    public static final int vpnonline_time = 2131559262;

    public static final int vpnonline_user = 2131559261;

    public static final int vpnpwd_layout = 2131559372;

    public static final int vpnuser_layout = 2131559369;

    public static final int wallpaper_button = 2131559267;

    public static final int wallpaper_icon = 2131559421;

    public static final int wallpaper_image = 2131559419;

    public static final int wallpaper_item_label = 2131559420;

    public static final int wallpaper_list = 2131559416;

    public static final int wallpaper_root = 2131559410;

    public static final int wallpaper_scroll_container = 2131559414;

    public static final int wallpaper_strip = 2131559413;

    public static final int webview;

    public static final int wepssidRadioButton = 2131558995;

    public static final int widget_button = 2131559268;

    public static final int widget_dims = 2131558919;

    public static final int widget_name = 2131558918;

    public static final int widget_preview = 2131558917;

    public static final int wlanPortDis = 2131558632;

    public static final int wlanPortIn = 2131558631;

    public static final int wlanServerDis = 2131558628;

    public static final int wlanServerHint = 2131558626;

    public static final int wlanServerIn = 2131558627;

    public static final int wlanonline_ssid = 2131559264;

    public static final int wlanonline_time = 2131559266;

    public static final int wlanonline_user = 2131559265;

    public static final int wlanportHint = 2131558630;

    public static final int workUpdate = 2131559196;

    public static final int workspace = 2131559159;

    public static final int workspace_cling = 2131559165;

    public static final int xingkong_class_line = 2131558901;

    public static final int yes = 2131558989;

    public static final int zoomControls = 2131559282;

    static {
      fl_inner = 2131559333;
      gridview = 2131558412;
      pull_to_refresh_image = 2131559334;
      pull_to_refresh_progress = 2131559335;
      pull_to_refresh_sub_text = 2131559337;
      pull_to_refresh_text = 2131559336;
      scrollview = 2131558417;
      webview = 2131558418;
    }
  }
}
