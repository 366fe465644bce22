/*
 * Conference feature switches read from the "conf" namespace of the gray config, each with the
 * default it has until config sets it.
 */
package taurus;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;

public class ConfFeatureSwitch {
    private static final String NAMESPACE = "conf";

    private static boolean read(String key, boolean defaultValue) {
        return GaeaConfigInterface.getInstance().getBooleanValue(NAMESPACE, key, defaultValue);
    }

    public static boolean isRoleTrackEnabled() {
        return read("enable_role_track", false);
    }

    public static boolean isEnableOffPeakConf() {
        return read("enable_off_peak_conf", false);
    }

    public static boolean isAcceptSlowTipsAllowed() {
        return read("allow_accept_slow_tips", true);
    }

    public static boolean isXpnServiceEnabled() {
        return read("enable_xpn_service", true);
    }

    public static boolean isTeleVideoRecallAllowed() {
        return read("allow_tele_video_recall", true);
    }

    public static boolean isTeleEndEventTraceEnabled() {
        return read("enable_tele_end_event_trace", true);
    }

    public static boolean isP2pMode() {
        return read("float_member_p2p_mode", false);
    }

    public static boolean isClassRoomAbortFilterEnabled() {
        return read("enable_class_room_abort_filter", true);
    }
}
