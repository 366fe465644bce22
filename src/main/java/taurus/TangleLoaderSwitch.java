/*
 * The compatibility switch of the tangle loader (TangleManager): when on (the default), a loader that
 * fails to start is reported and tangle stays off, and getLoader starts tangle lazily. Read from the
 * hybrid module's config.
 */
package taurus;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;

public class TangleLoaderSwitch {

    private static final String MODULE = "hybrid";
    private static final String KEY = "tangle_loader_switch";

    public static boolean isEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, KEY, true);
    }
}
