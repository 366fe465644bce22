/*
 * Name card: the chat page's plus panel asks the "im_chat_add_app_name_card" plug-in (the
 * NameCardChatAddPrototype the registry creates) for its entries; it offers one name-card entry
 * titled from the name-card string, and tapping it opens the contact chooser set up to pick one
 * contact (the current user allowed) whose card is sent to the chat.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class NameCardChatAddPrototypeTest {

    private Bundle chooser;

    @Test
    public void nameCardEntryOpensTheContactChooser() {
        // What LauncherApplication sets up at start.
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        // The extension tables the app loads at start: its raw configs and the prototype parser plug-in.
        Map<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("taurus_prototype_parser_impl", new PluginDefinition(PrototypeParserImpl::new,
                "taurus_prototype_parser_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        new PluginManager2(new HashMap<>(), plugins);
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        // The contact module's chooser, which the IM module only navigates to.
        ServiceLocator.register(ContactInterface.class, new ContactInterface() {
            @Override
            public void navToChoosePage(Activity activity, String title, int requestCode, int maxCount, int type,
                                        boolean option, Bundle bundle) {
                chooser = bundle;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatContext chat = TestSupport.chatContext(null, "1:2");

        List<ChatActionSheetEntry> entries = new NameCardChatAddPrototype().getActionSheets(activity, chat);

        assertEquals(1, entries.size());
        ChatActionSheetEntry entry = entries.get(0);
        assertEquals(activity.getString(R.string.chat_app_title_namecard), entry.title);
        assertTrue(entry.isEnabled());
        entry.clickListener.onClick(null);
        assertEquals("ACTIVITY_IDENTIFY_NAME_CARD", chooser.getString("activity_identify"));
        assertEquals(2, chooser.getInt("choose_people_action"));
        assertTrue(chooser.getBoolean("can_choose_current_user"));
    }
}
