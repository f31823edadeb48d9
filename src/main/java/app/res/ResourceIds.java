/*
 * Holds fixed integer resource identifiers grouped by kind into nested holder classes, plus
 * styleable arrays that combine some of those identifiers with values from a separate 0x0101
 * range. Nothing is computed at run time: every field is either a compile-time constant or a
 * static final array. Each holder has a private constructor, so it is used only through its static
 * fields. The styleable arrays link the groups, because many of their 0x7f04 entries equal AttrIds
 * constants. The index constants are zero-based positions.
 */
package app.res;

public final class ResourceIds {

    /**
     * This constructor is never called. Together with the final class, it keeps ResourceIds a pure
     * namespace, and each nested holder repeats the same pattern.
     */
    private ResourceIds() {}

    /**
     * All values here share the upper 16 bits 0x7f04 and rise in declaration order, with gaps.
     * ATTR_01 and ATTR_03 to ATTR_21 reappear as literal numbers inside StyleableIds arrays rather
     * than as references to these fields. Changing a value here therefore leaves the array copies
     * unchanged, so the matching array entries must be edited too.
     */
    public final static class AttrIds {

        public static final int ATTR_01 = 0x7f040027;
        public static final int ATTR_02 = 0x7f040062;
        public static final int ATTR_03 = 0x7f040082;
        public static final int ATTR_04 = 0x7f040084;
        public static final int ATTR_05 = 0x7f040085;
        public static final int ATTR_06 = 0x7f040086;
        public static final int ATTR_07 = 0x7f040087;
        public static final int ATTR_08 = 0x7f040088;
        public static final int ATTR_09 = 0x7f040089;
        public static final int ATTR_10 = 0x7f04008b;
        public static final int ATTR_11 = 0x7f04008c;
        public static final int ATTR_12 = 0x7f04008d;
        public static final int ATTR_13 = 0x7f0400a3;
        public static final int ATTR_14 = 0x7f0400a8;
        public static final int ATTR_15 = 0x7f0400a9;
        public static final int ATTR_16 = 0x7f0400aa;
        public static final int ATTR_17 = 0x7f0400ab;
        public static final int ATTR_18 = 0x7f0400ac;
        public static final int ATTR_19 = 0x7f0400ad;
        public static final int ATTR_20 = 0x7f0400f2;
        public static final int ATTR_21 = 0x7f040125;

        private AttrIds() {}
    }

    /**
     * All four values share the upper bits 0x7f06, and no array in this file contains any of them.
     */
    public final static class ColorIds {

        public static final int COLOR_01 = 0x7f060058;
        public static final int COLOR_02 = 0x7f060059;
        public static final int COLOR_03 = 0x7f06006c;
        public static final int COLOR_04 = 0x7f060073;

        private ColorIds() {}
    }

    /**
     * The values share the upper bits 0x7f07 and form two unbroken runs: DIMEN_01 to DIMEN_07
     * cover 0x4b to 0x51, and DIMEN_08 to DIMEN_22 cover 0x66 to 0x74.
     */
    public final static class DimenIds {

        public static final int DIMEN_01 = 0x7f07004b;
        public static final int DIMEN_02 = 0x7f07004c;
        public static final int DIMEN_03 = 0x7f07004d;
        public static final int DIMEN_04 = 0x7f07004e;
        public static final int DIMEN_05 = 0x7f07004f;
        public static final int DIMEN_06 = 0x7f070050;
        public static final int DIMEN_07 = 0x7f070051;
        public static final int DIMEN_08 = 0x7f070066;
        public static final int DIMEN_09 = 0x7f070067;
        public static final int DIMEN_10 = 0x7f070068;
        public static final int DIMEN_11 = 0x7f070069;
        public static final int DIMEN_12 = 0x7f07006a;
        public static final int DIMEN_13 = 0x7f07006b;
        public static final int DIMEN_14 = 0x7f07006c;
        public static final int DIMEN_15 = 0x7f07006d;
        public static final int DIMEN_16 = 0x7f07006e;
        public static final int DIMEN_17 = 0x7f07006f;
        public static final int DIMEN_18 = 0x7f070070;
        public static final int DIMEN_19 = 0x7f070071;
        public static final int DIMEN_20 = 0x7f070072;
        public static final int DIMEN_21 = 0x7f070073;
        public static final int DIMEN_22 = 0x7f070074;

        private DimenIds() {}
    }

    /**
     * Twelve consecutive values from 0x7f08012f to 0x7f08013a, each one above the previous in
     * declaration order.
     */
    public final static class DrawableIds {

        public static final int DRAWABLE_01 = 0x7f08012f;
        public static final int DRAWABLE_02 = 0x7f080130;
        public static final int DRAWABLE_03 = 0x7f080131;
        public static final int DRAWABLE_04 = 0x7f080132;
        public static final int DRAWABLE_05 = 0x7f080133;
        public static final int DRAWABLE_06 = 0x7f080134;
        public static final int DRAWABLE_07 = 0x7f080135;
        public static final int DRAWABLE_08 = 0x7f080136;
        public static final int DRAWABLE_09 = 0x7f080137;
        public static final int DRAWABLE_10 = 0x7f080138;
        public static final int DRAWABLE_11 = 0x7f080139;
        public static final int DRAWABLE_12 = 0x7f08013a;

        private DrawableIds() {}
    }

    /**
     * The values share the upper bits 0x7f09 and rise in declaration order with irregular gaps. A
     * constant's position in the list therefore does not predict its value.
     */
    public final static class ViewIds {

        public static final int VIEW_01 = 0x7f090040;
        public static final int VIEW_02 = 0x7f090042;
        public static final int VIEW_03 = 0x7f090043;
        public static final int VIEW_04 = 0x7f090049;
        public static final int VIEW_05 = 0x7f09004a;
        public static final int VIEW_06 = 0x7f090080;
        public static final int VIEW_07 = 0x7f090085;
        public static final int VIEW_08 = 0x7f090086;
        public static final int VIEW_09 = 0x7f0901b4;
        public static final int VIEW_10 = 0x7f090263;
        public static final int VIEW_11 = 0x7f09026f;
        public static final int VIEW_12 = 0x7f090287;
        public static final int VIEW_13 = 0x7f090288;
        public static final int VIEW_14 = 0x7f0902da;
        public static final int VIEW_15 = 0x7f0902e0;
        public static final int VIEW_16 = 0x7f0902fa;
        public static final int VIEW_17 = 0x7f0902fc;
        public static final int VIEW_18 = 0x7f0902fd;
        public static final int VIEW_19 = 0x7f090373;
        public static final int VIEW_20 = 0x7f090374;
        public static final int VIEW_21 = 0x7f090375;
        public static final int VIEW_22 = 0x7f090376;
        public static final int VIEW_23 = 0x7f090377;
        public static final int VIEW_24 = 0x7f0903c4;
        public static final int VIEW_25 = 0x7f0903c5;
        public static final int VIEW_26 = 0x7f0903c6;
        public static final int VIEW_27 = 0x7f090411;
        public static final int VIEW_28 = 0x7f090435;
        public static final int VIEW_29 = 0x7f090436;
        public static final int VIEW_30 = 0x7f090437;
        public static final int VIEW_31 = 0x7f09043d;
        public static final int VIEW_32 = 0x7f09043e;
        public static final int VIEW_33 = 0x7f09045e;
        public static final int VIEW_34 = 0x7f09045f;
        public static final int VIEW_35 = 0x7f090467;

        private ViewIds() {}
    }

    /**
     * A single value under the upper bits 0x7f0a, not used by any array here.
     */
    public final static class BoolIds {

        public static final int BOOL_01 = 0x7f0a0005;

        private BoolIds() {}
    }

    /**
     * Six values under 0x7f0c, arranged as three adjacent pairs: 0x67 and 0x68, 0x6f and 0x70, and
     * 0x74 and 0x75.
     */
    public final static class LayoutIds {

        public static final int LAYOUT_01 = 0x7f0c0067;
        public static final int LAYOUT_02 = 0x7f0c0068;
        public static final int LAYOUT_03 = 0x7f0c006f;
        public static final int LAYOUT_04 = 0x7f0c0070;
        public static final int LAYOUT_05 = 0x7f0c0074;
        public static final int LAYOUT_06 = 0x7f0c0075;

        private LayoutIds() {}
    }

    /**
     * A single value under the upper bits 0x7f0f.
     */
    public final static class MenuIds {

        public static final int MENU_01 = 0x7f0f0311;

        private MenuIds() {}
    }

    /**
     * The values under 0x7f10 rise in declaration order. STRING_01 and STRING_02 are adjacent,
     * STRING_06 to STRING_08 are consecutive, and the rest have gaps between them.
     */
    public final static class StringIds {

        public static final int STRING_01 = 0x7f1000f4;
        public static final int STRING_02 = 0x7f1000f5;
        public static final int STRING_03 = 0x7f1000f7;
        public static final int STRING_04 = 0x7f1000fa;
        public static final int STRING_05 = 0x7f1000fc;
        public static final int STRING_06 = 0x7f10016a;
        public static final int STRING_07 = 0x7f10016b;
        public static final int STRING_08 = 0x7f10016c;

        private StringIds() {}
    }

    /**
     * Every array here is sorted ascending, with any 0x0101 entries placed ahead of the 0x7f04
     * entries. The index sequence restarts at zero at STYLEABLE_A, STYLEABLE_L, STYLEABLE_Y,
     * STYLEABLE_b, STYLEABLE_h, STYLEABLE_k and STYLEABLE_s.
     */
    public final static class StyleableIds {

        public static final int STYLEABLE_A = 0;
        public static final int STYLEABLE_B = 1;
        /**
         * The entry 0x7f040027 equals ATTR_01, and 0x7f0400a4 has no AttrIds constant. Callers
         * must not write into this array: final fixes only the reference, and every reader shares
         * this one array.
         */
        public static final int[] STYLEABLE_ARR_A = { 0x010101a5, 0x0101031f, 0x01010647,
                0x7f040027, 0x7f0400a4 };

        public static final int STYLEABLE_C = 2;
        public static final int STYLEABLE_D = 3;
        public static final int STYLEABLE_E = 4;
        public static final int STYLEABLE_F = 5;
        public static final int STYLEABLE_G = 6;
        /**
         * Both entries equal AttrIds constants, ATTR_13 and ATTR_20, in that order.
         */
        public static final int[] STYLEABLE_ARR_G = { 0x7f0400a3, 0x7f0400f2 };

        public static final int STYLEABLE_H = 7;
        public static final int STYLEABLE_I = 8;
        public static final int STYLEABLE_J = 9;
        /**
         * One 0x0101 entry comes first; the six 0x7f04 entries after it equal ATTR_14 through
         * ATTR_19 in order.
         */
        public static final int[] STYLEABLE_ARR_J = { 0x010100b3, 0x7f0400a8, 0x7f0400a9, 0x7f0400aa,
                0x7f0400ab, 0x7f0400ac, 0x7f0400ad };

        /**
         * Twelve entries, all from the 0x0101 range, so none of them has a constant in AttrIds.
         */
        public static final int[] STYLEABLE_ARR_K = { 0x0101019d, 0x0101019e, 0x010101a0, 0x010101a1,
                0x010101a2, 0x010101a3, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512,
                0x01010513 };

        public static final int STYLEABLE_L = 0;
        public static final int STYLEABLE_M = 1;
        public static final int STYLEABLE_N = 2;
        public static final int STYLEABLE_O = 3;
        public static final int STYLEABLE_P = 4;
        public static final int STYLEABLE_Q = 5;
        public static final int STYLEABLE_R = 6;
        /**
         * The first six entries equal ATTR_04 through ATTR_09. The seventh, 0x7f04008a, lies
         * between ATTR_09 and ATTR_10 and has no constant of its own.
         */
        public static final int[] STYLEABLE_ARR_R = { 0x7f040084, 0x7f040085, 0x7f040086, 0x7f040087,
                0x7f040088, 0x7f040089, 0x7f04008a };

        public static final int STYLEABLE_S = 7;
        public static final int STYLEABLE_T = 8;
        public static final int STYLEABLE_U = 9;
        public static final int STYLEABLE_V = 10;
        public static final int STYLEABLE_W = 11;
        /**
         * Two entries, both from the 0x0101 range.
         */
        public static final int[] STYLEABLE_ARR_X = { 0x010101a5, 0x01010514 };

        public static final int STYLEABLE_Y = 0;
        public static final int STYLEABLE_Z = 1;
        /**
         * Five 0x0101 entries, followed by five that equal ATTR_03, ATTR_10, ATTR_11, ATTR_12 and
         * ATTR_21.
         */
        public static final int[] STYLEABLE_ARR_Z = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
                0x01010570, 0x7f040082, 0x7f04008b, 0x7f04008c, 0x7f04008d, 0x7f040125 };

        /**
         * Three further zero-based runs follow: b to f count 0 to 4, h and i count 0 to 1, and k
         * to q count 0 to 6.
         */
        public static final int STYLEABLE_b = 0;
        public static final int STYLEABLE_c = 1;
        public static final int STYLEABLE_d = 2;
        public static final int STYLEABLE_e = 3;
        public static final int STYLEABLE_f = 4;
        public static final int STYLEABLE_h = 0;
        public static final int STYLEABLE_i = 1;
        public static final int STYLEABLE_k = 0;
        public static final int STYLEABLE_l = 1;
        public static final int STYLEABLE_m = 2;
        public static final int STYLEABLE_n = 3;
        public static final int STYLEABLE_o = 4;
        public static final int STYLEABLE_p = 5;
        public static final int STYLEABLE_q = 6;

        public static final int STYLEABLE_s = 0;
        public static final int STYLEABLE_t = 1;
        public static final int STYLEABLE_u = 2;
        public static final int STYLEABLE_v = 3;
        public static final int STYLEABLE_w = 4;
        public static final int STYLEABLE_x = 5;
        public static final int STYLEABLE_y = 6;

        private StyleableIds() {}
    }
}
