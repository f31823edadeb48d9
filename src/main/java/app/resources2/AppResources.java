/*
 * Holds resource identifiers as int constants, with one nested holder class per resource kind,
 * plus styleable attribute arrays and matching index constants for reading styled attributes.
 * Every constant is static final with a literal value, so Java inlines it into the code that uses
 * it. Changing a value here only takes effect in callers once they are recompiled. Each holder has
 * a private constructor and only static members.
 */
package app.resources2;

/**
 * Generated resource identifiers, grouped by resource type.
 */
public final class AppResources {
	/**
	 * The private constructor keeps the outer holder from being instantiated; it only serves as a
	 * namespace for the nested classes.
	 */
	private AppResources() {
	}

	/**
	 * Attribute identifiers. Several of these values reappear inside the ResStyleable arrays,
	 * which is how an index constant there ties back to an attribute here.
	 */
	public static final class ResAttr {
		public static final int attr7f040027 = 2130968615;
		public static final int attr7f040082 = 2130968706;
		public static final int attr7f040084 = 2130968708;
		public static final int attr7f040085 = 2130968709;
		public static final int attr7f040086 = 2130968710;
		public static final int attr7f040087 = 2130968711;
		public static final int attr7f040088 = 2130968712;
		public static final int attr7f040089 = 2130968713;
		public static final int attr7f04008b = 2130968715;
		public static final int attr7f04008c = 2130968716;
		public static final int attr7f04008d = 2130968717;
		public static final int attr7f040125 = 2130968869;

		private ResAttr() {
		}
	}

	public static final class ResColor {
		public static final int color7f060058 = 2131099736;
		public static final int color7f060059 = 2131099737;
		public static final int color7f06006c = 2131099756;
		public static final int color7f060073 = 2131099763;

		private ResColor() {
		}
	}

	public static final class ResDimen {
		public static final int dimen7f07004b = 2131165259;
		public static final int dimen7f07004c = 2131165260;
		public static final int dimen7f07004d = 2131165261;
		public static final int dimen7f07004e = 2131165262;
		public static final int dimen7f07004f = 2131165263;
		public static final int dimen7f070050 = 2131165264;
		public static final int dimen7f070051 = 2131165265;
		public static final int dimen7f070066 = 2131165286;
		public static final int dimen7f070067 = 2131165287;
		public static final int dimen7f070068 = 2131165288;
		public static final int dimen7f070069 = 2131165289;
		public static final int dimen7f07006a = 2131165290;
		public static final int dimen7f07006b = 2131165291;
		public static final int dimen7f07006c = 2131165292;
		public static final int dimen7f07006d = 2131165293;
		public static final int dimen7f07006e = 2131165294;
		public static final int dimen7f07006f = 2131165295;
		public static final int dimen7f070070 = 2131165296;
		public static final int dimen7f070071 = 2131165297;
		public static final int dimen7f070072 = 2131165298;
		public static final int dimen7f070073 = 2131165299;
		public static final int dimen7f070074 = 2131165300;

		private ResDimen() {
		}
	}

	/**
	 * The twelve drawable values are consecutive, each one more than the previous.
	 */
	public static final class ResDrawable {
		public static final int drawable7f08012f = 2131231023;
		public static final int drawable7f080130 = 2131231024;
		public static final int drawable7f080131 = 2131231025;
		public static final int drawable7f080132 = 2131231026;
		public static final int drawable7f080133 = 2131231027;
		public static final int drawable7f080134 = 2131231028;
		public static final int drawable7f080135 = 2131231029;
		public static final int drawable7f080136 = 2131231030;
		public static final int drawable7f080137 = 2131231031;
		public static final int drawable7f080138 = 2131231032;
		public static final int drawable7f080139 = 2131231033;
		public static final int drawable7f08013a = 2131231034;

		private ResDrawable() {
		}
	}

	/**
	 * The view identifiers are not in numeric order, so look them up by name rather than by
	 * position.
	 */
	public static final class ResId {
		public static final int id7f09045e = 2131297374;
		public static final int id7f09045f = 2131297375;
		public static final int id7f090040 = 2131296320;
		public static final int id7f090042 = 2131296322;
		public static final int id7f090043 = 2131296323;
		public static final int id7f090049 = 2131296329;
		public static final int id7f09004a = 2131296330;
		public static final int id7f090080 = 2131296384;
		public static final int id7f090085 = 2131296389;
		public static final int id7f0901b4 = 2131296692;
		public static final int id7f09026f = 2131296879;
		public static final int id7f090287 = 2131296903;
		public static final int id7f090288 = 2131296904;
		public static final int id7f0902da = 2131296986;
		public static final int id7f0902e0 = 2131296992;
		public static final int id7f0902fc = 2131297020;
		public static final int id7f0902fd = 2131297021;
		public static final int id7f090374 = 2131297140;
		public static final int id7f090375 = 2131297141;
		public static final int id7f090376 = 2131297142;
		public static final int id7f090377 = 2131297143;
		public static final int id7f0903c5 = 2131297221;
		public static final int id7f0903c6 = 2131297222;
		public static final int id7f090435 = 2131297333;
		public static final int id7f090436 = 2131297334;
		public static final int id7f090437 = 2131297335;
		public static final int id7f09043d = 2131297341;
		public static final int id7f09043e = 2131297342;

		private ResId() {
		}
	}

	public static final class ResInteger {
		public static final int integer7f0a0005 = 2131361797;

		private ResInteger() {
		}
	}

	public static final class ResLayout {
		public static final int layout7f0c0067 = 2131492967;
		public static final int layout7f0c0068 = 2131492968;
		public static final int layout7f0c006f = 2131492975;
		public static final int layout7f0c0070 = 2131492976;
		public static final int layout7f0c0074 = 2131492980;
		public static final int layout7f0c0075 = 2131492981;

		private ResLayout() {
		}
	}

	public static final class ResString {
		public static final int string7f0f0311 = 2131690257;

		private ResString() {
		}
	}

	public static final class ResStyle {
		public static final int style7f1000f4 = 2131755252;
		public static final int style7f1000f5 = 2131755253;
		public static final int style7f1000f7 = 2131755255;
		public static final int style7f1000fa = 2131755258;
		public static final int style7f1000fc = 2131755260;
		public static final int style7f10016a = 2131755370;
		public static final int style7f10016b = 2131755371;

		private ResStyle() {
		}
	}

	/**
	 * Attribute arrays for obtaining styled attributes, together with indexes into the resulting
	 * TypedArray. TypedArray keeps the order of the requested array, so each index constant is the
	 * position of its attribute in one of the arrays below. The arrays and the indexes must
	 * therefore be edited together.
	 */
	public static final class ResStyleable {
		/**
		 * Indexes 0 to 11 into gradientAttrs, which holds twelve entries.
		 */
		public static final int gradientStartColor = 0;
		public static final int gradientEndColor = 1;
		public static final int gradientType = 2;
		public static final int gradientRadius = 3;
		public static final int gradientCenterX = 4;
		public static final int gradientCenterY = 5;
		public static final int gradientCenterColor = 6;
		public static final int gradientTileMode = 7;
		public static final int gradientStartX = 8;
		public static final int gradientStartY = 9;
		public static final int gradientEndX = 10;
		public static final int gradientEndY = 11;
		/**
		 * Indexes into gradientItemAttrs. They restart at 0 because each group counts from the
		 * start of its own array.
		 */
		public static final int gradientItemColor = 0;
		public static final int gradientItemOffset = 1;
		/**
		 * Indexes 0 to 4 into colorItemAttrs. colorItemColor and gradientItemColor are both 0, and
		 * index 0 of both arrays holds the same value, 16843173.
		 */
		public static final int colorItemColor = 0;
		public static final int colorItemAlpha = 1;
		public static final int colorItemLStar = 2;
		/**
		 * Example: colorItemAttrs[3] is 2130968615, the same value as ResAttr.attr7f040027, so
		 * reading index 3 of a TypedArray built from colorItemAttrs gives that attribute.
		 */
		public static final int colorItemAttr7f040027 = 3;
		public static final int colorItemAttr7f0400a4 = 4;
		/**
		 * Indexes 0 to 6 into appOnlyAttrs. Entries 0 to 5 hold the values of ResAttr.attr7f040084
		 * through attr7f040089, in order.
		 */
		public static final int appOnlyAttr7f040084 = 0;
		public static final int appOnlyAttr7f040085 = 1;
		public static final int appOnlyAttr7f040086 = 2;
		public static final int appOnlyAttr7f040087 = 3;
		public static final int appOnlyAttr7f040088 = 4;
		public static final int appOnlyAttr7f040089 = 5;
		public static final int appOnlyAttr7f04008a = 6;
		/**
		 * Indexes 0 to 9 into fontItemAttrs. Indexes 5 to 9 line up with ResAttr.attr7f040082,
		 * attr7f04008b, attr7f04008c, attr7f04008d and attr7f040125.
		 */
		public static final int fontItemFont = 0;
		public static final int fontItemStyle = 1;
		public static final int fontItemWeight = 2;
		public static final int fontItemTtcIndex = 3;
		public static final int fontItemVariationSettings = 4;
		public static final int fontItemAttr7f040082 = 5;
		public static final int fontItemAttr7f04008b = 6;
		public static final int fontItemAttr7f04008c = 7;
		public static final int fontItemAttr7f04008d = 8;
		public static final int fontItemAttr7f040125 = 9;
		/**
		 * Attribute array for color items; its five entries match the five colorItem indexes
		 * above.
		 */
		public static final int[] colorItemAttrs = {16843173, 16843551, 16844359, 2130968615, 2130968740};
		public static final int[] appOnlyAttrs = {2130968708, 2130968709, 2130968710, 2130968711, 2130968712,
				2130968713, 2130968714};
		/**
		 * Ten entries, one per fontItem index. Inserting a value anywhere but the end shifts every
		 * later index.
		 */
		public static final int[] fontItemAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968706,
				2130968715, 2130968716, 2130968717, 2130968869};
		/**
		 * Twelve entries, matching the gradient indexes 0 to 11.
		 */
		public static final int[] gradientAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
				16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
		/**
		 * Two entries, for gradientItemColor and gradientItemOffset.
		 */
		public static final int[] gradientItemAttrs = {16843173, 16844052};

		private ResStyleable() {
		}
	}
}
