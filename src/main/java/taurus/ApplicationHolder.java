/*
 * Static holder for the Application, filled by setApplication, plus helpers that read the
 * debuggable flag and test for a zh_CN default locale.
 */
package taurus;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import java.util.Locale;

public class ApplicationHolder {

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isDebuggable() {
        // Before setApplication runs, the null application throws inside the try, so the result is
        // false rather than a crash.
        try {
            return (0 != (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isChineseLocale() {
        try {
            // Any locale text starting with zh_CN matches, such as zh_CN_#Hans; zh_TW or plain zh
            // give false.
            return Locale.getDefault().toString().startsWith("zh_CN");
        } catch (Throwable t) {
            return false;
        }
    }

}
