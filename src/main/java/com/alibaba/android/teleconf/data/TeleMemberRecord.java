/*
 * One line of a member's call history shown in a member list: the text and the colour type it
 * is drawn with.
 */
package com.alibaba.android.teleconf.data;

import java.io.Serializable;

public class TeleMemberRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    public String infoText;
    public int colorType;

    public TeleMemberRecord() {
    }

    public TeleMemberRecord(String infoText, int colorType) {
        this.infoText = infoText;
        this.colorType = colorType;
    }
}
