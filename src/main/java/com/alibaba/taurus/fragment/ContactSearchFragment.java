/*
 * Shows the staff found by a cross-organization search. The filters come as arguments (tenant,
 * name keywords, property keywords, area and business strip codes); the fragment asks the contact
 * service for the first page of matching staff, lists their names, and opens a staff's profile
 * when the row is tapped.
 */
package com.alibaba.taurus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiCancelable;
import taurus.ContactService;
import taurus.ErrorInfo;
import taurus.PageResult;
import taurus.ResultCallback;
import taurus.Router;
import taurus.SearchCondition;
import taurus.ServiceLocator2;

public class ContactSearchFragment extends BaseFragment {

    private static final int PAGE_SIZE = 50;

    private final List<Staff> staffs = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ApiCancelable request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> Router.getInstance()
                .route("/user/profile.html")
                .withString("staffId", staffs.get(position).getAccountId())
                .navigation(getContext()));
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ContactService service = ServiceLocator2.getService(ContactService.class);
        if (service == null) {
            return;
        }
        request = service.searchStaffPage(buildCondition(getArguments() != null ? getArguments() : new Bundle()),
                1, PAGE_SIZE, new ResultCallback<PageResult<Staff>>() {
                    @Override
                    public void onSuccess(PageResult<Staff> page) {
                        if (adapter == null || page == null || page.getList() == null) {
                            return;
                        }
                        staffs.clear();
                        staffs.addAll(page.getList());
                        adapter.clear();
                        for (Staff staff : staffs) {
                            adapter.add(staff.getName());
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        staffs.clear();
                        if (adapter != null) {
                            adapter.clear();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        if (request != null) {
            request.cancel();
        }
        adapter = null;
        super.onDestroyView();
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
