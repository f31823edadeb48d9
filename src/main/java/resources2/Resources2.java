/*
 * Holds Android resource ids as int constants, grouped by resource type in nested classes, plus
 * styleable arrays and the index of each attribute in them. Each id follows the packed 0xPPTTEEEE
 * form: package byte, type byte, then entry number. So 2130968615 is 0x7f040027, with package
 * 0x7f, type 0x04 and entry 0x0027. Styleable arrays list attribute ids in ascending order, and
 * the matching index constants give each attribute's position for reading a TypedArray from
 * obtainStyledAttributes. The int fields are compile-time constants, so javac copies them into
 * callers, and a change here needs those callers recompiled.
 */
package resources2;

/**
 * Resource ids. Each field is named after the hex form of its id; styleable indexes are named after their
 * array and the attribute id at that index.
 */
public final class Resources2 {
    /**
     * Private constructors here and in each nested class leave only the static members usable;
     * none of these classes can be instantiated from outside.
     */
    private Resources2() {}

    /**
     * Animation resources of type byte 0x0a; the one entry is 0x7f0a0005, which is 2131361797 in
     * decimal.
     */
    public static final class Animator {
        public static final int animator_7f0a0005 = 2131361797;

        private Animator() {}
    }

    /**
     * Attribute ids of type byte 0x04 in package 0x7f.
     */
    public static final class Attr {
        /**
         * 0x7f040027 is 0x7f000000 plus 0x040000 plus 0x27, that is 2130706432 + 262144 + 39 =
         * 2130968615.
         */
        public static final int attr_7f040027 = 2130968615;
        public static final int attr_7f0400e8 = 2130968808;
        public static final int attr_7f0400f0 = 2130968816;
        public static final int attr_7f040062 = 2130968674;
        public static final int attr_7f04007c = 2130968700;
        public static final int attr_7f0400f2 = 2130968818;
        public static final int attr_7f040125 = 2130968869;
        public static final int attr_7f04007d = 2130968701;
        public static final int attr_7f04007e = 2130968702;
        public static final int attr_7f04007f = 2130968703;
        public static final int attr_7f040080 = 2130968704;
        public static final int attr_7f040082 = 2130968706;
        public static final int attr_7f040084 = 2130968708;
        public static final int attr_7f040085 = 2130968709;
        public static final int attr_7f040086 = 2130968710;
        public static final int attr_7f040087 = 2130968711;
        public static final int attr_7f040088 = 2130968712;
        public static final int attr_7f040089 = 2130968713;
        public static final int attr_7f04008b = 2130968715;
        public static final int attr_7f04008c = 2130968716;
        public static final int attr_7f04008d = 2130968717;
        public static final int attr_7f0400a3 = 2130968739;
        public static final int attr_7f0400a7 = 2130968743;
        public static final int attr_7f0400a8 = 2130968744;
        public static final int attr_7f0400a9 = 2130968745;
        public static final int attr_7f0400aa = 2130968746;
        public static final int attr_7f0400ab = 2130968747;
        public static final int attr_7f0400ac = 2130968748;
        public static final int attr_7f0400ad = 2130968749;
        /**
         * 0x7f0400d9 comes after 0x7f0400ad because the fields follow no numeric order, so find an
         * id by value, not by position.
         */
        public static final int attr_7f0400d9 = 2130968793;

        private Attr() {}
    }

    /**
     * Boolean resources of type byte 0x06; bool_7f060058 is 0x7f060000 (2131099648) plus entry
     * 0x58 (88), giving 2131099736.
     */
    public static final class Bool {
        public static final int bool_7f060058 = 2131099736;
        public static final int bool_7f060059 = 2131099737;
        public static final int bool_7f06006c = 2131099756;
        public static final int bool_7f060073 = 2131099763;

        private Bool() {}
    }

    /**
     * Dimension resources of type byte 0x07. The entries ascend with gaps, such as 0x51 to 0x59,
     * so consecutive fields are not always one apart.
     */
    public static final class Dimen {
        public static final int dimen_7f07004b = 2131165259;
        public static final int dimen_7f07004c = 2131165260;
        public static final int dimen_7f07004d = 2131165261;
        public static final int dimen_7f07004e = 2131165262;
        public static final int dimen_7f07004f = 2131165263;
        public static final int dimen_7f070050 = 2131165264;
        public static final int dimen_7f070051 = 2131165265;
        public static final int dimen_7f070059 = 2131165273;
        public static final int dimen_7f07005a = 2131165274;
        public static final int dimen_7f07005b = 2131165275;
        public static final int dimen_7f070063 = 2131165283;
        public static final int dimen_7f070064 = 2131165284;
        public static final int dimen_7f070065 = 2131165285;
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

        private Dimen() {}
    }

    /**
     * Drawable ids of type byte 0x08: twelve consecutive entries from 0x12f to 0x13a, that is
     * 2131231023 to 2131231034.
     */
    public static final class Drawable2 {
        public static final int drawable_7f08012f = 2131231023;
        public static final int drawable_7f080130 = 2131231024;
        public static final int drawable_7f080131 = 2131231025;
        public static final int drawable_7f080132 = 2131231026;
        public static final int drawable_7f080133 = 2131231027;
        public static final int drawable_7f080134 = 2131231028;
        public static final int drawable_7f080135 = 2131231029;
        public static final int drawable_7f080136 = 2131231030;
        public static final int drawable_7f080137 = 2131231031;
        public static final int drawable_7f080138 = 2131231032;
        public static final int drawable_7f080139 = 2131231033;
        public static final int drawable_7f08013a = 2131231034;

        private Drawable2() {}
    }

    /**
     * Id resources of type byte 0x09; id_7f090040 is 2131296256 plus 64, giving 2131296320.
     */
    public static final class Id {
        public static final int id_7f090040 = 2131296320;
        public static final int id_7f090042 = 2131296322;
        public static final int id_7f090043 = 2131296323;
        public static final int id_7f090049 = 2131296329;
        public static final int id_7f09004a = 2131296330;
        public static final int id_7f090080 = 2131296384;
        public static final int id_7f090085 = 2131296389;
        public static final int id_7f090086 = 2131296390;
        public static final int id_7f0901b4 = 2131296692;
        public static final int id_7f090263 = 2131296867;
        public static final int id_7f09026f = 2131296879;
        public static final int id_7f090287 = 2131296903;
        public static final int id_7f090288 = 2131296904;
        public static final int id_7f0902da = 2131296986;
        public static final int id_7f0902e0 = 2131296992;
        public static final int id_7f0902e8 = 2131297000;
        public static final int id_7f0902fa = 2131297018;
        public static final int id_7f0902fc = 2131297020;
        public static final int id_7f0902fd = 2131297021;
        public static final int id_7f090373 = 2131297139;
        public static final int id_7f090374 = 2131297140;
        public static final int id_7f090375 = 2131297141;
        public static final int id_7f090376 = 2131297142;
        public static final int id_7f090377 = 2131297143;
        public static final int id_7f0903c4 = 2131297220;
        public static final int id_7f0903c5 = 2131297221;
        public static final int id_7f0903c6 = 2131297222;
        public static final int id_7f090411 = 2131297297;
        public static final int id_7f090435 = 2131297333;
        public static final int id_7f090436 = 2131297334;
        public static final int id_7f090437 = 2131297335;
        public static final int id_7f09043d = 2131297341;
        public static final int id_7f09043e = 2131297342;
        public static final int id_7f09045e = 2131297374;
        public static final int id_7f09045f = 2131297375;
        public static final int id_7f090467 = 2131297383;

        private Id() {}
    }

    /**
     * Layout ids of type byte 0x0c; 0x7f0c0067 is 2131492864 plus 103, giving 2131492967.
     */
    public static final class Layout {
        public static final int layout_7f0c0067 = 2131492967;
        public static final int layout_7f0c0068 = 2131492968;
        public static final int layout_7f0c006f = 2131492975;
        public static final int layout_7f0c0070 = 2131492976;
        public static final int layout_7f0c0074 = 2131492980;
        public static final int layout_7f0c0075 = 2131492981;

        private Layout() {}
    }

    /**
     * Menu ids of type byte 0x0f; the single entry 0x0311 gives 2131689472 + 785 = 2131690257.
     */
    public static final class Menu2 {
        public static final int menu_7f0f0311 = 2131690257;

        private Menu2() {}
    }

    /**
     * Inside Resources2 the simple name String means this nested class, so code added here must
     * write java.lang.String for text. String ids use type byte 0x10: 0x7f1000f4 is 2131755008 +
     * 244 = 2131755252.
     */
    public static final class String {
        public static final int string_7f1000f4 = 2131755252;
        public static final int string_7f1000f5 = 2131755253;
        public static final int string_7f1000f7 = 2131755255;
        public static final int string_7f1000fa = 2131755258;
        public static final int string_7f1000fc = 2131755260;
        public static final int string_7f10016a = 2131755370;
        public static final int string_7f10016b = 2131755371;
        public static final int string_7f10016c = 2131755372;

        private String() {}
    }

    /**
     * Each int[] lists the attribute ids one styleable reads, sorted ascending, with platform ids
     * (package byte 0x01) before app ids (0x7f). Each int constant named array_attribute is that
     * attribute's index in the array. Reordering an array without renumbering its indexes makes
     * TypedArray reads return the wrong attribute.
     */
    public static final class Styleable {
        /**
         * Starts with three platform attributes, 16843173 being 0x010101a5 (16777216 + 65957),
         * then two app attributes.
         */
        public static final int[] styleable_7f040027 = {16843173, 16843551, 16844359, 2130968615, 2130968740};
        public static final int styleable_7f040027_010101a5 = 0;
        public static final int styleable_7f040027_0101031f = 1;
        public static final int styleable_7f040027_01010647 = 2;
        /**
         * Index 3 holds 2130968615, the same value as Attr.attr_7f040027.
         */
        public static final int styleable_7f040027_7f040027 = 3;
        /**
         * Index 4 holds 2130968740, that is 0x7f0400a4, which has no field in Attr.
         */
        public static final int styleable_7f040027_7f0400a4 = 4;
        /**
         * Two app attributes, 0x7f0400a3 and 0x7f0400f2, both also declared in Attr.
         */
        public static final int[] styleable_7f0400a3 = {2130968739, 2130968818};
        public static final int styleable_7f0400a3_7f0400a3 = 0;
        public static final int styleable_7f0400a3_7f0400f2 = 1;
        /**
         * One platform attribute, 16842931, followed by six consecutive app attributes from
         * 0x7f0400a8 to 0x7f0400ad.
         */
        public static final int[] styleable_7f0400a8 = {16842931, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749};
        public static final int styleable_7f0400a8_010100b3 = 0;
        public static final int styleable_7f0400a8_7f0400a8 = 1;
        public static final int styleable_7f0400a8_7f0400a9 = 2;
        /**
         * Index 3 holds 2130968746, which is 2130968576 + 0xaa (170) and matches the suffix
         * 7f0400aa.
         */
        public static final int styleable_7f0400a8_7f0400aa = 3;
        public static final int styleable_7f0400a8_7f0400ab = 4;
        public static final int styleable_7f0400a8_7f0400ac = 5;
        public static final int styleable_7f0400a8_7f0400ad = 6;
        /**
         * Seven consecutive app attributes from 0x7f040084 to 0x7f04008a, so each index equals the
         * entry minus 0x84.
         */
        public static final int[] styleable_7f040084 = {2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714};
        public static final int styleable_7f040084_7f040084 = 0;
        public static final int styleable_7f040084_7f040085 = 1;
        public static final int styleable_7f040084_7f040086 = 2;
        public static final int styleable_7f040084_7f040087 = 3;
        public static final int styleable_7f040084_7f040088 = 4;
        public static final int styleable_7f040084_7f040089 = 5;
        /**
         * Index 6 is 2130968714 (0x7f04008a), which has no Attr field, unlike indexes 0 to 5.
         */
        public static final int styleable_7f040084_7f04008a = 6;
        /**
         * Five platform attributes come first, so the app attribute 0x7f040082 sits at index 5
         * rather than 0.
         */
        public static final int[] styleable_7f040082 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968706, 2130968715, 2130968716, 2130968717, 2130968869};
        public static final int styleable_7f040082_01010532 = 0;
        public static final int styleable_7f040082_01010533 = 1;
        public static final int styleable_7f040082_0101053f = 2;
        public static final int styleable_7f040082_0101056f = 3;
        public static final int styleable_7f040082_01010570 = 4;
        public static final int styleable_7f040082_7f040082 = 5;
        public static final int styleable_7f040082_7f04008b = 6;
        public static final int styleable_7f040082_7f04008c = 7;
        public static final int styleable_7f040082_7f04008d = 8;
        public static final int styleable_7f040082_7f040125 = 9;
        /**
         * Only platform attributes, twelve of them; the name uses the first id, 0x0101019d =
         * 16843165.
         */
        public static final int[] styleable_0101019d = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int styleable_0101019d_0101019d = 0;
        public static final int styleable_0101019d_0101019e = 1;
        public static final int styleable_0101019d_010101a1 = 2;
        public static final int styleable_0101019d_010101a2 = 3;
        public static final int styleable_0101019d_010101a3 = 4;
        public static final int styleable_0101019d_010101a4 = 5;
        public static final int styleable_0101019d_01010201 = 6;
        public static final int styleable_0101019d_0101020b = 7;
        public static final int styleable_0101019d_01010510 = 8;
        public static final int styleable_0101019d_01010511 = 9;
        public static final int styleable_0101019d_01010512 = 10;
        public static final int styleable_0101019d_01010513 = 11;
        /**
         * Two platform attributes. 16843173 also opens styleable_7f040027, so one attribute id can
         * appear in several arrays, each with its own index constant.
         */
        public static final int[] styleable_010101a5 = {16843173, 16844052};
        public static final int styleable_010101a5_010101a5 = 0;
        public static final int styleable_010101a5_01010514 = 1;
        /**
         * Two platform attributes and nine app attributes; every app id here has an Attr field.
         */
        public static final int[] styleable_7f04007c = {16842948, 16842993, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968743, 2130968793, 2130968808, 2130968816};
        public static final int styleable_7f04007c_010100c4 = 0;
        public static final int styleable_7f04007c_010100f1 = 1;
        public static final int styleable_7f04007c_7f04007c = 2;
        public static final int styleable_7f04007c_7f04007d = 3;
        public static final int styleable_7f04007c_7f04007e = 4;
        public static final int styleable_7f04007c_7f04007f = 5;
        public static final int styleable_7f04007c_7f040080 = 6;
        public static final int styleable_7f04007c_7f0400a7 = 7;
        public static final int styleable_7f04007c_7f0400d9 = 8;
        public static final int styleable_7f04007c_7f0400e8 = 9;
        /**
         * The last index, 10, is the array length minus one; adding an attribute in sorted
         * position shifts every later index by one.
         */
        public static final int styleable_7f04007c_7f0400f0 = 10;

        private Styleable() {}
    }
}
