/*
 * The built-in notification sounds. value is the sound id that settings store (0 = no sound,
 * 1 to 4 the defaults of conversation types 1 to 4); rawId is the raw resource that plays it.
 * The defaults share the app's bundled raw sounds (general for messages and @-mentions, yoyo for
 * DING, incoming for special contacts), as no other notification sound ships with the app.
 */
package com.alibaba.android.dingtalkbase.notification;

import taurus.R;

public enum Sound {
    Sound_NONE(0, 0),
    Sound_IM_DEFAULT(1, R.raw.general),
    Sound_DING_DEFAULT(2, R.raw.yoyo),
    Sound_SPECIAL_DEFAULT(3, R.raw.incoming),
    Sound_AT_DEFAULT(4, R.raw.general);

    private final int value;
    private final int rawId;

    Sound(int value, int rawId) {
        this.value = value;
        this.rawId = rawId;
    }

    public int getValue() {
        return value;
    }

    public int getRawId() {
        return rawId;
    }

    /**
     * The sound stored under the given id; an unknown id falls back to the message default.
     */
    public static Sound fromValue(int value) {
        for (Sound sound : values()) {
            if (sound.value == value) {
                return sound;
            }
        }
        return Sound_IM_DEFAULT;
    }
}
