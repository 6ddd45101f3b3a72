package androidx.cardview;

public final class R {
	private R() {
	}

	public static final class attr {
		private attr() {
		}

		public static final int cardBackgroundColor = 0x7f04008c;
		public static final int cardCornerRadius = 0x7f04008d;
		public static final int cardElevation = 0x7f04008e;
		public static final int cardMaxElevation = 0x7f040090;
		public static final int cardPreventCornerOverlap = 0x7f040091;
		public static final int cardUseCompatPadding = 0x7f040092;
		public static final int cardViewStyle = 0x7f040093;
		public static final int contentPadding = 0x7f040148;
		public static final int contentPaddingBottom = 0x7f040149;
		public static final int contentPaddingLeft = 0x7f04014b;
		public static final int contentPaddingRight = 0x7f04014c;
		public static final int contentPaddingTop = 0x7f04014e;
	}

	public static final class color {
		private color() {
		}

		public static final int cardview_dark_background = 0x7f0600c9;
		public static final int cardview_light_background = 0x7f0600ca;
		public static final int cardview_shadow_end_color = 0x7f0600cb;
		public static final int cardview_shadow_start_color = 0x7f0600cc;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int cardview_compat_inset_shadow = 0x7f0702e8;
		public static final int cardview_default_elevation = 0x7f0702e9;
		public static final int cardview_default_radius = 0x7f0702ea;
	}

	public static final class style {
		private style() {
		}

		public static final int Base_CardView = 0x7f130010;
		public static final int CardView_Dark = 0x7f130115;
		public static final int CardView_Light = 0x7f130116;
		public static final int CardView = 0x7f130114;
	}

	public static final class styleable {
		private styleable() {
		}

		public static final int[] CardView = new int[]{0x0101013f, 0x01010140, 0x7f04008c, 0x7f04008d, 0x7f04008e, 0x7f040090, 0x7f040091, 0x7f040092, 0x7f040148, 0x7f040149, 0x7f04014b, 0x7f04014c, 0x7f04014e};
		public static final int CardView_android_minWidth = 0;
		public static final int CardView_android_minHeight = 1;
		public static final int CardView_cardBackgroundColor = 2;
		public static final int CardView_cardCornerRadius = 3;
		public static final int CardView_cardElevation = 4;
		public static final int CardView_cardMaxElevation = 5;
		public static final int CardView_cardPreventCornerOverlap = 6;
		public static final int CardView_cardUseCompatPadding = 7;
		public static final int CardView_contentPadding = 8;
		public static final int CardView_contentPaddingBottom = 9;
		public static final int CardView_contentPaddingLeft = 10;
		public static final int CardView_contentPaddingRight = 11;
		public static final int CardView_contentPaddingTop = 12;
	}
}
