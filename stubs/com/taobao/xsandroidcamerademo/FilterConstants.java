/*
 * Stand-in for the maker's legacy beauty filter (native, not rebuilt here): texture formats.
 */
package com.taobao.xsandroidcamerademo;

public class FilterConstants {
    public static final int Format_RGBA = 1;
}
