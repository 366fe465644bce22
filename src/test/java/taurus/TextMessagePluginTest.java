/*
 * Text, emoji, @mention: the chat's text processor ("chat_message_text_msg_processor") takes
 * the text messages people send, sums one up with the names of the users it mentions in place of
 * their ids (one id that starts another id's digits does not take that mention), and shows a
 * message from someone else with the received-text view.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TextMessagePluginTest {

    @Test
    public void receivedTextIsSummedUpAndShown() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        Message message = builder.buildTextMessage("@42 see you at 3", Collections.singletonMap(42L, "Ann"));
        builder.appendAttributes(message, 7L, null);
        TextMessagePlugin processor = new TextMessagePlugin();

        assertTrue(processor.canHandle(message));
        assertEquals("@Ann see you at 3", processor.getSummary(message));
        assertTrue(processor.createItemView(processor.getDisplayType(message)) instanceof TextFromDisplayer);
    }

    @Test
    public void eachMentionGetsTheNameOfItsOwnId() {
        Map<Long, String> mentioned = new HashMap<>();
        mentioned.put(100L, "Tom");
        mentioned.put(1001L, "Ann");
        Message message = IMEngine.getIMService(MessageBuilder.class).buildTextMessage("@100 @1001 lunch?", mentioned);

        assertEquals("@Tom @Ann lunch?", new TextMessagePlugin().getSummary(message));
    }
}
