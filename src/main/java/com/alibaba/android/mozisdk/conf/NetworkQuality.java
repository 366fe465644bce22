/*
 * The quality of a meeting member's network as the media engine reports it; value is the number
 * used in member extensions.
 */
package com.alibaba.android.mozisdk.conf;

public enum NetworkQuality {
    Unknown(0),
    Good(1),
    Poor(2),
    Broken(3);

    private final int value;

    NetworkQuality(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The quality with the given number; any other number is Unknown. */
    public static NetworkQuality fromValue(int value) {
        for (NetworkQuality quality : values()) {
            if (quality.value == value) {
                return quality;
            }
        }
        return Unknown;
    }
}
