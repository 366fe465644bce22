/*
 * Describes one slot of the header bar (title, subtitle, left, right, more, extend) so that the
 * header can build its view: attr says what to show (viewType "text", "localImage" or "iconfont",
 * and the text, drawable name or glyph as viewValue), style how (font size in sp, size in dp, the
 * longest text shown).
 */
package com.alibaba.dinggov.ui.widget.header.dynamicitem;

import java.io.Serializable;

public class DynamicViewVO implements Serializable {

    public final Attr attr = new Attr();
    public final Style style = new Style();

    /** A fresh description to fill in. */
    public static DynamicViewVO obtain() {
        return new DynamicViewVO();
    }

    public static class Attr implements Serializable {
        public String viewType;
        public String viewValue;
    }

    public static class Style implements Serializable {
        public int fontSize;
        public int width;
        public int height;
        /** 0 shows the whole text. */
        public int maxLength;
    }
}
