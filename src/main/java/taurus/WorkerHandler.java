/*
 * Contract for a worker that answers WorkerMessages, follows app lifecycle callbacks and can be
 * released.
 */
package taurus;

public interface WorkerHandler extends AppInstance.LifecycleCallback {

    Object handleMessage(WorkerMessage message);

    void release();

}
