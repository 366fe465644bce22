/*
 * An attachment of a ding: its type (DingAttachmentType.AttachType) and, for a link, the link.
 */
package com.alibaba.android.ding.base.objects;

import java.io.Serializable;

public class DingAttachmentObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public DingLinkObject linkContent;
}
