/*
 * A data object of the app (System Link Do) that its views and services pass around: it carries
 * links, style, type.
 */
package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

public class SystemLinkDo implements Serializable {
    private static final long serialVersionUID = 1L;

    public SystemLinkElementDo[] links;
    public Integer style;
    public Integer type;
}
