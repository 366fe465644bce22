/*
 * Watermark settings of the camera JS API: where the mark sits on the photo (LEFT, RIGHT, TOP,
 * TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT) and its rows in order, each a type (location,
 * time, name, default) with its text (for time, epoch milliseconds).
 */
package com.alibaba.taurus.map.kit.jsapi.camera;

import java.util.ArrayList;
import java.util.List;

public class MarkConfig {
    public String position;
    public List<Item> items = new ArrayList<>();

    public static class Item {
        public String type;
        public String value;
    }
}
