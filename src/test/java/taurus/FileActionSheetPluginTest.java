/*
 * File entry of the chat's plus panel with the cloud space ready: the entry opens a sheet with
 * local upload and "send from cloud space"; the latter opens the cloud-disk file picker page for
 * this chat's files.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.taurus.disk.core.DiskActivator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.impl.ConversationImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FileActionSheetPluginTest {

    @Test
    public void cloudSpaceItemOpensTheDiskFilePicker() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        Map<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("taurus_prototype_parser_impl", new PluginDefinition(PrototypeParserImpl::new,
                "taurus_prototype_parser_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        new PluginManager2(new HashMap<>(), plugins);
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        // A web container that records the pages it opens.
        List<Bundle> pages = new ArrayList<>();
        ServiceLocator2.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TaurusWebContainer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("openUrlWithParams")) {
                        pages.add((Bundle) args[1]);
                    }
                    return null;
                }));
        // The disk module as "/disk/init" starts it: its navigator and its ready check (the disk is on).
        new DiskActivator().start(null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Conversation chat = new ConversationImpl("1:2", 1);

        List<ChatActionSheetEntry> entries = new FileActionSheetPrototype().getActionSheets(activity, TestSupport.chatContext(chat, chat.conversationId()));
        assertEquals(1, entries.size());
        entries.get(0).clickListener.onClick(new View(activity));
        Dialog sheet = ShadowDialog.getLatestDialog();
        String cloudItem = activity.getString(R.string.im_send_cspace_file, activity.getString(R.string.cspace_name));
        View label = find(sheet.getWindow().getDecorView(), cloudItem);
        ((View) label.getParent()).performClick();

        assertEquals(1, pages.size());
        assertEquals("pages/chooseCloudFolder/index", pages.get(0).getString("page"));
        assertTrue(pages.get(0).getString("query").contains("chooseType=file"));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
