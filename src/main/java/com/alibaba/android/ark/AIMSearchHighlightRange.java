/*
 * Part of the stand-in for the IM engine (AIM): a matched range of a search hit's text.
 */
package com.alibaba.android.ark;

public class AIMSearchHighlightRange {
    public long start;
    public long length;
}
