/*
 * The work of a background task of TaskRunner (ofCallable): call computes the result off the main
 * thread; onProgress is where the work may note how far it has got.
 */
package taurus;

import java.util.concurrent.Callable;

public abstract class TaskCallable<T> implements Callable<T> {

    @Override
    public abstract T call() throws Exception;

    public void onProgress(Object progress) {
    }
}
