/*
 * Loads the staff of one organization for the contact picker's user list (CommonUserListView),
 * page by page, and chooses or lets go of all of them at once. onStart reads the tenant (else the
 * signed-in one), the organization and domain codes, the external params and the shared selection
 * view model from the bundle, and loads the first page. Each page is added to the staff already
 * loaded, and the view gets them all with the page number and whether more follow; an empty list
 * or a failure shows the empty state. selectAllStaffs loads the organization's staff page by page
 * (up to the picker's limit) and adds each one that is not disabled to the selection;
 * cancelSelectAllStaffs takes those out again.
 */
package com.alibaba.taurus.contactselect.components.userlist;

import android.os.Bundle;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.CommonUserListView;
import taurus.ContactSelectDataStore;
import taurus.ContactService;
import taurus.ErrorInfo;
import taurus.LoginManager;
import taurus.PageResult;
import taurus.ResultCallback;
import taurus.SearchCondition;
import taurus.ServiceLocator2;
import taurus.StaffListData;

public class CommonUserListPresenter extends BaseComponentPresenter<CommonUserListView> {

    private static final int PAGE_SIZE = 20;

    private String tenantId;
    private String orgCode;
    private String domainCode;
    private ContactSelectExternalParams params = new ContactSelectExternalParams();
    private ContactSelectViewModel selectModel;
    private final List<Staff> staffs = new ArrayList<>();
    /** The last page loaded, 0 before the first. */
    private int page;
    private boolean hasMore = true;
    /** What selectAllStaffs added to the selection, for cancelSelectAllStaffs to take out. */
    private final List<ContactSelectModel> selectedByAll = new ArrayList<>();

    @Override
    public void onStart(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        tenantId = bundle.getString("tenantId", LoginManager.getInstance().getCurrentTenantId());
        orgCode = bundle.getString("orgCode");
        domainCode = bundle.getString("domainCode");
        Object external = bundle.getSerializable("contactSelectExternalParams");
        params = external instanceof ContactSelectExternalParams
                ? (ContactSelectExternalParams) external : new ContactSelectExternalParams();
        selectModel = ContactSelectDataStore.getInstance().getViewModel(bundle.getString("contactSelectViewModel"));
        loadDataImpl(true);
    }

    /** Loads the first page again when refresh is true, else the page after the last one. */
    public void loadDataImpl(final boolean refresh) {
        ContactService service = ServiceLocator2.getService(ContactService.class);
        if (service == null) {
            return;
        }
        if (refresh) {
            page = 0;
            hasMore = true;
            staffs.clear();
            if (getView() != null) {
                getView().showLoading();
            }
        }
        final int next = page + 1;
        service.searchStaffPage(condition(), next, PAGE_SIZE, new ResultCallback<PageResult<Staff>>() {
            @Override
            public void onSuccess(PageResult<Staff> result) {
                List<Staff> list = result != null ? result.getList() : null;
                if (list != null) {
                    staffs.addAll(list);
                }
                page = next;
                hasMore = list != null && list.size() >= PAGE_SIZE
                        && (result.getTotalSize() <= 0 || staffs.size() < result.getTotalSize());
                CommonUserListView view = getView();
                if (view == null) {
                    return;
                }
                view.hideLoading();
                if (staffs.isEmpty()) {
                    view.showEmpty();
                } else {
                    StaffListData data = new StaffListData();
                    data.staffs = new ArrayList<>(staffs);
                    data.page = page;
                    data.hasMore = hasMore;
                    view.renderData(data);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                CommonUserListView view = getView();
                if (view != null) {
                    view.hideLoading();
                    view.showEmpty();
                }
            }
        });
    }

    public void selectAllStaffs(ResultCallback<StaffListData> callback) {
        ContactService service = ServiceLocator2.getService(ContactService.class);
        if (service == null) {
            if (callback != null) {
                callback.onError(new ErrorInfo(null, null));
            }
            return;
        }
        loadAll(service, 1, new ArrayList<>(), callback);
    }

    private void loadAll(final ContactService service, final int pageNo, final List<Staff> all,
                         final ResultCallback<StaffListData> callback) {
        service.searchStaffPage(condition(), pageNo, PAGE_SIZE, new ResultCallback<PageResult<Staff>>() {
            @Override
            public void onSuccess(PageResult<Staff> result) {
                List<Staff> list = result != null ? result.getList() : null;
                if (list != null) {
                    all.addAll(list);
                }
                boolean more = list != null && list.size() >= PAGE_SIZE
                        && (result.getTotalSize() <= 0 || all.size() < result.getTotalSize())
                        && all.size() < params.maxSelectCount;
                if (more) {
                    loadAll(service, pageNo + 1, all, callback);
                } else {
                    selectAll(all, callback);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }
        });
    }

    private void selectAll(List<Staff> all, ResultCallback<StaffListData> callback) {
        List<Staff> chosen = new ArrayList<>();
        for (Staff staff : all) {
            if (params.disableStaffList != null && params.disableStaffList.contains(staff.getAccountId())) {
                continue;
            }
            if (selectModel != null && selectModel.getContactSelectData().getValue().size() >= params.maxSelectCount) {
                break;
            }
            ContactSelectModel model = new ContactSelectModel(staff);
            if (selectModel != null && !selectModel.getContactSelectData().getValue().contains(model)) {
                selectModel.getContactSelectData().addContact(model);
                selectedByAll.add(model);
            }
            chosen.add(staff);
        }
        if (callback != null) {
            StaffListData data = new StaffListData();
            data.staffs = chosen;
            data.page = page;
            data.hasMore = hasMore;
            callback.onSuccess(data);
        }
    }

    public void cancelSelectAllStaffs(ResultCallback<StaffListData> callback) {
        if (selectModel != null) {
            for (ContactSelectModel model : selectedByAll) {
                selectModel.getContactSelectData().removeContact(model);
            }
        }
        selectedByAll.clear();
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    private SearchCondition condition() {
        SearchCondition condition = new SearchCondition();
        condition.tenantId = parseTenant(tenantId);
        condition.domainCode = domainCode;
        // searchStaffPage filters by the organization codes list (as the contact org page sets it).
        condition.inOrganizationCodes = orgCode != null ? Collections.singletonList(orgCode) : null;
        condition.needEmployeePositionLines = true;
        condition.visibilityEnabled = params.needStaffPropertyVisibility;
        condition.organizationVisibilityEnabled = params.needOrganizationVisibility;
        return condition;
    }

    private static Long parseTenant(String tenantId) {
        try {
            return tenantId != null ? Long.valueOf(tenantId) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
