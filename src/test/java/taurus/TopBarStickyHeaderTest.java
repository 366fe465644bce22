/*
 * Conversation list headers: the session list's bottom sticky header (the plug-in registered
 * as "chat_session_bottomStickyHeader") shows the top bar, the strip of message boxes that the
 * server gives for the "top" position, with their unread counts; a tap on a box opens its action
 * with the unread count added.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkim.chat.preload.SessionLayoutPreloadManager;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;
import com.alibaba.taurus.im.notification.banner.view.MessageWindowView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TopBarStickyHeaderTest {

    @After
    public void tearDown() {
        ServiceLocator2.unregisterService(ChatRouter.class);
    }

    @Test
    public void topBarShowsTheServersBoxesAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        EnvConfig env = (EnvConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{EnvConfig.class},
                (proxy, method, args) -> method.getReturnType() == String.class ? "https://gw.test" : null);
        ServiceLocator2.register(ConfigService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigService.class}, (proxy, method, args) -> {
                    if ("getEnvConfig".equals(method.getName())) {
                        return env;
                    }
                    return method.getReturnType() == String.class ? args[args.length - 1] : null;
                }));
        // The message-box server: two boxes at the "top" position, each list a JSON text.
        List<String> paths = new CopyOnWriteArrayList<>();
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if ("send".equals(method.getName())) {
                        paths.add(((NetworkRequest) args[0]).getPath());
                        return new ApiResponse2<String>("{\"top\":\"[{\\\"messageBoxKey\\\":\\\"approval\\\","
                                + "\\\"name\\\":\\\"Approvals\\\",\\\"unreadCount\\\":3,"
                                + "\\\"actionUrl\\\":\\\"taurus://approval/list\\\"},"
                                + "{\\\"messageBoxKey\\\":\\\"notice\\\",\\\"name\\\":\\\"Notices\\\",\\\"unreadCount\\\":0}]\"}");
                    }
                    return null;
                }));
        List<Uri> opened = new CopyOnWriteArrayList<>();
        ServiceLocator2.register(ChatRouter.class, new ChatRouter() {
            @Override
            public void navigate(Context context, Uri uri) {
                opened.add(uri);
            }

            @Override
            public void navigate(Context context, Uri uri, Bundle bundle) {
                opened.add(uri);
            }

            @Override
            public void navigateForResult(Context context, Uri uri, int requestCode) {
            }

            @Override
            public void navigateForResult(Context context, Uri uri, Bundle bundle, int requestCode) {
            }
        });
        // The app's plug-in registry, as LauncherApplication.attachBaseContext builds it.
        new CSpaceApplication(app, false);
        StickyHeader header = PluginManager2.getInstance7().getService(TopBarStickyHeader.class);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout sessionList = new FrameLayout(home);
        header.init(home, sessionList, new SessionLayoutPreloadManager(home));

        MessageWindowView strip = (MessageWindowView) ((ViewGroup) header.getRootView()).getChildAt(0);
        RecyclerView.Adapter adapter = strip.getAdapter();
        for (int i = 0; i < 500 && adapter.getItemCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, adapter.getItemCount());
        assertTrue(paths.contains("/notification/message/MessageQueryService/positionMessageBox/query"));

        // A tap on the approvals box opens its list with the unread count.
        RecyclerView.ViewHolder box = adapter.createViewHolder(strip, adapter.getItemViewType(0));
        adapter.bindViewHolder(box, 0);
        box.itemView.performClick();
        assertEquals(Uri.parse("taurus://approval/list?unreadNum=3"), opened.get(0));

        // The box without an action ignores a tap.
        RecyclerView.ViewHolder notice = adapter.createViewHolder(strip, adapter.getItemViewType(1));
        adapter.bindViewHolder(notice, 1);
        notice.itemView.performClick();
        assertEquals(1, opened.size());
    }
}
