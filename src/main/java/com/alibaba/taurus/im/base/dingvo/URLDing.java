/*
 * The body of a link-card DING (a group announcement, a business card...): the business it comes
 * from (bizType, bizName), title, text and content, the icon, the links for mobile (url) and PC
 * (URLPC), and the business's own extension JSON. The mobile link is stored under the JSON key
 * "URL"; URL holds it when the card is read back from that JSON.
 */
package com.alibaba.taurus.im.base.dingvo;

import taurus.DingContentVO;

public class URLDing extends DingContentVO {

    public String bizType;
    public String bizName;
    public String title;
    public String text;
    public String content;
    public String iconMediaId;
    public String url;
    public String URL;
    public String URLPC;
    public String extension;

    public URLDing() {
    }

    public URLDing(String bizName, String title, String bizType, String text, String iconMediaId,
            String content, String url, String URLPC, String extension) {
        this.bizName = bizName;
        this.title = title;
        this.bizType = bizType;
        this.text = text;
        this.iconMediaId = iconMediaId;
        this.content = content;
        this.url = url;
        this.URL = url;
        this.URLPC = URLPC;
        this.extension = extension;
    }
}
