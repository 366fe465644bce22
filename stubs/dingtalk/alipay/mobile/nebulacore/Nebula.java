/*
 * Stand-in for the Nebula entry class (outside web container SDK): the H5 service, its providers and event
 * handler. Scheme interception for tiny apps belongs to the engine, which is not here: no URL is intercepted.
 */
package dingtalk.alipay.mobile.nebulacore;

import android.os.Bundle;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.service.H5Service;
import dingtalk.alipay.mobile.nebula.process.H5EventHandler;
import dingtalk.alipay.mobile.nebula.tinypermission.H5ApiManager;
import dingtalk.alipay.mobile.nebula.util.H5Utils;
import dingtalk.alipay.mobile.nebulacore.manager.H5ProviderManagerImpl;

public class Nebula {
    public static final boolean DEBUG = false;

    private static volatile H5EventHandler sEventHandler;

    public static H5Service getService() {
        return H5Utils.findServiceByInterface(H5Service.class.getName());
    }

    public static H5ProviderManagerImpl getProviderManager() {
        return H5ProviderManagerImpl.getInstance();
    }

    /** The tiny-app permission service: the H5ApiManager provider registered by the runtime, or null. */
    public static H5ApiManager getH5TinyAppService() {
        return getProviderManager().getProvider(H5ApiManager.class.getName());
    }

    public static void setH5EventHandler(H5EventHandler handler) {
        sEventHandler = handler;
    }

    public static H5EventHandler getH5EventHandler() {
        return sEventHandler;
    }

    /** Whether the start parameters open a tiny app's web view ("isTinyApp" set). */
    public static boolean isTinyWebView(Bundle startParams) {
        return H5Utils.getBoolean(startParams, "isTinyApp", false);
    }

    public static boolean interceptSchemeForTiny(String url, H5Page page) {
        return false;
    }
}
