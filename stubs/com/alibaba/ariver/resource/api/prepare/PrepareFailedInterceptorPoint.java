/*
 * Stand-in for PrepareFailedInterceptorPoint of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alibaba.ariver.resource.api.prepare;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PrepareFailedInterceptorPoint extends Extension {
    boolean intercepted(PrepareContext prepareContext, PrepareException e);
}
