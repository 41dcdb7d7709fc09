package com.dallalia.project;

public final class R {
    public static final class attr {
        public static final int fixdBug=0x7f010000;
    }
    public static final class color {
        public static final int appupdater_black=0x7f070000;
        public static final int appupdater_blue=0x7f070001;
        public static final int appupdater_gray=0x7f070002;
        public static final int appupdater_gray_dark=0x7f070003;
        public static final int appupdater_gray_little=0x7f070004;
        public static final int appupdater_green=0x7f070005;
        public static final int appupdater_green_btn_normal=0x7f070006;
        public static final int appupdater_green_btn_pressed=0x7f070007;
        public static final int appupdater_red=0x7f070008;
        public static final int appupdater_white=0x7f070009;
        public static final int appupdater_white_btn_normal=0x7f07000a;
        public static final int appupdater_white_btn_pressed=0x7f07000b;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int appupdater_drawable_dialog_bg=0x7f020001;
        public static final int appupdater_drawable_progress=0x7f020002;
        public static final int appupdater_green_btn=0x7f020003;
        public static final int appupdater_green_btn_normal_bg=0x7f020004;
        public static final int appupdater_green_btn_pressed_bg=0x7f020005;
        public static final int appupdater_white_btn=0x7f020006;
        public static final int appupdater_white_btn_normal_bg=0x7f020007;
        public static final int appupdater_white_btn_pressed_bg=0x7f020008;
        public static final int bg=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
        public static final int login_close=0x7f02000b;
        public static final int sdk_notice_bg=0x7f02000c;
        public static final int sdk_notice_bg_port=0x7f02000d;
        public static final int sdk_notice_close_bg=0x7f02000e;
        public static final int sdk_notice_title_bg=0x7f02000f;
        public static final int super_float_dark=0x7f020010;
        public static final int super_float_dark_left=0x7f020011;
        public static final int super_float_dark_right=0x7f020012;
        public static final int super_float_light=0x7f020013;
        public static final int super_menu_check=0x7f020014;
        public static final int super_menu_exit=0x7f020015;
        public static final int super_menu_logout=0x7f020016;
        public static final int super_menu_role=0x7f020017;
        public static final int super_notice_bg=0x7f020018;
        public static final int super_notice_button=0x7f020019;
        public static final int super_sdk_age_12=0x7f02001a;
        public static final int super_sdk_age_16=0x7f02001b;
        public static final int super_sdk_age_8=0x7f02001c;
        public static final int toast_style=0x7f02001d;
        public static final int toast_warn=0x7f02001e;
        public static final int unity_static_splash=0x7f02001f;
        public static final int warn_style=0x7f020020;
    }
    public static final class id {
        public static final int activity_main=0x7f080000;
        public static final int btn_cancel=0x7f080004;
        public static final int btn_check_update=0x7f080001;
        public static final int btn_ok=0x7f080005;
        public static final int close_button=0x7f08002c;
        public static final int edit_input=0x7f080010;
        public static final int img_line=0x7f080034;
        public static final int iv_custom_service=0x7f080020;
        public static final int iv_logout=0x7f080025;
        public static final int layout_content=0x7f08000f;
        public static final int layout_root=0x7f08000e;
        public static final int notify_icon=0x7f080009;
        public static final int notify_progress=0x7f08000b;
        public static final int notify_progress_percent=0x7f08000d;
        public static final int notify_progress_size=0x7f08000c;
        public static final int notify_title=0x7f08000a;
        public static final int progress_download=0x7f080006;
        public static final int super_content_tv=0x7f080029;
        public static final int super_custom_check=0x7f08001e;
        public static final int super_custom_exit=0x7f080024;
        public static final int super_custom_logout=0x7f08001f;
        public static final int super_custom_role=0x7f080022;
        public static final int super_ico=0x7f080016;
        public static final int super_iknow_tv=0x7f08002a;
        public static final int super_layout_left=0x7f080015;
        public static final int super_login_btn=0x7f08001b;
        public static final int super_login_help=0x7f08001d;
        public static final int super_login_iv=0x7f080018;
        public static final int super_login_password=0x7f08001a;
        public static final int super_login_user=0x7f080019;
        public static final int super_menu=0x7f080017;
        public static final int super_notice_web=0x7f080028;
        public static final int super_parent=0x7f080014;
        public static final int super_title_tv=0x7f080027;
        public static final int super_toast_text=0x7f08002d;
        public static final int super_version_code=0x7f08001c;
        public static final int super_warn_dialog_cancle=0x7f080033;
        public static final int super_warn_dialog_ok=0x7f080013;
        public static final int super_warn_dialog_text=0x7f080012;
        public static final int super_warn_dialog_title=0x7f080011;
        public static final int title=0x7f08002b;
        public static final int tv_agree=0x7f080032;
        public static final int tv_cancel=0x7f080031;
        public static final int tv_content=0x7f08002e;
        public static final int tv_custom_service=0x7f080021;
        public static final int tv_float_popup_protect=0x7f080023;
        public static final int tv_logout=0x7f080026;
        public static final int tv_msg=0x7f080003;
        public static final int tv_progress_msg=0x7f080007;
        public static final int tv_progress_percent=0x7f080008;
        public static final int tv_title=0x7f080002;
        public static final int view_1=0x7f08002f;
        public static final int view_2=0x7f080030;
    }
    public static final class layout {
        public static final int appupdater_activity_main=0x7f030000;
        public static final int appupdater_fragment_dialog_checkedmsg=0x7f030001;
        public static final int appupdater_fragment_dialog_progress=0x7f030002;
        public static final int appupdater_layout_notification_download=0x7f030003;
        public static final int game_dialog_check_error=0x7f030004;
        public static final int game_dialog_input=0x7f030005;
        public static final int super_float_dialog=0x7f030006;
        public static final int super_float_left=0x7f030007;
        public static final int super_float_right=0x7f030008;
        public static final int super_login=0x7f030009;
        public static final int super_menu_check=0x7f03000a;
        public static final int super_menu_logout=0x7f03000b;
        public static final int super_menu_role=0x7f03000c;
        public static final int super_menu_share=0x7f03000d;
        public static final int super_notice_dialog=0x7f03000e;
        public static final int super_notice_new_dialog=0x7f03000f;
        public static final int super_toast=0x7f030010;
        public static final int super_user_privacy_dialog=0x7f030011;
        public static final int super_warn_dialog=0x7f030012;
    }
    public static final class string {
        public static final int app_name=0x7f050008;
        public static final int game_check_version_error=0x7f050000;
        public static final int game_download_apk_error=0x7f050001;
        public static final int game_exit_str=0x7f050002;
        public static final int game_hint_str=0x7f050003;
        public static final int game_name=0x7f050004;
        public static final int game_not_found_sdcard=0x7f050005;
        public static final int game_recheck_version=0x7f050006;
        public static final int message_push_action=0x7f050007;
        public static final int game_view_content_description = 0x7f050009;
    }
    public static final class style {
        public static final int BaseUnityTheme=0x7f060008;
        public static final int CustomAppBaseTheme=0x7f060000;
        public static final int CustomAppTheme=0x7f060001;
        public static final int UnityThemeSelector=0x7f060007;
        public static final int UnityThemeSelector_Translucent=0x7f060009;
        public static final int super_baseDialog=0x7f060002;
        public static final int super_custom=0x7f060003;
        public static final int super_dialog=0x7f060004;
        public static final int super_menu_layout=0x7f060005;
        public static final int super_menu_text=0x7f060006;
    }
    public static final class styleable {
        /**
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #FixdBugViewHHH_fixdBug com.dallalia.project:fixdBug}</code></td><td></td></tr>
         * </table>
         * @see #FixdBugViewHHH_fixdBug
         */
        public static final int[] FixdBugViewHHH={
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the <code>{@link com.dallalia.project.R.attr#fixdBug}</code>
          attribute's value can be found in the {@link #FixdBugViewHHH} array.
          */
        public static final int FixdBugViewHHH_fixdBug=0;
    };
    public static final class xml {
        /** Android网络安全配置 */
        public static final int game_network_security_config=0x7f040000;
        /*游戏路径*/
        public static final int game_provider_paths=0x7f040001;
        public static final int network_security_config=0x7f040002;
    }
}
