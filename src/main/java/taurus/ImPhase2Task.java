/*
 * Launch step "ImPhase2" of the IM module's phased start: the IM service for
 * the last logged-in account (with the app's values that ImActivator reads from the start
 * arguments), then the IM SDK's services, JS APIs and session listeners, then the chat module's
 * plug-ins (after the framework and account steps).
 */
package taurus;

import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.im.launch.ImPhase2_1Activator;
import com.alibaba.taurus.im.launch.ImPhase2_2Activator;
import com.alibaba.taurus.im.launch.ImPhase2_3Activator;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ImPhase2Task extends AlphaTask {

    protected static final String taskName = "ImPhase2";

    public ImPhase2Task() {
        super(taskName, false);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        Map<String, Object> params = new HashMap<>();
        params.put("Application", AppContext2.getApplication());
        params.put("AppName", AppContext2.getAppName());
        params.put("AppVersion", AppContext2.getVersionName());
        params.put("HomeActivityClassName", HomeActivity.class.getName());
        params.put("AppLocal", Locale.getDefault().toString());
        new ImPhase2_1Activator().start(params);
        new ImPhase2_2Activator().start(params);
        new ImPhase2_3Activator().start(params);
    }
}
