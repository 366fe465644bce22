/*
 * Stand-in for the Ariver extension point BridgeAccessPoint (outside mini-app container SDK): the point of the
 * extensions that guard JS API access; callers only register extensions under its name.
 */
package com.alibaba.ariver.engine.api.security;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface BridgeAccessPoint extends Extension {
}
