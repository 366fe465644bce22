/*
 * A Nebula-run mini app embedded in a host screen (home tab, widget, drag-up sheet); MiniAppInstanceManager
 * keeps one per app id. initPageInstance asks the Nebula H5Service to make the page (its start params plus
 * the page url) and hands it to the listener as a MiniPageInstance; without a page the listener hears
 * onFail. The instance runs its JS API calls through its own MiniappPluginManager, whose nuva context
 * offers the host's navigation model, and channel events sent to the app reach its page as events.
 */
package com.alibaba.lightapp.runtime.miniapp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.IPluginManagerContext;
import com.alibaba.lightapp.runtime.MiniappPluginManager;
import com.alibaba.lightapp.runtime.NavMessageQueue;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;

import dingtalk.alipay.mobile.h5container.api.H5Bundle;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.service.H5Service;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiniappInstance implements IMiniAppInstance, IUniSubscriber {

    private static final String TAG = "MiniappInstance";

    private final MutableContextWrapper mContext;
    private final String mAppId;
    private final Bundle mStartParams;
    private final List<MiniTabChangeListener> mTabChangeListeners = new CopyOnWriteArrayList<>();
    private NavigationModel mNavigationModel;
    private MiniappPluginManager mPluginManager;
    private Map<?, ?> mNativeChannelEvents;
    private IMiniAppCallExternalNativeListener mNativeListener;

    public MiniappInstance(Context context, String appId, Bundle startParams) {
        mContext = new MutableContextWrapper(context);
        mAppId = appId;
        mStartParams = startParams != null ? new Bundle(startParams) : new Bundle();
    }

    public String getAppId() {
        return mAppId;
    }

    /** The host activity the app's pages run in now; see MiniAppInstanceManager.updateCachedPageInstanceContext. */
    public Context getContext() {
        return mContext.getBaseContext();
    }

    public void updateContext(Activity activity) {
        mContext.setBaseContext(activity);
    }

    public void setNavigationModel(NavigationModel navigationModel) {
        mNavigationModel = navigationModel;
    }

    public void registerTabChangeListener(MiniTabChangeListener listener) {
        if (listener != null && !mTabChangeListeners.contains(listener)) {
            mTabChangeListeners.add(listener);
        }
    }

    public void unregisterTabChangeListener(MiniTabChangeListener listener) {
        mTabChangeListeners.remove(listener);
    }

    public synchronized MiniappPluginManager getPluginManager() {
        if (mPluginManager == null) {
            mPluginManager = new MiniappPluginManager(new PluginContext());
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

    @Override
    public void initPageInstance(Context context, String page, IMiniPageInstanceInitListener listener) {
        createPage(context, page, null, listener);
    }

    /** Makes the page through the Nebula container and reports it (or why not) to the listener. */
    protected void createPage(Context context, String page, Bundle extraParams, IMiniPageInstanceInitListener listener) {
        Bundle params = new Bundle(mStartParams);
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        params.putString("appId", mAppId);
        if (page != null) {
            params.putString("url", page);
        }
        H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        Activity activity = context instanceof Activity ? (Activity) context : null;
        H5Page h5Page = null;
        if (h5Service != null && activity != null) {
            H5Bundle h5Bundle = new H5Bundle();
            h5Bundle.setParams(params);
            h5Page = h5Service.createPage(activity, h5Bundle);
        }
        if (h5Page == null) {
            MiniLogger.traceApp(TAG, "initPageInstance: no page made for ", mAppId);
            listener.onFail("", "page not created: " + mAppId);
            return;
        }
        boolean tabPage = "subtab".equals(H5Utils.getString(params, "fragmentType"));
        listener.onPrepare(new MiniPageInstance(h5Page, new Intent().putExtras(params), tabPage));
        listener.onSuccess();
    }

    @Override
    public void sendActivityResult(int requestCode, int resultCode, Intent data) {
        getPluginManager().handleActivityResult(requestCode, resultCode, data);
    }

    /** Sends module.method with its params to the app's page as an event. */
    @Override
    public void callExternalJS(String module, String method, JSONObject params) {
        dispatch(module + "." + method, params);
    }

    /**
     * The host hears the events it listed per channel (channel name -> collection of event names).
     */
    public void setCallExternalNativeListener(Map<?, ?> channelEvents, IMiniAppCallExternalNativeListener listener) {
        mNativeChannelEvents = channelEvents;
        mNativeListener = listener;
    }

    /** A channel event the host listens for goes to the host; any other reaches the app's page by name. */
    @Override
    public void handleEvent(String namespace, String eventName, boolean isCached, String sender, JSONObject data) {
        Object events = mNativeChannelEvents != null ? mNativeChannelEvents.get(namespace) : null;
        if (mNativeListener != null && events instanceof Collection && ((Collection<?>) events).contains(eventName)) {
            mNativeListener.onCallNative(namespace, eventName, data, null);
            return;
        }
        dispatch(eventName, data);
    }

    private void dispatch(String event, JSONObject params) {
        try {
            getPluginManager().dispatchEvent(event, new org.json.JSONObject(params != null ? params.toJSONString() : "{}"));
        } catch (org.json.JSONException e) {
            MiniLogger.traceApp(TAG, "dispatch bad params: ", e.getMessage());
        }
    }

    /** The plugin manager's view of this app: its host activity and the host's navigation model. */
    private class PluginContext implements IPluginManagerContext, INuvaContext {

        @Override
        public Activity getActivity() {
            Context context = getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            return context instanceof Activity ? (Activity) context : null;
        }

        @Override
        public Context getContext() {
            return MiniappInstance.this.getContext();
        }

        /** Pages are re-made by the host (initPageInstance); nothing to reload here. */
        @Override
        public void reload() {
        }

        @Override
        public String getRealUrl(String url) {
            return url;
        }

        @Override
        public String getCurrentUrl() {
            return H5Utils.getString(mStartParams, "url");
        }

        @Override
        public INuvaContext getNuvaContext() {
            return this;
        }

        @Override
        public IConsole console() {
            return new IConsole() {
                @Override
                public void log(Object... messages) {
                    MiniLogger.traceApp(TAG, String.valueOf(java.util.Arrays.asList(messages)));
                }

                @Override
                public void debug(Object... messages) {
                    log(messages);
                }

                @Override
                public void info(Object... messages) {
                    log(messages);
                }

                @Override
                public void warn(Object... messages) {
                    log(messages);
                }

                @Override
                public void error(Object... messages) {
                    log(messages);
                }
            };
        }

        @Override
        public Bundle getExtras() {
            return mStartParams;
        }

        @Override
        public String getCurrentNavId() {
            return mAppId;
        }

        /** An embedded app takes part in no nav message queue. */
        @Override
        public void postMessage(List<String> targets, NavMessageQueue.NavMessage message) {
        }

        @Override
        public List<NavMessageQueue.NavMessage> fetchMessage(String navId) {
            return Collections.emptyList();
        }

        @Override
        public void consumeMessage(long messageId) {
        }

        @Override
        public void triggerMessage() {
        }

        @Override
        public Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> model) {
            return NavigationModel.class.equals(model) ? mNavigationModel : null;
        }
    }
}
