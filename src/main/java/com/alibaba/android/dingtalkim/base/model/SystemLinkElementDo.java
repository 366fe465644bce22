/*
 * One link inside a system message's text: where it starts (loc) and how long it is (len), its
 * colour, the action it runs and the URL it opens.
 */
package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

public class SystemLinkElementDo implements Serializable {
    private static final long serialVersionUID = 1L;

    public Integer loc;
    public Integer len;
    public String color;
    public Integer action;
    public String url;
}
