/*
 * The app-wide context handed out by AppContextHolder: the application context, plus what the
 * app asks of its process (whether this is the main process, whether its onCreate is done).
 */
package taurus;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Build;

public class BaseDingTalkContext extends ContextWrapper {
    public BaseDingTalkContext(Application application) {
        super(application);
    }

    public boolean isMainProcess() {
        String processName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : AppContext2.getProcessName();
        return getPackageName().equals(processName);
    }

    /** Whether the application has finished its onCreate (pages that start early wait for it). */
    public boolean isOnCreateDone() {
        BaseApplication app = AppContextHolder.getInstance().getBaseDDContext();
        return app != null && app.isOnCreateDone();
    }
}
