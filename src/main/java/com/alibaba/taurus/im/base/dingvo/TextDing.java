/*
 * The body of a text DING: the text itself.
 */
package com.alibaba.taurus.im.base.dingvo;

import taurus.DingContentVO;

public class TextDing extends DingContentVO {

    public String text;

    public TextDing() {
    }

    public TextDing(String text) {
        this.text = text;
    }
}
