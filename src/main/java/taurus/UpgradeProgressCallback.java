package taurus;

/**
 * UpgradeProgressCallback - 升级进度回调接口
 *
 * 定义升级过程中的进度回调事件
 */
public interface UpgradeProgressCallback {

    /**
     * 升级开始时的回调
     */
    void onStart();

    /**
     * 升级消息回调
     *
     * @param message 进度信息
     */
    void onMessage(String message);

    /**
     * 升级进度更新回调
     *
     * @param progress 进度
     */
    void onProgress(int progress);

    /**
     * 升级进度更新回调
     *
     * @param progress 进度
     * @param message 进度信息
     */
    void onProgressWithMessage(int progress, String message);

    /**
     * 升级完成回调
     */
    void onComplete();
}
