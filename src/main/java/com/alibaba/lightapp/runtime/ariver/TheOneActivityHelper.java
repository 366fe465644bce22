/*
 * The activity helper of a mini-app container page (TheOneActivityBase, ImmerseMiniAppFragment).
 * Beside the container's own ActivityHelper work it is the IPluginManagerContext of the page's
 * runtime plugins: getMiniAppPluginManager lazily creates the MiniappPluginManager that
 * MpaasJsApiPlugin and MiniappNuvaBridgePlugin hand the page's JS API calls to, and PluginManager
 * reads the running App from it. doubleCheckFrameworkStatus makes sure the container framework is
 * initialized before the helper starts.
 */
package com.alibaba.lightapp.runtime.ariver;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.activity.ActivityHelper;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.IPluginManagerContext;
import com.alibaba.lightapp.runtime.MiniappPluginManager;

public class TheOneActivityHelper extends ActivityHelper implements IPluginManagerContext {

    private static final String TAG = "TheOneActivityHelper";

    private final FragmentActivity mActivity;
    private MiniappPluginManager mMiniAppPluginManager;
    private final IConsole mConsole = new LogConsole(TAG);

    public TheOneActivityHelper(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * The container may be started before the application finished initializing it (a restored
     * task, a launch from a shortcut); init is done here once more when it did not happen yet.
     */
    public void doubleCheckFrameworkStatus() {
        if (!RVInitializer.isInited()) {
            RVLogger.d(TAG, "framework not ready, init it again");
            RVInitializer.init(mActivity.getApplicationContext());
        }
    }

    /**
     * The manager that runs the runtime plugins of this container; created on first use.
     */
    public synchronized MiniappPluginManager getMiniAppPluginManager() {
        if (mMiniAppPluginManager == null) {
            mMiniAppPluginManager = new MiniappPluginManager(this);
        }
        return mMiniAppPluginManager;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    /**
     * Starts the running app again with the parameters it was started with.
     */
    @Override
    public void reload() {
        App app = getApp();
        if (app != null) {
            app.restart(app.getStartParams(), app.getSceneParams());
        }
    }

    @Override
    public String getRealUrl(String url) {
        return url;
    }

    @Override
    public String getCurrentUrl() {
        App app = getApp();
        if (app == null) {
            return null;
        }
        Page page = app.getActivePage();
        return page != null ? page.getPageURI() : app.getStartUrl();
    }

    @Override
    public INuvaContext getNuvaContext() {
        return mActivity instanceof INuvaContext ? (INuvaContext) mActivity : null;
    }

    @Override
    public IConsole console() {
        return mConsole;
    }

    /**
     * Writes what plugins log to the container log under the given tag (TheOneAppInstance's too).
     */
    public static class LogConsole implements IConsole {
        private final String mTag;

        public LogConsole(String tag) {
            mTag = tag;
        }

        @Override
        public void log(Object... messages) {
            RVLogger.d(mTag, join(messages));
        }

        @Override
        public void debug(Object... messages) {
            RVLogger.d(mTag, join(messages));
        }

        @Override
        public void info(Object... messages) {
            RVLogger.d(mTag, join(messages));
        }

        @Override
        public void warn(Object... messages) {
            RVLogger.w(mTag, join(messages));
        }

        @Override
        public void error(Object... messages) {
            RVLogger.e(mTag, join(messages));
        }

        private static String join(Object... messages) {
            StringBuilder sb = new StringBuilder();
            if (messages != null) {
                for (Object message : messages) {
                    sb.append(message).append(' ');
                }
            }
            return sb.toString().trim();
        }
    }
}
