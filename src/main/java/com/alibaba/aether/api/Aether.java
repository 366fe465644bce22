/*
 * The app's thread service as the runtime's plug-ins reach it: each getter hands out a fresh task
 * builder of Doraemon's THREAD artifact, whose start(task) runs the task on the default pool and
 * start(group, task) on the pool of that group.
 */
package com.alibaba.aether.api;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.threadpool.Thread;

public final class Aether {

    private Aether() {
    }

    public static Thread getInstance() {
        return (Thread) Doraemon.getArtifact("THREAD");
    }

    public static Thread getThreadPool() {
        return getInstance();
    }

    public static Thread getThreadService() {
        return getInstance();
    }
}
