/*
 * Told, on a worker thread, what the registration preload reads from the local store: the saved
 * preload whitelist of mini-app ids, each app's last launch time and the top-N count of active apps.
 */
package com.alibaba.lightapp.runtime.miniapp.callback;

import java.util.List;
import java.util.Map;

public interface MiniAppQueryPreloadListCallback {
    void onResult(List<String> appIdList, Map<String, Long> lastLaunchTimeMap, int topN);
}
