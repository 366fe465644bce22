/*
 * Global search (S1): on the global search page a keyword typed and searched goes to the search
 * server (SearchService, here a fake that answers staff and groups for it); the staff tab lists the
 * people found, the "all" tab the people and groups under their category headers, and the keyword
 * becomes a history tag that searches again when the box is emptied and the tag tapped. The
 * one-search launch task's JS API getMainSearchKeyword answers the page's keyword to web pages.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.SearchService;
import com.alibaba.taurus.constant.SearchCategoryType;
import com.alibaba.taurus.model.AppSearchListResult;
import com.alibaba.taurus.model.GroupList;
import com.alibaba.taurus.model.GroupListModel;
import com.alibaba.taurus.model.OrganizationListModel;
import com.alibaba.taurus.model.StaffListModel;
import com.alibaba.taurus.widget.SearchViewWidget;
import com.alibaba.taurus.widget.tagflow.TagListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiRegistry;
import taurus.ApiRequest2;
import taurus.ApiResponse2;
import taurus.AppContext2;
import taurus.JsApiCallback2;
import taurus.OneSearchInitTask;
import taurus.R;
import taurus.ResponseCallback4;
import taurus.SearchQueryBuilder;
import taurus.ServiceLocator2;
import taurus.StaffSearchItem;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SearchComplexSearchActivityTest {

    /** The search server: staff and groups whose name holds the keyword. */
    static class FakeSearchServer implements SearchService {
        final List<String> keywords = new ArrayList<>();

        @Override
        public void searchStaffs(SearchQueryBuilder builder, ResponseCallback4<StaffListModel> callback) {
            keywords.add(builder.getKeyword());
            StaffListModel page = new StaffListModel();
            for (String name : new String[]{"Alice Wang", "Bob Li"}) {
                if (name.toLowerCase().contains(builder.getKeyword())) {
                    StaffSearchItem item = new StaffSearchItem();
                    item.accountId = String.valueOf(name.hashCode());
                    item.name = name;
                    item.orgName = "Finance";
                    page.list.add(item);
                }
            }
            page.count = page.list.size();
            page.requestId = "req-staff";
            callback.onSuccess(page);
        }

        @Override
        public void searchGroups(SearchQueryBuilder builder, ResponseCallback4<GroupListModel> callback) {
            GroupListModel page = new GroupListModel();
            if ("alibaba team".contains(builder.getKeyword())) {
                GroupList group = new GroupList();
                group.conversationId = "cid-1";
                group.name = "Alibaba team";
                page.list.add(group);
            }
            page.count = page.list.size();
            callback.onSuccess(page);
        }

        @Override
        public void searchOrganizations(SearchQueryBuilder builder, ResponseCallback4<OrganizationListModel> callback) {
            callback.onSuccess(new OrganizationListModel());
        }

        @Override
        public void searchApps(SearchQueryBuilder builder, ResponseCallback4<AppSearchListResult> callback) {
            callback.onSuccess(new AppSearchListResult());
        }

        @Override
        public void launchSearch(android.content.Context context, android.os.Bundle data) {
        }

        @Override
        public void launchSearchWithCategory(android.content.Context context, String query, SearchCategoryType category, int type) {
        }

        @Override
        public ApiResponse2<GroupListModel> fetchGroups(SearchQueryBuilder builder) {
            return null;
        }

        @Override
        public ApiResponse2<GroupListModel> fetchGroupsObservable(SearchQueryBuilder builder) {
            return null;
        }

        @Override
        public void searchGroupsCallback(SearchQueryBuilder builder, ResponseCallback4<GroupListModel> callback) {
            searchGroups(builder, callback);
        }

        @Override
        public ApiResponse2<StaffListModel> fetchStaffs(SearchQueryBuilder builder) {
            return null;
        }

        @Override
        public ApiResponse2<OrganizationListModel> fetchOrganizations(SearchQueryBuilder builder) {
            return null;
        }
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
    public void searchedKeywordListsPeopleAndGroupsAndBecomesAHistoryTag() {
        AppContext2.init(app, null);
        FakeSearchServer server = new FakeSearchServer();
        ServiceLocator2.register(SearchService.class, server);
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
        new OneSearchInitTask().run();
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
    }
}
