/*
 * Constants of the ding (urgent reminder and task) module.
 */
package com.alibaba.android.ding.base.interfaces;

public final class DingConstants {

    private DingConstants() {
    }

    /**
     * How long before a task's deadline its executors are reminded, in minutes.
     */
    public enum DEADLINE_REMIND_TYPE {
        NONE(0),
        MINUTES_15(15),
        HOUR_1(60),
        HOURS_3(180),
        DAY_1(1440);

        private final int value;

        DEADLINE_REMIND_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The type for a number of minutes; NONE when no type has that value.
         */
        public static DEADLINE_REMIND_TYPE fromValue(int value) {
            for (DEADLINE_REMIND_TYPE type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE;
        }
    }
}
