/*
 * Declares the search operations callers use: two ways to open a search screen, plus group, staff,
 * organization and app queries built from a SearchQueryBuilder.
 */
package com.alibaba.taurus;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.taurus.constant.SearchCategoryType;
import com.alibaba.taurus.model.AppSearchListResult;
import com.alibaba.taurus.model.GroupListModel;
import com.alibaba.taurus.model.OrganizationListModel;
import com.alibaba.taurus.model.StaffListModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.ApiResponse2;
import taurus.ResponseCallback4;
import taurus.SearchQueryBuilder;

public interface SearchService {

    void launchSearch(Context context, Bundle data);

    void launchSearchWithCategory(Context context, String query, SearchCategoryType category, int type);

    /**
     * With SOURCE retention the annotation is dropped from class files and works only as a
     * compile-time marker. Its EMPLOYEE and GROUP constants remain usable.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SearchType {
        String EMPLOYEE = "employee";
        String GROUP = "group";
    }

    /**
     * Most queries come both as a method returning ApiResponse2 and as one delivering to a
     * ResponseCallback4. Groups have two of each, while apps have only the callback form.
     */
    ApiResponse2<GroupListModel> fetchGroups(SearchQueryBuilder builder);

    ApiResponse2<GroupListModel> fetchGroupsObservable(SearchQueryBuilder builder);

    void searchGroups(SearchQueryBuilder builder, ResponseCallback4<GroupListModel> responseCallback);

    void searchGroupsCallback(SearchQueryBuilder builder, ResponseCallback4<GroupListModel> responseCallback);

    ApiResponse2<StaffListModel> fetchStaffs(SearchQueryBuilder builder);

    void searchStaffs(SearchQueryBuilder builder, ResponseCallback4<StaffListModel> responseCallback);

    ApiResponse2<OrganizationListModel> fetchOrganizations(SearchQueryBuilder builder);

    void searchOrganizations(SearchQueryBuilder builder, ResponseCallback4<OrganizationListModel> responseCallback);

    void searchApps(SearchQueryBuilder builder, ResponseCallback4<AppSearchListResult> responseCallback);
}
