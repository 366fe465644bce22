/*
 * WKExecutor that runs commands on Doraemon threads in a named group. The constructor joins the
 * group and sets its concurrency. Each execute fetches a THREAD artifact, adds it to the group,
 * applies a priority and starts the command.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.wukong.WKExecutor;

public class GroupThreadExecutor implements WKExecutor {
    public static final String DEFAULT_GROUP = "wk_thread_group";

    public String groupName = DEFAULT_GROUP;

    public GroupThreadExecutor(int concurrentNum) {
        this(null, concurrentNum);
    }

    public GroupThreadExecutor(String groupName, int concurrentNum) {
        // A null or empty name keeps the default group wk_thread_group.
        if (!TextUtils.isEmpty(groupName)) {
            this.groupName = groupName;
        }
        Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(this.groupName);
        thread.setGroupConcurrents(concurrentNum);
    }

    @Override
    public void execute(Runnable command) {
        // Commands without an explicit priority run as IMMEDIATE, while a null priority passed to
        // the two-argument form falls back to HIGH.
        execute(command, Priority.IMMEDIATE);
    }

    @Override
    public void execute(Runnable command, Priority priority) {
        // A null command is ignored rather than started, so no thread artifact is fetched for it.
        if (command == null) {
            return;
        }
        Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(groupName);
        if (priority == null) {
            thread.setPriority(Priority.HIGH);
        } else {
            thread.setPriority(priority);
        }
        thread.start(command);
    }
}
