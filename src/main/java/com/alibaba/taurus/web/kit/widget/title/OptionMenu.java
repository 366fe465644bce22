/*
 * One entry of a web page's title-bar option menu: its id, its type, its title and its icon url.
 * LOCAL_MENU_MAP holds the built-in menu types, each with the string resources of its icon-font
 * glyph and its title; no built-in type is defined in the app, so every entry shows its own icon
 * url and title.
 */
package com.alibaba.taurus.web.kit.widget.title;

import android.util.Pair;

import java.util.Collections;
import java.util.Map;

public class OptionMenu {

    public static final Map<String, Pair<Integer, Integer>> LOCAL_MENU_MAP = Collections.emptyMap();

    private final String id;
    private final String type;
    private final String title;
    private final String iconUrl;

    public OptionMenu(String id, String type, String title, String iconUrl) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.iconUrl = iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
