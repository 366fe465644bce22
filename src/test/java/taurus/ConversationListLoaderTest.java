/*
 * Conversation list: the message tab's session-list plug-in loads the first page from the IM
 * conversation service. The first load shows the conversations the device holds at once (progress)
 * and then the whole list (success), which also reaches the callbacks registered with
 * ConversationPreLoader; a later load hands over the whole list only.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.impl.ConversationImpl;
import com.alibaba.wukong.im.impl.ConversationServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ConversationListLoaderTest {

    private final List<String> tab = new ArrayList<>();
    private final List<String> preloaded = new ArrayList<>();

    @After
    public void restoreTheEngineService() {
        // The IM module is process-wide: give the next test the engine's own conversation service back.
        IMModule.getInstance().registerService(ConversationService.class, ConversationServiceImpl.getInstance());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void firstLoadShowsLocalConversationsThenTheWholeList() {
        List<Conversation> local = Arrays.<Conversation>asList(new ConversationImpl("1:2", 1));
        List<Conversation> all = Arrays.<Conversation>asList(new ConversationImpl("1:2", 1), new ConversationImpl("300", 2));
        // The IM engine's conversation store, as the engine would answer from its synced data.
        IMModule.getInstance().registerService(ConversationService.class, (ConversationService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ConversationService.class}, (proxy, method, args) -> {
                    if ("getLocalConversations".equals(method.getName())) {
                        ((Callback<List<Conversation>>) args[1]).onSuccess(local);
                    } else if ("listConversations".equals(method.getName())) {
                        ((Callback<List<Conversation>>) args[0]).onSuccess(all);
                    }
                    return null;
                }));
        ConversationPreLoader.INSTANCE.addCallback(new ResultCallbackAdapter<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> value) {
                preloaded.add(ids(value));
            }
        });
        Callback<List<Conversation>> tabCallback = new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> result) {
                tab.add("success " + ids(result));
            }

            @Override
            public void onException(String code, String reason) {
                tab.add("error " + code);
            }

            @Override
            public void onProgress(List<Conversation> data, int progress) {
                tab.add("progress " + ids(data));
            }
        };
        ConversationListLoader loader = new ConversationListLoader();

        loader.loadFirstPage(20, tabCallback);
        assertEquals(Arrays.asList("progress 1:2", "success 1:2,300"), tab);
        assertEquals(Arrays.asList("1:2,300"), preloaded);

        loader.loadFirstPage(20, tabCallback);
        assertEquals(Arrays.asList("progress 1:2", "success 1:2,300", "success 1:2,300"), tab);
    }

    private static String ids(List<Conversation> list) {
        StringBuilder sb = new StringBuilder();
        for (Conversation c : list) {
            sb.append(sb.length() == 0 ? "" : ",").append(c.conversationId());
        }
        return sb.toString();
    }
}
