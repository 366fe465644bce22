/*
 * A queued offline task as OfflineTaskExecutor runs it: the task and how many times it has been
 * sent so far.
 */
package taurus;

import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskInfo;

public class OfflineTaskRequest {

    public final OfflineTaskInfo info;
    public int sentTimes;

    public OfflineTaskRequest(OfflineTaskInfo info) {
        this.info = info;
    }
}
