/*
 * What one step of a voice-to-text recording hands back: its data (whether the recording started,
 * or the recognised text) and the id of the recording task it belongs to.
 */
package taurus;

public class RecordResult<T> {

    private final T data;
    private final String taskId;

    public RecordResult(T data, String taskId) {
        this.data = data;
        this.taskId = taskId;
    }

    public T getData() {
        return data;
    }

    public String getTaskId() {
        return taskId;
    }
}
