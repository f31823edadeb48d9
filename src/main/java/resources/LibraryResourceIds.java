/*
 * Resource ids as int constants grouped by kind in nested classes, each scalar equal to the number
 * in its name. Styleable holds five int arrays and, for each, Index constants giving every
 * position, so an element is read as array[index]; for example,
 * styleable16844082Of10[styleable16844082Of10Index9] is 2130968869, equal to Attrs.attr2130968869.
 * All members are static final, so the classes are never instantiated and need no setup.
 */
package resources;

public final class LibraryResourceIds {
    /**
     * Private, so the class serves only as a container; each nested class follows the same
     * pattern.
     */
    private LibraryResourceIds() {}

    /**
     * Every value here also appears in a Styleable array, so each edit must be matched in that
     * array and its index; for example, attr2130968615 is element 3 of styleable16843173Of5.
     */
    public static final class Attrs {
        public static final int attr2130968615 = 2130968615;
        /**
         * Element 5 of styleable16844082Of10, the first position after its five lower numbers.
         */
        public static final int attr2130968706 = 2130968706;
        /**
         * attr2130968708 through attr2130968713 are elements 0 to 5 of styleable2130968708Of7.
         */
        public static final int attr2130968708 = 2130968708;
        public static final int attr2130968709 = 2130968709;
        public static final int attr2130968710 = 2130968710;
        public static final int attr2130968711 = 2130968711;
        public static final int attr2130968712 = 2130968712;
        public static final int attr2130968713 = 2130968713;
        /**
         * attr2130968715 through attr2130968717 are elements 6 to 8 of styleable16844082Of10.
         */
        public static final int attr2130968715 = 2130968715;
        public static final int attr2130968716 = 2130968716;
        public static final int attr2130968717 = 2130968717;
        /**
         * Last element, index 9, of styleable16844082Of10.
         */
        public static final int attr2130968869 = 2130968869;

        private Attrs() {}
    }

    /**
     * Static finals initialised with literals are inlined into the classes that read them at
     * compile time, so changing one of these values means recompiling those classes as well.
     */
    public static final class Colors {
        public static final int color2131099736 = 2131099736;
        public static final int color2131099737 = 2131099737;
        public static final int color2131099756 = 2131099756;
        public static final int color2131099763 = 2131099763;

        private Colors() {}
    }

    /**
     * Two unbroken runs, 2131165259 to 2131165265 and 2131165286 to 2131165300, 22 ids in all; the
     * Styleable arrays use none of them.
     */
    public static final class Dimens {
        public static final int dimen2131165259 = 2131165259;
        public static final int dimen2131165260 = 2131165260;
        public static final int dimen2131165261 = 2131165261;
        public static final int dimen2131165262 = 2131165262;
        public static final int dimen2131165263 = 2131165263;
        public static final int dimen2131165264 = 2131165264;
        public static final int dimen2131165265 = 2131165265;
        public static final int dimen2131165286 = 2131165286;
        public static final int dimen2131165287 = 2131165287;
        public static final int dimen2131165288 = 2131165288;
        public static final int dimen2131165289 = 2131165289;
        public static final int dimen2131165290 = 2131165290;
        public static final int dimen2131165291 = 2131165291;
        public static final int dimen2131165292 = 2131165292;
        public static final int dimen2131165293 = 2131165293;
        public static final int dimen2131165294 = 2131165294;
        public static final int dimen2131165295 = 2131165295;
        public static final int dimen2131165296 = 2131165296;
        public static final int dimen2131165297 = 2131165297;
        public static final int dimen2131165298 = 2131165298;
        public static final int dimen2131165299 = 2131165299;
        public static final int dimen2131165300 = 2131165300;

        private Dimens() {}
    }

    /**
     * Twelve consecutive drawable ids, 2131231023 to 2131231034.
     */
    public static final class Drawables {
        public static final int drawable2131231023 = 2131231023;
        public static final int drawable2131231024 = 2131231024;
        public static final int drawable2131231025 = 2131231025;
        public static final int drawable2131231026 = 2131231026;
        public static final int drawable2131231027 = 2131231027;
        public static final int drawable2131231028 = 2131231028;
        public static final int drawable2131231029 = 2131231029;
        public static final int drawable2131231030 = 2131231030;
        public static final int drawable2131231031 = 2131231031;
        public static final int drawable2131231032 = 2131231032;
        public static final int drawable2131231033 = 2131231033;
        public static final int drawable2131231034 = 2131231034;

        private Drawables() {}
    }

    /**
     * Listed out of numeric order, with 2131297374 and 2131297375 first; each field is
     * independent, so the order has no effect.
     */
    public static final class Ids {
        public static final int id2131297374 = 2131297374;
        public static final int id2131297375 = 2131297375;
        public static final int id2131296320 = 2131296320;
        public static final int id2131296322 = 2131296322;
        public static final int id2131296323 = 2131296323;
        public static final int id2131296329 = 2131296329;
        public static final int id2131296330 = 2131296330;
        public static final int id2131296384 = 2131296384;
        public static final int id2131296389 = 2131296389;
        public static final int id2131296692 = 2131296692;
        public static final int id2131296879 = 2131296879;
        public static final int id2131296903 = 2131296903;
        public static final int id2131296904 = 2131296904;
        public static final int id2131296986 = 2131296986;
        public static final int id2131296992 = 2131296992;
        public static final int id2131297020 = 2131297020;
        public static final int id2131297021 = 2131297021;
        public static final int id2131297140 = 2131297140;
        public static final int id2131297141 = 2131297141;
        public static final int id2131297142 = 2131297142;
        public static final int id2131297143 = 2131297143;
        public static final int id2131297221 = 2131297221;
        public static final int id2131297222 = 2131297222;
        public static final int id2131297333 = 2131297333;
        public static final int id2131297334 = 2131297334;
        public static final int id2131297335 = 2131297335;
        public static final int id2131297341 = 2131297341;
        public static final int id2131297342 = 2131297342;

        private Ids() {}
    }

    /**
     * A single integer id; as a scalar, it has no index to keep in step.
     */
    public static final class Integers {
        public static final int integer2131361797 = 2131361797;

        private Integers() {}
    }

    /**
     * Six layout ids in ascending order, independent of one another.
     */
    public static final class Layouts {
        public static final int layout2131492967 = 2131492967;
        public static final int layout2131492968 = 2131492968;
        public static final int layout2131492975 = 2131492975;
        public static final int layout2131492976 = 2131492976;
        public static final int layout2131492980 = 2131492980;
        public static final int layout2131492981 = 2131492981;

        private Layouts() {}
    }

    public static final class Strings {
        public static final int string2131690257 = 2131690257;

        private Strings() {}
    }

    /**
     * Seven style ids, from 2131755252 to 2131755371.
     */
    public static final class Styles {
        public static final int style2131755252 = 2131755252;
        public static final int style2131755253 = 2131755253;
        public static final int style2131755255 = 2131755255;
        public static final int style2131755258 = 2131755258;
        public static final int style2131755260 = 2131755260;
        public static final int style2131755370 = 2131755370;
        public static final int style2131755371 = 2131755371;

        private Styles() {}
    }

    // Index constants give positions within the styleable array of the same prefix
    public static final class Styleable {
        /**
         * Index0 to Index11 reach all twelve elements of styleable16843165Of12, none of which has
         * an Attrs constant in this class.
         */
        public static final int styleable16843165Of12Index0 = 0;
        public static final int styleable16843165Of12Index1 = 1;
        public static final int styleable16843165Of12Index2 = 2;
        public static final int styleable16843165Of12Index3 = 3;
        public static final int styleable16843165Of12Index4 = 4;
        public static final int styleable16843165Of12Index5 = 5;
        public static final int styleable16843165Of12Index6 = 6;
        public static final int styleable16843165Of12Index7 = 7;
        public static final int styleable16843165Of12Index8 = 8;
        public static final int styleable16843165Of12Index9 = 9;
        public static final int styleable16843165Of12Index10 = 10;
        public static final int styleable16843165Of12Index11 = 11;
        /**
         * Index0 selects 16843173 and Index1 selects 16844052; Index1 in styleable16843173Of5
         * selects 16843551 instead, because the two arrays differ after their shared first
         * element.
         */
        public static final int styleable16843173Of2Index0 = 0;
        public static final int styleable16843173Of2Index1 = 1;
        /**
         * Index3 selects 2130968615, the value of Attrs.attr2130968615; Index4 selects 2130968740,
         * the largest element.
         */
        public static final int styleable16843173Of5Index0 = 0;
        public static final int styleable16843173Of5Index1 = 1;
        public static final int styleable16843173Of5Index2 = 2;
        public static final int styleable16843173Of5Index3 = 3;
        public static final int styleable16843173Of5Index4 = 4;
        /**
         * Index0 to Index5 select the values of Attrs.attr2130968708 through attr2130968713 in
         * order; Index6 selects 2130968714.
         */
        public static final int styleable2130968708Of7Index0 = 0;
        public static final int styleable2130968708Of7Index1 = 1;
        public static final int styleable2130968708Of7Index2 = 2;
        public static final int styleable2130968708Of7Index3 = 3;
        public static final int styleable2130968708Of7Index4 = 4;
        public static final int styleable2130968708Of7Index5 = 5;
        public static final int styleable2130968708Of7Index6 = 6;
        /**
         * Index0 to Index4 select the five lower numbers; Index5 to Index9 select the values of
         * Attrs.attr2130968706, attr2130968715, attr2130968716, attr2130968717 and attr2130968869.
         */
        public static final int styleable16844082Of10Index0 = 0;
        public static final int styleable16844082Of10Index1 = 1;
        public static final int styleable16844082Of10Index2 = 2;
        public static final int styleable16844082Of10Index3 = 3;
        public static final int styleable16844082Of10Index4 = 4;
        public static final int styleable16844082Of10Index5 = 5;
        public static final int styleable16844082Of10Index6 = 6;
        public static final int styleable16844082Of10Index7 = 7;
        public static final int styleable16844082Of10Index8 = 8;
        public static final int styleable16844082Of10Index9 = 9;
        /**
         * Each array is sorted in ascending order and holds exactly N elements for its OfN name;
         * adding or removing an element moves later positions, so the Index constants and the name
         * must be updated together.
         */
        public static final int[] styleable16843173Of5 = new int[]{16843173, 16843551, 16844359, 2130968615, 2130968740};
        public static final int[] styleable2130968708Of7 = new int[]{2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714};
        public static final int[] styleable16844082Of10 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968706, 2130968715, 2130968716, 2130968717, 2130968869};
        public static final int[] styleable16843165Of12 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] styleable16843173Of2 = new int[]{16843173, 16844052};

        private Styleable() {}
    }
}
