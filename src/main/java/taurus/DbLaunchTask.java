/*
 * Prepares local storage and then the IM engine in the main process. It initializes DBManager with
 * encryption enabled, attaches a statistics interface, registers DBManager with IMModule, installs
 * ImEngineProxy, and launches IMEngine last. The launch comes after these steps, so the engine
 * starts with the encrypted database manager and the proxy already in place.
 */
package taurus;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.DBStatisticInterface;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.context.IMModule;

import java.util.Map;

public class DbLaunchTask extends AlphaTask {
    private static final String LAUNCH_TASK_NAME = "DBLaunchTask";

    public DbLaunchTask() {
        super(LAUNCH_TASK_NAME, true);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        DBManager.getInstance().init(AppGlobals.getContext());
        // Encryption is switched on right after init and before the manager is registered with
        // IMModule or used by the engine.
        DBManager.getInstance().setCryptEnabled(true);
        // Each override forwards directly to the interface's own implementation.
        DBManager.getInstance().setDBStatisticInterface(new DBStatisticInterface() {
            @Override
            public void customEvent(String s, Map<String, String> map) {
                super.customEvent(s, map);
            }

            @Override
            public void trace(String s, String s1, String s2) {
                super.trace(s, s1, s2);
            }

            @Override
            public void alarm(boolean b, Map<String, String> map) {
                super.alarm(b, map);
            }
        });
        // Registering the shared DBManager instance lets IMModule hand out the same manager that
        // was configured above.
        IMModule.getInstance().registerService(DBManager.class, DBManager.getInstance());

        IMEngine.setProxy(new ImEngineProxy());

        //孵化im
        IMEngine.launch(AppGlobals.getContext());

    }

}
