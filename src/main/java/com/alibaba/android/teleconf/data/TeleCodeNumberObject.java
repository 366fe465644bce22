/*
 * A service number shown in the call contact list: its name, picture or icon-font glyph with the
 * glyph colour, and whether tapping it opens a URL (UrlJump) or a page inside the app (LocalJump).
 */
package com.alibaba.android.teleconf.data;

import java.io.Serializable;

public class TeleCodeNumberObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum JumpType {
        UrlJump,
        LocalJump
    }

    public String name;
    public String mediaId;
    public String iconText;
    public int iconColor;
    public JumpType jumpType;

    public String getName() {
        return name;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getIconText() {
        return iconText;
    }

    public int getIconColor() {
        return iconColor;
    }

    public JumpType getJumpType() {
        return jumpType;
    }
}
