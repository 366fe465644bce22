/*
 * Stand-in for the Nebula H5PageHandlerProvider (outside web container SDK): a provider that may take over a
 * page's exit (true when it handled it).
 */
package dingtalk.alipay.mobile.nebula.provider;

import android.app.Activity;

import dingtalk.alipay.mobile.h5container.api.H5Page;

public interface H5PageHandlerProvider {
    boolean handlerPageExit(H5Page page, Activity activity);
}
