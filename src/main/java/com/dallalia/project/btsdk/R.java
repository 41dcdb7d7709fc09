package com.dallalia.project.btsdk;

public final class R {
    public static final class attr {
        public static final int fixdBug = 2130771968;
    }
    public static final class color {
        public static final int appupdater_black = 2131165184;
        public static final int appupdater_blue = 2131165185;
        public static final int appupdater_gray = 2131165186;
        public static final int appupdater_gray_dark = 2131165187;
        public static final int appupdater_gray_little = 2131165188;
        public static final int appupdater_green = 2131165189;
        public static final int appupdater_green_btn_normal = 2131165190;
        public static final int appupdater_green_btn_pressed = 2131165191;
        public static final int appupdater_red = 2131165192;
        public static final int appupdater_white = 2131165193;
        public static final int appupdater_white_btn_normal = 2131165194;
        public static final int appupdater_white_btn_pressed = 2131165195;
    }
    public static final class drawable {
        public static final int app_icon = 2130837504;
        public static final int appupdater_drawable_dialog_bg = 2130837505;
        public static final int appupdater_drawable_progress = 2130837506;
        public static final int appupdater_green_btn = 2130837507;
        public static final int appupdater_green_btn_normal_bg = 2130837508;
        public static final int appupdater_green_btn_pressed_bg = 2130837509;
        public static final int appupdater_white_btn = 2130837510;
        public static final int appupdater_white_btn_normal_bg = 2130837511;
        public static final int appupdater_white_btn_pressed_bg = 2130837512;
        public static final int bg = 2130837513;
        public static final int ic_launcher = 2130837514;
        public static final int login_close = 2130837515;
        public static final int sdk_notice_bg = 2130837516;
        public static final int sdk_notice_bg_port = 2130837517;
        public static final int sdk_notice_close_bg = 2130837518;
        public static final int sdk_notice_title_bg = 2130837519;
        public static final int super_float_dark = 2130837520;
        public static final int super_float_dark_left = 2130837521;
        public static final int super_float_dark_right = 2130837522;
        public static final int super_float_light = 2130837523;
        public static final int super_menu_check = 2130837524;
        public static final int super_menu_exit = 2130837525;
        public static final int super_menu_logout = 2130837526;
        public static final int super_menu_role = 2130837527;
        public static final int super_notice_bg = 2130837528;
        public static final int super_notice_button = 2130837529;
        public static final int super_sdk_age_12 = 2130837530;
        public static final int super_sdk_age_16 = 2130837531;
        public static final int super_sdk_age_8 = 2130837532;
        public static final int toast_style = 2130837533;
        public static final int toast_warn = 2130837534;
        public static final int unity_static_splash = 2130837535;
        public static final int warn_style = 2130837536;
    }
    public static final class id {
        public static final int activity_main = 2131230720;
        public static final int btn_cancel = 2131230724;
        public static final int btn_check_update = 2131230721;
        public static final int btn_ok = 2131230725;
        public static final int close_button = 2131230764;
        public static final int edit_input = 2131230736;
        public static final int img_line = 2131230772;
        public static final int iv_custom_service = 2131230752;
        public static final int iv_logout = 2131230757;
        public static final int layout_content = 2131230735;
        public static final int layout_root = 2131230734;
        public static final int notify_icon = 2131230729;
        public static final int notify_progress = 2131230731;
        public static final int notify_progress_percent = 2131230733;
        public static final int notify_progress_size = 2131230732;
        public static final int notify_title = 2131230730;
        public static final int progress_download = 2131230726;
        public static final int super_content_tv = 2131230761;
        public static final int super_custom_check = 2131230750;
        public static final int super_custom_exit = 2131230756;
        public static final int super_custom_logout = 2131230751;
        public static final int super_custom_role = 2131230754;
        public static final int super_ico = 2131230742;
        public static final int super_iknow_tv = 2131230762;
        public static final int super_layout_left = 2131230741;
        public static final int super_login_btn = 2131230747;
        public static final int super_login_help = 2131230749;
        public static final int super_login_iv = 2131230744;
        public static final int super_login_password = 2131230746;
        public static final int super_login_user = 2131230745;
        public static final int super_menu = 2131230743;
        public static final int super_notice_web = 2131230760;
        public static final int super_parent = 2131230740;
        public static final int super_title_tv = 2131230759;
        public static final int super_toast_text = 2131230765;
        public static final int super_version_code = 2131230748;
        public static final int super_warn_dialog_cancle = 2131230771;
        public static final int super_warn_dialog_ok = 2131230739;
        public static final int super_warn_dialog_text = 2131230738;
        public static final int super_warn_dialog_title = 2131230737;
        public static final int title = 2131230763;
        public static final int tv_agree = 2131230770;
        public static final int tv_cancel = 2131230769;
        public static final int tv_content = 2131230766;
        public static final int tv_custom_service = 2131230753;
        public static final int tv_float_popup_protect = 2131230755;
        public static final int tv_logout = 2131230758;
        public static final int tv_msg = 2131230723;
        public static final int tv_progress_msg = 2131230727;
        public static final int tv_progress_percent = 2131230728;
        public static final int tv_title = 2131230722;
        public static final int view_1 = 2131230767;
        public static final int view_2 = 2131230768;
    }
    public static final class layout {
        public static final int appupdater_activity_main = 2130903040;
        public static final int appupdater_fragment_dialog_checkedmsg = 2130903041;
        public static final int appupdater_fragment_dialog_progress = 2130903042;
        public static final int appupdater_layout_notification_download = 2130903043;
        public static final int game_dialog_check_error = 2130903044;
        public static final int game_dialog_input = 2130903045;
        public static final int super_float_dialog = 2130903046;
        public static final int super_float_left = 2130903047;
        public static final int super_float_right = 2130903048;
        public static final int super_login = 2130903049;
        public static final int super_menu_check = 2130903050;
        public static final int super_menu_logout = 2130903051;
        public static final int super_menu_role = 2130903052;
        public static final int super_menu_share = 2130903053;
        public static final int super_notice_dialog = 2130903054;
        public static final int super_notice_new_dialog = 2130903055;
        public static final int super_toast = 2130903056;
        public static final int super_user_privacy_dialog = 2130903057;
        public static final int super_warn_dialog = 2130903058;
    }
    public static final class string {
        public static final int app_name = 2131034120;
        public static final int game_check_version_error = 2131034112;
        public static final int game_download_apk_error = 2131034113;
        public static final int game_exit_str = 2131034114;
        public static final int game_hint_str = 2131034115;
        public static final int game_name = 2131034116;
        public static final int game_not_found_sdcard = 2131034117;
        public static final int game_recheck_version = 2131034118;
        public static final int game_view_content_description = 2131034121;
        public static final int message_push_action = 2131034119;
    }
    public static final class style {
        public static final int BaseUnityTheme = 2131099656;
        public static final int CustomAppBaseTheme = 2131099648;
        public static final int CustomAppTheme = 2131099649;
        public static final int UnityThemeSelector = 2131099655;
        public static final int UnityThemeSelector_Translucent = 2131099657;
        public static final int super_baseDialog = 2131099650;
        public static final int super_custom = 2131099651;
        public static final int super_dialog = 2131099652;
        public static final int super_menu_layout = 2131099653;
        public static final int super_menu_text = 2131099654;
    }
    public static final class styleable {
        public static final int FixdBugViewHHH_fixdBug = 0;
        public static final int[] FixdBugViewHHH = { 2130771968 };
    }
    public static final class xml {
        public static final int game_network_security_config = 2130968576;
        public static final int game_provider_paths = 2130968577;
        public static final int network_security_config = 2130968578;
    }
}
