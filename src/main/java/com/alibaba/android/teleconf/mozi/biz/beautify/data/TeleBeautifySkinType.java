/*
 * The skin retouching options of the meeting camera beauty panel; None (0) means none.
 */
package com.alibaba.android.teleconf.mozi.biz.beautify.data;

public final class TeleBeautifySkinType {
    public static final int None = 0;
    public static final int SkinWhitening = 1;
    public static final int SkinBuffing = 2;
    public static final int SkinSharpen = 3;
    public static final int SkinResolution = 4;
    public static final int BrightEyes = 5;
    public static final int Pouch = 6;
    public static final int NasolabialFolds = 7;
    public static final int WhitenTeeth = 8;

    private TeleBeautifySkinType() {
    }
}
