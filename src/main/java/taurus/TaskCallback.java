/*
 * Callback for a task that either succeeds with no value or fails with a NestError.
 */
package taurus;

import com.dingtalk.nest.core.NestError;

public interface TaskCallback {

    void onSuccess();

    void onError(NestError error);

}
