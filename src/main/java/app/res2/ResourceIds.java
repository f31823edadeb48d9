/*
 * Holds the same kind of compile-time resource id constants as LibraryResourceIds in app.libres,
 * grouped by resource type, with attribute arrays and the positions inside them. Fields with the
 * same name in both classes hold the same value, so either class gives the same id for that name.
 * The sets of fields differ, for example BoolIds here includes 0x7f06006c and 0x7f060073.
 */
package app.res2;

// Resource ids; each field name carries its id in hex.
public final class ResourceIds {
  /**
   * Never instantiated. Because the int fields are compile-time constants, code that reads them
   * embeds each value when compiled and sees a change only after it is recompiled.
   */
  private ResourceIds() {
  }

  /**
   * Attribute ids, type byte 0x04; 0x7f040082 is 2130706432 + 262144 + 130 = 2130968706, which is
   * element 5 of attrs_01010532_10.
   */
  public static final class AttrIds {
    public static final int attr_7f040027 = 2130968615;

    public static final int attr_7f040082 = 2130968706;

    /**
     * This field through attr_7f040089 are the first six elements of attrs_7f040084_7. The seventh
     * element, 2130968714 (0x7f04008a), appears in that array only as a literal.
     */
    public static final int attr_7f040084 = 2130968708;

    public static final int attr_7f040085 = 2130968709;

    public static final int attr_7f040086 = 2130968710;

    public static final int attr_7f040087 = 2130968711;

    public static final int attr_7f040088 = 2130968712;

    public static final int attr_7f040089 = 2130968713;

    /**
     * attr_7f04008b, 8c and 8d sit at indexes 6, 7 and 8 of attrs_01010532_10, directly before
     * attr_7f040125 at index 9.
     */
    public static final int attr_7f04008b = 2130968715;

    public static final int attr_7f04008c = 2130968716;

    public static final int attr_7f04008d = 2130968717;

    public static final int attr_7f040125 = 2130968869;

    private AttrIds() {
    }
  }

  /**
   * Boolean ids, type byte 0x06: 0x7f06006c is 2131099648 + 108 = 2131099756, and 0x7f060073 is
   * 2131099648 + 115 = 2131099763.
   */
  public static final class BoolIds {
    public static final int bool_7f060058 = 2131099736;

    public static final int bool_7f060059 = 2131099737;

    public static final int bool_7f06006c = 2131099756;

    public static final int bool_7f060073 = 2131099763;

    private BoolIds() {
    }
  }

  /**
   * Dimension ids, type byte 0x07. The runs 0x4b to 0x51 and 0x66 to 0x74 are consecutive, so
   * 0x7f070066 is 2131165184 + 102 = 2131165286.
   */
  public static final class DimenIds {
    public static final int dimen_7f07004b = 2131165259;

    public static final int dimen_7f07004c = 2131165260;

    public static final int dimen_7f07004d = 2131165261;

    public static final int dimen_7f07004e = 2131165262;

    public static final int dimen_7f07004f = 2131165263;

    public static final int dimen_7f070050 = 2131165264;

    public static final int dimen_7f070051 = 2131165265;

    public static final int dimen_7f070066 = 2131165286;

    public static final int dimen_7f070067 = 2131165287;

    public static final int dimen_7f070068 = 2131165288;

    public static final int dimen_7f070069 = 2131165289;

    public static final int dimen_7f07006a = 2131165290;

    public static final int dimen_7f07006b = 2131165291;

    public static final int dimen_7f07006c = 2131165292;

    public static final int dimen_7f07006d = 2131165293;

    public static final int dimen_7f07006e = 2131165294;

    public static final int dimen_7f07006f = 2131165295;

    public static final int dimen_7f070070 = 2131165296;

    public static final int dimen_7f070071 = 2131165297;

    public static final int dimen_7f070072 = 2131165298;

    public static final int dimen_7f070073 = 2131165299;

    public static final int dimen_7f070074 = 2131165300;

    private DimenIds() {
    }
  }

  /**
   * Colour ids, type byte 0x08: twelve consecutive values ending with 0x7f08013a = 2131230720 +
   * 314 = 2131231034.
   */
  public static final class ColorIds {
    public static final int color_7f08012f = 2131231023;

    public static final int color_7f080130 = 2131231024;

    public static final int color_7f080131 = 2131231025;

    public static final int color_7f080132 = 2131231026;

    public static final int color_7f080133 = 2131231027;

    public static final int color_7f080134 = 2131231028;

    public static final int color_7f080135 = 2131231029;

    public static final int color_7f080136 = 2131231030;

    public static final int color_7f080137 = 2131231031;

    public static final int color_7f080138 = 2131231032;

    public static final int color_7f080139 = 2131231033;

    public static final int color_7f08013a = 2131231034;

    private ColorIds() {
    }
  }

  /**
   * View ids, type byte 0x09, listed in ascending value order; 0x7f090040 is 2131296256 + 64 =
   * 2131296320.
   */
  public static final class ViewIds {
    public static final int id_7f090040 = 2131296320;

    public static final int id_7f090042 = 2131296322;

    public static final int id_7f090043 = 2131296323;

    public static final int id_7f090049 = 2131296329;

    public static final int id_7f09004a = 2131296330;

    public static final int id_7f090080 = 2131296384;

    public static final int id_7f090085 = 2131296389;

    public static final int id_7f0901b4 = 2131296692;

    public static final int id_7f09026f = 2131296879;

    public static final int id_7f090287 = 2131296903;

    public static final int id_7f090288 = 2131296904;

    public static final int id_7f0902da = 2131296986;

    public static final int id_7f0902e0 = 2131296992;

    public static final int id_7f0902fc = 2131297020;

    public static final int id_7f0902fd = 2131297021;

    public static final int id_7f090374 = 2131297140;

    public static final int id_7f090375 = 2131297141;

    public static final int id_7f090376 = 2131297142;

    public static final int id_7f090377 = 2131297143;

    public static final int id_7f0903c5 = 2131297221;

    public static final int id_7f0903c6 = 2131297222;

    public static final int id_7f090435 = 2131297333;

    public static final int id_7f090436 = 2131297334;

    public static final int id_7f090437 = 2131297335;

    public static final int id_7f09043d = 2131297341;

    public static final int id_7f09043e = 2131297342;

    public static final int id_7f09045e = 2131297374;

    public static final int id_7f09045f = 2131297375;

    private ViewIds() {
    }
  }

  /**
   * Single animator id: 0x7f0a0005 = 2131361797.
   */
  public static final class AnimatorIds {
    public static final int animator_7f0a0005 = 2131361797;

    private AnimatorIds() {
    }
  }

  /**
   * Layout ids, type byte 0x0c; 0x7f0c0067 is 2131492864 + 103 = 2131492967.
   */
  public static final class LayoutIds {
    public static final int layout_7f0c0067 = 2131492967;

    public static final int layout_7f0c0068 = 2131492968;

    public static final int layout_7f0c006f = 2131492975;

    public static final int layout_7f0c0070 = 2131492976;

    public static final int layout_7f0c0074 = 2131492980;

    public static final int layout_7f0c0075 = 2131492981;

    private LayoutIds() {
    }
  }

  /**
   * Single raw id with type byte 0x0f.
   */
  public static final class RawIds {
    public static final int raw_7f0f0311 = 2131690257;

    private RawIds() {
    }
  }

  /**
   * String ids, type byte 0x10, from 2131755252 (0x7f1000f4) to 2131755371 (0x7f10016b).
   */
  public static final class StringIds {
    public static final int string_7f1000f4 = 2131755252;

    public static final int string_7f1000f5 = 2131755253;

    public static final int string_7f1000f7 = 2131755255;

    public static final int string_7f1000fa = 2131755258;

    public static final int string_7f1000fc = 2131755260;

    public static final int string_7f10016a = 2131755370;

    public static final int string_7f10016b = 2131755371;

    private StringIds() {
    }
  }

  // Attribute arrays, and the index of each attribute within its array.
  public static final class StyleableIds {
    /**
     * Positions within attrs_0101019d_12, which is declared further down. Declaring the indexes
     * before the array changes nothing, but each must still match its element's place, e.g. index
     * 6 is 16843265 (0x01010201).
     */
    public static final int attrs_0101019d_12_0101019d = 0;

    public static final int attrs_0101019d_12_0101019e = 1;

    public static final int attrs_0101019d_12_010101a1 = 2;

    public static final int attrs_0101019d_12_010101a2 = 3;

    public static final int attrs_0101019d_12_010101a3 = 4;

    public static final int attrs_0101019d_12_010101a4 = 5;

    public static final int attrs_0101019d_12_01010201 = 6;

    public static final int attrs_0101019d_12_0101020b = 7;

    public static final int attrs_0101019d_12_01010510 = 8;

    public static final int attrs_0101019d_12_01010511 = 9;

    public static final int attrs_0101019d_12_01010512 = 10;

    public static final int attrs_0101019d_12_01010513 = 11;

    /**
     * Positions within attrs_010101a5_2 below: index 0 holds 16843173 and index 1 holds 16844052.
     */
    public static final int attrs_010101a5_2_010101a5 = 0;

    public static final int attrs_010101a5_2_01010514 = 1;

    /**
     * Ascending order: three platform ids, then app attributes 2130968615 at index 3 and
     * 2130968740 (0x7f0400a4, given only as a literal) at index 4.
     */
    public static final int[] attrs_010101a5_5 = { 16843173, 16843551, 16844359, 2130968615, 2130968740 };

    public static final int attrs_010101a5_5_010101a5 = 0;

    public static final int attrs_010101a5_5_0101031f = 1;

    public static final int attrs_010101a5_5_01010647 = 2;

    public static final int attrs_010101a5_5_7f040027 = 3;

    public static final int attrs_010101a5_5_7f0400a4 = 4;

    /**
     * Seven consecutive app attributes, so each index is the entry minus 0x84: 0x7f04008a is at
     * 0x8a - 0x84 = 6.
     */
    public static final int[] attrs_7f040084_7 = { 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714 };

    public static final int attrs_7f040084_7_7f040084 = 0;

    public static final int attrs_7f040084_7_7f040085 = 1;

    public static final int attrs_7f040084_7_7f040086 = 2;

    public static final int attrs_7f040084_7_7f040087 = 3;

    public static final int attrs_7f040084_7_7f040088 = 4;

    public static final int attrs_7f040084_7_7f040089 = 5;

    public static final int attrs_7f040084_7_7f04008a = 6;

    /**
     * Platform ids at indexes 0 to 4 and app ids at 5 to 9; 16844143 (0x0101056f = 16842752 +
     * 1391) sits at index 3.
     */
    public static final int[] attrs_01010532_10 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968706, 2130968715, 2130968716, 2130968717, 2130968869 };

    public static final int attrs_01010532_10_01010532 = 0;

    public static final int attrs_01010532_10_01010533 = 1;

    public static final int attrs_01010532_10_0101053f = 2;

    public static final int attrs_01010532_10_0101056f = 3;

    public static final int attrs_01010532_10_01010570 = 4;

    public static final int attrs_01010532_10_7f040082 = 5;

    public static final int attrs_01010532_10_7f04008b = 6;

    public static final int attrs_01010532_10_7f04008c = 7;

    public static final int attrs_01010532_10_7f04008d = 8;

    public static final int attrs_01010532_10_7f040125 = 9;

    /**
     * Twelve platform ids, read through the index constants at the top of this class; 16844048 is
     * 0x01010510, at index 8.
     */
    public static final int[] attrs_0101019d_12 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

    /**
     * Two platform ids whose first element is shared with attrs_010101a5_5; the length suffix
     * keeps their names apart.
     */
    public static final int[] attrs_010101a5_2 = { 16843173, 16844052 };

    private StyleableIds() {
    }
  }
}
