/*
 * Named background work: get(name) hands out the app's worker thread of that name (the Doraemon
 * thread pool's, as ActivityUtils.createThread), on which start(Runnable) runs a task.
 */
package taurus;

import com.alibaba.doraemon.threadpool.Thread;

public final class Worker {

    private Worker() {
    }

    public static Thread get(String name) {
        return ActivityUtils.createThread(name);
    }
}
