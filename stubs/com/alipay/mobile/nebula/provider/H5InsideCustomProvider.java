/*
 * Stand-in for H5InsideCustomProvider of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.h5container.api.H5Page;

public interface H5InsideCustomProvider {
    String matchAppIdCustom(String appId);

    String customH5ActivityName();

    String customH5TransActivityName();

    String customLoadingViewClassName();

    boolean shouldShowRightCloseButtonView(H5Page h5Page);

    String getCustomConfig(String s);
}
