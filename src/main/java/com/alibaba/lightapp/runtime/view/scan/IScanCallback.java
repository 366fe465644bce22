/*
 * What a scan camera reports to its owner: a decoded code with its type, a camera that failed to
 * open or run, and a camera permission that was refused.
 */
package com.alibaba.lightapp.runtime.view.scan;

import com.alipay.mobile.mascanengine.MaScanType;

public interface IScanCallback {
    void onSuccess(MaScanType type, String text);

    void onCameraError();

    void onSystemError();
}
