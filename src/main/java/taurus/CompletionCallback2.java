/*
 * Callback that reports either completion or a failure carrying an error.
 */
package taurus;

import com.dingtalk.nest.core.NestError;

public interface CompletionCallback2 {

    void onComplete();

    void onFailure(NestError error);
}
