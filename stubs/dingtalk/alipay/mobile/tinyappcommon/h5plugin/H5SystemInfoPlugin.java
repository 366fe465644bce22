/*
 * Stand-in for H5SystemInfoPlugin of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.tinyappcommon.h5plugin;

import android.util.DisplayMetrics;
import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5SimplePlugin;

public class H5SystemInfoPlugin extends H5SimplePlugin {
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    public int getHeight(H5Page h5Page, float pixelRatio, DisplayMetrics dm) {
        return 0;
    }

    public void onPrepare(H5EventFilter filter) {
    }

    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    public void onRelease() {
    }
}
