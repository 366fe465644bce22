/*
 * A link carried by a ding as its attachment: url, title, text, picture media id and link type
 * (DingAttachmentType.LinkType).
 */
package com.alibaba.android.ding.base.objects;

import java.io.Serializable;

public class DingLinkObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String linkUrl;
    public String title;
    public String text;
    public String picMediaId;
    public int type;
}
