package com.veldavan.face.beauty;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int dtf_fade_in = 2130771992;
        public static int dtf_fade_out = 2130771993;

        private anim() {
        }
    }

    public static final class array {
        public static int type_list = 2130903040;

        private array() {
        }
    }

    public static final class attr {
        public static int amplitudeRatio = 2130968619;
        public static int behindWaveColor = 2130968634;
        public static int dtf_face_background_color = 2130968701;
        public static int dtf_face_color_bg_width = 2130968702;
        public static int dtf_face_end_angle = 2130968703;
        public static int dtf_face_gradient_color_end = 2130968704;
        public static int dtf_face_gradient_color_start = 2130968705;
        public static int dtf_face_max = 2130968706;
        public static int dtf_face_progress_shader = 2130968707;
        public static int dtf_face_round_color = 2130968708;
        public static int dtf_face_round_progress_color = 2130968709;
        public static int dtf_face_round_width = 2130968710;
        public static int dtf_face_start_angle = 2130968711;
        public static int dtf_face_style = 2130968712;
        public static int dtf_face_text_color = 2130968713;
        public static int dtf_face_text_is_displayable = 2130968714;
        public static int dtf_face_text_size = 2130968715;
        public static int dtf_face_use_xml = 2130968716;
        public static int frontWaveColor = 2130968737;
        public static int holeHCenter = 2130968742;
        public static int holeHeight = 2130968743;
        public static int holeLeft = 2130968744;
        public static int holeTop = 2130968745;
        public static int holeVCenter = 2130968746;
        public static int holeWidth = 2130968747;
        public static int showWave = 2130968829;
        public static int useXml = 2130968891;
        public static int waveLengthRatio = 2130968894;
        public static int waveShiftRatio = 2130968895;
        public static int waveWaterLevel = 2130968896;

        private attr() {
        }
    }

    public static final class color {
        public static int dtf_ant_default_theme_color = 2131099698;
        public static int dtf_default_theme_color = 2131099715;
        public static int dtf_dialog_cancel_color = 2131099716;
        public static int dtf_dialog_confirm_color = 2131099717;
        public static int dtf_dialog_msg_color = 2131099718;
        public static int dtf_dialog_title_color = 2131099719;
        public static int dtf_face_liveness_color = 2131099720;
        public static int dtf_face_message_code_bg_color = 2131099721;
        public static int dtf_face_message_code_color = 2131099722;
        public static int dtf_face_notice_bg_color = 2131099723;
        public static int dtf_face_notice_txt_color = 2131099724;
        public static int dtf_face_submit_txt_color = 2131099726;
        public static int dtf_guide_loading_page_default = 2131099727;
        public static int dtf_guide_permission_toast_bg = 2131099728;
        public static int dtf_guide_permission_toast_msg_color = 2131099729;
        public static int dtf_guide_permission_toast_title_color = 2131099730;
        public static int dtf_guide_status_bar_txt_default = 2131099731;
        public static int dtf_guide_transparent = 2131099732;

        private color() {
        }
    }

    public static final class dimen {
        public static int dtf_comm_action_bar_height = 2131165276;
        public static int dtf_comm_normal_font_size = 2131165277;
        public static int dtf_comm_normal_mid_font_size = 2131165278;
        public static int dtf_comm_normal_small2_font_size = 2131165279;
        public static int dtf_comm_normal_small_font_size = 2131165280;
        public static int dtf_comm_title_font_size = 2131165281;
        public static int dtf_face_message_code_alpha = 2131165288;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int dtf_alert_round_shape = 2131230810;
        public static int dtf_custom_toast_shape = 2131230813;

        private drawable() {
        }
    }

    public static final class id {
        public static int ZFACE_FILL = 2131296262;
        public static int ZFACE_STROKE = 2131296263;
        public static int bar_title = 2131296321;
        public static int comm_alert_button_1 = 2131296343;
        public static int comm_alert_button_2 = 2131296344;
        public static int comm_alert_cancel = 2131296345;
        public static int comm_alert_confirm = 2131296346;
        public static int comm_alert_confirm1 = 2131296347;
        public static int comm_alert_message_text = 2131296348;
        public static int comm_alert_title_text = 2131296349;
        public static int comm_background_shadow = 2131296350;
        public static int face_notice_view = 2131296365;
        public static int fl_webview_container = 2131296369;
        public static int iOSLoadingView = 2131296376;
        public static int iv_custom_icon = 2131296385;
        public static int iv_notice_icon = 2131296386;
        public static int ll_container = 2131296395;
        public static int ll_notice = 2131296396;
        public static int loading_container = 2131296397;
        public static int loading_title_bar = 2131296398;
        public static int loading_view = 2131296399;
        public static int message_box_overlay = 2131296402;
        public static int ocr_take_photo_require_page = 2131296411;
        public static int permission_toast_view = 2131296415;
        public static int process_loading_text = 2131296416;
        public static int rl_permission_toast = 2131296425;
        public static int title_back = 2131296482;
        public static int title_close = 2131296483;
        public static int toyger_face_eye_loading_page = 2131296491;
        public static int txt_content = 2131296499;
        public static int txt_notice = 2131296501;
        public static int txt_title = 2131296502;
        public static int web_progress_bar = 2131296514;

        private id() {
        }
    }

    public static final class layout {
        public static int dtf_comm_alert_layout = 2131492900;
        public static int dtf_custom_toast = 2131492901;
        public static int dtf_fragment_face_loading = 2131492902;
        public static int dtf_layout_loading = 2131492903;
        public static int layout_notice = 2131492906;
        public static int view_stub_notice = 2131492919;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int dtf_back_arrow = 2131558404;
        public static int dtf_face_black_close = 2131558405;

        private mipmap() {
        }
    }

    public static final class string {
        public static int dtf_audio_permission_open_hint = 2131623974;
        public static int dtf_camera_permission_open_hint = 2131623993;
        public static int dtf_face_message_box_title_failed = 2131624000;
        public static int dtf_face_processing = 2131624005;
        public static int dtf_message_box_btn_cancel_tip = 2131624013;
        public static int dtf_message_box_btn_confirm = 2131624014;
        public static int dtf_message_box_btn_exit = 2131624015;
        public static int dtf_message_box_btn_i_know = 2131624016;
        public static int dtf_message_box_btn_ok_tip = 2131624017;
        public static int dtf_message_box_message_exit_tip = 2131624022;
        public static int dtf_message_box_message_network = 2131624023;
        public static int dtf_message_box_message_not_support = 2131624024;
        public static int dtf_message_box_title_exit_tip = 2131624033;
        public static int dtf_message_box_title_network = 2131624034;
        public static int dtf_message_box_title_not_support = 2131624035;
        public static int dtf_multi_lan_download_url = 2131624042;
        public static int dtf_permission_audio = 2131624045;
        public static int dtf_permission_camera = 2131624046;
        public static int dtf_permission_content = 2131624047;
        public static int dtf_permission_screen_record = 2131624048;
        public static int dtf_permission_sdk_name = 2131624049;
        public static int dtf_permission_setting = 2131624050;
        public static int dtf_permission_setting_refuse = 2131624051;
        public static int dtf_permission_title = 2131624052;
        public static int dtf_permission_warm_tip = 2131624053;
        public static int dtf_wish_dlg_exit = 2131624063;
        public static int dtf_wish_dlg_exit_cancel = 2131624064;
        public static int dtf_wish_dlg_exit_msg = 2131624065;
        public static int dtf_wish_dlg_exit_title = 2131624066;
        public static int dtf_wish_message_box_message_permission_not_granted = 2131624067;
        public static int dtf_wish_message_box_message_screen_not_support = 2131624068;
        public static int dtf_wish_message_box_message_space_not_enough = 2131624069;
        public static int dtf_wish_message_box_message_system_not_support = 2131624070;
        public static int dtf_wish_message_box_title_failed = 2131624071;
        public static int dtf_wish_message_box_title_sys_not_support = 2131624072;

        private string() {
        }
    }

    public static final class style {
        public static int DtfToygerLoadingAppTheme = 2131689646;
        public static int DtfToygerTransLoadingAppTheme = 2131689647;

        private style() {
        }
    }

    public static final class styleable {
        public static int DtfCircleHoleView_holeHCenter = 0;
        public static int DtfCircleHoleView_holeHeight = 1;
        public static int DtfCircleHoleView_holeLeft = 2;
        public static int DtfCircleHoleView_holeTop = 3;
        public static int DtfCircleHoleView_holeVCenter = 4;
        public static int DtfCircleHoleView_holeWidth = 5;
        public static int DtfCircleHoleView_useXml = 6;
        public static int WaveView_amplitudeRatio = 0;
        public static int WaveView_behindWaveColor = 1;
        public static int WaveView_frontWaveColor = 2;
        public static int WaveView_showWave = 3;
        public static int WaveView_waveLengthRatio = 4;
        public static int WaveView_waveShiftRatio = 5;
        public static int WaveView_waveWaterLevel = 6;
        public static int dtf_face_round_progressBar_dtf_face_background_color = 0;
        public static int dtf_face_round_progressBar_dtf_face_color_bg_width = 1;
        public static int dtf_face_round_progressBar_dtf_face_end_angle = 2;
        public static int dtf_face_round_progressBar_dtf_face_gradient_color_end = 3;
        public static int dtf_face_round_progressBar_dtf_face_gradient_color_start = 4;
        public static int dtf_face_round_progressBar_dtf_face_max = 5;
        public static int dtf_face_round_progressBar_dtf_face_progress_shader = 6;
        public static int dtf_face_round_progressBar_dtf_face_round_color = 7;
        public static int dtf_face_round_progressBar_dtf_face_round_progress_color = 8;
        public static int dtf_face_round_progressBar_dtf_face_round_width = 9;
        public static int dtf_face_round_progressBar_dtf_face_start_angle = 10;
        public static int dtf_face_round_progressBar_dtf_face_style = 11;
        public static int dtf_face_round_progressBar_dtf_face_text_color = 12;
        public static int dtf_face_round_progressBar_dtf_face_text_is_displayable = 13;
        public static int dtf_face_round_progressBar_dtf_face_text_size = 14;
        public static int dtf_face_round_progressBar_dtf_face_use_xml = 15;
        public static int[] DtfCircleHoleView = {R.attr.holeHCenter, R.attr.holeHeight, R.attr.holeLeft, R.attr.holeTop, R.attr.holeVCenter, R.attr.holeWidth, R.attr.useXml};
        public static int[] WaveView = {R.attr.amplitudeRatio, R.attr.behindWaveColor, R.attr.frontWaveColor, R.attr.showWave, R.attr.waveLengthRatio, R.attr.waveShiftRatio, R.attr.waveWaterLevel};
        public static int[] dtf_face_round_progressBar = {R.attr.dtf_face_background_color, R.attr.dtf_face_color_bg_width, R.attr.dtf_face_end_angle, R.attr.dtf_face_gradient_color_end, R.attr.dtf_face_gradient_color_start, R.attr.dtf_face_max, R.attr.dtf_face_progress_shader, R.attr.dtf_face_round_color, R.attr.dtf_face_round_progress_color, R.attr.dtf_face_round_width, R.attr.dtf_face_start_angle, R.attr.dtf_face_style, R.attr.dtf_face_text_color, R.attr.dtf_face_text_is_displayable, R.attr.dtf_face_text_size, R.attr.dtf_face_use_xml};

        private styleable() {
        }
    }
}
