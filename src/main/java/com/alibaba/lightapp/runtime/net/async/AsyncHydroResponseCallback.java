/* Told how an asynchronous resource request ended: the whole HTTP answer, or an error code and message. */
package com.alibaba.lightapp.runtime.net.async;

import com.alibaba.lightapp.runtime.net.HydroResponse;

public interface AsyncHydroResponseCallback {
    void onSuccess(HydroResponse hydroResponse);

    void onError(int errorCode, String errorMessage);
}
