/*
 * Callback that receives the completion object of an asynchronous initialization.
 */
package taurus;

import com.dingtalk.nest.core.NestAsyncInitComplete;

public interface InitCallback {
    void onInit(NestAsyncInitComplete result);
}
