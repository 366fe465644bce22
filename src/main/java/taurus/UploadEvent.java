/*
 * An event of the upload event bus: what happened (a CompressEventType) to which image task.
 */
package taurus;

import com.alibaba.laiwang.photokit.compress.CompressEventType;

public class UploadEvent {

    private final CompressEventType eventType;
    private final UploadTaskInfo taskInfo;

    public UploadEvent(CompressEventType eventType, UploadTaskInfo taskInfo) {
        this.eventType = eventType;
        this.taskInfo = taskInfo;
    }

    public CompressEventType getEventType() {
        return eventType;
    }

    public UploadTaskInfo getTaskInfo() {
        return taskInfo;
    }
}
