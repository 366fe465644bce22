/*
 * Stand-in for PrepareCallbackImpl of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alibaba.ariver.integration.resource;

import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;

public class PrepareCallbackImpl extends PrepareCallback {
    public PrepareCallbackImpl(RVAppRecord rVAppRecord, PrepareContext prepareContext) {
    }
}
