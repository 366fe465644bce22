/*
 * Hands out the script workers of the mini-app container's engines (WebViewEngineProxy prepares at most
 * one per engine through it, ahead of time when it preloads): each one is a new worker under the given
 * worker id, which createWorker may set again later.
 */
package com.alibaba.lightapp.runtime.ariver.manager;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.v8worker.V8Worker;

public class TheOneWorkerPoolManager {

    private static final TheOneWorkerPoolManager INSTANCE = new TheOneWorkerPoolManager();

    private TheOneWorkerPoolManager() {
    }

    public static TheOneWorkerPoolManager getInstance() {
        return INSTANCE;
    }

    /** A worker for the app of node; workerId and workerType are null for a preload. */
    public V8Worker generateWorker(Node node, String workerId, String workerType) {
        V8Worker worker = new V8Worker();
        worker.setWorkerId(workerId);
        return worker;
    }
}
