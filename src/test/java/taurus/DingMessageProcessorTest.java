/*
 * Ding delivery: a ding message (content type 6007) in a chat is taken by the ding message
 * processor, which reads the ding's body and shows it in the chat list as "[DING]<sender>：<text>",
 * naming the sender the user lookup knows, and keeps the body as decrypted on the message.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.impl.MessageBuilderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DingMessageProcessorTest {

    @Test
    public void showsTheDingWithItsSenderInTheChat() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        // The user lookup knows sender 42.
        ServiceLocator2.register(UserLookupService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{UserLookupService.class}, (proxy, method, args) -> {
                    if ("getUsersByIds".equals(method.getName()) && ((List<?>) args[0]).contains("42")) {
                        User user = new User();
                        user.accountId = "42";
                        user.name = "Li Lei";
                        return Collections.singletonList(user);
                    }
                    return null;
                }));
        MessageBuilderImpl builder = new MessageBuilderImpl();
        Message message = builder.buildMessage(builder.buildCustomMessageContent(0, 6007, null, 0,
                Collections.singletonMap("bizContent", "{\"text\":\"Bring the contract\"}")));
        builder.appendAttributes(message, 42L, null);
        DingMessageProcessor processor = new DingMessageProcessor();

        assertTrue(processor.canHandle(message));
        assertEquals("[DING]Li Lei：Bring the contract", processor.buildContentInfo(message).getText().toString());
        assertEquals("Bring the contract", message.localExtras().get("text"));
    }
}
