/*
 * The global search page (the "one search" of the home page): hosts SearchComplexSearchView with
 * its SearchComplexSearchPresenter, starts on the user's search history, and opens a tapped result
 * (a person's or group's chat or a found message's conversation through the ImUiService, an app's
 * page through the WebPageRouter). Cancel closes the page; the advanced search link opens the
 * cross-organization search (/contact/cross_org_search_result.html) of the keyword, organizations
 * from the organization tab and staff from the others. getKeyword is what the JS API
 * getMainSearchKeyword (MainSearchKeywordProcessor) answers to the pages of the extra tabs.
 * Extras: intent_search_tab_item_list (int[] tab types in order), custom_tab_ext_enable.
 */
package com.alibaba.taurus.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.dinggov.ui.BaseActivity;
import com.alibaba.dinggov.ui.components.events.IEventDispatcher;
import com.alibaba.taurus.components.complexsearch.SearchComplexSearchPresenter;
import com.alibaba.taurus.models.SearchComplexModel;

import java.util.Collections;

import taurus.ContactSelectEvent;
import taurus.ImUiService;
import taurus.LoginManager;
import taurus.LongParser;
import taurus.PagePaths2;
import taurus.Router;
import taurus.SearchComplexSearchView;
import taurus.ServiceLocator;
import taurus.WebPageRouter;

public class SearchComplexSearchActivity extends BaseActivity {
    private SearchComplexSearchView searchView;
    private SearchComplexSearchPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchView = new SearchComplexSearchView(this);
        presenter = new SearchComplexSearchPresenter();
        presenter.attachView(searchView);
        searchView.setPresenter(presenter);
        presenter.setDispatchParent(new IEventDispatcher() {
            @Override
            public void setDispatchParent(IEventDispatcher dispatchParent) {
            }

            @Override
            public boolean dispatchEvent(ContactSelectEvent event) {
                if (TextUtils.equals(event.name, "EVENT_CANCEL_SEARCH")) {
                    finish();
                    return true;
                }
                if (TextUtils.equals(event.name, "EVENT_ADVANCE_SEARCH")) {
                    openAdvanceSearch((Integer) event.data);
                    return true;
                }
                return false;
            }
        });
        searchView.setContactSearchListener(this::openResult);
        searchView.setFunctionEnabled(true);
        setContentView(searchView.getContentView());
        presenter.onStart(getIntent().getExtras());
        presenter.getSearchHistoryList();
    }

    public String getKeyword() {
        return searchView == null ? null : searchView.getKeyword();
    }

    /** The advanced search (0 organizations, 1 staff) of the keyword in the user's tenant. */
    private void openAdvanceSearch(int searchType) {
        UserInfo user = LoginManager.getInstance().getUserInfo();
        Bundle filters = new Bundle();
        filters.putInt("type", searchType);
        filters.putString("nameKeywords", getKeyword());
        if (user != null) {
            filters.putLong("tenantId", LongParser.parseLong(user.realmId, 0L));
            filters.putString("staffCode", user.employeeCode);
        }
        Router.getInstance().route(PagePaths2.CROSS_ORG_SEARCH_RESULT).with(filters).navigation(this);
    }

    private void openResult(View view, SearchComplexModel item) {
        ImUiService imUiService = ServiceLocator.getService(ImUiService.class);
        switch (item.getType()) {
            case SearchComplexModel.TYPE_STAFF:
                if (imUiService != null) {
                    imUiService.openChatByUsers(this, Collections.singletonList(item.getStaff().accountId), null);
                }
                break;
            case SearchComplexModel.TYPE_GROUP:
                if (imUiService != null) {
                    imUiService.openChatBySession(this, item.getGroup().conversationId, null);
                }
                break;
            case SearchComplexModel.TYPE_CHAT:
                if (imUiService != null && item.getChatRecord().conversation != null) {
                    imUiService.openChatBySession(this, item.getChatRecord().conversation.conversationId(), null);
                }
                break;
            case SearchComplexModel.TYPE_APP:
                WebPageRouter router = ServiceLocator.getService(WebPageRouter.class);
                if (router != null && !TextUtils.isEmpty(item.getApp().url)) {
                    router.openUrl(this, item.getApp().url);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
