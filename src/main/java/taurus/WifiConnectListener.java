/*
 * Callback contract for one Wi-Fi connection outcome: success, or failure with a WifiErrorEnum
 * reason.
 */
package taurus;

import com.alibaba.android.dingtalk.common.device.network.wifi.WifiErrorEnum;

public interface WifiConnectListener {
    /**
     * 成功时的回调方法
     */
    void onSuccess();

    /**
     * 失败时的回调方法
     *
     * @param error 错误原因
     */
    void onFailure(WifiErrorEnum error);

}
