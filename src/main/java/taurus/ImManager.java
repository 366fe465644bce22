/*
 * The web module's hold on the IM core. Its sync register adds the web module's IM listener, the
 * mini-app notification listener that turns system messages on the mini-app channel into JS
 * events, to ImCore: WebActivator calls it at start when ImCore is already registered, and
 * SyncRegisterReceiver calls it on the local "ImInitFinish" broadcast when the IM core comes up
 * later.
 */
package taurus;

import com.alibaba.taurus.im.base.idl.SysMsgModel;

public class ImManager {

    private static final String TAG = "ImManager";
    private static final ImManager INSTANCE = new ImManager();

    private final SyncRegister syncRegister = new SyncRegister();

    private ImManager() {
    }

    public static ImManager getInstance() {
        return INSTANCE;
    }

    public SyncRegister getSyncRegister() {
        return syncRegister;
    }

    public static class SyncRegister {

        /** One listener for the process, so it keeps its last message time across registrations. */
        private final MiniAppNotificationListener miniAppListener = new MiniAppNotificationListener();

        /**
         * Registers the web module's listener with ImCore. Unregistering first leaves one
         * registration when this runs again; without ImCore nothing is registered.
         */
        public void registerSync() {
            ImCore imCore = ServiceLocator2.getService(ImCore.class);
            if (imCore == null) {
                WorkLog.logError(TAG, "im service is null!!!");
                return;
            }
            imCore.unregisterListener(SysMsgModel.class, miniAppListener);
            imCore.registerListener(SysMsgModel.class, miniAppListener);
        }
    }
}
