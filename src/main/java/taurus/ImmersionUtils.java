/*
 * Reports the system status bar height in pixels, and whether the running device is in a fixed set
 * of manufacturer/model pairs treated as immersion devices. Both methods are static and
 * independent of each other. The set is filled once when the class loads and is only read
 * afterwards.
 */
package taurus;

import android.content.Context;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * Immersion.
 * Get state bar height.
 *
 */
public class ImmersionUtils {

    public static final String TAG = "ImmersionUtils";

    public static final String SCAN_SUPPORT_KEY = "scan_support_immersion";

    /**
     * Each entry has the form MANUFACTURER + "/" + model, exactly as isImmersionDevice builds its
     * lookup string, and lookup is an exact, case-sensitive match.
     */
    private static Set<String> immersionModels = new HashSet<>();

    static {
        immersionModels.add("HUAWEI/CLT-TL01");
        immersionModels.add("HUAWEI/COL-AL10");
        immersionModels.add("Xiaomi/MI 8 SE");
        immersionModels.add("Xiaomi/MIX 2S");

        immersionModels.add("vivo/vivo NEX A");
        immersionModels.add("vivo/vivo Y83");

        immersionModels.add("HUAWEI/KNT-UL10");
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // getIdentifier yields 0 when no such resource exists, so result stays 0 in that case.
        if (resourceId > 0) {
            result = context.getResources().
                    getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static boolean isImmersionDevice() throws Throwable {
        // Below API 21 the answer is always false, and the set is never consulted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        String deviceBrand = Build.MANUFACTURER;
        String deviceModel = com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL();
        String name = deviceBrand + "/" + deviceModel;
        return immersionModels.contains(name);
    }

}
