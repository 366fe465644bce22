/*
 * Runs the first IM start phase. It fires the app lifecycle onCreate, publishes the mail interface
 * under its class name, and registers one implementation per IM interface in ServiceLocator, keyed
 * by interface type (the IM module itself as this app's ModularIMInterfaceImpl, the chat router as
 * NavigationServiceImpl, the meeting service that the chat plus panel's ding and meeting entries
 * look for as MeetingServiceImpl). It then records whether this is a first launch.
 */
package com.alibaba.taurus.im.launch;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;

import java.util.Map;

import taurus.AppContextHolder;
import taurus.ServiceLocator;
import taurus.ChatRouter;
import taurus.NavigationServiceImpl;
import taurus.Plugin2;
import taurus.EncryptedMediaClient;
import taurus.ConversationHelperImpl;
import taurus.ImCoreImpl;
import taurus.ImUiServiceImpl;
import taurus.MeetingService;
import taurus.MeetingServiceImpl;
import taurus.MemoService;
import taurus.MemoServiceImpl;
import taurus.FileTransfer;
import taurus.ConversationHelper;
import taurus.MessageCipher;
import taurus.ConnectionManager;
import taurus.MessageSearcher;
import taurus.ImCore;
import taurus.ImUiService;
import taurus.ImConversationRepository;
import taurus.MessageServiceImpl;
import taurus.DeviceNotifySignManager;
import taurus.MessageSearcherImpl;
import taurus.ConversationRepository2;

/**
 * IM模块渐进式启动：0阶段
 */

public class ImPhase0Activator extends Plugin2 {

    @Override
    public void start(Map<String, Object> context) {
        AppContextHolder.getInstance().getLifecycle().onCreate();
        AppContextHolder.getInstance().registerService(MailInterface.class.getName(), MailInterface.getInterfaceImpl());
        ServiceLocator.register(ImCore.class, new ImCoreImpl());
        ServiceLocator.register(ImUiService.class, new ImUiServiceImpl());
        ServiceLocator.register(FileTransfer.class, new EncryptedMediaClient());
        ServiceLocator.register(ConversationHelper.class, new ConversationHelperImpl());
        ServiceLocator.register(MessageSearcher.class, new MessageSearcherImpl());
        ServiceLocator.register(ConversationRepository2.class, new ImConversationRepository());
        ServiceLocator.register(MessageCipher.class, new MessageServiceImpl());
        ServiceLocator.register(ConnectionManager.class, new DeviceNotifySignManager());
        ServiceLocator.register(IMInterface.class, new ModularIMInterfaceImpl());
        ServiceLocator.register(MemoService.class, new MemoServiceImpl());
        ServiceLocator.register(ChatRouter.class, new NavigationServiceImpl());
        ServiceLocator.register(MeetingService.class, new MeetingServiceImpl());

        // The comparison is by reference with Boolean.TRUE. A missing key or false gives false,
        // and an autoboxed true matches because boxing returns the cached Boolean.TRUE.
        ImCoreImpl.isFirstLaunch = context.get("isFirstLaunch") == Boolean.TRUE;
    }

    /**
     * Nothing is deferred here; lazyInit and stop are both empty.
     */
    @Override
    public void lazyInit() {

    }

    @Override
    public void stop() {

    }
}
