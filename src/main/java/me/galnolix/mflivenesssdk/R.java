package me.galnolix.mflivenesssdk;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int vidv_liveness_anim_down_up = 2130772002;
        public static final int vidv_liveness_anim_to_left = 2130772003;
        public static final int vidv_liveness_anim_to_right = 2130772004;
        public static final int vidv_liveness_anim_up_down = 2130772005;
    }

    public static final class color {
        private color() {
        }

        public static final int vidv_liveness_bg_color = 2131099936;
        public static final int vidv_liveness_black = 2131099937;
        public static final int vidv_liveness_colorAccent = 2131099938;
        public static final int vidv_liveness_colorPrimary = 2131099939;
        public static final int vidv_liveness_colorPrimaryDark = 2131099940;
        public static final int vidv_liveness_grey = 2131099941;
        public static final int vidv_liveness_red = 2131099942;
        public static final int vidv_liveness_transparent = 2131099943;
        public static final int vidv_liveness_transparent2 = 2131099944;
        public static final int vidv_liveness_white = 2131099945;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int vidv_liveness_black_close = 2131231068;
        public static final int vidv_liveness_blue_close = 2131231069;
        public static final int vidv_liveness_btn_blue = 2131231070;
        public static final int vidv_liveness_btn_blute_stroke = 2131231071;
        public static final int vidv_liveness_connection_error = 2131231072;
        public static final int vidv_liveness_error = 2131231073;
        public static final int vidv_liveness_info = 2131231074;
        public static final int vidv_liveness_info_red = 2131231075;
        public static final int vidv_liveness_loading = 2131231076;
        public static final int vidv_liveness_loading2 = 2131231077;
        public static final int vidv_liveness_mf_loading = 2131231078;
        public static final int vidv_liveness_round_white_bg = 2131231079;
        public static final int vidv_liveness_transparent_bg = 2131231080;
    }

    public static final class font {
        private font() {
        }

        public static final int vidv_liveness_arabic_font_primary = 2131296256;
        public static final int vidv_liveness_arabic_font_secondary = 2131296257;
        public static final int vidv_liveness_english_font_primary = 2131296258;
        public static final int vidv_liveness_english_font_secondary = 2131296259;
    }

    public static final class id {
        private id() {
        }

        public static final int vidv_liveness_action_asset = 2131362436;
        public static final int vidv_liveness_action_message = 2131362437;
        public static final int vidv_liveness_active_liveness_camera_view = 2131362438;
        public static final int vidv_liveness_ar_down_left = 2131362439;
        public static final int vidv_liveness_ar_down_right = 2131362440;
        public static final int vidv_liveness_ar_up_left = 2131362441;
        public static final int vidv_liveness_ar_up_right = 2131362442;
        public static final int vidv_liveness_button_try_again = 2131362443;
        public static final int vidv_liveness_error_text = 2131362444;
        public static final int vidv_liveness_eye_left = 2131362445;
        public static final int vidv_liveness_eye_right = 2131362446;
        public static final int vidv_liveness_gif = 2131362447;
        public static final int vidv_liveness_guide1 = 2131362448;
        public static final int vidv_liveness_guide2 = 2131362449;
        public static final int vidv_liveness_guide3 = 2131362450;
        public static final int vidv_liveness_guide4 = 2131362451;
        public static final int vidv_liveness_guide5 = 2131362452;
        public static final int vidv_liveness_guide6 = 2131362453;
        public static final int vidv_liveness_guide7 = 2131362454;
        public static final int vidv_liveness_host_container = 2131362455;
        public static final int vidv_liveness_img = 2131362456;
        public static final int vidv_liveness_iv_close = 2131362457;
        public static final int vidv_liveness_layout_connection = 2131362458;
        public static final int vidv_liveness_layout_upload = 2131362459;
        public static final int vidv_liveness_layout_uploading = 2131362460;
        public static final int vidv_liveness_left_arrow = 2131362461;
        public static final int vidv_liveness_right_arrow = 2131362462;
        public static final int vidv_liveness_textview = 2131362463;
        public static final int vidv_liveness_timer = 2131362464;
        public static final int vidv_liveness_timer_value = 2131362465;
        public static final int vidv_liveness_tv_error = 2131362466;
        public static final int vidv_liveness_tv_precentage = 2131362467;
        public static final int vidv_liveness_tv_sate = 2131362468;
        public static final int vidv_liveness_tv_title = 2131362469;
    }

    public static final class layout {
        private layout() {
        }

        public static final int vidv_liveness_activity_host = 2131558572;
        public static final int vidv_liveness_dialog_error_ = 2131558573;
        public static final int vidv_liveness_fragment_liveness = 2131558574;
        public static final int vidv_liveness_layout_loading = 2131558575;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int vidv_liveness_down_arrow = 2131623937;
        public static final int vidv_liveness_face_eye = 2131623938;
        public static final int vidv_liveness_face_front = 2131623939;
        public static final int vidv_liveness_left_arrow = 2131623940;
        public static final int vidv_liveness_look_right = 2131623941;
        public static final int vidv_liveness_right_arrow = 2131623942;
        public static final int vidv_liveness_smile = 2131623943;
        public static final int vidv_liveness_up_arrow = 2131623944;
    }

    public static final class raw {
        private raw() {
        }

        public static final int close_eyes_en = 2131755008;
        public static final int close_eyes_pt = 2131755009;
        public static final int close_your_eyes_ar = 2131755010;
        public static final int faild = 2131755011;
        public static final int left_eye_en = 2131755013;
        public static final int look_left_ar = 2131755014;
        public static final int look_left_en = 2131755015;
        public static final int look_left_pt = 2131755016;
        public static final int look_right_ar = 2131755017;
        public static final int look_right_en = 2131755018;
        public static final int look_right_pt = 2131755019;
        public static final int look_straight_ar = 2131755020;
        public static final int look_straight_en = 2131755021;
        public static final int look_straight_pt = 2131755022;
        public static final int right_eye_en = 2131755023;
        public static final int smile_ar = 2131755024;
        public static final int smile_en = 2131755025;
        public static final int smile_pt = 2131755026;
        public static final int success = 2131755027;
    }

    public static final class string {
        private string() {
        }

        public static final int vidv_liveness_anti_spoofing_done = 2131820745;
        public static final int vidv_liveness_anti_spoofing_error = 2131820746;
        public static final int vidv_liveness_anti_spoofing_face_error = 2131820747;
        public static final int vidv_liveness_anti_spoofing_look_left = 2131820748;
        public static final int vidv_liveness_anti_spoofing_look_right = 2131820749;
        public static final int vidv_liveness_anti_spoofing_look_straight = 2131820750;
        public static final int vidv_liveness_anti_spoofing_smile = 2131820751;
        public static final int vidv_liveness_app_name = 2131820752;
        public static final int vidv_liveness_are_you_sure_you_want_to_exit = 2131820753;
        public static final int vidv_liveness_close_your_eyes = 2131820754;
        public static final int vidv_liveness_error_retry = 2131820755;
        public static final int vidv_liveness_exceeded_number_of_trials = 2131820756;
        public static final int vidv_liveness_exit = 2131820757;
        public static final int vidv_liveness_face_changed = 2131820758;
        public static final int vidv_liveness_failed = 2131820759;
        public static final int vidv_liveness_failed_to_initialize_session = 2131820760;
        public static final int vidv_liveness_generic_error = 2131820761;
        public static final int vidv_liveness_liveness = 2131820762;
        public static final int vidv_liveness_more_than_one_face = 2131820763;
        public static final int vidv_liveness_no_face = 2131820764;
        public static final int vidv_liveness_oops = 2131820765;
        public static final int vidv_liveness_please_follow_instruction = 2131820766;
        public static final int vidv_liveness_please_wait = 2131820767;
        public static final int vidv_liveness_processing = 2131820768;
        public static final int vidv_liveness_retry_anti_spoofing = 2131820769;
        public static final int vidv_liveness_retry_process = 2131820770;
        public static final int vidv_liveness_session_has_expierd = 2131820771;
        public static final int vidv_liveness_sorry = 2131820772;
        public static final int vidv_liveness_time_out = 2131820773;
    }

    public static final class style {
        private style() {
        }

        public static final int VidvLivenessAppTheme = 2131886814;
        public static final int vidv_liveness_font_primary = 2131887032;
        public static final int vidv_liveness_font_secondary = 2131887033;
    }
}
