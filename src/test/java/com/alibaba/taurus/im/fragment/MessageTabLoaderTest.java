/*
 * Conversation list, the session list's headers, tabs and empty view: the page's header
 * plug-ins put the tab bar (SessionTabHeaderPlugin) among the list's headers; a tap on its "sent"
 * tab sets the IM module's tab, and the tab loader plug-in (TabListLoaderSelector) then loads the
 * conversations whose last message the user sent, and only those. An empty "focus" tab shows the
 * empty view plug-in's view with the focus tip, not the plain empty tip.
 */
package com.alibaba.taurus.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.taurus.R;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.impl.ConversationServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import taurus.AccountProvider;
import taurus.AppContext2;
import taurus.CSpaceApplication;
import taurus.PrototypeSlotHolder;
import taurus.ServiceLocator;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MessageTabLoaderTest {

    @Before
    public void setUp() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void restoreTheEngineService() {
        // The IM module is process-wide: give the next test the engine's own conversation service back.
        IMModule.getInstance().registerService(ConversationService.class, ConversationServiceImpl.getInstance());
    }

    @Test
    public void sentTabOfTheTabBarListsTheConversationsTheUserLastWroteIn() {
        long me = AccountProvider.getUid();
        Fragment page = showMessageTab(ModularIMInterfaceImpl.SESSION_LIST_ALL,
                conversation("Sent by me", me), conversation("From a colleague", me + 1));
        ListView list = page.getView().findViewById(R.id.session_list);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());

        String sent = RuntimeEnvironment.getApplication().getString(R.string.im_session_list_tab_sent);
        View sentTab = null;
        for (int i = 0; i < list.getHeaderViewsCount() && sentTab == null; i++) {
            sentTab = findText((ViewGroup) list.getAdapter().getView(i, null, list), sent);
        }
        assertNotNull(sentTab);
        sentTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("Sent by me", list.getAdapter().getItem(list.getHeaderViewsCount()));
    }

    @Test
    public void emptyFocusTabShowsTheEmptyViewWithTheFocusTip() {
        Fragment page = showMessageTab(ModularIMInterfaceImpl.SESSION_LIST_FOCUS,
                conversation("Project group", AccountProvider.getUid()));

        ListView list = page.getView().findViewById(R.id.session_list);
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());
        RimetListEmptyView emptyView = findEmptyView((ViewGroup) page.getView());
        assertNotNull(emptyView);
        String tip = RuntimeEnvironment.getApplication().getString(R.string.im_session_list_empty_tips_focus, 20);
        assertEquals(tip, emptyView.getTextView().getText().toString());
        assertEquals(View.GONE, page.getView().findViewById(R.id.session_list_empty).getVisibility());
    }

    @SuppressWarnings("unchecked")
    private Fragment showMessageTab(int sessionListType, Conversation... conversations) {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        new CSpaceApplication(app, false);
        ServiceLocator2.setApplication(app);
        // The IM module as the first IM start phase publishes it, on the tab the user picked.
        ModularIMInterfaceImpl im = new ModularIMInterfaceImpl();
        im.setSessionListType(sessionListType);
        ServiceLocator.register(IMInterface.class, im);
        List<Conversation> all = Arrays.asList(conversations);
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
        return page;
    }

    private Conversation conversation(String title, long lastSender) {
        Message latest = (Message) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Message.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "senderId":
                            return lastSender;
                        case "createdAt":
                            return 0L;
                        default:
                            return null;
                    }
                });
        return (Conversation) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Conversation.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "title":
                            return title;
                        case "latestMessage":
                            return latest;
                        case "getPeerId":
                        case "getLastModify":
                            return 0L;
                        default:
                            return null;
                    }
                });
    }

    private static View findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            View found = child instanceof ViewGroup ? findText((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RimetListEmptyView findEmptyView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RimetListEmptyView) {
                return (RimetListEmptyView) child;
            }
            if (child instanceof ViewGroup) {
                RimetListEmptyView found = findEmptyView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
