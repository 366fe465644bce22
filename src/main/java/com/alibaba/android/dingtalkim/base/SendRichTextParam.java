/*
 * What IMInterface.sendScheduleMessage needs to send a rich-text message at a set time.
 */
package com.alibaba.android.dingtalkim.base;

import java.io.Serializable;

public class SendRichTextParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
