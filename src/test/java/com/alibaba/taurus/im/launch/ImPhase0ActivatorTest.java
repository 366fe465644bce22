/*
 * IM engine start (phase 0): started the way the launch flow starts it (the app delegate
 * published, the launch context saying whether this is the first launch), the first IM phase
 * registers the IM engine front and one implementation per IM service (the meeting service too,
 * which the chat plus panel's ding and meeting entries need), and the sync models of the
 * IM channels reach a listener that a module registers through that front.
 */
package com.alibaba.taurus.im.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.taurus.im.base.idl.ConfigModel;
import com.alibaba.taurus.im.sync.SyncManager;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.impl.ConversationServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.lang.reflect.Proxy;

import taurus.AppContext2;
import taurus.AppContextHolder;
import taurus.ChatRouter;
import taurus.ConnectionManager;
import taurus.ConversationHelper;
import taurus.ConversationHelperImpl;
import taurus.ConversationPreLoader;
import taurus.ConversationRepository2;
import taurus.DeviceNotifySignManager;
import taurus.EncryptedMediaClient;
import taurus.FileTransfer;
import taurus.ImConversationRepository;
import taurus.ImCore;
import taurus.ImCoreImpl;
import taurus.ImUiService;
import taurus.ImUiServiceImpl;
import taurus.ItemListener;
import taurus.MeetingService;
import taurus.MeetingServiceImpl;
import taurus.MessageCipher;
import taurus.MessageSearcher;
import taurus.MessageSearcherImpl;
import taurus.MessageServiceImpl;
import taurus.NavigationServiceImpl;
import taurus.ServiceLocator2;
import taurus.TaurusApplication;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ImPhase0ActivatorTest {

    @Test
    public void registersTheImEngineFrontAndHandsSyncModelsToItsListeners() {
        Application application = RuntimeEnvironment.getApplication();
        AppContext2.init(application, null);
        ServiceLocator2.setApplication(application);
        TaurusApplication app = new TaurusApplication();
        app.setApplication(application);
        app.attachBaseContext();
        AppContextHolder.getInstance().set(app);
        Map<String, Object> context = new HashMap<>();
        context.put("isFirstLaunch", true);

        new ImPhase0Activator().start(context);

        assertTrue(ImCoreImpl.isFirstLaunch);
        assertTrue(ServiceLocator2.getService(ImCore.class) instanceof ImCoreImpl);
        assertTrue(ServiceLocator2.getService(ImUiService.class) instanceof ImUiServiceImpl);
        assertTrue(ServiceLocator2.getService(FileTransfer.class) instanceof EncryptedMediaClient);
        assertTrue(ServiceLocator2.getService(ConversationHelper.class) instanceof ConversationHelperImpl);
        assertTrue(ServiceLocator2.getService(MessageSearcher.class) instanceof MessageSearcherImpl);
        assertTrue(ServiceLocator2.getService(ConversationRepository2.class) instanceof ImConversationRepository);
        assertTrue(ServiceLocator2.getService(MessageCipher.class) instanceof MessageServiceImpl);
        assertTrue(ServiceLocator2.getService(ConnectionManager.class) instanceof DeviceNotifySignManager);
        assertTrue(ServiceLocator2.getService(ChatRouter.class) instanceof NavigationServiceImpl);
        assertTrue(ServiceLocator2.getService(MeetingService.class) instanceof MeetingServiceImpl);

        ConfigModel model = new ConfigModel();
        SyncManager.getInstance().saveStickySyncData(ConfigModel.class, Collections.singletonList(model));
        List<ConfigModel> received = new ArrayList<>();
        ItemListener<ConfigModel> listener = new ItemListener<ConfigModel>() {
            @Override
            public void onReceivedSyncData(List<ConfigModel> list) {
                received.addAll(list);
            }
        };
        ServiceLocator2.getService(ImCore.class).registerListener(ConfigModel.class, listener);
        SyncManager.getInstance().saveStickySyncData(ConfigModel.class, null);
        ServiceLocator2.getService(ImCore.class).unregisterListener(ConfigModel.class, listener);

        assertEquals(Collections.singletonList(model), received);
        assertTrue(SyncManager.getInstance().getItemListeners(ConfigModel.class).isEmpty());
    }

    @Test
    public void onTheFirstLaunchNoConversationsArePreloaded() {
        Application application = RuntimeEnvironment.getApplication();
        AppContext2.init(application, null);
        TaurusApplication app = new TaurusApplication();
        app.setApplication(application);
        app.attachBaseContext();
        AppContextHolder.getInstance().set(app);
        List<String> asked = new ArrayList<>();
        IMModule.getInstance().registerService(ConversationService.class, (ConversationService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ConversationService.class}, (proxy, method, args) -> {
                    asked.add(method.getName());
                    return null;
                }));
        Map<String, Object> context = new HashMap<>();
        context.put("isFirstLaunch", true);
        try {
            new ImPhase0Activator().start(context);
            ConversationPreLoader.preloadConversations();
        } finally {
            IMModule.getInstance().registerService(ConversationService.class, ConversationServiceImpl.getInstance());
            ImCoreImpl.isFirstLaunch = false;
        }

        assertEquals("[]", asked.toString());
    }
}
