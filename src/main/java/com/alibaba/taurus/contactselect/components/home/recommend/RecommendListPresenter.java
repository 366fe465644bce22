/*
 * Loads the smart recommendation list for the contact selector and keeps the view's checked staff
 * in step with the shared selection data. onStart reads the tenant, org and domain codes and the
 * external params from the bundle, subscribes to the selection view model, builds the staff list
 * model and starts the load. On success it hides loading, marks the guide's second step pending,
 * dispatches an EVENT_TRANSFER_CONTACT event with the recommended staff and shows the list. On
 * failure it shows the error state. The view may be detached at any callback, so every view call
 * is guarded.
 */
package com.alibaba.taurus.contactselect.components.home.recommend;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.models.ListRecommendInfo;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

import java.util.ArrayList;
import java.util.List;

import taurus.ContactSelectDataStore;
import taurus.ContactSelectEvent;
import taurus.ContactSelectGuide;
import taurus.ContactStaffListModel;
import taurus.ErrorInfo;
import taurus.HomePanelModel;
import taurus.LoginManager;
import taurus.RecommendListView;
import taurus.ResultCallback;

public class RecommendListPresenter extends BaseComponentPresenter<RecommendListView> {

    private Context mContext;
    private HomePanelModel homePanelModel;
    private String mDomainCode;
    private String mOrgCode;
    private String mTenantId;
    private ContactStaffListModel contactStaffListModel;
    private ContactSelectViewModel contactSelectViewModel;
    private ContactSelectExternalParams selectExternalParams;

    public RecommendListPresenter(Context context) {
        mContext = context;
        homePanelModel = new HomePanelModel();
    }

    @Override
    public void onStart(Bundle bundle) {
        // A null bundle becomes an empty one, so every read below falls back. The tenant falls
        // back to the logged-in tenant, the org and domain codes to null, and the external params
        // to defaults.
        if (bundle == null) {
            bundle = new Bundle();
        }
        mTenantId = bundle.getString("tenantId", LoginManager.getInstance().getCurrentTenantId());
        mOrgCode = bundle.getString("orgCode");
        mDomainCode = bundle.getString("domainCode");
        selectExternalParams = (ContactSelectExternalParams) bundle.getSerializable("contactSelectExternalParams");
        if (selectExternalParams == null) {
            selectExternalParams = new ContactSelectExternalParams();
        }
        observeSelectedStaff(bundle);
        // The model receives the negation of the two visibility flags, so
        // needStaffPropertyVisibility = true passes false.
        contactStaffListModel = new ContactStaffListModel(mTenantId, mOrgCode, mDomainCode,
                selectExternalParams.maxSelectCount,
                !selectExternalParams.needStaffPropertyVisibility,
                !selectExternalParams.needOrganizationVisibility);
        // This call must follow the params setup above, because the load reads
        // remoteSelectSceneCode from those params.
        loadDataImpl();
    }

    private void observeSelectedStaff(Bundle bundle) {
        // Looks up the shared selection view model by the id stored under contactSelectViewModel.
        String contactSelectId = bundle.getString("contactSelectViewModel");
        contactSelectViewModel = ContactSelectDataStore.getInstance().getViewModel(contactSelectId);
        // mContext serves as the lifecycle owner; every change to the shared selection list is
        // pushed to the view while one is attached.
        contactSelectViewModel.getContactSelectData().observe((LifecycleOwner) mContext, selectList -> {
            if (getView() != null) {
                getView().setSelectedStaff(selectList);
            }
        });
    }

    void loadDataImpl() {
        RecommendListView view = getView();
        if (view != null) {
            view.showLoading();
        }
        String remoteSelectSceneCode = selectExternalParams.remoteSelectSceneCode;
        // Both null and empty scene codes become "default", so params without
        // remoteSelectSceneCode load the default scene.
        if (TextUtils.isEmpty(remoteSelectSceneCode)) {
            remoteSelectSceneCode = "default";
        }
        homePanelModel.loadRecommendList(remoteSelectSceneCode, new ResultCallback<List<ListRecommendInfo>>() {

            @Override
            public void onError(ErrorInfo errorInfo) {
                handleError(errorInfo);
            }

            @Override
            public void onSuccess(List<ListRecommendInfo> result) {
                handleSuccess(result);
            }

            public void handleError(ErrorInfo errorInfo) {
                RecommendListView view = getView();
                if (view != null) {
                    view.hideLoading();
                    view.showError();
                }
            }

            // The view may have been detached while the request ran, which is why each view call
            // here is guarded.
            public void handleSuccess(List<ListRecommendInfo> result) {
                RecommendListView view = getView();
                if (view != null) {
                    view.hideLoading();
                }
                // Set on every success, even when the result is null.
                ContactSelectGuide.getInstance().setSecondPending(true);
                if (result != null) {
                    // The contact event goes out before the list is shown and whether or not a
                    // view is attached; a null result sends neither.
                    dispatchTransferContactEventNew(result);
                    if (view != null) {
                        view.showRecommendList(result);
                    }
                }
            }
        });
    }

    /**
     * Converts each entry's employee with toSearchStaff, keeping the order of result. It sends the
     * list with extras holding the create-new-chat flag and the visibility list.
     */
    private void dispatchTransferContactEventNew(List<ListRecommendInfo> result) {
        List<ContactSelectModel> staffList = new ArrayList<>();
        if (result != null) {
            for (ListRecommendInfo info : result) {
                staffList.add(new ContactSelectModel(info.employee.toSearchStaff()));
            }
        }
        ContactSelectEvent<List<ContactSelectModel>> event = new ContactSelectEvent<>("EVENT_TRANSFER_CONTACT");
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_create_new_chat", selectExternalParams.isFromCreateNewChat);
        bundle.putStringArrayList("key_contact_visibility_list", selectExternalParams.propertyVisibilityList);
        event.extras = bundle;
        event.data = staffList;
        dispatchEvent(event);
    }
}
