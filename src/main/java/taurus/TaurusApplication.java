/*
 * Application delegate that, after the base class has attached its context, makes the app's lemon
 * config the lemon source and then sets the Doraemon running mode. The onCreate and
 * runMethodOnCreate overrides only call the base class.
 */
package taurus;

import android.content.Context;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.taurus.config.TaurusLemonConfigImpl;

public class TaurusApplication extends BaseApplication {

    @Override
    public void attachBaseContext() {
        // The base class attaches first, so the config source and getApplication are used only
        // after that.
        super.attachBaseContext();
        initLemonConfig();
        // Setup Doraemon-kit running mode
        initDoraemonMode();
    }

    /**
     * 初始化applonlemonconfig
     */
    private void initLemonConfig() {
        LemonConfigHolder.Companion.getInstance().setLemonSource(new TaurusLemonConfigImpl());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void runMethodOnCreate() {
        super.runMethodOnCreate();
    }

    private void initDoraemonMode() {
        // Debug mode needs both a debuggable build and the stored preference. Any other
        // combination sets release mode explicitly.
        if (AppUtils2.isDebuggable(getApplication()) && isDebugMode()) {
            Doraemon.setRunningMode(Doraemon.MODE_DEBUG);
            Log.d("TaurusDDContext", "attachBaseContext debug open.");
        } else {
            Doraemon.setRunningMode(Doraemon.MODE_RELEASE);
            Log.d("TaurusDDContext", "attachBaseContext debug close.");
        }
    }

    private boolean isDebugMode() {
        // Reads a private preference that defaults to false, so a fresh install always starts in
        // release mode.
        return getApplication()
                .getSharedPreferences("TaurusDebuger", Context.MODE_PRIVATE)
                .getBoolean("DoraemonDebugMode", false);
    }
}
