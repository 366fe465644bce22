/*
 * Runs an action once the wukong_ua resource has loaded through ResourceLoader. The action runs
 * from onSuccess, and load failures go to SoInitStatistics instead.
 */
package taurus;

import com.alibaba.android.mozisdk.utils.DDLog;

/**
 * 在 wukong_ua 加载成功后执行任务的辅助工具类。
 */
public class VideoConfReadyHelper {

    private static final String LOG_TAG = "runAfterAliRtcSoReady";

    /**
     * 加载 wukong_ua，成功后执行 readyAction。
     * 视频会议未启用且开关命中时直接返回，不加载也不执行。
     */
    public static void runWhenAliRtcReady(final Runnable readyAction) {
        // With legacy video conferencing disabled, this only logs. It returns early only if
        // isFixTitleInfoDialogRadius is also on; otherwise the load still happens.
        if (!ConfSettings2.isLegacyVideoConfEnabled()) {
            DDLog.d(LOG_TAG,
                    "runAfterAliRtcSoReady isLegacyVideoConfEnabled false");
            if (ConferenceFeatureFlags.isFixTitleInfoDialogRadius()) {
                return;
            }
        }

        ResourceLoader.getInstance().load("wukong_ua", new ResourceLoader.LoadCallback<Void>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(Void a, int b) {
            }

            @Override
            public void onSuccess(Void a) {
                DDLog.d(LOG_TAG, "runAfterAliRtcSoReady for wukong_ua onSuccess");
                // A null readyAction is allowed: the resource still loads, and nothing runs
                // afterward.
                if (readyAction != null) {
                    readyAction.run();
                }
            }

            @Override
            public void onException(String code, String msg) {
                DDLog.c(LOG_TAG, "runAfterAliRtcSoReady for wukong_ua onFail!");
                // On failure readyAction never runs; only the code and message are reported.
                SoInitStatistics.reportSoInit(code, msg);
            }
        });

    }
}
