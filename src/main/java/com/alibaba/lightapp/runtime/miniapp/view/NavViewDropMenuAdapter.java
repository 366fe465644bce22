/*
 * Entries of a mini-app title bar's "more" drop menu. Each Item carries its action id, its text, and
 * its icon: a drawable, an icon-font string resource (mIconFontResId), or (for menus a mini app adds
 * itself) the icon-font text (mIconFontRes).
 */
package com.alibaba.lightapp.runtime.miniapp.view;

public class NavViewDropMenuAdapter {

    public static class Item {
        public final int mId;
        public final String mText;
        public final int mIconRes;
        public final int mIconFontResId;
        public final String mIconFontRes;

        public Item(int id, String text, int iconRes) {
            this(id, text, iconRes, 0);
        }

        public Item(int id, String text, int iconRes, int iconFontResId) {
            mId = id;
            mText = text;
            mIconRes = iconRes;
            mIconFontResId = iconFontResId;
            mIconFontRes = null;
        }

        public Item(int id, String text, String iconFont) {
            mId = id;
            mText = text;
            mIconRes = 0;
            mIconFontResId = 0;
            mIconFontRes = iconFont;
        }
    }
}
