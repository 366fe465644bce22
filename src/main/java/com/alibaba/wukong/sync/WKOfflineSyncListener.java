/*
 * Told when the catch-up of offline messages starts and ends (isTooLong2 when the gap was too
 * long and the sync restarted from the latest state).
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.WKListener;

public interface WKOfflineSyncListener extends WKListener {
    void onStartSync(boolean isTooLong2);

    void onEndSync(boolean isTooLong2);
}
