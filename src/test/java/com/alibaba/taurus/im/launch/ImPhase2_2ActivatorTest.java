/*
 * IM engine start (phase 2.2): the IM SDK phase registers the share sender and the IM module's
 * JS APIs with the web container, hands the end of an offline sync on to the long-link status
 * listeners, and forwards the message window's unread count (delivered on a background thread).
 */
package com.alibaba.taurus.im.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import com.alibaba.wukong.sync.SyncStatusNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taurus.ApiRegistry;
import taurus.FileSendJsApi;
import taurus.LocalMessageJsApi;
import taurus.LwpStatusDispatcher;
import taurus.MessageBoxUnread;
import taurus.ServiceLocator;
import taurus.ServiceLocator2;
import taurus.ShareMessageHandler;
import taurus.ShareSender;
import taurus.ShareSenderImpl;
import taurus.ShowJoinGroupApplyApi;
import taurus.TaurusWebContainer;
import taurus.TestApplication;
import taurus.TestSupport;
import taurus.UnreadCountEvent2;
import taurus.WebServiceImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ImPhase2_2ActivatorTest {

    @Test
    public void registersTheImServicesAndJsApisAndPassesTheSessionStateOn() throws InterruptedException {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        ServiceLocator2.register(TaurusWebContainer.class, new WebServiceImpl());
        List<String> lwpEvents = new ArrayList<>();
        LwpStatusDispatcher.ListenerAdapter lwpListener = new LwpStatusDispatcher.ListenerAdapter() {
            @Override
            public void onSyncFinished() {
                lwpEvents.add("syncFinished");
            }
        };
        LwpStatusDispatcher.getInstance().addListener(lwpListener);
        List<Integer> unread = new CopyOnWriteArrayList<>();
        CountDownLatch forwarded = new CountDownLatch(1);
        ServiceLocator.subscribe(UnreadCountEvent2.class, event -> {
            unread.add(event.getUnreadCount());
            forwarded.countDown();
        });
        try {
            new ImPhase2_2Activator().start(new HashMap<>());

            assertTrue(ServiceLocator.get(ShareSender.class) instanceof ShareSenderImpl);
            assertTrue(ApiRegistry.findService("shareFileToMessage") instanceof ShareMessageHandler);
            assertTrue(ApiRegistry.findService("getIMMessage") instanceof LocalMessageJsApi);
            assertTrue(ApiRegistry.findService("sendFileMessage") instanceof FileSendJsApi);
            assertTrue(ApiRegistry.findService("showJoinGroupApply") instanceof ShowJoinGroupApplyApi);

            SyncStatusNotifier.getInstance().markOfflineSyncStart(false);
            SyncStatusNotifier.getInstance().markOfflineSyncFinish(false);
            assertTrue(lwpEvents.contains("syncFinished"));

            ServiceLocator.post(new MessageBoxUnread("messageWindow", 3));
            assertTrue(forwarded.await(5, TimeUnit.SECONDS));
            assertEquals(Integer.valueOf(3), unread.get(0));
        } finally {
            LwpStatusDispatcher.getInstance().removeListener(lwpListener);
        }
    }
}
