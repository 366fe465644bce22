/*
 * Shared constants for large-screen views: aliases for the three screen selector values and pixel
 * sizes converted from dp.
 */
package taurus;

import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector;
import com.alibaba.doraemon.Doraemon;

public class LargeScreenConstants {

    public static final LargeScreenNodeSelector.Screen SCREEN_1 = LargeScreenNodeSelector.Screen.Screen1;
    public static final LargeScreenNodeSelector.Screen SCREEN_2 = LargeScreenNodeSelector.Screen.Screen2;
    public static final LargeScreenNodeSelector.Screen SCREEN_3 = LargeScreenNodeSelector.Screen.Screen3;

    /** 图标大小 */
    public static final int ICON_SIZE = ActivityUtils.dp2px(Doraemon.getContext(), 48);

    /** Item大小 */
    public static final int ITEM_SIZE = ActivityUtils.dp2px(Doraemon.getContext(), 48);

    /**
     * All pixel sizes are computed once, at class initialization, from the application context's
     * density; for example, 64 dp becomes 128 px at density 2.0.
     */
    public static final int LARGE_ICON_SIZE = ActivityUtils.dp2px(Doraemon.getContext(), 64);
}
