/*
 * Which JS APIs called from a JS worker (the mini-app widget engine) are handled on the container's
 * background handler instead of the main thread. The list of those APIs is not named anywhere in this
 * tree, so it is empty here and every call is handled on the main thread.
 */
package com.alibaba.lightapp.runtime.ariver.legacy.nx;

import java.util.Collections;
import java.util.Set;

public class WorkerApiConfig {

    private WorkerApiConfig() {
    }

    public static Set<String> getDefaultAsyncJsApiList() {
        return Collections.emptySet();
    }
}
