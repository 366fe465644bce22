/*
 * Gets the outcome of a legacy multi-packet characteristic write: every packet written, or the
 * failure as a BleResult.
 */
package taurus;

import com.alibaba.android.dingtalk.common.device.bluetooth.model.BleResult;

public interface WriteCallback {

    void onWriteSuccess();

    void onWriteFailure(BleResult bleResult);
}
