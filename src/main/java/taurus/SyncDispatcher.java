/*
 * Hands sync payloads that the app does not decode itself (CategoryChangeDataHandler's) on to the
 * raw sync block listeners, as PayloadSyncPushHandler does for the payload push: each AIMSyncData
 * becomes one SyncBlock, its object type as the block's code and its bytes as the payload, and the
 * batch goes through PayloadRegistry to every SyncBlockListener registered with WKManager.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.wukong.auth.PayloadRegistry;

import java.util.ArrayList;
import java.util.List;

public class SyncDispatcher {

    private static final SyncDispatcher INSTANCE = new SyncDispatcher();

    public static SyncDispatcher getInstance() {
        return INSTANCE;
    }

    /** Null entries are skipped; a payload without an object type gets code 0. */
    public void dispatch(List<AIMSyncData> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        List<SyncBlock> blocks = new ArrayList<>(dataList.size());
        for (AIMSyncData data : dataList) {
            if (data == null) {
                continue;
            }
            SyncBlock block = new SyncBlock();
            block.code = data.objectType == null ? 0 : data.objectType;
            block.payload = data.getBinaryData();
            blocks.add(block);
        }
        PayloadRegistry.dispatch(blocks);
    }
}
