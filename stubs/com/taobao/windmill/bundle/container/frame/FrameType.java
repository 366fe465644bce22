/*
 * Stand-in for the maker's Windmill mini-app runtime: the frame (title bar style) a mini app page
 * is shown in, and its text form as app info carries it ("priArea", "priArea2", "default").
 */
package com.taobao.windmill.bundle.container.frame;

import android.text.TextUtils;

public class FrameType {

    public enum Type {
        Default("default"), PriArea("priArea"), PriArea2("priArea2");

        public final String value;

        Type(String value) {
            this.value = value;
        }
    }

    /** The text form of a frame type (null for none). */
    public static String a(Type type) {
        return type == null ? null : type.value;
    }

    public static String toTypeValue(Type type) {
        return a(type);
    }

    /** The frame type named by the text, or null when it names none. */
    public static Type parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        for (Type type : Type.values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }

    /**
     * The frame of a page: the one the app info names; without one the home page takes the
     * private-area frame and other pages the default one.
     */
    public static Type resolveType(String value, boolean isHomePage) {
        Type type = parse(value);
        if (type != null) {
            return type;
        }
        return isHomePage ? Type.PriArea : Type.Default;
    }

    public static Type getType(String value, boolean isHomePage) {
        return resolveType(value, isHomePage);
    }

    public static Type getFrameType(String value, boolean isHomePage) {
        return resolveType(value, isHomePage);
    }
}
