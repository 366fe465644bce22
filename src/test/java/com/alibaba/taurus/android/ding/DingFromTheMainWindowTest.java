/*
 * Create ding as a user reaches it from the app's start: signed in as lisi (account 10002), the user opens
 * a single chat with Li Lei (account 42) from the message tab (the IM engine holds the chat, as after a sync) and
 * taps DING on the chat's "+" panel. The create page is titled "发DING", names the other user of the chat as the
 * receiver (the signed-in user's uid follows the sign-in) and sends the typed text to him through the ding server
 * (/gov/ding/send.json), the staff records coming from the contact server.
 */
package com.alibaba.taurus.android.ding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.activities.ModularChatMsgActivity;
import com.alibaba.taurus.LauncherApplicationTest;
import com.alibaba.taurus.SignedInStart;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.android.ding.activity.DingCreateActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.impl.ConversationImpl;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import taurus.R;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
// The start's process-wide singletons stay in the sandbox of the start's tests (LauncherApplicationTest).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DingFromTheMainWindowTest {

    private static final String CHAT = "10002:42";

    /** The pages the test opened, destroyed after it: they let go of their process-wide listeners. */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> page : pages) {
            page.destroy();
        }
        TestSupport.restoreGroup(CHAT);
        SignedInStart.stop();
    }

    private <T extends Activity> T open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        pages.add(controller);
        return controller.get();
    }

    /** Answers a gateway call with content in the gateway's envelope. */
    private static void answer(HttpExchange exchange, String content) throws IOException {
        byte[] body = ("{\"success\":true,\"content\":" + content + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String form(HttpExchange exchange) throws IOException {
        return URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                StandardCharsets.UTF_8);
    }

    /** The IM engine's conversation store holding the chat alone, as a sync from the IM server leaves it. */
    @SuppressWarnings("unchecked")
    private static void holdChat(Conversation chat) {
        List<Conversation> all = Collections.singletonList(chat);
        IMModule.getInstance().registerService(ConversationService.class, (ConversationService) Proxy.newProxyInstance(
                DingFromTheMainWindowTest.class.getClassLoader(), new Class[]{ConversationService.class},
                (proxy, method, args) -> {
                    if ("getLocalConversations".equals(method.getName())) {
                        ((Callback<List<Conversation>>) args[1]).onSuccess(all);
                    } else if ("listConversations".equals(method.getName())) {
                        ((Callback<List<Conversation>>) args[0]).onSuccess(all);
                    } else if ("getConversation".equals(method.getName())) {
                        ((Callback<Conversation>) args[0]).onSuccess(chat);
                    } else if ("getConversationFromMemory".equals(method.getName())) {
                        return chat;
                    }
                    return null;
                }));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aDingFromASingleChatsPlusPanelGoesToTheOtherUser() throws Exception {
        SignedInStart.start().destroy();
        SignedInStart.serve("/rpc/fusion/getGovEmployeeAccountByAccountId", exchange -> {
            String id = form(exchange).contains("accountId=42") ? "42" : "10002";
            answer(exchange, "{\"accountId\":\"" + id + "\",\"name\":\"" + ("42".equals(id) ? "Li Lei" : "李四") + "\"}");
        });
        // The ding server lets the user ding Li Lei.
        SignedInStart.serve("/rpc/dingCheck/appDingCheck", exchange -> answer(exchange,
                form(exchange).contains("receiveUserIds=42") ? "[{\"receiverId\":\"42\",\"canOperation\":true}]" : "[]"));
        List<String> sent = new CopyOnWriteArrayList<>();
        SignedInStart.serve("/gov/ding/send.json", exchange -> {
            sent.add(form(exchange));
            answer(exchange, "true");
        });
        ConversationImpl chat = new ConversationImpl(CHAT, 1) {
            @Override
            public String title() {
                return "Li Lei";
            }

            @Override
            public long getPeerId() {
                return 42L;
            }
        };
        holdChat(chat);
        HomeActivity home = open(HomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        shadowOf(Looper.getMainLooper()).idle();
        ListView sessions = home.findViewById(R.id.session_list);
        int row = sessions.getHeaderViewsCount();
        sessions.performItemClick(sessions.getChildAt(row), row, row);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ModularChatMsgActivity.class.getName(), opened.getComponent().getClassName());
        Activity chatPage = open(ModularChatMsgActivity.class, opened);
        chatPage.findViewById(R.id.chat_plus_btn).performClick();
        GridView panel = chatPage.findViewById(R.id.chat_plus_panel);
        for (int i = 0; i < panel.getAdapter().getCount(); i++) {
            if ("DING".equals(panel.getAdapter().getItem(i))) {
                panel.performItemClick(null, i, i);
            }
        }
        Intent[] create = new Intent[1];
        await(() -> (create[0] = shadowOf(chatPage).getNextStartedActivity()) != null);
        DingCreateActivity page = open(DingCreateActivity.class, create[0]);

        assertNotNull(find(page.getWindow().getDecorView(), "发DING"));
        LinearLayout draft = (LinearLayout) ((FrameLayout) page.findViewById(R.id.read_unread_list_container)).getChildAt(0);
        TextView receivers = (TextView) draft.getChildAt(0);
        await(() -> receivers.length() > 0);
        assertEquals("Li Lei", receivers.getText().toString());
        ((EditText) draft.getChildAt(1)).setText("Budget due Friday");
        page.onItemClick(null, "right");
        await(() -> !sent.isEmpty());
        assertTrue(sent.get(0), sent.get(0).contains("receivers=[{\"userId\":\"42\",\"userName\":\"Li Lei\""));
        assertTrue(sent.get(0), sent.get(0).contains("\"text\":\"Budget due Friday\""));
    }
}
