/*
 * Callback for a task: a nest engine task either succeeds with no value (onSuccess) or fails with
 * a NestError; a background task of TaskRunner hands over its result (onResult) or the Throwable
 * it failed with. Each receiver overrides the calls it cares for.
 */
package taurus;

import com.dingtalk.nest.core.NestError;

public abstract class TaskCallback<T> {

    public void onSuccess() {
    }

    public void onError(NestError error) {
    }

    public void onResult(T result) {
    }

    public void onError(Throwable throwable) {
    }
}
