/*
 * The IM engine's start in phase 1. preload runs the launch flow's DbLaunchTask (the database
 * manager, encrypted, handed to the IM module, then the IM engine launched on it with the app's
 * proxy) unless its store is already registered; setup launches the engine when that has not
 * happened. Both do nothing once they have run.
 */
package taurus;

import com.alibaba.bee.DBManager;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.context.IMModule;

public final class ImBootstrap {

    private ImBootstrap() {
    }

    public static synchronized void preload() {
        if (IMModule.getInstance().getService(DBManager.class) == null) {
            new DbLaunchTask().execute();
        }
    }

    public static synchronized void setup() {
        if (IMEngine.isInitialized()) {
            return;
        }
        IMEngine.setProxy(new ImEngineProxy());
        IMEngine.launch(AppGlobals.getContext());
    }
}
