/*
 * Call home & records: the call records are the messages of the signed-in user's chat with the
 * meeting assistant, so a record list opened without a conversation asks the IM for that chat (its
 * id is the two users' ids, smaller first, as every single chat's).
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.context.IMModule;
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
public class TeleConfRecordDataFetcherTest {

    @After
    public void restoreTheEngineService() {
        IMModule.getInstance().registerService(ConversationService.class, ConversationServiceImpl.getInstance());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void recordsComeFromTheChatWithTheMeetingAssistant() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        UserProfileEngine.getInstance().setCurrentUid(100L);
        List<String> asked = new ArrayList<>();
        IMModule.getInstance().registerService(ConversationService.class, (ConversationService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ConversationService.class}, (proxy, method, args) -> {
                    if ("getConversation".equals(method.getName())) {
                        asked.add((String) args[1]);
                        ((Callback<Conversation>) args[0]).onException("404", "no such conversation");
                    }
                    return null;
                }));
        TeleConfRecordDataFetcher.RecordListener listener = (TeleConfRecordDataFetcher.RecordListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{TeleConfRecordDataFetcher.RecordListener.class}, (proxy, method, args) -> null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new TeleConfRecordDataFetcher(listener).loadRecords(activity, null, null, 20);

        assertEquals(List.of(ConversationUtils.getCidFromUid(100L, TeleConfManager.sConfigVersion)), asked);
    }
}
