/*
 * Voice messages, voice-to-text: the message menu plug-in that the app's registry serves for
 * im_chat_menu_voice_translate_message_gb offers "show text" (80) on a sent voice message, shows
 * the text the server wrote into it when picked (marking it read), then offers "hide text" (81),
 * and after hiding offers "show" again; an unsent voice gets no entry.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.ark.AIMMsgAudioContent;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.adapter.message.content.AudioContentImpl;
import com.alibaba.wukong.im.impl.ConversationImpl;
import com.alibaba.wukong.im.impl.MessageImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class VoiceTranslateMenuPluginTest {

    private static Message voice() {
        AIMMsgAudioContent audio = new AIMMsgAudioContent();
        audio.mediaId = "@voice";
        audio.duration = 3000;
        return new MessageImpl(new AudioContentImpl(audio));
    }

    @After
    public void tearDown() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void showThenHideTheVoiceText() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        // The app's plug-in registry, as LauncherApplication.attachBaseContext builds it.
        new CSpaceApplication(app, false);
        BaseMessageMenuPlugin plugin = PluginManager2.getInstance7().getService(VoiceTranslateMenuPlugin.class);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Conversation conversation = new ConversationImpl("100:200", 1);
        Message unsent = voice();
        assertNull(plugin.getMenu(chat, conversation, unsent));

        Message voice = voice();
        voice.sendToLocal(conversation, false, null);
        MenuAction show = plugin.getMenu(chat, conversation, voice);
        assertEquals(VoiceTranslateMenuPlugin.SHOW_MENU_ID, show.id);
        assertEquals(R.string.message_more_voice_translate_show, show.titleRes);

        // The server's transcription is in the message; picking "show" shows it.
        voice.updateExtension(Collections.singletonMap(AudioTranslateRecord.EXTENSION_KEY, "see you at ten"));
        plugin.getMenuHandler(show).handle(chat, conversation, voice, 0L, null, show);
        assertTrue(voice.iHaveRead());
        MenuAction hide = plugin.getMenu(chat, conversation, voice);
        assertEquals(VoiceTranslateMenuPlugin.HIDE_MENU_ID, hide.id);
        assertEquals(R.string.message_more_voice_translate_hide, hide.titleRes);

        plugin.getMenuHandler(hide).handle(chat, conversation, voice, 0L, null, hide);
        assertEquals(VoiceTranslateMenuPlugin.SHOW_MENU_ID, plugin.getMenu(chat, conversation, voice).id);
    }
}
