/*
 * Resource identifiers as int constants, with one nested class per resource kind, where each
 * scalar holds the number in its own name. Styleable pairs int arrays with Index constants: the
 * leading number of a name is the array's first element, OfN is its length and IndexK equals K. An
 * array and an index with the same prefix combine, so
 * styleable16843173Of5[styleable16843173Of5Index3] is 2130968615, the same number as
 * Attrs.attr2130968615. Everything is static and final, so nothing has to be created or called in
 * any order.
 */
package datatransport;

public final class DatatransportResourceIds {
    /**
     * Private and never called here, so neither this class nor its nested classes can be
     * instantiated from outside; they serve only as namespaces for constants.
     */
    private DatatransportResourceIds() {}

    /**
     * These are compile-time constants, so each class that reads them copies the value when it is
     * compiled; after changing a value here, recompile those readers or they keep the old number.
     */
    public static final class Attrs {
        /**
         * Same number as element 3 of styleable16843173Of5.
         */
        public static final int attr2130968615 = 2130968615;
        /**
         * Not an element of any Styleable array here, so it can change without affecting any index
         * constant.
         */
        public static final int attr2130968674 = 2130968674;
        /**
         * Element 5 of styleable16844082Of10, reached through styleable16844082Of10Index5.
         */
        public static final int attr2130968706 = 2130968706;
        /**
         * attr2130968708 through attr2130968713 match elements 0 to 5 of styleable2130968708Of7,
         * in that order.
         */
        public static final int attr2130968708 = 2130968708;
        public static final int attr2130968709 = 2130968709;
        public static final int attr2130968710 = 2130968710;
        public static final int attr2130968711 = 2130968711;
        public static final int attr2130968712 = 2130968712;
        public static final int attr2130968713 = 2130968713;
        public static final int attr2130968715 = 2130968715;
        /**
         * attr2130968715 through attr2130968717 match elements 6 to 8 of styleable16844082Of10.
         */
        public static final int attr2130968716 = 2130968716;
        public static final int attr2130968717 = 2130968717;
        /**
         * Same number as element 0 of styleable2130968739Of2, whose name begins with it.
         */
        public static final int attr2130968739 = 2130968739;
        /**
         * attr2130968744 through attr2130968749 match elements 1 to 6 of styleable16842931Of7, so
         * a change here must be repeated in that array.
         */
        public static final int attr2130968744 = 2130968744;
        public static final int attr2130968745 = 2130968745;
        public static final int attr2130968746 = 2130968746;
        public static final int attr2130968747 = 2130968747;
        public static final int attr2130968748 = 2130968748;
        public static final int attr2130968749 = 2130968749;
        /**
         * Same number as element 1 of styleable2130968739Of2.
         */
        public static final int attr2130968818 = 2130968818;
        /**
         * Same number as the last element, index 9, of styleable16844082Of10.
         */
        public static final int attr2130968869 = 2130968869;

        private Attrs() {}
    }

    /**
     * None of these numbers appears in a Styleable array, so a color can be added or removed
     * without touching any index constant.
     */
    public static final class Colors {
        public static final int color2131099736 = 2131099736;
        public static final int color2131099737 = 2131099737;
        public static final int color2131099756 = 2131099756;
        public static final int color2131099763 = 2131099763;

        private Colors() {}
    }

    /**
     * The values form two unbroken runs, 2131165259 to 2131165265 (seven entries) and 2131165286
     * to 2131165300 (fifteen); no Styleable array uses any of them.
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
     * Twelve consecutive values, 2131231023 to 2131231034, none of which appears in a Styleable
     * array.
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
     * The order of declaration is mixed, with the 2131296273 to 2131296298 run interleaved among
     * higher values; order means nothing for separate scalar fields, unlike positions inside the
     * Styleable arrays.
     */
    public static final class Ids {
        public static final int id2131296299 = 2131296299;
        public static final int id2131296300 = 2131296300;
        public static final int id2131296301 = 2131296301;
        public static final int id2131296302 = 2131296302;
        public static final int id2131296303 = 2131296303;
        public static final int id2131296304 = 2131296304;
        public static final int id2131296305 = 2131296305;
        public static final int id2131296320 = 2131296320;
        public static final int id2131296322 = 2131296322;
        public static final int id2131296323 = 2131296323;
        public static final int id2131296329 = 2131296329;
        public static final int id2131296330 = 2131296330;
        public static final int id2131296384 = 2131296384;
        public static final int id2131296389 = 2131296389;
        public static final int id2131296390 = 2131296390;
        public static final int id2131296692 = 2131296692;
        public static final int id2131296856 = 2131296856;
        public static final int id2131296867 = 2131296867;
        public static final int id2131296879 = 2131296879;
        public static final int id2131296903 = 2131296903;
        public static final int id2131296904 = 2131296904;
        public static final int id2131296986 = 2131296986;
        public static final int id2131296992 = 2131296992;
        public static final int id2131297018 = 2131297018;
        public static final int id2131297020 = 2131297020;
        public static final int id2131297021 = 2131297021;
        public static final int id2131296273 = 2131296273;
        public static final int id2131297139 = 2131297139;
        public static final int id2131296274 = 2131296274;
        public static final int id2131297140 = 2131297140;
        public static final int id2131296275 = 2131296275;
        public static final int id2131297141 = 2131297141;
        public static final int id2131296276 = 2131296276;
        public static final int id2131297142 = 2131297142;
        public static final int id2131296277 = 2131296277;
        public static final int id2131297143 = 2131297143;
        public static final int id2131296278 = 2131296278;
        public static final int id2131297220 = 2131297220;
        public static final int id2131296279 = 2131296279;
        public static final int id2131297221 = 2131297221;
        public static final int id2131296280 = 2131296280;
        public static final int id2131297222 = 2131297222;
        public static final int id2131296281 = 2131296281;
        public static final int id2131297297 = 2131297297;
        public static final int id2131296282 = 2131296282;
        public static final int id2131297324 = 2131297324;
        public static final int id2131296283 = 2131296283;
        public static final int id2131297325 = 2131297325;
        public static final int id2131296284 = 2131296284;
        public static final int id2131297326 = 2131297326;
        public static final int id2131296285 = 2131296285;
        public static final int id2131297327 = 2131297327;
        public static final int id2131296286 = 2131296286;
        public static final int id2131297331 = 2131297331;
        public static final int id2131296287 = 2131296287;
        public static final int id2131297333 = 2131297333;
        public static final int id2131296288 = 2131296288;
        public static final int id2131297334 = 2131297334;
        public static final int id2131296289 = 2131296289;
        public static final int id2131297335 = 2131297335;
        public static final int id2131296290 = 2131296290;
        public static final int id2131297341 = 2131297341;
        public static final int id2131296291 = 2131296291;
        public static final int id2131297342 = 2131297342;
        public static final int id2131296292 = 2131296292;
        public static final int id2131297374 = 2131297374;
        public static final int id2131296293 = 2131296293;
        public static final int id2131297375 = 2131297375;
        public static final int id2131296294 = 2131296294;
        public static final int id2131297383 = 2131297383;
        public static final int id2131296295 = 2131296295;
        public static final int id2131296296 = 2131296296;
        public static final int id2131296297 = 2131296297;
        public static final int id2131296298 = 2131296298;

        private Ids() {}
    }

    /**
     * Two scalar values that appear in no Styleable array, so editing them shifts no index.
     */
    public static final class Integers {
        public static final int integer2131361796 = 2131361796;
        public static final int integer2131361797 = 2131361797;

        private Integers() {}
    }

    /**
     * Seven layout ids in ascending order; like the other scalar groups, each one is independent
     * of the rest.
     */
    public static final class Layouts {
        public static final int layout2131492921 = 2131492921;
        public static final int layout2131492967 = 2131492967;
        public static final int layout2131492968 = 2131492968;
        public static final int layout2131492975 = 2131492975;
        public static final int layout2131492976 = 2131492976;
        public static final int layout2131492980 = 2131492980;
        public static final int layout2131492981 = 2131492981;

        private Layouts() {}
    }

    public static final class Mipmaps {
        public static final int mipmap2131623946 = 2131623946;

        private Mipmaps() {}
    }

    public static final class Strings {
        public static final int string2131689664 = 2131689664;
        public static final int string2131690257 = 2131690257;

        private Strings() {}
    }

    /**
     * Eight style ids; none of them appears in a Styleable array.
     */
    public static final class Styles {
        public static final int style2131755252 = 2131755252;
        public static final int style2131755253 = 2131755253;
        public static final int style2131755255 = 2131755255;
        public static final int style2131755258 = 2131755258;
        public static final int style2131755260 = 2131755260;
        public static final int style2131755370 = 2131755370;
        public static final int style2131755371 = 2131755371;
        public static final int style2131755372 = 2131755372;

        private Styles() {}
    }

    // Index constants give positions within the styleable array of the same prefix
    public static final class Styleable {
        /**
         * Index0 to Index9 equal their position in styleable16844082Of10; for example, Index5
         * selects 2130968706, the value of Attrs.attr2130968706, and Index0 selects 16844082, the
         * number in the array's name.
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
         * Index0 to Index11 cover all twelve elements of styleable16843165Of12; no element has a
         * matching Attrs constant, so each one is reached only through its index.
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
         * styleable16843173Of2 and styleable16843173Of5 share their first element, so only the OfN
         * suffix tells them apart: Index1 selects 16844052 in the first but 16843551 in the
         * second.
         */
        public static final int styleable16843173Of2Index0 = 0;
        public static final int styleable16843173Of2Index1 = 1;
        public static final int styleable16843173Of5Index0 = 0;
        public static final int styleable16843173Of5Index1 = 1;
        public static final int styleable16843173Of5Index2 = 2;
        public static final int styleable16843173Of5Index3 = 3;
        public static final int styleable16843173Of5Index4 = 4;
        /**
         * Index0 selects 2130968739 and Index1 selects 2130968818, matching Attrs.attr2130968739
         * and Attrs.attr2130968818.
         */
        public static final int styleable2130968739Of2Index0 = 0;
        public static final int styleable2130968739Of2Index1 = 1;
        /**
         * Index1 to Index6 select the values of Attrs.attr2130968744 through attr2130968749;
         * Index0 selects 16842931, which has no Attrs constant.
         */
        public static final int styleable16842931Of7Index0 = 0;
        public static final int styleable16842931Of7Index1 = 1;
        public static final int styleable16842931Of7Index2 = 2;
        public static final int styleable16842931Of7Index3 = 3;
        public static final int styleable16842931Of7Index4 = 4;
        public static final int styleable16842931Of7Index5 = 5;
        public static final int styleable16842931Of7Index6 = 6;
        /**
         * Index0 to Index5 select the values of Attrs.attr2130968708 through attr2130968713.
         */
        public static final int styleable2130968708Of7Index0 = 0;
        public static final int styleable2130968708Of7Index1 = 1;
        public static final int styleable2130968708Of7Index2 = 2;
        public static final int styleable2130968708Of7Index3 = 3;
        public static final int styleable2130968708Of7Index4 = 4;
        public static final int styleable2130968708Of7Index5 = 5;
        public static final int styleable2130968708Of7Index6 = 6;
        /**
         * Every array is in ascending numeric order, and its length equals the N in OfN; inserting
         * or removing an element shifts every later position, so the matching Index constants and
         * the array's name must change together.
         */
        public static final int[] styleable16843173Of5 = new int[]{16843173, 16843551, 16844359, 2130968615, 2130968740};
        public static final int[] styleable2130968739Of2 = new int[]{2130968739, 2130968818};
        /**
         * The first element, 16842931, is the number in the name; the other six follow in the same
         * order as their Attrs constants.
         */
        public static final int[] styleable16842931Of7 = new int[]{16842931, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749};
        public static final int[] styleable2130968708Of7 = new int[]{2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714};
        /**
         * Elements 0 to 4 are below every Attrs value and have no constant here; elements 5 to 9
         * are Attrs values, which is why the Attrs matches begin at Index5.
         */
        public static final int[] styleable16844082Of10 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968706, 2130968715, 2130968716, 2130968717, 2130968869};
        public static final int[] styleable16843165Of12 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] styleable16843173Of2 = new int[]{16843173, 16844052};

        private Styleable() {}
    }
}
