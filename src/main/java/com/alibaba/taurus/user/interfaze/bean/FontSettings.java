/*
 * The text sizes a user can choose for the app: SIZE_1 the standard size, SIZE_2 the large one.
 * value is what the settings store and what cards are told; fontScaleSize is the factor applied to
 * the resources' font scale.
 */
package com.alibaba.taurus.user.interfaze.bean;

public enum FontSettings {
    SIZE_1(1, 1.0f),
    SIZE_2(2, 1.15f);

    private final int value;
    private final float fontScaleSize;

    FontSettings(int value, float fontScaleSize) {
        this.value = value;
        this.fontScaleSize = fontScaleSize;
    }

    public int getValue() {
        return value;
    }

    public float getFontScaleSize() {
        return fontScaleSize;
    }

    /** The size stored as value; an unknown value reads as the standard size. */
    public static FontSettings valueOf(int value) {
        for (FontSettings settings : values()) {
            if (settings.value == value) {
                return settings;
            }
        }
        return SIZE_1;
    }
}
