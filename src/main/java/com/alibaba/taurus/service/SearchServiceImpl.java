/*
 * The one-search module's SearchService (registered by OneSearchActivator). Staff and organizations
 * are searched on the contact server through ContactService (pageSearchGovEmployeeAccount and
 * pageSearchGovOrganization), groups among the user's local group conversations
 * (ConversationRepository2) by title; a query's position and size select the page. The app has no
 * source of apps to search, so searchApps reports an error and the page shows no app results. The
 * launch methods open the global search page (SearchComplexSearchActivity).
 */
package com.alibaba.taurus.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.SearchService;
import com.alibaba.taurus.activity.SearchComplexSearchActivity;
import com.alibaba.taurus.constant.SearchCategoryType;
import com.alibaba.taurus.model.AppSearchListResult;
import com.alibaba.taurus.model.GroupList;
import com.alibaba.taurus.model.GroupListModel;
import com.alibaba.taurus.model.OrganizationItem;
import com.alibaba.taurus.model.OrganizationListModel;
import com.alibaba.taurus.model.StaffListModel;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taurus.ApiResponse2;
import taurus.ContactService;
import taurus.ConversationRepository2;
import taurus.ErrorInfo;
import taurus.OrganizationQuery;
import taurus.PageResult;
import taurus.ResponseCallback4;
import taurus.ResultCallback;
import taurus.ResultCallbackAdapter;
import taurus.SearchCondition;
import taurus.SearchQueryBuilder;
import taurus.ServiceLocator2;
import taurus.StaffSearchItem;

public class SearchServiceImpl implements SearchService {
    private static final int DEFAULT_PAGE_SIZE = 20;
    /** Local conversations read for a group search. */
    private static final int LOCAL_CONVERSATION_LIMIT = 999;
    private static final int GROUP_CONVERSATION = 2;
    private static final long FETCH_TIMEOUT_SECONDS = 30;

    @Override
    public void launchSearch(Context context, Bundle data) {
        Intent intent = new Intent(context, SearchComplexSearchActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        start(context, intent);
    }

    /** Opens the page on the category's own tab; query and type have no place on the page. */
    @Override
    public void launchSearchWithCategory(Context context, String query, SearchCategoryType category, int type) {
        Intent intent = new Intent(context, SearchComplexSearchActivity.class);
        if (category != null && category != SearchCategoryType.APP) {
            intent.putExtra("intent_search_tab_item_list", new int[]{tabOf(category)});
        }
        start(context, intent);
    }

    @Override
    public ApiResponse2<GroupListModel> fetchGroups(SearchQueryBuilder builder) {
        BlockingCallback<GroupListModel> callback = new BlockingCallback<>();
        searchGroups(builder, callback);
        return callback.await();
    }

    @Override
    public ApiResponse2<GroupListModel> fetchGroupsObservable(SearchQueryBuilder builder) {
        return fetchGroups(builder);
    }

    /** The user's group conversations whose title holds the keyword, one page of them. */
    @Override
    public void searchGroups(final SearchQueryBuilder builder, final ResponseCallback4<GroupListModel> responseCallback) {
        ConversationRepository2 repository = ServiceLocator2.getService(ConversationRepository2.class);
        if (repository == null) {
            responseCallback.onError(new ErrorInfo("400", "conversation repository is null"));
            return;
        }
        repository.getLocalConversations(new ResultCallbackAdapter<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                String keyword = lower(builder.getKeyword());
                List<GroupList> found = new ArrayList<>();
                if (conversations != null && !TextUtils.isEmpty(keyword)) {
                    for (Conversation conversation : conversations) {
                        if (conversation != null && conversation.type() == GROUP_CONVERSATION
                                && lower(conversation.title()).contains(keyword)) {
                            GroupList group = new GroupList();
                            group.conversationId = conversation.conversationId();
                            group.name = conversation.title();
                            group.memberCount = conversation.totalMembers();
                            found.add(group);
                        }
                    }
                }
                GroupListModel page = new GroupListModel();
                int from = Math.min(builder.getPosition(), found.size());
                int to = Math.min(from + pageSize(builder), found.size());
                page.list.addAll(found.subList(from, to));
                page.count = found.size();
                page.hasMore = to < found.size();
                responseCallback.onSuccess(page);
            }

            @Override
            public void onErrorMessage(String code, String message) {
                responseCallback.onError(new ErrorInfo(code, message));
            }
        }, LOCAL_CONVERSATION_LIMIT, false);
    }

    @Override
    public void searchGroupsCallback(SearchQueryBuilder builder, ResponseCallback4<GroupListModel> responseCallback) {
        searchGroups(builder, responseCallback);
    }

    @Override
    public ApiResponse2<StaffListModel> fetchStaffs(SearchQueryBuilder builder) {
        ContactService contactService = ServiceLocator2.getService(ContactService.class);
        if (contactService == null) {
            return new ApiResponse2<>(new ErrorInfo("400", "contact service is null"));
        }
        ApiResponse2<PageResult<Staff>> response = contactService.pageSearchStaff(staffCondition(builder),
                pageNo(builder), pageSize(builder));
        if (response == null || !response.isSuccess()) {
            return new ApiResponse2<>(response == null ? new ErrorInfo("-1", "result is null") : response.getError());
        }
        return new ApiResponse2<>(toStaffPage(response.getData()));
    }

    @Override
    public void searchStaffs(SearchQueryBuilder builder, final ResponseCallback4<StaffListModel> responseCallback) {
        ContactService contactService = ServiceLocator2.getService(ContactService.class);
        if (contactService == null) {
            responseCallback.onError(new ErrorInfo("400", "contact service is null"));
            return;
        }
        contactService.searchStaffPage(staffCondition(builder), pageNo(builder), pageSize(builder),
                new ResultCallback<PageResult<Staff>>() {
                    @Override
                    public void onSuccess(PageResult<Staff> result) {
                        responseCallback.onSuccess(toStaffPage(result));
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        responseCallback.onError(error);
                    }
                });
    }

    @Override
    public ApiResponse2<OrganizationListModel> fetchOrganizations(SearchQueryBuilder builder) {
        BlockingCallback<OrganizationListModel> callback = new BlockingCallback<>();
        searchOrganizations(builder, callback);
        return callback.await();
    }

    @Override
    public void searchOrganizations(SearchQueryBuilder builder, final ResponseCallback4<OrganizationListModel> responseCallback) {
        ContactService contactService = ServiceLocator2.getService(ContactService.class);
        if (contactService == null) {
            responseCallback.onError(new ErrorInfo("400", "contact service is null"));
            return;
        }
        OrganizationQuery query = new OrganizationQuery();
        query.nameKeywords = builder.getKeyword();
        query.needOrganizationNameLine = true;
        contactService.searchOrganizations(query, pageNo(builder), pageSize(builder),
                new ResultCallback<PageResult<Organization>>() {
                    @Override
                    public void onSuccess(PageResult<Organization> result) {
                        OrganizationListModel page = new OrganizationListModel();
                        for (Organization organization : result.getList()) {
                            OrganizationItem item = new OrganizationItem();
                            item.orgCode = organization.getCode();
                            item.name = organization.getName();
                            item.parentName = organization.getOrgLineName();
                            page.list.add(item);
                        }
                        page.count = result.getTotalSize();
                        page.hasMore = result.hasMore();
                        responseCallback.onSuccess(page);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        responseCallback.onError(error);
                    }
                });
    }

    @Override
    public void searchApps(SearchQueryBuilder builder, ResponseCallback4<AppSearchListResult> responseCallback) {
        responseCallback.onError(new ErrorInfo("400", "no app search source"));
    }

    private static SearchCondition staffCondition(SearchQueryBuilder builder) {
        SearchCondition condition = new SearchCondition();
        condition.nameKeywords = builder.getKeyword();
        condition.needEmployeePositionLines = true;
        return condition;
    }

    private static StaffListModel toStaffPage(PageResult<Staff> result) {
        StaffListModel page = new StaffListModel();
        for (Staff staff : result.getList()) {
            StaffSearchItem item = new StaffSearchItem();
            item.accountId = staff.getAccountId();
            item.name = staff.getName();
            item.avatar = staff.avatar;
            Job job = staff.getMainJob();
            if (job != null) {
                item.position = job.getName();
                item.orgName = job.getUnitOrg().getName();
            }
            page.list.add(item);
        }
        page.count = result.getTotalSize();
        page.hasMore = result.hasMore();
        return page;
    }

    private static int pageSize(SearchQueryBuilder builder) {
        return builder.getSize() > 0 ? builder.getSize() : DEFAULT_PAGE_SIZE;
    }

    /** Server pages count from 1; position is the number of rows already shown. */
    private static int pageNo(SearchQueryBuilder builder) {
        return builder.getPosition() / pageSize(builder) + 1;
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }

    private static int tabOf(SearchCategoryType category) {
        switch (category) {
            case STAFF:
                return 1;
            case GROUP:
                return 3;
            default:
                return 0;
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Hands a search's one answer to the thread that waits for it, for at most FETCH_TIMEOUT_SECONDS. */
    private static class BlockingCallback<T> extends ResponseCallback4<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile ApiResponse2<T> answer;

        @Override
        public void onSuccess(T result) {
            answer = new ApiResponse2<>(result);
            done.countDown();
        }

        @Override
        public void onError(ErrorInfo error) {
            answer = new ApiResponse2<>(error);
            done.countDown();
        }

        ApiResponse2<T> await() {
            try {
                if (done.await(FETCH_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    return answer;
                }
                return new ApiResponse2<>(new ErrorInfo("-1", "timeout"));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return new ApiResponse2<>(new ErrorInfo("-1", "interrupted"));
            }
        }
    }
}
