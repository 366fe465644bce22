/*
 * A mini app embedded in a host screen (home tab, drag-up sheet) rather than in its own container
 * activity. TheOneLauncher creates one per app and activity. initPageInstance has the launcher
 * prepare and start the app in the engine; when the engine has started it, its active page is handed
 * to the listener as a TheOnePageInstance, else the listener hears why not. The instance is the
 * plugin-manager context of the app's JS API calls, with the host's nav provider as its nuva context.
 */
package com.alibaba.lightapp.runtime.ariver.instance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareCallbackParam;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.IPluginManagerContext;
import com.alibaba.lightapp.runtime.MiniappPluginManager;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityHelper;
import com.alibaba.lightapp.runtime.ariver.TheOneLauncher;
import com.alibaba.lightapp.runtime.ariver.node.TheOneH5AppNode;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstanceInitListener;

public class TheOneAppInstance implements IMiniAppInstance, ITheOneAppInstance, IPluginManagerContext {

    private static final String TAG = "TheOneAppInstance";

    private final Activity mActivity;
    private final Bundle mStartParams;
    private String mAppId;
    private int mInstanceId;
    private INuvaContext mNuvaProvider;
    private MiniappPluginManager mPluginManager;
    private final IConsole mConsole = new TheOneActivityHelper.LogConsole(TAG);

    public TheOneAppInstance(Activity activity, Bundle startParams) {
        mActivity = activity;
        mStartParams = startParams != null ? new Bundle(startParams) : new Bundle();
    }

    @Override
    public void bindMiniAppId(String appId) {
        mAppId = appId;
    }

    @Override
    public void bindInstanceId(int instanceId) {
        mInstanceId = instanceId;
    }

    @Override
    public String getMiniAppId() {
        return mAppId;
    }

    @Override
    public Activity getInstanceActivity() {
        return mActivity;
    }

    /** Gone once its activity is finishing or destroyed; the launcher then skips it. */
    @Override
    public boolean isAppDestroyed() {
        return mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
    }

    /** The host's nav bar; JS API calls of the app reach it as their nuva context. */
    public void setNuvaProvider(INuvaContext provider) {
        mNuvaProvider = provider;
    }

    public synchronized MiniappPluginManager getPluginManager() {
        if (mPluginManager == null) {
            mPluginManager = new MiniappPluginManager(this);
        }
        return mPluginManager;
    }

    @Override
    public void updateInstanceStartParams(Bundle startParams) {
        if (startParams != null) {
            mStartParams.putAll(startParams);
        }
    }

    @Override
    public void updateInstanceVersion(String version) {
        mStartParams.putString("nbversion", version);
    }

    /**
     * Prepares and starts the app for the given page through the launcher. The engine's started
     * app (found by app id) gives the page; with no app started the listener gets onFail.
     */
    @Override
    public void initPageInstance(Context context, String page, final IMiniPageInstanceInitListener listener) {
        final Bundle params = new Bundle(mStartParams);
        if (page != null) {
            params.putString("page", page);
        }
        TheOneLauncher launcher = TheOneLauncher.getInstance();
        RVAppRecord record = launcher.createAppRecord(mAppId, params, new Bundle());
        PrepareContext prepareContext = launcher.createPrepareContext(context, record);
        if (prepareContext == null) {
            listener.onFail("", "no app record for " + mAppId);
            return;
        }
        launcher.createAriverMiniApp(mAppId, params, new PrepareCallback() {
            @Override
            public void startApp(PrepareCallbackParam prepareCallbackParam) {
                AppManager appManager = RVProxy.get(AppManager.class);
                App app = appManager != null ? appManager.findAppByAppId(mAppId) : null;
                Page activePage = app != null ? app.getActivePage() : null;
                if (activePage == null) {
                    RVLogger.d(TAG, "startApp: the engine started no page for " + mAppId);
                    listener.onFail("", "app not started: " + mAppId);
                    return;
                }
                if (app instanceof TheOneH5AppNode) {
                    ((TheOneH5AppNode) app).setAppInstance(TheOneAppInstance.this);
                }
                listener.onPrepare(new TheOnePageInstance(activePage, new Intent().putExtras(params)));
                listener.onSuccess();
            }

            @Override
            public void prepareAbort() {
                listener.onFail("", "prepare aborted: " + mAppId);
            }
        }, prepareContext);
    }

    @Override
    public void sendActivityResult(int requestCode, int resultCode, Intent data) {
        getPluginManager().handleActivityResult(requestCode, resultCode, data);
    }

    /** Sends module.method with its params to the app's page as an event. */
    @Override
    public void callExternalJS(String module, String method, JSONObject params) {
        try {
            org.json.JSONObject data = new org.json.JSONObject(params != null ? params.toJSONString() : "{}");
            getPluginManager().dispatchEvent(module + "." + method, data);
        } catch (org.json.JSONException e) {
            RVLogger.e(TAG, "callExternalJS bad params: " + e.getMessage());
        }
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void reload() {
        App app = findApp();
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
        App app = findApp();
        if (app == null) {
            return null;
        }
        Page page = app.getActivePage();
        return page != null ? page.getPageURI() : app.getStartUrl();
    }

    @Override
    public INuvaContext getNuvaContext() {
        return mNuvaProvider;
    }

    @Override
    public IConsole console() {
        return mConsole;
    }

    private App findApp() {
        AppManager appManager = RVProxy.get(AppManager.class);
        return appManager != null ? appManager.findAppByAppId(mAppId) : null;
    }
}
