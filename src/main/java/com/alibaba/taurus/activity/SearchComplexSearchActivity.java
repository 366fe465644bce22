/*
 * The global search page (the "one search" of the home page): hosts SearchComplexSearchView with
 * its SearchComplexSearchPresenter, starts on the user's search history, and opens a tapped result
 * (a person's or group's chat or a found message's conversation through the ImUiService, an app's
 * page through the WebPageRouter). Cancel closes the page. getKeyword is what the JS API
 * getMainSearchKeyword (MainSearchKeywordProcessor) answers to the pages of the extra tabs.
 * Extras: intent_search_tab_item_list (int[] tab types in order), custom_tab_ext_enable.
 */
package com.alibaba.taurus.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dinggov.ui.BaseActivity;
import com.alibaba.dinggov.ui.components.events.IEventDispatcher;
import com.alibaba.taurus.components.complexsearch.SearchComplexSearchPresenter;
import com.alibaba.taurus.models.SearchComplexModel;

import java.util.Collections;

import taurus.ContactSelectEvent;
import taurus.ImUiService;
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
                return false;
            }
        });
        searchView.setContactSearchListener(this::openResult);
        setContentView(searchView.getContentView());
        presenter.onStart(getIntent().getExtras());
        presenter.getSearchHistoryList();
    }

    public String getKeyword() {
        return searchView == null ? null : searchView.getKeyword();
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
