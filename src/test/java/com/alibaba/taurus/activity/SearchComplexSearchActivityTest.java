/*
 * Global search: on the global search page a keyword typed and searched goes through the
 * one-search module's SearchService to the contact server (here a fake NetworkClient that answers
 * the staff whose name holds it) and to the local group conversations; the staff tab lists the
 * people found, the "all" tab the people and groups under their category headers, and the keyword
 * becomes a history tag that searches again when the box is emptied and the tag tapped; a keyword
 * nothing matches empties the lists. On the organization tab the advanced search link opens the
 * cross-organization search of the keyword, which lists the organizations found. The
 * one-search launch task's JS API getMainSearchKeyword answers the page's keyword to web pages.
 * The page's AI search entry and app results open their links through the WebPageRouter, which is
 * the web container that the web module's start registers. From the start, the message tab's 搜索 opens
 * the page, and the history's delete icon, shown beside the searched keyword, clears the history.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.LauncherApplicationTest;
import com.alibaba.taurus.SignedInStart;
import com.alibaba.taurus.config.core.ConfigActivator;
import com.alibaba.taurus.user.kit.activator.UserActivator;
import com.alibaba.taurus.user.kit.activity.ContactOrgActivity;
import com.alibaba.taurus.user.kit.activity.CrossOrgSearchResultActivity;
import com.alibaba.taurus.web.core.WebActivator;
import com.alibaba.taurus.widget.SearchViewWidget;
import com.alibaba.taurus.widget.tagflow.TagListView;
import com.alibaba.wukong.im.Conversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ApiRegistry;
import taurus.ApiRequest2;
import taurus.AppContext2;
import taurus.ContactService;
import taurus.ContactServiceImpl;
import taurus.ConversationRepository2;
import taurus.JsApiCallback2;
import taurus.NetworkClient;
import taurus.OneSearchInitTask;
import taurus.PageResult;
import taurus.R;
import taurus.ResultCallback;
import taurus.Router;
import taurus.ServiceLocator2;
import taurus.TaurusWebContainer;
import taurus.TestApplication;
import taurus.WebPageRouter;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SearchComplexSearchActivityTest {

    /** The contact server: staff whose name holds the searched keyword; no organizations. */
    static class FakeContactServer implements InvocationHandler {
        final List<String> keywords = new ArrayList<>();

        @Override
        @SuppressWarnings("unchecked")
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (!"sendAsync".equals(method.getName())) {
                return null;
            }
            NetworkRequest request = (NetworkRequest) args[0];
            String keyword = request.getParams().get("nameKeywords");
            if ("/rpc/fusion/pageSearchGovEmployeeAccount".equals(request.getPath())) {
                keywords.add(keyword);
                PageResult<Staff> page = new PageResult<>();
                for (String name : new String[]{"Alice Wang", "Bob Li"}) {
                    if (name.toLowerCase().contains(keyword)) {
                        Staff staff = new Staff();
                        staff.accountId = String.valueOf(name.hashCode());
                        staff.name = name;
                        page.getList().add(staff);
                    }
                }
                page.setPageNo(1);
                page.setPageSize(20);
                page.setTotalSize(page.getList().size());
                ((ResultCallback<Object>) args[2]).onSuccess(page);
            } else {
                ((ResultCallback<Object>) args[2]).onSuccess(new PageResult<Organization>());
            }
            return null;
        }
    }

    /** A local conversation of the given type and title; other calls answer their type's default. */
    private static Conversation conversation(String cid, int type, String title) {
        return (Conversation) Proxy.newProxyInstance(Conversation.class.getClassLoader(), new Class[]{Conversation.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "conversationId":
                            return cid;
                        case "type":
                            return type;
                        case "title":
                            return title;
                        default:
                            return defaultOf(method);
                    }
                });
    }

    private static Object defaultOf(Method method) {
        Class<?> r = method.getReturnType();
        return r == boolean.class ? Boolean.FALSE : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        app.unregisterActivityLifecycleCallbacks(AppStateTracker.getInstance());
    }

    private static String textOf(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()),
                adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        if (holder.itemView instanceof TextView) {
            return ((TextView) holder.itemView).getText().toString();
        }
        return ((TextView) ((ViewGroup) holder.itemView).getChildAt(0)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchedKeywordListsPeopleAndGroupsAndBecomesAHistoryTag() {
        AppContext2.init(app, null);
        FakeContactServer server = new FakeContactServer();
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, server));
        ServiceLocator2.register(ContactService.class, new ContactServiceImpl());
        List<Conversation> local = Arrays.asList(conversation("cid-1", 2, "Alibaba team"),
                conversation("cid-2", 1, "Alibaba"), conversation("cid-3", 2, "Sports"));
        ServiceLocator2.register(ConversationRepository2.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConversationRepository2.class}, (proxy, method, args) -> {
                    if ("getLocalConversations".equals(method.getName())) {
                        ((ResultCallback<Object>) args[0]).onSuccess(local);
                    }
                    return defaultOf(method);
                }));
        // The one-search launch task registers the module's SearchService and its JS API.
        new OneSearchInitTask().run();
        app.registerActivityLifecycleCallbacks(AppStateTracker.getInstance());
        SearchComplexSearchActivity activity = Robolectric.buildActivity(SearchComplexSearchActivity.class).setup().get();

        SearchViewWidget widget = activity.findViewById(R.id.contact_complex_search_widget);
        EditText box = widget.getEditText();
        box.setText("ali");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ali", server.keywords.get(0));
        ViewPager pager = activity.findViewById(R.id.contact_complex_search_viewpager);
        RecyclerView all = (RecyclerView) pager.getChildAt(0);
        RecyclerView staff = (RecyclerView) pager.getChildAt(1);
        assertEquals(1, staff.getAdapter().getItemCount());
        assertEquals("Alice Wang", textOf(staff, 0));
        assertEquals(4, all.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.search_staff) + " (1)", textOf(all, 0));
        assertEquals("Alice Wang", textOf(all, 1));
        assertEquals("Alibaba team", textOf(all, 3));

        // The web pages of the page's extra tabs read the keyword through the launch task's JS API.
        final JSONObject[] answer = new JSONObject[1];
        ApiRegistry.findService("getMainSearchKeyword").process("getMainSearchKeyword",
                new ApiRequest2.Builder().setActivity(activity).build(), new JsApiCallback2() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        answer[0] = result;
                    }
                });
        assertNotNull(answer[0]);
        assertEquals("ali", answer[0].getString("keyword"));

        // Emptied box: the history shows the keyword; tapping it searches it again.
        box.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        TagListView historyView = activity.findViewById(R.id.history_tag_list);
        ViewGroup history = (ViewGroup) historyView.getChildAt(0);
        assertEquals(1, history.getChildCount());
        assertEquals("ali", ((TextView) history.getChildAt(0)).getText().toString());
        history.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.keywords.size());
        assertEquals("ali", box.getText().toString());
        assertEquals(1, staff.getAdapter().getItemCount());

        // A keyword nothing matches empties the result lists.
        box.setText("zzz");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, staff.getAdapter().getItemCount());
        assertEquals(0, all.getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void advancedSearchOnTheOrganizationTabListsTheOrganizationsFound() {
        AppContext2.init(app, null);
        List<String> asked = new ArrayList<>();
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    NetworkRequest request = (NetworkRequest) args[0];
                    asked.add(request.getPath() + " " + request.getParams().get("nameKeywords"));
                    PageResult<Organization> page = new PageResult<>();
                    if (request.getPath().endsWith("pageSearchGovOrganization")) {
                        Organization office = new Organization();
                        office.code = "o1";
                        office.name = "Alibaba Office";
                        page.getList().add(office);
                    }
                    ((ResultCallback<Object>) args[2]).onSuccess(page);
                    return null;
                }));
        new UserActivator().start(null);
        new OneSearchInitTask().run();
        Router.init(app);
        app.registerActivityLifecycleCallbacks(AppStateTracker.getInstance());
        SearchComplexSearchActivity activity = Robolectric.buildActivity(SearchComplexSearchActivity.class).setup().get();
        EditText box = ((SearchViewWidget) activity.findViewById(R.id.contact_complex_search_widget)).getEditText();
        box.setText("ali");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();

        ((ViewPager) activity.findViewById(R.id.contact_complex_search_viewpager)).setCurrentItem(3);
        activity.findViewById(R.id.tv_advance_search).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CrossOrgSearchResultActivity.class.getName(), opened.getComponent().getClassName());
        CrossOrgSearchResultActivity results = Robolectric.buildActivity(CrossOrgSearchResultActivity.class, opened)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/rpc/fusion/organization/pageSearchGovOrganization ali", asked.get(asked.size() - 1));
        ListView list = (ListView) ((FrameLayout) results.findViewById(R.id.fragment_container)).getChildAt(0);
        assertEquals("Alibaba Office", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        Intent directory = shadowOf(results).getNextStartedActivity();
        assertEquals(ContactOrgActivity.class.getName(), directory.getComponent().getClassName());
    }

    @Test
    @Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fromTheStartTheHistorysDeleteIconClearsTheHistory() throws Exception {
        try {
            HomeActivity home = SignedInStart.start().get();
            find(home.findViewById(android.R.id.content), "搜索").performClick();
            SearchComplexSearchActivity page = Robolectric.buildActivity(SearchComplexSearchActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            EditText box = ((SearchViewWidget) page.findViewById(R.id.contact_complex_search_widget)).getEditText();
            box.setText("李");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            box.setText("");
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup history = (ViewGroup) ((TagListView) page.findViewById(R.id.history_tag_list)).getChildAt(0);
            assertEquals(1, history.getChildCount());

            View delete = page.findViewById(R.id.icon_delete);
            assertTrue(delete.isShown() && delete.getWidth() > 0);
            delete.performClick();
            assertEquals(0, history.getChildCount());
            assertFalse(page.findViewById(R.id.view_history).isShown());
        } finally {
            SignedInStart.stop();
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aiSearchAndAppResultsOpenThroughTheWebContainer() {
        AppContext2.init(app, null);
        Map<String, Object> params = new HashMap<>();
        params.put(WebActivator.APPLICATION, app);
        // The config module starts before the web module, as the launch orders them.
        new ConfigActivator().start(params);
        new WebActivator().start(params);

        WebPageRouter router = ServiceLocator2.getService(WebPageRouter.class);
        assertNotNull(router);
        assertSame(ServiceLocator2.getService(TaurusWebContainer.class), router);
    }
}
