/*
 * Stand-in for RVClientStarter of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alibaba.ariver.integration.proxy;

import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;

public class RVClientStarter {
    public PrepareController createPrepareController(PrepareContext prepareContext, PrepareCallback prepareCallback) {
        return null;
    }
}
