/*
 * Holds integer resource ids as compile-time constants, with one nested holder class for each
 * resource type. It also holds attribute arrays, with the position of each attribute inside them.
 * Each id follows the Android 0xPPTTEEEE layout: the top byte is the package (0x7f for the app,
 * 0x01 for the platform), the next byte is the type, and the low 16 bits are the entry. Nothing
 * here runs; callers read the fields directly. An index constant only makes sense against the
 * array it is named after.
 */
package app.libres;

// Resource ids; each field name carries its id in hex.
public final class LibraryResourceIds {
  /**
   * Only a namespace for constants, so it is never instantiated. Each int field is a compile-time
   * constant that Java copies into every class that reads it, so a changed value reaches those
   * classes only after they are recompiled.
   */
  private LibraryResourceIds() {
  }

  /**
   * Attribute ids share type byte 0x04, so every value lies between 0x7f040000 and 0x7f04ffff.
   * Worked example: 0x7f040027 is 0x7f000000 (2130706432) plus 0x040000 (262144) plus 0x27 (39),
   * giving 2130968615.
   */
  public static final class LibraryAttrIds {
    /**
     * The same value is element 3 of attrs_010101a5_5, which is where the index constant
     * attrs_010101a5_5_7f040027 points.
     */
    public static final int attr_7f040027 = 2130968615;

    public static final int attr_7f040082 = 2130968706;

    /**
     * This field and the six after it, 0x7f040084 through 0x7f04008a, are the seven consecutive
     * entries of attrs_7f040084_7, in the same order.
     */
    public static final int attr_7f040084 = 2130968708;

    public static final int attr_7f040085 = 2130968709;

    public static final int attr_7f040086 = 2130968710;

    public static final int attr_7f040087 = 2130968711;

    public static final int attr_7f040088 = 2130968712;

    public static final int attr_7f040089 = 2130968713;

    public static final int attr_7f04008a = 2130968714;

    public static final int attr_7f04008b = 2130968715;

    public static final int attr_7f04008c = 2130968716;

    public static final int attr_7f04008d = 2130968717;

    /**
     * Element 4 of attrs_010101a5_5; because 0xa4 is above 0x27, it comes after attr_7f040027 in
     * that ascending array.
     */
    public static final int attr_7f0400a4 = 2130968740;

    public static final int attr_7f0400c2 = 2130968770;

    /**
     * Together with attr_7f0400e2, it forms the two-element attrs_7f0400d4_2.
     */
    public static final int attr_7f0400d4 = 2130968788;

    public static final int attr_7f0400e2 = 2130968802;

    /**
     * The largest of the five app attributes in attrs_01010532_10, so it sits at the last index,
     * 9.
     */
    public static final int attr_7f040125 = 2130968869;

    private LibraryAttrIds() {
    }
  }

  /**
   * Boolean ids carry type byte 0x06; for example, 0x7f06001b is 2130706432 + 393216 + 27 =
   * 2131099675. The values are not consecutive, so each one must be read from its own field rather
   * than worked out from a neighbour.
   */
  public static final class LibraryBoolIds {
    public static final int bool_7f06001b = 2131099675;

    public static final int bool_7f06001c = 2131099676;

    public static final int bool_7f060058 = 2131099736;

    public static final int bool_7f060059 = 2131099737;

    private LibraryBoolIds() {
    }
  }

  /**
   * Dimension ids, type byte 0x07, in two runs of consecutive entries: 0x4b to 0x51 (2131165259 to
   * 2131165265) and 0x66 to 0x74 (2131165286 to 2131165300). Within a run, each value is one more
   * than the field before it.
   */
  public static final class LibraryDimenIds {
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

    private LibraryDimenIds() {
    }
  }

  /**
   * Colour ids, type byte 0x08: twelve consecutive entries from 0x12f (2131231023) to 0x13a
   * (2131231034).
   */
  public static final class LibraryColorIds {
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

    private LibraryColorIds() {
    }
  }

  /**
   * View ids, type byte 0x09. The declarations here are interleaved and not sorted by value, and
   * their order carries no meaning; each field stands on its own value, e.g. 0x7f09002b =
   * 2131296256 + 43 = 2131296299.
   */
  public static final class LibraryViewIds {
    public static final int id_7f09002b = 2131296299;

    public static final int id_7f09002c = 2131296300;

    public static final int id_7f09002d = 2131296301;

    public static final int id_7f09002e = 2131296302;

    public static final int id_7f09002f = 2131296303;

    public static final int id_7f090030 = 2131296304;

    public static final int id_7f090031 = 2131296305;

    public static final int id_7f090040 = 2131296320;

    public static final int id_7f090042 = 2131296322;

    public static final int id_7f090043 = 2131296323;

    public static final int id_7f090049 = 2131296329;

    public static final int id_7f09004a = 2131296330;

    public static final int id_7f090080 = 2131296384;

    public static final int id_7f090085 = 2131296389;

    public static final int id_7f0901b4 = 2131296692;

    public static final int id_7f090258 = 2131296856;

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

    public static final int id_7f090011 = 2131296273;

    public static final int id_7f090377 = 2131297143;

    public static final int id_7f090012 = 2131296274;

    public static final int id_7f0903c5 = 2131297221;

    public static final int id_7f090013 = 2131296275;

    public static final int id_7f0903c6 = 2131297222;

    public static final int id_7f090014 = 2131296276;

    public static final int id_7f09042c = 2131297324;

    public static final int id_7f090015 = 2131296277;

    public static final int id_7f09042d = 2131297325;

    public static final int id_7f090016 = 2131296278;

    public static final int id_7f09042e = 2131297326;

    public static final int id_7f090017 = 2131296279;

    public static final int id_7f09042f = 2131297327;

    public static final int id_7f090018 = 2131296280;

    public static final int id_7f090430 = 2131297328;

    public static final int id_7f090019 = 2131296281;

    public static final int id_7f090431 = 2131297329;

    public static final int id_7f09001a = 2131296282;

    public static final int id_7f090432 = 2131297330;

    public static final int id_7f09001b = 2131296283;

    public static final int id_7f090433 = 2131297331;

    public static final int id_7f09001c = 2131296284;

    public static final int id_7f090434 = 2131297332;

    public static final int id_7f09001d = 2131296285;

    public static final int id_7f090435 = 2131297333;

    public static final int id_7f09001e = 2131296286;

    public static final int id_7f090436 = 2131297334;

    public static final int id_7f09001f = 2131296287;

    public static final int id_7f090437 = 2131297335;

    public static final int id_7f090020 = 2131296288;

    public static final int id_7f090438 = 2131297336;

    public static final int id_7f090021 = 2131296289;

    public static final int id_7f09043d = 2131297341;

    public static final int id_7f090022 = 2131296290;

    public static final int id_7f09043e = 2131297342;

    public static final int id_7f090023 = 2131296291;

    public static final int id_7f09045e = 2131297374;

    public static final int id_7f090024 = 2131296292;

    public static final int id_7f09045f = 2131297375;

    public static final int id_7f090025 = 2131296293;

    public static final int id_7f090026 = 2131296294;

    public static final int id_7f090027 = 2131296295;

    public static final int id_7f090028 = 2131296296;

    public static final int id_7f090029 = 2131296297;

    public static final int id_7f09002a = 2131296298;

    private LibraryViewIds() {
    }
  }

  /**
   * A single animator id with type byte 0x0a: 2130706432 + 655360 + 5 = 2131361797.
   */
  public static final class LibraryAnimatorIds {
    public static final int animator_7f0a0005 = 2131361797;

    private LibraryAnimatorIds() {
    }
  }

  /**
   * Layout ids, type byte 0x0c; the first, 0x7f0c0039, is 2131492864 + 57 = 2131492921.
   */
  public static final class LibraryLayoutIds {
    public static final int layout_7f0c0039 = 2131492921;

    public static final int layout_7f0c0067 = 2131492967;

    public static final int layout_7f0c0068 = 2131492968;

    public static final int layout_7f0c006f = 2131492975;

    public static final int layout_7f0c0070 = 2131492976;

    public static final int layout_7f0c0074 = 2131492980;

    public static final int layout_7f0c0075 = 2131492981;

    private LibraryLayoutIds() {
    }
  }

  /**
   * One raw-resource id, type byte 0x0f: 0x7f0f0311 is 2131689472 + 785 = 2131690257.
   */
  public static final class LibraryRawIds {
    public static final int raw_7f0f0311 = 2131690257;

    private LibraryRawIds() {
    }
  }

  /**
   * String ids, type byte 0x10; 0x7f1000f4 is 2131755008 + 244 = 2131755252.
   */
  public static final class LibraryStringIds {
    public static final int string_7f1000f4 = 2131755252;

    public static final int string_7f1000f5 = 2131755253;

    public static final int string_7f1000f7 = 2131755255;

    public static final int string_7f1000fa = 2131755258;

    public static final int string_7f1000fc = 2131755260;

    public static final int string_7f10016a = 2131755370;

    public static final int string_7f10016b = 2131755371;

    private LibraryStringIds() {
    }
  }

  // Attribute arrays, and the index of each attribute within its array.
  public static final class LibraryStyleableIds {
    /**
     * Each array is named attrs_<first id in hex>_<length>. Each index constant that follows it is
     * named after the array plus one attribute's hex id, and holds that attribute's position.
     * Elements appear in ascending id order, and each index must equal its element's position.
     * Reordering or inserting an element without renumbering would make every later index point at
     * a different attribute.
     */
    public static final int[] attrs_7f0400d4_2 = { 2130968788, 2130968802 };

    /**
     * Position of 2130968788 (0x7f0400d4) in the array above; index 1 below holds 2130968802
     * (0x7f0400e2).
     */
    public static final int attrs_7f0400d4_2_7f0400d4 = 0;

    public static final int attrs_7f0400d4_2_7f0400e2 = 1;

    /**
     * Mixes platform ids (package byte 0x01) with app ids (0x7f). The platform ones come first
     * only because they are numerically smaller, e.g. 16843173 is 0x010101a5 = 16842752 + 421.
     */
    public static final int[] attrs_010101a5_5 = { 16843173, 16843551, 16844359, 2130968615, 2130968740 };

    public static final int attrs_010101a5_5_010101a5 = 0;

    public static final int attrs_010101a5_5_0101031f = 1;

    public static final int attrs_010101a5_5_01010647 = 2;

    public static final int attrs_010101a5_5_7f040027 = 3;

    public static final int attrs_010101a5_5_7f0400a4 = 4;

    /**
     * The seven entries are consecutive, so each index equals the entry minus 0x84: 0x7f040088
     * sits at 0x88 - 0x84 = 4.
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
     * Five platform ids starting at 16844082 (0x01010532 = 16842752 + 1330), then five app ids,
     * with the split between indexes 4 and 5.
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
     * Twelve platform-only ids, indexed 0 to 11 by the constants below in the same ascending
     * order.
     */
    public static final int[] attrs_0101019d_12 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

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
     * Shares its first id, 16843173, with attrs_010101a5_5, so only the length suffix tells the
     * two arrays and their index constants apart. Its second element, 16844052, is 0x01010514.
     */
    public static final int[] attrs_010101a5_2 = { 16843173, 16844052 };

    public static final int attrs_010101a5_2_010101a5 = 0;

    public static final int attrs_010101a5_2_01010514 = 1;

    private LibraryStyleableIds() {
    }
  }
}
