/*
 * Where a ListenableDataTask does its work: execute runs the conversion and delivery of a result
 * off the caller's thread, and post hands the task back to the executor once its listeners have
 * been taken, so that the executor can let go of the finished task.
 */
package taurus;

public interface Executor2 {

    void execute(Runnable runnable);

    void post(ListenableDataTask<?, ?> task);
}
