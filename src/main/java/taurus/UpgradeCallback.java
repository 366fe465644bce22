package taurus;

import android.app.Activity;

import com.alibaba.taurus.model.ClientUpgradeInfo;

/**
 * UpgradeCallback - 升级回调接口
 *
 * 定义升级过程中的各种回调事件
 */
public interface UpgradeCallback {

    /**
     * 升级开始时的回调
     */
    void onStart();

    /**
     * 升级回调
     *
     * @param activity 上下文Activity
     * @param upgradeInfo 升级信息
     */
    void onUpgrade(Activity activity, ClientUpgradeInfo upgradeInfo);

    /**
     * 升级回调（带消息）
     *
     * @param activity 上下文Activity
     * @param upgradeInfo 升级信息
     * @param upgradeMessage 消息
     */
    void onUpgradeWithMessage(Activity activity, ClientUpgradeInfo upgradeInfo, String upgradeMessage);

    /**
     * 升级回调（带标志）
     *
     * @param activity 上下文Activity
     * @param upgradeInfo 升级信息
     * @param isUrgentUpgrade 标志
     */
    void onUpgradeWithFlag(Activity activity, ClientUpgradeInfo upgradeInfo, boolean isUrgentUpgrade);

    /**
     * 升级失败时的回调
     *
     * @param error 错误信息
     */
    void onFailure(Throwable error);

    /**
     * 升级结束时的回调
     */
    void onFinish();

    /**
     * 跳过升级时的回调
     *
     * @param activity 上下文Activity
     * @param upgradeInfo 升级信息
     */
    void onSkip(Activity activity, ClientUpgradeInfo upgradeInfo);

    /**
     * 跳过升级时的回调（带标志）
     *
     * @param activity 上下文Activity
     * @param upgradeInfo 升级信息
     * @param isUrgentUpgrade 标志
     */
    void onSkipWithFlag(Activity activity, ClientUpgradeInfo upgradeInfo, boolean isUrgentUpgrade);
}
