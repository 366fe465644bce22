package taurus;

import com.alibaba.android.tangle.sdk.DJTangleStatus;

/**
 * 状态监听
 */
public interface TangleStatusListener {
    /**
     * 状态通知回调方法
     *
     * @param status 状态
     */
    void onStatusChanged(DJTangleStatus status);
}
