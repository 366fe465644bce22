/*
 * Builds sync SDK managers that share new RPC, monitor and alarm implementations and use the
 * current sync identity. createSyncManager passes encoded v1 context as seed data only when the
 * last-time flag says v2 was not used; otherwise the data stays null.
 */
package taurus;

import com.alibaba.android.sync.SyncDeviceManager;
import com.alibaba.android.sync.SyncManager;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.idl.sync.models.SyncContextModel;
import com.alibaba.wukong.idl.sync.models.SyncInfoModelList;

public class SyncManagerFactory {

    public static final String TAG = "SyncManagerFactory";

    /*
     * Migrates the v1 sync context into the new manager when v2 was not used last time.
     */
    public static SyncManager createSyncManager() {
        byte[] data = null;
        if (!AuthOptions.isLastTimeSyncEnabled()) {
            SyncContextModel syncContextModel = SyncUtils.buildSyncContext();
            SyncInfoModelList list = SyncInfoModelList.toInfoModel(syncContextModel);
            try {
                // An encode failure leaves data null, so the manager is created without the v1
                // context.
                data = CommonUtils2.getLogger().encode(list, false);
            } catch (Exception e) {
                TraceUploader.logSyncV2(TAG, "cast error,", e.getMessage());
            }
            TraceUploader.logSyncV2(TAG, "createSyncManager syncContextModel v1:", syncContextModel);
        }

        return SyncManager.createManager3(new SyncManagerPreference(SyncUtils.getSyncInfoDir(), null, data, 4, 2, 100, 100,
                getSyncIdentity(), false, 10, 2000), new SyncRpcImpl(), new SyncMonitorImpl(), new SyncAlarmImpl());
    }

    public static SyncDeviceManager createDeviceManager() {
        // Each call creates its own RPC, monitor and alarm objects rather than sharing them with
        // createSyncManager.
        return SyncDeviceManager.createManager2(new SyncDevicePreference(getSyncIdentity()), new SyncRpcImpl(), new SyncMonitorImpl(), new SyncAlarmImpl());
    }

    public static String getSyncIdentity() {
        long openId = AuthService.getInstance().getOpenId();
        // Uses the openId when it is positive, else the device id. Before login, openId 0 gives
        // the device id; openId 12345 gives "12345".
        if (openId <= 0) {
            return AuthService.getInstance().getDeviceId();
        } else {
            return String.valueOf(openId);
        }
    }
}
