/*
 * The colour filters a meeting camera can apply; None (0) means no filter.
 */
package com.alibaba.android.teleconf.mozi.biz.beautify.data;

public final class TeleBeautifyFilterType {
    public static final int None = 0;
    public static final int Film = 1;
    public static final int HKStyle = 2;
    public static final int KRStyle = 3;
    public static final int BlackWhite = 4;
    public static final int MilkSummer = 5;
    public static final int Freshness = 6;
    public static final int JPStyle = 7;
    public static final int ForestStyle = 8;
    public static final int Spirit = 9;
    public static final int Nature = 10;
    public static final int Blue = 11;

    private TeleBeautifyFilterType() {
    }
}
