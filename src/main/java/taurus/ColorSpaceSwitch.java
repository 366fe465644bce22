/*
 * Switch for decoding pictures into the sRGB colour space (rollback switch, on unless config turns
 * it off).
 */
package taurus;

import com.alibaba.lightapp.runtime.feature.SwitchManager;

public final class ColorSpaceSwitch {

    private ColorSpaceSwitch() {
    }

    public static boolean isEnabled() {
        return SwitchManager.isFeatureOpen("ra_decode_srgb_color_space_android");
    }
}
