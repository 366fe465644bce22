/*
 * IM engine start (phase 2.3): with a saved login, the business phase registers the chat
 * plug-ins with the IM chat service (the header menu's create-group entry, the two home headers,
 * the user-detail send-message item, the open-conversation route, the plus menu's cloud-disk
 * folder and teleconference entries) and, three seconds later on the main thread, creates the
 * message, ding, telephone and mute notification channels.
 */
package com.alibaba.taurus.im.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.bee.DBManager;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.TokenInfo;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.im.base.idl.ConfigModel;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;
import com.alibaba.taurus.im.sync.SyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import taurus.AppContext2;
import taurus.ChannelRegistry;
import taurus.ChatPluginKey;
import taurus.ChatRouteProcessor;
import taurus.ConfigServiceImpl;
import taurus.DingNotificationManager;
import taurus.HeaderMenuEntry;
import taurus.HeaderSource;
import taurus.ImChatService;
import taurus.ImChatServiceImpl;
import taurus.ImCore;
import taurus.ImCoreImpl;
import taurus.ItemListener;
import taurus.LoginManager;
import taurus.MenuConfigHolder;
import taurus.OpenChatProcessor;
import taurus.ServiceLocator2;
import taurus.SpecialFocusModelManager;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ImPhase2_3ActivatorTest {

    @Test
    public void registersTheChatPluginsAndCreatesTheNotificationChannelsAfterLogin() {
        ImChatService chatService = new ImChatServiceImpl();
        Context app = signIn(chatService, new ImCoreImpl());
        try {
            new ImPhase2_3Activator().start(new HashMap<>());

            List<MenuConfigHolder<HeaderMenuItem>> menus = chatService.getPluginHolders(HeaderMenuItem.class);
            assertEquals(1, menus.size());
            HeaderMenuItem createGroup = ((HeaderMenuEntry) menus.get(0)).getMenu();
            assertEquals(app.getString(taurus.R.string.home_menu_create_conv_tips), createGroup.title);
            assertEquals(200, createGroup.getOrder());
            assertEquals(2, chatService.getPluginHolders(HeaderSource.class).size());
            ChatPluginKey sendMessage = chatService.getPluginHolders(ChatPluginKey.class).get(0).getValue();
            assertEquals("sendMsgOption", sendMessage.key);
            assertTrue(chatService.getModels(ChatRouteProcessor.class).get(0) instanceof OpenChatProcessor);
            boolean folderMenu = false;
            boolean callMenu = false;
            for (MenuConfigHolder<ChatAddMenu> holder : chatService.getPluginHolders(ChatAddMenu.class)) {
                ChatAddMenu menu = holder.get();
                folderMenu |= menu.id == 3 && "云盘文件夹".equals(menu.title);
                callMenu |= menu.id == 2;
            }
            assertTrue("cloud-disk folder entry in the plus menu", folderMenu);
            assertTrue("teleconference entry in the plus menu", callMenu);

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (DtChannel channel : new DtChannel[]{DtChannel.Message, DtChannel.Ding, DtChannel.Telephone, DtChannel.Mute}) {
                assertNotNull(channel.name(), manager.getNotificationChannel(ChannelRegistry.getInstance().getChannelId(channel)));
            }
            assertEquals(NotificationManager.IMPORTANCE_LOW,
                    manager.getNotificationChannel(ChannelRegistry.getInstance().getChannelId(DtChannel.Mute)).getImportance());
        } finally {
            signOut();
        }
    }

    @Test
    public void theImLogoutOfASavedLoginClearsTheAccountsSpecialFocusUsers() {
        ImCore imCore = new ImCoreImpl();
        signIn(new ImChatServiceImpl(), imCore);
        SpecialFocusModelManager.Companion.getInstance().getSpecialFocusUserIds().add("1002");
        try {
            new ImPhase2_3Activator().start(new HashMap<>());

            imCore.logout();

            assertTrue(SpecialFocusModelManager.Companion.getInstance().getSpecialFocusUserIds().isEmpty());
        } finally {
            SpecialFocusModelManager.Companion.getInstance().clearSpecialFocusUsers();
            signOut();
        }
    }

    /** The IM services and the app's database, with a saved login (user 1001 of realm 2001); returns the app. */
    private static Context signIn(ImChatService chatService, ImCore imCore) {
        Context app = RuntimeEnvironment.getApplication();
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        ServiceLocator2.registerService(ImChatService.class, chatService);
        ServiceLocator2.registerService(ImCore.class, imCore);
        ServiceLocator2.registerService(ConfigService.class, new ConfigServiceImpl());
        DBManager.getInstance().init(app);
        UserInfo user = new UserInfo();
        user.accountId = "1001";
        user.realmId = "2001";
        LoginManager.getInstance().saveUserInfo(user);
        TokenInfo token = new TokenInfo();
        token.accessToken = "token";
        LoginManager.getInstance().saveTokenInfo(token);
        return app;
    }

    /** Signs out and drops what the login left in process-wide singletons. */
    private static void signOut() {
        LoginManager.getInstance().logout();
        DingNotificationManager.getInstance().reset();
        // the config module's sync listener, handed to the process-wide sync manager through the IM core, goes too
        for (ItemListener<ConfigModel> listener : SyncManager.getInstance().getItemListeners(ConfigModel.class)) {
            SyncManager.getInstance().unregisterListener(ConfigModel.class, listener);
        }
    }
}
