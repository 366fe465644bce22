/*
 * Stand-in for PrepareCallbackParam of the Ariver mini-app container (outside code that no registry serves):
 * what a finished prepare hands to the start callback (the app model, whether to wait for IPC, how to start).
 */
package com.alibaba.ariver.resource.api.prepare;

import com.alibaba.ariver.resource.api.models.AppModel;

public class PrepareCallbackParam {
    public AppModel appInfo;
    public boolean needWaitIpc;
    public String action;

    public PrepareCallbackParam(PrepareContext prepareContext) {
        if (prepareContext != null) {
            appInfo = prepareContext.getAppModel();
        }
    }
}
