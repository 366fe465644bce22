package com.alipay.android.multimediaext;

public final class R {

    private R() {
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int charmcolor = 2131231719;
        public static final int icecolor = 2131233097;
        public static final int inkwellmap = 2131233469;
        public static final int lomomap_new = 2131233566;
        public static final int orangecolor = 2131233760;
        public static final int sunshinecolor = 2131234115;
        public static final int vignette_map = 2131234774;
        public static final int walden_map = 2131234802;
    }
}
