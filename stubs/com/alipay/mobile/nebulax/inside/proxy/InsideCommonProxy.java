/*
 * Stand-in for InsideCommonProxy of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebulax.inside.proxy;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

public interface InsideCommonProxy {
    boolean handleEvent(H5Event event, H5BridgeContext bridgeContext);
}
