/*
 * Callback that receives a NestError when an operation fails.
 */
package taurus;

import com.dingtalk.nest.core.NestError;

public interface ErrorCallback2 {

    void onError(NestError error);

}
