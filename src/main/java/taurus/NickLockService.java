/*
 * Contract for the conference rename-blacklist status. Implementations read the current
 * NickLockStatus, request a change from the server with a Callback3, apply a change pushed in from
 * outside, and keep NickLockListeners that are told the new status.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfInfo;

public interface NickLockService extends MeetingComponent {
    /**
     * 获得改名黑名单状态
     */
    ConfInfo.NickLockStatus getNickLockStatus();

    /**
     * 更新会议改名黑名单状态
     */
    void updateNickLockStatus(ConfInfo.NickLockStatus newStatus, Callback3 callback);

    /**
     * 改名黑名单变更时回调
     */
    void onNickLockStatusChanged(ConfInfo.NickLockStatus newStatus);

    /**
     * 添加监听
     */
    void addListener(NickLockListener lockListener);

    /**
     * 移除监听
     */
    void removeListener(NickLockListener lockListener);

    /**
     * 改名黑名单的监听器
     */
    public interface NickLockListener {
        void onNickLockChanged(ConfInfo.NickLockStatus newStatus);
    }
}
