/*
 * Shows what a cross-organization search finds. The filters come as arguments (tenant, name
 * keywords, property keywords, area and business strip codes); with searchType "organizations" and
 * type 0 (the search page's organization tab) the fragment asks the contact service for the first
 * page of matching organizations, else of matching staff, and lists their names; an empty answer
 * empties the list. A tapped organization opens its directory page, a tapped staff their profile.
 */
package com.alibaba.taurus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.ApiCancelable;
import taurus.ContactNavigator2;
import taurus.ContactService;
import taurus.ErrorInfo;
import taurus.OrganizationQuery;
import taurus.PageResult;
import taurus.ResultCallback;
import taurus.Router;
import taurus.SearchCondition;
import taurus.ServiceLocator2;

public class ContactSearchFragment extends BaseFragment {

    private static final int PAGE_SIZE = 50;

    private final List<Object> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ApiCancelable request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> open(rows.get(position)));
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ContactService service = ServiceLocator2.getService(ContactService.class);
        if (service == null) {
            return;
        }
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if ("organizations".equals(args.getString("searchType")) && args.getInt("type", 0) == 0) {
            service.searchOrganizations(buildOrgQuery(args), 1, PAGE_SIZE, new Rows<Organization>());
        } else {
            request = service.searchStaffPage(buildCondition(args), 1, PAGE_SIZE, new Rows<Staff>());
        }
    }

    /** Lists the names of a page of results, replacing the rows shown before. */
    private class Rows<T> implements ResultCallback<PageResult<T>> {
        @Override
        public void onSuccess(PageResult<T> page) {
            if (adapter == null) {
                return;
            }
            rows.clear();
            adapter.clear();
            if (page != null && page.getList() != null) {
                rows.addAll(page.getList());
            }
            for (Object row : rows) {
                adapter.add(row instanceof Staff ? ((Staff) row).getName() : ((Organization) row).getName());
            }
        }

        @Override
        public void onError(ErrorInfo error) {
            rows.clear();
            if (adapter != null) {
                adapter.clear();
            }
        }
    }

    private void open(Object row) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if (row instanceof Organization) {
            long tenantId = args.getLong("tenantId", 0L);
            ContactNavigator2.openContactPage(getContext(), tenantId != 0L ? String.valueOf(tenantId) : null,
                    args.getString("staffCode"), new ArrayList<>(Collections.singletonList((Organization) row)));
        } else {
            Router.getInstance().route("/user/profile.html")
                    .withString("staffId", ((Staff) row).getAccountId())
                    .navigation(getContext());
        }
    }

    @Override
    public void onDestroyView() {
        if (request != null) {
            request.cancel();
        }
        adapter = null;
        super.onDestroyView();
    }

    private static OrganizationQuery buildOrgQuery(Bundle args) {
        OrganizationQuery query = new OrganizationQuery();
        long tenantId = args.getLong("tenantId", 0L);
        query.tenantId = tenantId != 0L ? tenantId : null;
        query.nameKeywords = args.getString("nameKeywords");
        query.inDivisionCodes = args.getStringArrayList("areaCodes");
        query.inBusinessStripCodes = args.getStringArrayList("businessStripCodes");
        return query;
    }

    private static SearchCondition buildCondition(Bundle args) {
        SearchCondition condition = new SearchCondition();
        long tenantId = args.getLong("tenantId", 0L);
        condition.tenantId = tenantId != 0L ? tenantId : null;
        condition.nameKeywords = args.getString("nameKeywords");
        condition.propertyValueKeywords = args.getString("propertyKeywords");
        condition.inDivisionCodes = args.getStringArrayList("areaCodes");
        condition.inBusinessStripCodes = args.getStringArrayList("businessStripCodes");
        return condition;
    }
}
