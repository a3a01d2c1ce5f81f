package com.galnolix.mfocr;

/**
 * Class containing references to the project's non-code resources, such as layouts, drawables,
 * color palettes and so on.
 */
public final class R {
  private R() {
  }

  public static final class color {
    public static final int vidv_mfocr_color_primary = 2131099950;
    public static final int vidv_mfocr_dark_blue = 2131099951;
    public static final int vidv_mfocr_light_blue = 2131099952;

    private color() {
    }
  }

  public static final class dimen {
    public static final int vidv_mfocr_default_margin_padding = 2131165679;
    public static final int vidv_mfocr_default_text_size = 2131165680;
    public static final int vidv_mfocr_large_margin_padding = 2131165681;
    public static final int vidv_mfocr_medium_margin_padding = 2131165682;
    public static final int vidv_mfocr_medium_text_size = 2131165683;
    public static final int vidv_mfocr_micro_text_size = 2131165684;
    public static final int vidv_mfocr_small_margin_padding = 2131165685;
    public static final int vidv_mfocr_small_text_size = 2131165686;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int vidv_mfocr_alert_icon = 2131231086;
    public static final int vidv_mfocr_capture_accept = 2131231087;
    public static final int vidv_mfocr_capture_button = 2131231088;
    public static final int vidv_mfocr_capture_retry = 2131231089;
    public static final int vidv_mfocr_circle = 2131231090;
    public static final int vidv_mfocr_circle_shape = 2131231091;
    public static final int vidv_mfocr_circular_progress_bar = 2131231092;
    public static final int vidv_mfocr_close_dark_blue = 2131231093;
    public static final int vidv_mfocr_close_primary = 2131231094;
    public static final int vidv_mfocr_exclamation_mark = 2131231095;
    public static final int vidv_mfocr_loading = 2131231096;
    public static final int vidv_mfocr_nid_frame_back = 2131231097;
    public static final int vidv_mfocr_nid_frame_front = 2131231098;
    public static final int vidv_mfocr_shape_primary_corner_12 = 2131231099;
    public static final int vidv_mfocr_shape_stroke_corner_18 = 2131231100;
    public static final int vidv_mfocr_shape_stroke_corner_8 = 2131231101;
    public static final int vidv_mfocr_shape_white_corner_18 = 2131231102;

    private drawable() {
    }
  }

  public static final class font {
    public static final int vidv_mfocr_arabic_font_primary = 2131296264;
    public static final int vidv_mfocr_arabic_font_secondary = 2131296265;
    public static final int vidv_mfocr_english_font_primary = 2131296266;
    public static final int vidv_mfocr_english_font_secondary = 2131296267;

    private font() {
    }
  }

  public static final class id {
    public static final int vidv_mfocr_additional_info_title = 2131362480;
    public static final int vidv_mfocr_alert_button = 2131362481;
    public static final int vidv_mfocr_alert_close = 2131362482;
    public static final int vidv_mfocr_alert_description = 2131362483;
    public static final int vidv_mfocr_alert_icon = 2131362484;
    public static final int vidv_mfocr_alert_layout = 2131362485;
    public static final int vidv_mfocr_alert_title = 2131362486;
    public static final int vidv_mfocr_area = 2131362487;
    public static final int vidv_mfocr_area_value = 2131362488;
    public static final int vidv_mfocr_capture_accept = 2131362489;
    public static final int vidv_mfocr_capture_appbar = 2131362490;
    public static final int vidv_mfocr_capture_background = 2131362491;
    public static final int vidv_mfocr_capture_button = 2131362492;
    public static final int vidv_mfocr_capture_count = 2131362493;
    public static final int vidv_mfocr_capture_frame = 2131362494;
    public static final int vidv_mfocr_capture_image = 2131362495;
    public static final int vidv_mfocr_capture_main_layout = 2131362496;
    public static final int vidv_mfocr_capture_message = 2131362497;
    public static final int vidv_mfocr_capture_retry = 2131362498;
    public static final int vidv_mfocr_capture_title = 2131362499;
    public static final int vidv_mfocr_capture_uploading = 2131362500;
    public static final int vidv_mfocr_capture_uploading_percentage = 2131362501;
    public static final int vidv_mfocr_capture_uploading_progress = 2131362502;
    public static final int vidv_mfocr_capture_uploading_text = 2131362503;
    public static final int vidv_mfocr_capture_view = 2131362504;
    public static final int vidv_mfocr_close = 2131362505;
    public static final int vidv_mfocr_container = 2131362506;
    public static final int vidv_mfocr_continue_button = 2131362507;
    public static final int vidv_mfocr_expiry_date = 2131362508;
    public static final int vidv_mfocr_expiry_date_value = 2131362509;
    public static final int vidv_mfocr_family_name = 2131362510;
    public static final int vidv_mfocr_family_name_value = 2131362511;
    public static final int vidv_mfocr_first_name = 2131362512;
    public static final int vidv_mfocr_first_name_value = 2131362513;
    public static final int vidv_mfocr_gender = 2131362514;
    public static final int vidv_mfocr_gender_value = 2131362515;
    public static final int vidv_mfocr_husband_name = 2131362516;
    public static final int vidv_mfocr_husband_name_value = 2131362517;
    public static final int vidv_mfocr_image_slider = 2131362518;
    public static final int vidv_mfocr_issuance_date = 2131362519;
    public static final int vidv_mfocr_issuance_date_value = 2131362520;
    public static final int vidv_mfocr_marital_status = 2131362521;
    public static final int vidv_mfocr_marital_status_value = 2131362522;
    public static final int vidv_mfocr_national_id = 2131362523;
    public static final int vidv_mfocr_national_id_value = 2131362524;
    public static final int vidv_mfocr_nid_image = 2131362525;
    public static final int vidv_mfocr_personal_info_layout = 2131362526;
    public static final int vidv_mfocr_personal_info_title = 2131362527;
    public static final int vidv_mfocr_profession = 2131362528;
    public static final int vidv_mfocr_profession_value = 2131362529;
    public static final int vidv_mfocr_religion = 2131362530;
    public static final int vidv_mfocr_religion_value = 2131362531;
    public static final int vidv_mfocr_residence_info_layout = 2131362532;
    public static final int vidv_mfocr_residence_info_title = 2131362533;
    public static final int vidv_mfocr_review_title = 2131362534;
    public static final int vidv_mfocr_social_info_layout = 2131362535;
    public static final int vidv_mfocr_street = 2131362536;
    public static final int vidv_mfocr_street_value = 2131362537;
    public static final int vidv_mfocr_update_button = 2131362538;
    public static final int vidv_mfocr_update_info_alert = 2131362539;
    public static final int vidv_mfocr_update_loading = 2131362540;

    private id() {
    }
  }

  public static final class layout {
    public static final int vidv_mfocr_alert_dialog = 2131558579;
    public static final int vidv_mfocr_capture_nid_fragment = 2131558580;
    public static final int vidv_mfocr_ocr_activity = 2131558581;
    public static final int vidv_mfocr_review_data_fragment = 2131558582;
    public static final int vidv_mfocr_review_nid_slider = 2131558583;

    private layout() {
    }
  }

  public static final class string {
    public static final int vidv_mfocr_additional_info = 2131820781;
    public static final int vidv_mfocr_area = 2131820782;
    public static final int vidv_mfocr_confirm = 2131820783;
    public static final int vidv_mfocr_expiry_date = 2131820784;
    public static final int vidv_mfocr_family_name = 2131820785;
    public static final int vidv_mfocr_first_name = 2131820786;
    public static final int vidv_mfocr_gender = 2131820787;
    public static final int vidv_mfocr_husband_name = 2131820788;
    public static final int vidv_mfocr_invalid_document = 2131820789;
    public static final int vidv_mfocr_invalid_document_message = 2131820790;
    public static final int vidv_mfocr_issuance_date = 2131820791;
    public static final int vidv_mfocr_marital_status = 2131820792;
    public static final int vidv_mfocr_national_id = 2131820793;
    public static final int vidv_mfocr_needs_review = 2131820794;
    public static final int vidv_mfocr_personal_info = 2131820795;
    public static final int vidv_mfocr_profession = 2131820796;
    public static final int vidv_mfocr_religion = 2131820797;
    public static final int vidv_mfocr_residence_info = 2131820798;
    public static final int vidv_mfocr_reupload_document = 2131820799;
    public static final int vidv_mfocr_review_title = 2131820800;
    public static final int vidv_mfocr_scan_the_back_side = 2131820801;
    public static final int vidv_mfocr_scan_the_front_side = 2131820802;
    public static final int vidv_mfocr_scan_title = 2131820803;
    public static final int vidv_mfocr_social_info = 2131820804;
    public static final int vidv_mfocr_street = 2131820805;
    public static final int vidv_mfocr_update_address = 2131820806;
    public static final int vidv_mfocr_update_info_message = 2131820807;
    public static final int vidv_mfocr_update_profession = 2131820808;
    public static final int vidv_mfocr_upload_message_1 = 2131820809;
    public static final int vidv_mfocr_upload_message_2 = 2131820810;
    public static final int vidv_mfocr_upload_message_3 = 2131820811;
    public static final int vidv_mfocr_upload_message_4 = 2131820812;

    private string() {
    }
  }

  public static final class style {
    public static final int vidv_mfocr_app_theme = 2131887038;
    public static final int vidv_mfocr_arabic_font = 2131887039;
    public static final int vidv_mfocr_font_primary = 2131887040;
    public static final int vidv_mfocr_font_secondary = 2131887041;

    private style() {
    }
  }
}
