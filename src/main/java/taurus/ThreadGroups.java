/*
 * Fetches a thread artifact from Doraemon and sets it up for a named group with IMMEDIATE
 * priority. It allows either one concurrent task for serial execution or a concurrency chosen by
 * the caller.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;

public class ThreadGroups {

    public static com.alibaba.doraemon.threadpool.Thread createSerialThreadGroup(final String groupName) {
        // No null check follows, so the THREAD artifact must be available when this is called.
        final com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread)Doraemon.getArtifact("THREAD");
        thread.addThread2Group(groupName);
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.IMMEDIATE);
        return thread;
    }

    public static com.alibaba.doraemon.threadpool.Thread createThreadGroup(final String groupName, final int concurrents) {
        final com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread)Doraemon.getArtifact("THREAD");
        thread.addThread2Group(groupName);
        thread.setGroupConcurrents(concurrents);
        thread.setPriority(Priority.IMMEDIATE);
        return thread;
    }
}
