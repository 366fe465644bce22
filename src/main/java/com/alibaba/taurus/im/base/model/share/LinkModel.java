/*
 * A link to share: its title, summary text, URL, cover image URL and extra attributes that go into
 * the link message.
 */
package com.alibaba.taurus.im.base.model.share;

import java.util.Map;

public class LinkModel extends ShareModel {
    public String title;
    public String content;
    public String url;
    public String image;
    public Map<String, String> extension;
}
