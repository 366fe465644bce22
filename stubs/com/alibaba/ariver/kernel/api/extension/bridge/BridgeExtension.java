/*
 * Stand-in for the Ariver kernel's BridgeExtension (outside mini-app container SDK): an extension whose
 * @ActionFilter methods handle JS API calls (see BridgeDispatcher).
 */
package com.alibaba.ariver.kernel.api.extension.bridge;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.security.Permission;

public interface BridgeExtension extends Extension {
    Permission permit();
}
