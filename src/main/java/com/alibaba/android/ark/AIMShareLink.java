/*
 * Part of the stand-in for the IM engine (AIM): a link parsed into a card: title, description,
 * url and picture media id.
 */
package com.alibaba.android.ark;

public class AIMShareLink {
    public String title;
    public String desc;
    public String url;
    public String picMediaId;
}
