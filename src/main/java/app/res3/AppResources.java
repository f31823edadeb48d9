/*
 * Groups int resource identifiers by kind into ten nested holder classes: animator, attribute,
 * color, drawable, id, layout, menu, raw, string and styleable. The code has no behavior beyond
 * constant definitions. The scalar fields are compile-time constants. StyleableRes also builds int
 * arrays from literals and AttrRes constants and defines small index values in runs that each
 * restart at 0. The outer class and every nested class have only a private constructor, so all
 * access goes through static fields.
 */
package app.res3;

/**
 * Final with only a private constructor, so it can be neither subclassed nor instantiated from
 * outside and acts purely as a namespace.
 */
public final class AppResources {

    private AppResources() {
    }

    /**
     * Two animator ids. Like every int field here, they are static final primitives set from
     * literals, so javac copies their values into each class that uses them, and changing one
     * means recompiling those users.
     */
    public static final class AnimatorRes {

        private AnimatorRes() {
        }

        public static final int animatorId1 = 2131361794;
        public static final int animatorId2 = 2131361797;
    }

    /**
     * Twenty-one attribute ids in ascending order. StyleableRes refers to several of them by name
     * inside its arrays, so those array elements follow any change made here once this file is
     * recompiled.
     */
    public static final class AttrRes {

        private AttrRes() {
        }

        public static final int attrId1 = 2130968615;
        public static final int attrId2 = 2130968674;
        public static final int attrId3 = 2130968706;
        public static final int attrId4 = 2130968708;
        public static final int attrId5 = 2130968709;
        public static final int attrId6 = 2130968710;
        public static final int attrId7 = 2130968711;
        public static final int attrId8 = 2130968712;
        public static final int attrId9 = 2130968713;
        public static final int attrId10 = 2130968715;
        public static final int attrId11 = 2130968716;
        public static final int attrId12 = 2130968717;
        public static final int attrId13 = 2130968739;
        public static final int attrId14 = 2130968744;
        public static final int attrId15 = 2130968745;
        public static final int attrId16 = 2130968746;
        public static final int attrId17 = 2130968747;
        public static final int attrId18 = 2130968748;
        public static final int attrId19 = 2130968749;
        public static final int attrId20 = 2130968818;
        public static final int attrId21 = 2130968869;
    }

    /**
     * Seven color ids; the first three are consecutive values.
     */
    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int colorId1 = 2131099736;
        public static final int colorId2 = 2131099737;
        public static final int colorId3 = 2131099738;
        public static final int colorId4 = 2131099747;
        public static final int colorId5 = 2131099756;
        public static final int colorId6 = 2131099762;
        public static final int colorId7 = 2131099763;
    }

    /**
     * Twenty-six drawable ids in three consecutive runs: drawableId1 to drawableId7, drawableId8
     * to drawableId22, and drawableId23 to drawableId26.
     */
    public static final class DrawableRes {

        private DrawableRes() {
        }

        public static final int drawableId1 = 2131165259;
        public static final int drawableId2 = 2131165260;
        public static final int drawableId3 = 2131165261;
        public static final int drawableId4 = 2131165262;
        public static final int drawableId5 = 2131165263;
        public static final int drawableId6 = 2131165264;
        public static final int drawableId7 = 2131165265;
        public static final int drawableId8 = 2131165286;
        public static final int drawableId9 = 2131165287;
        public static final int drawableId10 = 2131165288;
        public static final int drawableId11 = 2131165289;
        public static final int drawableId12 = 2131165290;
        public static final int drawableId13 = 2131165291;
        public static final int drawableId14 = 2131165292;
        public static final int drawableId15 = 2131165293;
        public static final int drawableId16 = 2131165294;
        public static final int drawableId17 = 2131165295;
        public static final int drawableId18 = 2131165296;
        public static final int drawableId19 = 2131165297;
        public static final int drawableId20 = 2131165298;
        public static final int drawableId21 = 2131165299;
        public static final int drawableId22 = 2131165300;
        public static final int drawableId23 = 2131165310;
        public static final int drawableId24 = 2131165311;
        public static final int drawableId25 = 2131165312;
        public static final int drawableId26 = 2131165313;
    }

    /**
     * Forty id constants. idRes27 to idRes40 are declared before idRes1 to idRes26, which changes
     * nothing because declaration order does not affect the values. By value, idRes1 to idRes26
     * ascend, and idRes27 continues one above idRes26.
     */
    public static final class IdRes {

        private IdRes() {
        }

        public static final int idRes27 = 2131297143;
        public static final int idRes28 = 2131297220;
        public static final int idRes29 = 2131297221;
        public static final int idRes30 = 2131297222;
        public static final int idRes31 = 2131297297;
        public static final int idRes32 = 2131297298;
        public static final int idRes33 = 2131297333;
        public static final int idRes34 = 2131297334;
        public static final int idRes35 = 2131297335;
        public static final int idRes36 = 2131297341;
        public static final int idRes37 = 2131297342;
        public static final int idRes38 = 2131297374;
        public static final int idRes39 = 2131297375;
        public static final int idRes40 = 2131297383;
        public static final int idRes1 = 2131296312;
        public static final int idRes2 = 2131296320;
        public static final int idRes3 = 2131296322;
        public static final int idRes4 = 2131296323;
        public static final int idRes5 = 2131296329;
        public static final int idRes6 = 2131296330;
        public static final int idRes7 = 2131296384;
        public static final int idRes8 = 2131296389;
        public static final int idRes9 = 2131296390;
        public static final int idRes10 = 2131296664;
        public static final int idRes11 = 2131296692;
        public static final int idRes12 = 2131296867;
        public static final int idRes13 = 2131296869;
        public static final int idRes14 = 2131296879;
        public static final int idRes15 = 2131296903;
        public static final int idRes16 = 2131296904;
        public static final int idRes17 = 2131296986;
        public static final int idRes18 = 2131296992;
        public static final int idRes19 = 2131297018;
        public static final int idRes20 = 2131297020;
        public static final int idRes21 = 2131297021;
        public static final int idRes22 = 2131297073;
        public static final int idRes23 = 2131297139;
        public static final int idRes24 = 2131297140;
        public static final int idRes25 = 2131297141;
        public static final int idRes26 = 2131297142;
    }

    /**
     * Twelve consecutive layout ids, layoutId1 to layoutId12.
     */
    public static final class LayoutRes {

        private LayoutRes() {
        }

        public static final int layoutId1 = 2131231023;
        public static final int layoutId2 = 2131231024;
        public static final int layoutId3 = 2131231025;
        public static final int layoutId4 = 2131231026;
        public static final int layoutId5 = 2131231027;
        public static final int layoutId6 = 2131231028;
        public static final int layoutId7 = 2131231029;
        public static final int layoutId8 = 2131231030;
        public static final int layoutId9 = 2131231031;
        public static final int layoutId10 = 2131231032;
        public static final int layoutId11 = 2131231033;
        public static final int layoutId12 = 2131231034;
    }

    /**
     * Fifteen consecutive menu ids.
     */
    public static final class MenuRes {

        private MenuRes() {
        }

        public static final int menuId1 = 2131492967;
        public static final int menuId2 = 2131492968;
        public static final int menuId3 = 2131492969;
        public static final int menuId4 = 2131492970;
        public static final int menuId5 = 2131492971;
        public static final int menuId6 = 2131492972;
        public static final int menuId7 = 2131492973;
        public static final int menuId8 = 2131492974;
        public static final int menuId9 = 2131492975;
        public static final int menuId10 = 2131492976;
        public static final int menuId11 = 2131492977;
        public static final int menuId12 = 2131492978;
        public static final int menuId13 = 2131492979;
        public static final int menuId14 = 2131492980;
        public static final int menuId15 = 2131492981;
    }

    /**
     * A single raw resource id.
     */
    public static final class RawRes {

        private RawRes() {
        }

        public static final int rawId1 = 2131690257;
    }

    /**
     * Thirteen string ids: stringId1 to stringId10 are consecutive, and stringId11 to stringId13
     * are consecutive in a higher range.
     */
    public static final class StringRes {

        private StringRes() {
        }

        public static final int stringId1 = 2131755252;
        public static final int stringId2 = 2131755253;
        public static final int stringId3 = 2131755254;
        public static final int stringId4 = 2131755255;
        public static final int stringId5 = 2131755256;
        public static final int stringId6 = 2131755257;
        public static final int stringId7 = 2131755258;
        public static final int stringId8 = 2131755259;
        public static final int stringId9 = 2131755260;
        public static final int stringId10 = 2131755261;
        public static final int stringId11 = 2131755370;
        public static final int stringId12 = 2131755371;
        public static final int stringId13 = 2131755372;
    }

    /**
     * Holds index constants and int arrays. The arrays are static final references but not
     * compile-time constants, so users read them at runtime rather than having their contents
     * inlined.
     */
    public static final class StyleableRes {

        private StyleableRes() {
        }

        /**
         * Seven runs of index values, each restarting at 0. indexA to indexJ cover 0 to 9, indexL
         * to indexW 0 to 11, and indexY to indexZ 0 to 1. indexSmallB to indexSmallF cover 0 to 4,
         * indexSmallH to indexSmallI 0 to 1, and indexSmallK to indexSmallQ and indexSmallS to
         * indexSmallY each 0 to 6. The run lengths 10, 12, 2, 5, 2, 7 and 7 are exactly the
         * lengths found among the arrays below.
         */
        public static final int indexA = 0;
        public static final int indexB = 1;
        public static final int indexC = 2;
        public static final int indexD = 3;
        public static final int indexE = 4;
        public static final int indexF = 5;
        public static final int indexG = 6;
        public static final int indexH = 7;
        public static final int indexI = 8;
        public static final int indexJ = 9;
        public static final int indexL = 0;
        public static final int indexM = 1;
        public static final int indexN = 2;
        public static final int indexO = 3;
        public static final int indexP = 4;
        public static final int indexQ = 5;
        public static final int indexR = 6;
        public static final int indexS = 7;
        public static final int indexT = 8;
        public static final int indexU = 9;
        public static final int indexV = 10;
        public static final int indexW = 11;
        public static final int indexY = 0;
        public static final int indexZ = 1;
        public static final int indexSmallB = 0;
        public static final int indexSmallC = 1;
        public static final int indexSmallD = 2;
        public static final int indexSmallE = 3;
        public static final int indexSmallF = 4;
        public static final int indexSmallH = 0;
        public static final int indexSmallI = 1;
        public static final int indexSmallK = 0;
        public static final int indexSmallL = 1;
        public static final int indexSmallM = 2;
        public static final int indexSmallN = 3;
        public static final int indexSmallO = 4;
        public static final int indexSmallP = 5;
        public static final int indexSmallQ = 6;
        public static final int indexSmallS = 0;
        public static final int indexSmallT = 1;
        public static final int indexSmallU = 2;
        public static final int indexSmallV = 3;
        public static final int indexSmallW = 4;
        public static final int indexSmallX = 5;
        public static final int indexSmallY = 6;
        /**
         * Five entries: three literals smaller than any AttrRes value, then attrId1, then the
         * literal 2130968740. That literal has no AttrRes name and falls between attrId13 and
         * attrId14. Like every array here, its elements are in ascending numeric order.
         */
        public static final int[] styleableSetA = new int[]{
                16843173, 16843551, 16844359,
                AttrRes.attrId1, 2130968740
        };
        /**
         * Two entries, both taken from AttrRes.
         */
        public static final int[] styleableSetG = new int[]{
                AttrRes.attrId13, AttrRes.attrId20
        };
        /**
         * Seven entries: one literal followed by attrId14 to attrId19, whose values are
         * consecutive.
         */
        public static final int[] styleableSetJ = new int[]{
                16842931, AttrRes.attrId14, AttrRes.attrId15,
                AttrRes.attrId16, AttrRes.attrId17, AttrRes.attrId18, AttrRes.attrId19
        };
        /**
         * Seven entries: attrId4 to attrId9, then the literal 2130968714. That literal sits
         * between attrId9 and attrId10 and has no AttrRes name.
         */
        public static final int[] styleableSetR = new int[]{
                AttrRes.attrId4, AttrRes.attrId5, AttrRes.attrId6, AttrRes.attrId7,
                AttrRes.attrId8, AttrRes.attrId9, 2130968714
        };
        /**
         * Ten entries: five literals, then attrId3, attrId10 to attrId12, and attrId21.
         */
        public static final int[] styleableSetZ = new int[]{
                16844082, 16844083, 16844095,
                16844143, 16844144, AttrRes.attrId3, AttrRes.attrId10,
                AttrRes.attrId11, AttrRes.attrId12, AttrRes.attrId21
        };
        /**
         * Twelve entries, all literals, with no AttrRes references.
         */
        public static final int[] styleableSetK = new int[]{
                16843165, 16843166, 16843169,
                16843170, 16843171, 16843172,
                16843265, 16843275, 16844048,
                16844049, 16844050, 16844051
        };
        /**
         * Two entries; its first value is also the first element of styleableSetA.
         */
        public static final int[] styleableSetX = new int[]{
                16843173, 16844052
        };
    }
}
