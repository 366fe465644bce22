/*
 * Starts the web module. It checks that an Application was supplied and fills ApiRegistry with
 * built-in and caller-supplied JS API handlers and interceptors. It then registers the web
 * container service (also as the WebPageRouter that the search page opens links through) and the
 * light-app service that OpenAppProcessor and the debug tools open tiny apps through, hooks
 * three processors into the chat service, listens on the IM core for the mini-app channel's system
 * messages (at once when the IM core is up, else on its local "ImInitFinish" broadcast) and
 * announces completion with a local broadcast. stop unregisters the web container,
 * the page router and the light-app service; the registry entries, router path, chat processors
 * and the IM listener remain.
 */
package com.alibaba.taurus.web.core;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.taurus.lightapp.LightAppServiceImpl;
import com.alibaba.taurus.web.core.notificationcenter.SyncRegisterReceiver;
import com.alibaba.taurus.web.core.processor.OpenAppProcessor;
import com.alipay.mobile.quinox.utils.ContextHolder;

import java.util.Map;

import taurus.AppContext2;
import taurus.AppContextHolder;
import taurus.ApiRegistry;
import taurus.ChatCardProcessor;
import taurus.ChatMessageProcessor;
import taurus.ChatRouteProcessor;
import taurus.ExternalIntentProcessor;
import taurus.ImChatService;
import taurus.ImCore;
import taurus.ImManager;
import taurus.JsApiHandler;
import taurus.JsApiInterceptor;
import taurus.KeyboardEventHelper;
import taurus.LightAppService2;
import taurus.ServiceLocator2;
import taurus.Plugin2;
import taurus.ServiceProvider;
import taurus.ServiceRegistryImpl;
import taurus.TaurusJsApiHandlers;
import taurus.TaurusWebContainer;
import taurus.ThreadModeProvider;
import taurus.UrlRouter2;
import taurus.WebConfigManager;
import taurus.WebPageRouter;
import taurus.WebServiceImpl;

public class WebActivator extends Plugin2 {

    public static final String TAG = "WebActivator";
    public static final String MODULE = "WebCoreImpl";

    public WebActivator() {
    }

    @Override
    public void stop() {
        ServiceLocator2.unregister(TaurusWebContainer.class);
        ServiceLocator2.unregister(WebPageRouter.class);
        ServiceLocator2.unregister(LightAppService2.class);
    }

    public static final String APPLICATION = "application";

    @Override
    public void start(Map<String, Object> paramMap) {
        // start needs an Application under the "application" key and throws otherwise, including
        // when the map is null.
        if (paramMap == null || paramMap.get(APPLICATION) == null || !(paramMap.get(APPLICATION) instanceof Application)) {
            throw new IllegalArgumentException("WebActivator need application object");
        }
        ContextHolder.setContext(AppContextHolder.getInstance().getContext());
        // The Application entry is removed before process runs, so only the remaining entries are
        // scanned. This mutates the caller's map.
        paramMap.remove(APPLICATION);
        // Built-in handlers are registered before the caller's, so they come first in the service
        // list that MpaasJsApiPlugin.onPrepare walks.
        addJsApiServiceBasket(new TaurusJsApiHandlers());
        addJsApiServiceBasket(new ServiceRegistryImpl());
        process(paramMap);
        WebServiceImpl webService = new WebServiceImpl();
        ServiceLocator2.register(TaurusWebContainer.class, webService);
        ServiceLocator2.register(WebPageRouter.class, webService);
        ServiceLocator2.register(LightAppService2.class, new LightAppServiceImpl());
        webService.clearCache();
        WebConfigManager.getInstance().init();
        ImChatService chatService = ServiceLocator2.getService(ImChatService.class);
        // Processors are attached only if an ImChatService is already registered when this runs;
        // otherwise they are skipped and not attached later.
        if (chatService != null) {
            chatService.addProcessor(ChatRouteProcessor.class, ChatMessageProcessor.INSTANCE);
            chatService.addProcessor(ChatRouteProcessor.class, ChatCardProcessor.INSTANCE);
            chatService.addProcessor(ChatRouteProcessor.class, OpenAppProcessor.INSTANCE);

            chatService.addProcessor(ExternalIntentProcessor.class, ChatMessageProcessor.INSTANCE);
            chatService.addProcessor(ExternalIntentProcessor.class, ChatCardProcessor.INSTANCE);
            chatService.addProcessor(ExternalIntentProcessor.class, OpenAppProcessor.INSTANCE);
        }
        // System messages on the mini-app channel reach the web container as JS events: the sync
        // register adds the listener now when the IM core is up, else SyncRegisterReceiver adds it
        // on the IM's local "ImInitFinish" broadcast.
        if (ServiceLocator2.getService(ImCore.class) != null) {
            ImManager.getInstance().getSyncRegister().registerSync();
        } else {
            LocalBroadcastManager.getInstance(AppContext2.getApplication())
                    .registerReceiver(new SyncRegisterReceiver(), new IntentFilter("ImInitFinish"));
        }
        UrlRouter2.router.register("/action/open_tiny_app");

        KeyboardEventHelper.register();

        // 向外广播初始化完成
        LocalBroadcastManager.getInstance(AppContext2.getApplication()).sendBroadcast(new Intent("ACTION_WEB_MODULE_INIT_FINISH"));

        ServiceLocator2.register(new ThreadModeProvider());
    }

    private void process(Map<String, Object> param) {
        if (param == null) {
            return;
        }

        for (String key : param.keySet()) {
            Object object = param.get(key);
            // Each value is used as a ServiceProvider if it is one, or else as an interceptor.
            // Values of other types are ignored, and the visiting order follows the map's own
            // iteration order.
            if (object instanceof ServiceProvider) {
                addJsApiServiceBasket((ServiceProvider) object);
            } else if (object instanceof JsApiInterceptor) {
                addJsApiInterceptor((JsApiInterceptor) object);
            }
        }
    }

    private void addJsApiInterceptor(JsApiInterceptor interceptor) {
        if (interceptor != null) {
            ApiRegistry.addInterceptor(interceptor);
        }
    }

    private void addJsApiServiceBasket(ServiceProvider serviceBasket) {
        // Providers returning null or an empty list are skipped. Each handler is both merged into
        // the API name map and appended through addService.
        if (serviceBasket != null && serviceBasket.getServices() != null && serviceBasket.getServices().size() > 0) {
            for (JsApiHandler service : serviceBasket.getServices()) {
                ApiRegistry.mergeApiMap(service);
                ApiRegistry.addService(service);
            }
        }
    }

    @Override
    public void lazyInit() {
    }
}
