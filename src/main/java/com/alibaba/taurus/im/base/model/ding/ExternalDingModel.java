/*
 * A DING sent on behalf of an external business as a link card: the business (bizName, bizType),
 * title, text and content, icon, links for mobile (url) and PC (URLPC), and the business's own
 * extension JSON.
 */
package com.alibaba.taurus.im.base.model.ding;

import java.io.Serializable;

public class ExternalDingModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String bizName;
    public String bizType;
    public String title;
    public String text;
    public String content;
    public String iconMediaId;
    public String url;
    public String URLPC;
    public String extension;
}
