/*
 * Open a chat: a module asks the IM UI service to open the chat with a conversation id; the
 * service fetches the conversation from the IM engine, opens the chat page with its id and then
 * reports success; an id the engine does not know is reported as its error and opens nothing.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.impl.ConversationImpl;
import com.alibaba.wukong.im.impl.ConversationServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ImUiServiceImplTest {

    private final List<String> answers = new ArrayList<>();

    @After
    public void restoreTheEngineService() {
        // The IM module is process-wide: give the next test the engine's own conversation service back.
        IMModule.getInstance().registerService(ConversationService.class, ConversationServiceImpl.getInstance());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void chatOpensForAKnownConversation() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        Conversation group = new ConversationImpl("300", 2);
        // The IM engine's conversation store.
        IMModule.getInstance().registerService(ConversationService.class, (ConversationService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ConversationService.class}, (proxy, method, args) -> {
                    if ("getConversation".equals(method.getName())) {
                        Callback<Conversation> callback = (Callback<Conversation>) args[0];
                        if ("300".equals(args[1])) {
                            callback.onSuccess(group);
                        } else {
                            callback.onException("404", "no such conversation");
                        }
                    }
                    return null;
                }));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResultCallback<Boolean> callback = new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean value) {
                answers.add("opened " + value);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                answers.add("error " + errorInfo.code);
            }
        };
        ImUiService service = new ImUiServiceImpl();

        service.openChatBySession(activity, "300", callback);

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://qr.dingtalk.com/page/conversation", chat.getDataString());
        assertEquals("300", chat.getStringExtra("conversation_id"));
        assertEquals("opened true", answers.get(0));

        service.openChatBySession(activity, "301", callback);

        assertEquals("error 404", answers.get(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
