/*
 * Stand-in for the handler side of the Alipay mini-app container's remote calls (outside code that no registry
 * serves), written from its callers: a class named in RVRemoteUtils.call that answers the call's params with a
 * result bundle.
 */
package com.alibaba.ariver.commonability.core.ipc;

import android.os.Bundle;

public interface RemoteHandler {
    Bundle handle(Bundle params);
}
