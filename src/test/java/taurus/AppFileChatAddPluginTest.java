/*
 * Files in chat: the chat page's plus panel asks the "im_chat_add_app_file" plug-in (the
 * AppFileChatAddPrototype the registry creates) for its entries; with the entry not hidden by
 * config it offers one file entry, titled from the file string, and tapping it makes the chat page
 * pick a local file to send.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.wukong.im.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AppFileChatAddPluginTest {

    private int picks;

    @Test
    public void fileEntryPicksALocalFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatContext chat = new ChatContext() {
            @Override
            public Conversation getConversation() {
                return null;
            }

            @Override
            public String getConversationID() {
                return "1:2";
            }

            @Override
            public String getCorpId() {
                return null;
            }

            @Override
            public void pickLocalFile() {
                picks++;
            }
        };

        List<ChatActionSheetEntry> entries = new AppFileChatAddPrototype().getActionSheets(activity, chat);

        assertEquals(1, entries.size());
        ChatActionSheetEntry entry = entries.get(0);
        assertEquals(activity.getString(R.string.chat_app_title_file), entry.title);
        entry.clickListener.onClick(null);
        assertEquals(1, picks);
    }
}
