/*
 * The IM SDK's entry point: launch starts it with the app context, and getIMService hands out its
 * services by interface (conversations, messages, message builder, group nicks, the light-app alarm
 * bridge, and whatever the app registered in IMModule). Launching also subscribes the cloud-setting
 * push (CloudSettingPushHandler), which merges pushed settings into the cloud-setting service, the
 * guide notices ("biz/guide", GuideNoticePushHandler, posted to NoticeCenter), the notice-list
 * push (CallbackRegistry's NoticeListPushHandler) and the sync pushes (SyncServiceV2), and registers
 * the auth-state receiver (AuthStateReceiverRegistrar) that resets the sync on login, logout and
 * kick-out. The built-in services keep their data in this process; what only the IM server can do
 * is reported through the callbacks as failed.
 */
package com.alibaba.wukong.im;

import android.content.Context;

import com.alibaba.wukong.auth.AuthStateReceiverRegistrar;
import com.alibaba.wukong.auth.CallbackRegistry;
import com.alibaba.wukong.auth.CloudSettingPushHandler;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.impl.ConversationServiceImpl;
import com.alibaba.wukong.im.impl.MessageBuilderImpl;
import com.alibaba.wukong.im.impl.MessageServiceImpl;
import com.alibaba.wukong.settings.CloudSettingService;
import com.alibaba.wukong.settings.impl.CloudSettingServiceImpl;

import taurus.GroupNickServiceImpl;
import taurus.GuideNoticePushHandler;
import taurus.ImLightAppBridge;
import taurus.SyncServiceV2;

public final class IMEngine {

    private static volatile Context sContext;
    private static volatile boolean sInitialized;
    private static volatile Object sProxy;

    private IMEngine() {
    }

    public static synchronized void launch(Context context) {
        if (sInitialized) {
            return;
        }
        sContext = context == null ? null : context.getApplicationContext();
        registerBuiltIns();
        new CloudSettingPushHandler();
        new GuideNoticePushHandler("biz/guide");
        CallbackRegistry.initListeners();
        if (sContext != null) {
            new AuthStateReceiverRegistrar(sContext);
        }
        SyncServiceV2.getInstance().init();
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setProxy(Object proxy) {
        sProxy = proxy;
    }


    public static Context getContext() {
        return sContext;
    }

    public static <T> T getIMService(Class<T> clazz) {
        T service = IMModule.getInstance().getService(clazz);
        if (service == null) {
            registerBuiltIns();
            service = IMModule.getInstance().getService(clazz);
        }
        return service;
    }

    private static synchronized void registerBuiltIns() {
        IMModule module = IMModule.getInstance();
        if (module.getService(ConversationService.class) == null) {
            module.registerService(ConversationService.class, ConversationServiceImpl.getInstance());
        }
        if (module.getService(MessageService.class) == null) {
            module.registerService(MessageService.class, MessageServiceImpl.getInstance());
        }
        if (module.getService(CloudSettingService.class) == null) {
            module.registerService(CloudSettingService.class, CloudSettingServiceImpl.getInstance());
        }
        if (module.getService(MessageBuilder.class) == null) {
            module.registerService(MessageBuilder.class, new MessageBuilderImpl());
        }
        if (module.getService(ImLightAppBridge.class) == null) {
            module.registerService(ImLightAppBridge.class, ImLightAppBridge.getInstance());
        }
        if (module.getService(GroupNickService.class) == null) {
            module.registerService(GroupNickService.class, new GroupNickServiceImpl());
        }
    }
}
