/*
 * Presenter of the global search page (SearchComplexSearchView). A search asks the SearchService
 * for one page each of staff, groups, organizations and apps, and ChatMsgSearchNewUtil for chat
 * messages (with the chat filter: conversations, senders, time range); when every part has
 * answered, the page gets one ComplexSearchResult for the keyword (or, when nothing was found,
 * its result lists emptied and showEmpty). Load-more asks the next page of one category and hands
 * the page the grown result. Each searched keyword goes into the user's search history (newest
 * first, at most 20), which the page shows while the box is empty. Answers for an older search
 * are dropped.
 */
package com.alibaba.taurus.components.complexsearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.SearchService;
import com.alibaba.taurus.contactselect.models.ConversationSelectModel;
import com.alibaba.taurus.model.AppSearchListResult;
import com.alibaba.taurus.model.GroupListModel;
import com.alibaba.taurus.model.OrganizationListModel;
import com.alibaba.taurus.model.StaffListModel;
import com.alibaba.taurus.models.HistorySearchModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import taurus.AppContext;
import taurus.ChatMsgSearchNewUtil;
import taurus.ComplexSearchResult;
import taurus.ContactSelectEvent;
import taurus.ErrorInfo;
import taurus.LoginManager;
import taurus.ResponseCallback4;
import taurus.ResultCallback;
import taurus.SearchComplexSearchView;
import taurus.SearchOptions;
import taurus.SearchQueryBuilder;
import taurus.ServiceLocator;

public class SearchComplexSearchPresenter extends BaseComponentPresenter<SearchComplexSearchView> {
    private static final int PAGE_SIZE = 20;
    /** Chat messages also shown in the "all" tab. */
    private static final int ALL_TAB_CHAT_SIZE = 3;
    private static final int HISTORY_SIZE = 20;
    /** History entry of a typed keyword (a tag that searches again when tapped). */
    private static final int HISTORY_KEYWORD = 2;
    private static final String HISTORY_PREFS = "search_complex_history";

    /** The chat tab's filter; empty lists and a zero startTime mean no filter. */
    public static class ChatFilterCondition {
        public final List<ConversationSelectModel> conversations = new ArrayList<>();
        public final List<String> senderIds = new ArrayList<>();
        public long startTime;
        public long endTime;
    }

    /** One id for the whole page, reported with the clicks on its results. */
    public String sessionId = UUID.randomUUID().toString();
    public final ChatFilterCondition mChatFilterCondition = new ChatFilterCondition();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ComplexSearchResult result;
    private ChatMsgSearchNewUtil chatSearcher;
    /** Counts searches, so answers to an older one are dropped. */
    private int generation;
    private int pending;

    /**
     * Searches every category for the keyword; source (1 typed, 2 a history tag) and position are
     * the search's origin; customTabEnabled hands the keyword to the extra tab's page too.
     */
    public void complexSearch(String keyword, int source, int position, boolean customTabEnabled) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        saveHistory(keyword);
        if (customTabEnabled && getView() != null) {
            getView().setCustomKeyword(keyword);
        }
        final int current = ++generation;
        result = new ComplexSearchResult();
        result.keyword = keyword;
        chatSearcher = ChatMsgSearchNewUtil.create();
        pending = 5;
        SearchService searchService = ServiceLocator.getService(SearchService.class);
        if (searchService == null) {
            pending = 1;
        } else {
            searchService.searchStaffs(query(keyword, 0), new PartCallback<StaffListModel>(current) {
                @Override
                void apply(StaffListModel page) {
                    result.staffResult = page;
                }
            });
            searchService.searchGroups(query(keyword, 0), new PartCallback<GroupListModel>(current) {
                @Override
                void apply(GroupListModel page) {
                    result.groupResult = page;
                }
            });
            searchService.searchOrganizations(query(keyword, 0), new PartCallback<OrganizationListModel>(current) {
                @Override
                void apply(OrganizationListModel page) {
                    result.orgResult = page;
                }
            });
            searchService.searchApps(query(keyword, 0), new PartCallback<AppSearchListResult>(current) {
                @Override
                void apply(AppSearchListResult page) {
                    result.appResult = page;
                }
            });
        }
        chatSearcher.search(keyword, chatOptions(), chatCallback(current, false));
    }

    public void loadMoreStaffSearchResult(String keyword) {
        SearchService searchService = ServiceLocator.getService(SearchService.class);
        if (searchService == null || !isCurrent(keyword)) {
            return;
        }
        searchService.searchStaffs(query(keyword, result.staffResult.list.size()), new PartCallback<StaffListModel>(generation, false) {
            @Override
            void apply(StaffListModel page) {
                page.list.addAll(0, result.staffResult.list);
                result.staffResult = page;
            }
        });
    }

    public void loadMoreGroupSearchResult(String keyword) {
        SearchService searchService = ServiceLocator.getService(SearchService.class);
        if (searchService == null || !isCurrent(keyword)) {
            return;
        }
        searchService.searchGroups(query(keyword, result.groupResult.list.size()), new PartCallback<GroupListModel>(generation, false) {
            @Override
            void apply(GroupListModel page) {
                page.list.addAll(0, result.groupResult.list);
                result.groupResult = page;
            }
        });
    }

    public void loadMoreOrganizationSearchResult(String keyword) {
        SearchService searchService = ServiceLocator.getService(SearchService.class);
        if (searchService == null || !isCurrent(keyword)) {
            return;
        }
        searchService.searchOrganizations(query(keyword, result.orgResult.list.size()), new PartCallback<OrganizationListModel>(generation, false) {
            @Override
            void apply(OrganizationListModel page) {
                page.list.addAll(0, result.orgResult.list);
                result.orgResult = page;
            }
        });
    }

    /**
     * The chat tab's next page, or (refresh) its first page again under the current filter.
     */
    public void searchChatSearchResult(String keyword, boolean refresh) {
        if (!isCurrent(keyword)) {
            return;
        }
        if (refresh) {
            chatSearcher = ChatMsgSearchNewUtil.create();
            chatSearcher.search(keyword, chatOptions(), chatCallback(generation, true));
        } else if (result.chatResult.hasMore) {
            chatSearcher.search(keyword, null, chatCallback(generation, true));
        }
    }

    public void resetChatFilter() {
        mChatFilterCondition.conversations.clear();
        mChatFilterCondition.senderIds.clear();
        mChatFilterCondition.startTime = 0;
        mChatFilterCondition.endTime = 0;
    }

    /** Whether any chat filter is set. */
    public boolean needReset() {
        return !mChatFilterCondition.conversations.isEmpty() || !mChatFilterCondition.senderIds.isEmpty()
                || mChatFilterCondition.startTime > 0;
    }

    /** Hands the host the advanced search (0 organizations, 1 staff) to open. */
    public void routeOrgSearch(int searchType) {
        ContactSelectEvent<Integer> event = new ContactSelectEvent<>("EVENT_ADVANCE_SEARCH");
        event.data = searchType;
        dispatchEvent(event);
    }

    public void getSearchHistoryList() {
        if (getView() != null) {
            getView().showSearchHistory(loadHistory());
        }
    }

    public void clearSearchHistory() {
        prefs().edit().remove(historyKey()).apply();
    }

    private boolean isCurrent(String keyword) {
        return result != null && TextUtils.equals(result.keyword, keyword);
    }

    private static SearchQueryBuilder query(String keyword, int position) {
        return new SearchQueryBuilder().withKeyword(keyword).withPosition(position).withSize(PAGE_SIZE);
    }

    private SearchOptions chatOptions() {
        SearchOptions options = new SearchOptions();
        options.startTime = mChatFilterCondition.startTime;
        options.endTime = mChatFilterCondition.startTime > 0 ? mChatFilterCondition.endTime : System.currentTimeMillis();
        for (ConversationSelectModel model : mChatFilterCondition.conversations) {
            if (model.conversation != null) {
                options.chatIds.add(model.conversation.conversationId());
            }
        }
        options.getFromIds().addAll(mChatFilterCondition.senderIds);
        return options;
    }

    private ResultCallback<ComplexSearchResult.Result> chatCallback(final int current, final boolean alone) {
        final ChatMsgSearchNewUtil searcher = chatSearcher;
        return new ResultCallback<ComplexSearchResult.Result>() {
            @Override
            public void onSuccess(ComplexSearchResult.Result chat) {
                mainHandler.post(() -> {
                    if (current != generation || searcher != chatSearcher) {
                        return;
                    }
                    ComplexSearchResult.ChatResult chatResult = new ComplexSearchResult.ChatResult();
                    chatResult.list.addAll(chat.records);
                    chatResult.allTabList.addAll(chat.records.subList(0, Math.min(ALL_TAB_CHAT_SIZE, chat.records.size())));
                    chatResult.count = chat.totalCount;
                    chatResult.hasMore = chat.hasMore;
                    result.chatResult = chatResult;
                    answered(current, alone);
                });
            }

            @Override
            public void onError(ErrorInfo error) {
                mainHandler.post(() -> answered(current, alone));
            }
        };
    }

    /** One category's answer; an error leaves that category empty. */
    private abstract class PartCallback<T> extends ResponseCallback4<T> {
        private final int current;
        private final boolean partOfSearch;

        PartCallback(int current) {
            this(current, true);
        }

        PartCallback(int current, boolean partOfSearch) {
            this.current = current;
            this.partOfSearch = partOfSearch;
        }

        abstract void apply(T page);

        @Override
        public void onSuccess(T page) {
            mainHandler.post(() -> {
                if (current == generation && page != null) {
                    apply(page);
                }
                answered(current, !partOfSearch);
            });
        }

        @Override
        public void onError(ErrorInfo error) {
            mainHandler.post(() -> answered(current, !partOfSearch));
        }
    }

    /** Shows the result once every part of the search answered (a lone load-more at once). */
    private void answered(int current, boolean alone) {
        if (current != generation || getView() == null) {
            return;
        }
        if (!alone && --pending > 0) {
            return;
        }
        if (isEmpty(result)) {
            getView().refreshResults();
            getView().showEmpty();
        } else {
            getView().setData(result);
        }
    }

    private static boolean isEmpty(ComplexSearchResult r) {
        return r.staffResult.list.isEmpty() && r.groupResult.list.isEmpty() && r.orgResult.list.isEmpty()
                && r.chatResult.list.isEmpty() && r.appResult.data.isEmpty();
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(HISTORY_PREFS, Context.MODE_PRIVATE);
    }

    private static String historyKey() {
        return "history_" + LoginManager.getInstance().getCurrentUserId();
    }

    private List<HistorySearchModel> loadHistory() {
        String json = prefs().getString(historyKey(), null);
        List<HistorySearchModel> list = TextUtils.isEmpty(json) ? null : JSON.parseArray(json, HistorySearchModel.class);
        return list == null ? new ArrayList<>() : list;
    }

    private void saveHistory(String keyword) {
        List<HistorySearchModel> list = loadHistory();
        for (Iterator<HistorySearchModel> it = list.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(keyword, it.next().getName())) {
                it.remove();
            }
        }
        HistorySearchModel model = new HistorySearchModel(keyword);
        model.setName(keyword);
        model.setAvatarType(HISTORY_KEYWORD);
        list.add(0, model);
        while (list.size() > HISTORY_SIZE) {
            list.remove(list.size() - 1);
        }
        prefs().edit().putString(historyKey(), JSON.toJSONString(list)).apply();
    }
}
