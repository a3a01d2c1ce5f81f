package vidv.money.fellows.ekyc;

public final class R {
	private R() {
	}

	public static final class layout {
		public static final int vidv_mf_ekyc_activity = 2131558576;
		public static final int vidv_mf_ekyc_done_fragment = 2131558577;
		public static final int vidv_mf_ocr_done_fragment = 2131558578;

		private layout() {
		}
	}

	public static final class color {
		public static final int vidv_mf_color_primary = 2131099946;
		public static final int vidv_mf_dark_blue = 2131099947;
		public static final int vidv_mf_light_blue = 2131099948;
		public static final int vidv_mf_white = 2131099949;

		private color() {
		}
	}

	public static final class dimen {
		public static final int vidv_mf_default_margin_padding = 2131165671;
		public static final int vidv_mf_default_text_size = 2131165672;
		public static final int vidv_mf_large_margin_padding = 2131165673;
		public static final int vidv_mf_medium_margin_padding = 2131165674;
		public static final int vidv_mf_medium_text_size = 2131165675;
		public static final int vidv_mf_micro_text_size = 2131165676;
		public static final int vidv_mf_small_margin_padding = 2131165677;
		public static final int vidv_mf_small_text_size = 2131165678;

		private dimen() {
		}
	}

	public static final class drawable {
		public static final int vidv_mf_btn_white = 2131231081;
		public static final int vidv_mf_close_dark_blue = 2131231082;
		public static final int vidv_mf_ekyc_finish = 2131231083;
		public static final int vidv_mf_loading = 2131231084;
		public static final int vidv_mf_ocr_done = 2131231085;

		private drawable() {
		}
	}

	public static final class font {
		public static final int vidv_mf_arabic_font_primary = 2131296260;
		public static final int vidv_mf_arabic_font_secondary = 2131296261;
		public static final int vidv_mf_english_font_primary = 2131296262;
		public static final int vidv_mf_english_font_secondary = 2131296263;

		private font() {
		}
	}

	public static final class string {
		public static final int vidv_mf_back_to_main_page = 2131820774;
		public static final int vidv_mf_confirm = 2131820775;
		public static final int vidv_mf_don_t_worry_your_info_is_completely_encrypted_and_no_one_has_access_to_it = 2131820776;
		public static final int vidv_mf_next_step_personal_photo = 2131820777;
		public static final int vidv_mf_starting_the_service = 2131820778;
		public static final int vidv_mf_yay_all_needed_info_has_been_completed = 2131820779;
		public static final int vidv_mf_your_id_is_successfully_uploaded = 2131820780;

		private string() {
		}
	}

	public static final class style {
		public static final int vidv_mf_app_theme = 2131887034;
		public static final int vidv_mf_arabic_font = 2131887035;
		public static final int vidv_mf_font_primary = 2131887036;
		public static final int vidv_mf_font_secondary = 2131887037;

		private style() {
		}
	}

	public static final class id {
		public static final int vidv_mf_btn_confirm = 2131362470;
		public static final int vidv_mf_close = 2131362471;
		public static final int vidv_mf_container = 2131362472;
		public static final int vidv_mf_ekyc_done = 2131362473;
		public static final int vidv_mf_guide1 = 2131362474;
		public static final int vidv_mf_iv = 2131362475;
		public static final int vidv_mf_loading = 2131362476;
		public static final int vidv_mf_progress = 2131362477;
		public static final int vidv_mf_text = 2131362478;
		public static final int vidv_mf_tv1 = 2131362479;

		private id() {
		}
	}
}
