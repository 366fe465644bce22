/*
 * Conversation list on the IM tab: the message navigation tab (PrototypeSlotHolder, as the
 * plug-in registry builds it) hands out its page, and once shown the page lists the conversations
 * the IM conversation service holds, by title, through the session list plug-in; the empty tip
 * stays hidden.
 */
package com.alibaba.taurus.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;
import com.alibaba.taurus.R;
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
import java.util.Collections;
import java.util.List;

import taurus.AppContext2;
import taurus.CSpaceApplication;
import taurus.PrototypeSlotHolder;
import taurus.ServiceLocator;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MessageFragmentTest {

    @After
    public void restoreTheEngineService() {
        // The IM module is process-wide: give the next test the engine's own conversation service back.
        IMModule.getInstance().registerService(ConversationService.class, ConversationServiceImpl.getInstance());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void imTabListsTheConversationsByTitle() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        new CSpaceApplication(app, false);
        ServiceLocator2.setApplication(app);
        // The IM module, as the start's first IM phase (ImPhase0Activator) publishes it.
        ServiceLocator.register(IMInterface.class, new ModularIMInterfaceImpl());
        Conversation group = (Conversation) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{Conversation.class}, (proxy, method, args) -> "title".equals(method.getName()) ? "Project group" : null);
        List<Conversation> all = Collections.singletonList(group);
        // The IM engine's conversation store, as the engine would answer from its synced data.
        IMModule.getInstance().registerService(ConversationService.class, (ConversationService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ConversationService.class}, (proxy, method, args) -> {
                    if ("getLocalConversations".equals(method.getName())) {
                        ((Callback<List<Conversation>>) args[1]).onSuccess(all);
                    } else if ("listConversations".equals(method.getName())) {
                        ((Callback<List<Conversation>>) args[0]).onSuccess(all);
                    }
                    return null;
                }));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new PrototypeSlotHolder().getFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.getView().findViewById(R.id.session_list);
        // The rows after the header plug-ins' rows are the conversations.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("Project group", list.getAdapter().getItem(list.getHeaderViewsCount()));
        assertEquals(View.GONE, page.getView().findViewById(R.id.session_list_empty).getVisibility());
    }
}
