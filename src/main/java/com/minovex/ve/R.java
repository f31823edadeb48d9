package com.minovex.ve;

public final class R {
    private R() {}

    public static final class string {
        public static final int company = 2131689674;
        public static final int product = 2131690172;

        private string() {}
    }
}
