/*
 * The IM engine's start in phase 1. preload opens the engine's local store: the database manager,
 * encrypted, handed to the IM module. setup then starts the IM engine on it with the app's proxy.
 * Both are the steps of the launch flow's DbLaunchTask and do nothing once they have run.
 */
package taurus;

import com.alibaba.bee.DBManager;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.context.IMModule;

public final class ImBootstrap {

    private ImBootstrap() {
    }

    public static synchronized void preload() {
        if (IMModule.getInstance().getService(DBManager.class) != null) {
            return;
        }
        DBManager.getInstance().init(AppGlobals.getContext());
        DBManager.getInstance().setCryptEnabled(true);
        IMModule.getInstance().registerService(DBManager.class, DBManager.getInstance());
    }

    public static synchronized void setup() {
        if (IMEngine.isInitialized()) {
            return;
        }
        IMEngine.setProxy(new ImEngineProxy());
        IMEngine.launch(AppGlobals.getContext());
    }
}
