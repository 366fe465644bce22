/*
 * Raises or lowers volume on an IAVService, choosing between two call paths by
 * ConferenceFeatureFlags.isVirtualVolumeEnabled and showing centred toasts on the virtual path. A
 * null engine makes both methods return without effect.
 */
package taurus;

import android.view.Gravity;

import com.alibaba.wukong.openav.external.IAVService;

import java.util.HashMap;
import java.util.Map;

public class VideoConfVolume {
    /**
     * Vertical toast offset in dp, converted to pixels on every showToast call.
     */
    private static final int toastOffsetDp = 80;

    public static void increaseVolume(IAVService engine) {
        if (null == engine) {
            return;
        }

        // With the flag off, only volumeUp() is called and no toast is shown.
        boolean isVVMEnable = ConferenceFeatureFlags.isVirtualVolumeEnabled();
        if (!isVVMEnable) {
            engine.volumeUp();
            return;
        }

        int playbackVolume = engine.l(true);
        int playoutVolume = engine.k(true);
        // When l(true) is not below k(true), a maximum-volume toast is shown and i(true) is not
        // called.
        if (playbackVolume >= playoutVolume) {
            String content = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conf_volume_has_been_max);
            showToast(content);
            return;
        }
        engine.i(true);
        // After i(true), a tracking event with the l(true) value, and a toast showing that value
        // with a percent sign, follow only when l(true) now exceeds k(false).
        if (engine.l(true) > engine.k(false)) {
            Map<String, String> params = new HashMap<>();
            params.put("volume", String.valueOf(engine.l(true)));
            Tracker2.getInstance().ctrlClicked("voip_turn_up_virtual_volume", params);
            String content = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conf_volume_extra_raise,
                    engine.l(true) + "%");
            showToast(content);
        }

    }

    private static void showToast(String message) {
        ActivityUtils.showToast(message, Gravity.CENTER, 0, ActivityUtils.dpToPx(
                AppContextHolder.getInstance().getContext(), toastOffsetDp));
    }

    /**
     * With the flag off volumeDown() is called, and with it on j(true); no toast is shown in either case.
     */
    public static void decreaseVolume(IAVService engine) {
        if (null == engine) {
            return;
        }
        boolean isVVMEnable = ConferenceFeatureFlags.isVirtualVolumeEnabled();
        if (!isVVMEnable) {
            engine.volumeDown();
        } else {
            engine.j(true);
        }
    }
}
