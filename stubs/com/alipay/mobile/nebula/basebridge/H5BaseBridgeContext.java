/*
 * Stand-in for the mPaaS Nebula H5BaseBridgeContext (outside web container SDK): the base answer channel whose
 * subclasses take each answer in sendBack.
 */
package com.alipay.mobile.nebula.basebridge;

import com.alipay.mobile.h5container.api.H5BridgeContext;

public abstract class H5BaseBridgeContext extends H5BridgeContext {
}
