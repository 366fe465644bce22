/*
 * The server's answer to a speech translate transaction's first request: the task id (also the
 * transaction id), the session key the fragments and the commit carry, and the fragment size in bytes.
 */
package taurus;

public class PreResponseObject {

    private final String taskId;
    private final String sessionKey;
    private final int frameSize;

    public PreResponseObject(String taskId, String sessionKey, int frameSize) {
        this.taskId = taskId;
        this.sessionKey = sessionKey;
        this.frameSize = frameSize;
    }

    public String taskId() {
        return taskId;
    }

    public String sessionKey() {
        return sessionKey;
    }

    public int frameSize() {
        return frameSize;
    }
}
