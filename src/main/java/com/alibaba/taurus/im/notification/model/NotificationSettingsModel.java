/*
 * The user's global notification settings as the device-settings RPC (getGlobalSetting) returns
 * them: the switches, each a "1"/"0" string.
 */
package com.alibaba.taurus.im.notification.model;

public class NotificationSettingsModel {

    public Switches switches;

    /** The notification switches of the user's devices. */
    public static class Switches {
        /** "1" when messages of specially followed users still notify while push is off. */
        public String xpnOffConvVipMsgSwitch;

        @Override
        public String toString() {
            return "Switches{xpnOffConvVipMsgSwitch=" + xpnOffConvVipMsgSwitch + "}";
        }
    }

    @Override
    public String toString() {
        return "NotificationSettingsModel{switches=" + switches + "}";
    }
}
