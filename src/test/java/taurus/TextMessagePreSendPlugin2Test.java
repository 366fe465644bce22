/*
 * Text, emoji, @mention: before a chat text is sent, the "chat_text_message_preSend_plugin"
 * checks it; with no word of it blocked by the organisation's security policy the text passes
 * (the host then sends it as typed) and nothing is filed with the security audit. The chat page
 * reads this check from its container's chat_text_preSend_check_slot, which the registry the start
 * builds resolves to it.
 */
package taurus;

import static org.junit.Assert.assertTrue;

import com.alibaba.wukong.im.impl.ConversationImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TextMessagePreSendPlugin2Test {

    @Test
    public void plainTextPassesWithoutAudit() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        List<String> audited = new ArrayList<>();
        ServiceLocator2.register(AuditService.class, (AuditService) (event, record, extra) -> audited.add(event));
        TextMessagePreSendPlugin2 plugin = new TextMessagePreSendPlugin2();
        plugin.setConversation(new ConversationImpl("300", 2));

        CheckResult result = plugin.checkText("see you at 3 @Li");

        assertTrue(result.passed);
        assertTrue(audited.isEmpty());
    }

    @Test
    public void theChatPageSlotGivesThisCheck() {
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);

        PreSendPlugin check = ConfigReader.getSlot(ConfigManager3.getInstance().getActionFor("im_chat_page_container"),
                "chat_text_preSend_check_slot", null, "", PreSendPlugin.class, false);

        assertTrue(String.valueOf(check), check instanceof TextMessagePreSendPlugin2);
    }
}
