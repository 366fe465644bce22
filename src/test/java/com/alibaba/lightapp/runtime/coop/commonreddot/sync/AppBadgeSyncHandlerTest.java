/*
 * App badges: with the config switch enable_use_common_mini_app_badge on (read through the config
 * module that ConfigActivator starts: GaeaConfigInterface -> Gaea service -> ConfigService's cache), the
 * signed-in user's badges are pulled from the server at login, and a badge push on sync type 65000 reaches
 * the handler the runtime creates, is acknowledged, merged by version into AppBadgeInfoManager and reported
 * to its listeners per bizType; an older version of a stored badge is ignored. With the switch off the push
 * is acknowledged and dropped. Stored badges come back from the database at the next login. The badge server
 * is replaced in ServiceFactory by a small fake.
 */
package com.alibaba.lightapp.runtime.coop.commonreddot.sync;

import static org.junit.Assert.assertEquals;
import static taurus.TestSupport.clients;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.dingtalk.runtimebase.coop.commonreddot.object.AppBadgeInfoObject;
import com.alibaba.lightapp.runtime.coop.commonreddot.AppBadgeInfoManager;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface$$Impl;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.lightapp.runtime.coop.commonreddot.idl.AppBadgeInfo;
import com.alibaba.lightapp.runtime.coop.commonreddot.idl.CoopToolong2IService;
import com.alibaba.taurus.config.core.ConfigActivator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.sync.SyncAck;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import taurus.AppContext2;
import taurus.BadgeInfoListener;
import taurus.IdlCallback;
import taurus.LoginManager;
import taurus.ServiceLocator2;
import taurus.SyncDataHandlerBase;
import taurus.SyncHandlerRegistry;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AppBadgeSyncHandlerTest {

    private final List<String> changes = new ArrayList<>();
    private final BadgeInfoListener listener = (bizType, appKeys) -> changes.add(bizType + ":" + appKeys);
    private final ConfigActivator config = new ConfigActivator();
    private int acks;
    private int pulls;

    @After
    public void tearDown() throws Exception {
        AppBadgeInfoManager.getInstance().unregisterBadgeInfoChangeListener(listener);
        // the manager outlives the test: sign out, as the app does, so the next test starts it afresh
        AppBadgeInfoManager.getInstance().onLogout();
        await(() -> query(7L, null) == null && query(8L, null) == null);
        // the config cache outlives the test: the switch goes back to its default (off)
        configure("false");
        config.stop();
        clients().remove(CoopToolong2IService.class);
        LoginManager.getInstance().logout();
    }

    @Test
    public void pulledAndPushedBadgesAreMergedByVersionAndReported() throws Exception {
        SyncDataHandlerBase<Object> handler = signInWithOneBadgeOnTheServer("1001");

        handler.onReceived(Arrays.asList(badge(7L, "app-a", 9L, 2L), badge(7L, "app-b", 1L, 1L)), ack());
        await(() -> changes.contains("7:[app-b]"));
        assertEquals(1, acks);

        List<AppBadgeInfoObject> stored = query(7L, Arrays.asList("app-a", "app-b"));
        assertEquals(2, stored.size());
        assertEquals(2L, stored.get(0).badgeNum);
        assertEquals(3L, stored.get(0).version);
        assertEquals("app-b", stored.get(1).appKey);
        assertEquals(1L, stored.get(1).badgeNum);
    }

    @Test
    public void badgesComeBackFromTheDatabaseAtTheNextLogin() throws Exception {
        signInWithOneBadgeOnTheServer("1002");

        AppBadgeInfoManager.getInstance().onLogout();
        await(() -> query(7L, null) == null);
        changes.clear();
        AppBadgeInfoManager.getInstance().onLogin();

        // reported from the stored rows; the full pull is no longer owed, so the server is not asked again
        await(() -> changes.contains("7:[app-a]"));
        assertEquals(1, pulls);
        List<AppBadgeInfoObject> stored = query(7L, Collections.singletonList("app-a"));
        assertEquals(1, stored.size());
        assertEquals(2L, stored.get(0).badgeNum);
        assertEquals(3L, stored.get(0).version);
    }

    @Test
    public void aFailedPullIsOwedAgainAtTheNextLogin() throws Exception {
        // the server is down for the first pull and answers the next one
        clients().put(CoopToolong2IService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CoopToolong2IService.class}, (proxy, method, args) -> {
                    if ("pullBadgeInfo".equals(method.getName())) {
                        @SuppressWarnings("unchecked")
                        IdlCallback<List<AppBadgeInfo>> callback = (IdlCallback<List<AppBadgeInfo>>) args[0];
                        if (++pulls == 1) {
                            callback.caught(null, new RuntimeException("server down"));
                        } else {
                            callback.onSuccess(Collections.singletonList(badge(7L, "app-a", 2L, 3L)));
                        }
                    }
                    return null;
                }));
        configure("true");
        UserInfo user = new UserInfo();
        user.userId = "1003";
        LoginManager.getInstance().saveUserInfo(user);
        start();
        AppBadgeInfoManager.getInstance().onLogin();
        await(() -> pulls == 1);

        AppBadgeInfoManager.getInstance().onLogout();
        await(() -> query(7L, null) == null);
        AppBadgeInfoManager.getInstance().onLogin();

        await(() -> changes.contains("7:[app-a]"));
        assertEquals(2, pulls);
    }

    @Test
    public void pushIsDroppedWhenTheSwitchIsOff() throws Exception {
        configure("false");
        SyncDataHandlerBase<Object> handler = start();

        handler.onReceived(Collections.singletonList(badge(8L, "app-c", 4L, 1L)), ack());
        // a merge, were one started, runs on the badge worker group: give it time to report
        for (int i = 0; i < 10 && changes.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, acks);
        assertTrue(changes.isEmpty());
        assertEquals(null, query(8L, null));
    }

    /**
     * The user signs in; the server holds one badge of theirs, pulled when the manager starts for them. Each
     * test signs in another user, so each has a database of its own (the database manager outlives a test).
     */
    private SyncDataHandlerBase<Object> signInWithOneBadgeOnTheServer(String uid) throws Exception {
        clients().put(CoopToolong2IService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CoopToolong2IService.class}, (proxy, method, args) -> {
                    if ("pullBadgeInfo".equals(method.getName())) {
                        pulls++;
                        @SuppressWarnings("unchecked")
                        IdlCallback<List<AppBadgeInfo>> callback = (IdlCallback<List<AppBadgeInfo>>) args[0];
                        callback.onSuccess(Collections.singletonList(badge(7L, "app-a", 2L, 3L)));
                    }
                    return null;
                }));
        configure("true");
        UserInfo user = new UserInfo();
        user.userId = uid;
        LoginManager.getInstance().saveUserInfo(user);
        SyncDataHandlerBase<Object> handler = start();
        AppBadgeInfoManager.getInstance().onLogin();
        await(() -> changes.contains("7:[app-a]"));
        return handler;
    }

    private void configure(String value) {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        TestSupport.startConfigModule(config);
        // the user module, as the plug-in registry builds it
        ServiceLocator2.register(UserEngineInterface.class, new UserEngineInterface$$Impl());
        TestSupport.setAppSwitches("enable_use_common_mini_app_badge", value);
    }

    private SyncDataHandlerBase<Object> start() {
        new AppBadgeSyncHandler();
        AppBadgeInfoManager.getInstance().registerBadgeInfoChangeListener(listener);
        return SyncHandlerRegistry.INSTANCE.findHandler(65000);
    }

    private SyncAck ack() {
        return new SyncAck() {
            @Override
            public void success() {
                acks++;
            }
        };
    }

    private static AppBadgeInfo badge(Long bizType, String appKey, Long badgeNum, Long version) {
        AppBadgeInfo info = new AppBadgeInfo();
        info.bizType = bizType;
        info.appKey = appKey;
        info.badgeNum = badgeNum;
        info.badgeFlag = true;
        info.version = version;
        return info;
    }

    private static List<AppBadgeInfoObject> query(long bizType, List<String> appKeys) {
        AtomicReference<List<AppBadgeInfoObject>> result = new AtomicReference<>();
        boolean[] answered = new boolean[1];
        AppBadgeInfoManager.getInstance().queryBadgeInfoList(bizType, appKeys, new Callback<List<AppBadgeInfoObject>>() {
            @Override
            public void onSuccess(List<AppBadgeInfoObject> list) {
                result.set(list);
                answered[0] = true;
            }

            @Override
            public void onException(String code, String reason) {
                answered[0] = true;
            }

            @Override
            public void onProgress(List<AppBadgeInfoObject> list, int progress) {
            }
        });
        await(() -> answered[0]);
        return result.get();
    }

    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
