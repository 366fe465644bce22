/*
 * Builds the recommend list component. It creates its own view and presenter, and turns staff
 * clicks into selection changes and events. With staff selection enabled, a check in single-select
 * mode finishes the selection at once. A check in multi-select mode adds the staff to the shared
 * selection data, and an uncheck removes it. Each of these handled clicks then dispatches a
 * staff-click event. setContactSelectModeMultiData keeps the view's multi-mode display in step
 * with a mode view model.
 */
package com.alibaba.taurus.contactselect.components.home.recommend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.contactselect.components.BaseContactComponent;
import com.alibaba.taurus.contactselect.components.home.panel.ContactSelectTraceUtils;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;

import java.util.Collections;

import taurus.ContactSelectEvent;
import taurus.Logger8;
import taurus.RecommendListView;

/**
 * Description : 智能推荐component
 */
public class RecommendListComponent extends BaseContactComponent<RecommendListView, RecommendListPresenter> {

    private RecommendListView contactStaffListView;
    private RecommendListPresenter contactStaffListPresenter;

    /**
     * The view must exist before initData runs, because initData installs the click listener on
     * it.
     */
    public RecommendListComponent(Activity context) {
        super(context);
        contactStaffListView = new RecommendListView(context);
        contactStaffListPresenter = new RecommendListPresenter(context);

        initData(context);
    }

    private void initData(Context context) {
        // Read once here, so the listener keeps the value from construction time; when it is
        // false, a click only records the trace and changes nothing.
        boolean enableSelectStaff = mSelectExternalParams.enableSelectStaff;
        contactStaffListView.setOnStaffClickListener((v, staff, checked) -> {
            ContactSelectTraceUtils.a("SelectUser_Contact");
            if(enableSelectStaff) {
                // 多选的情况下，需要支持勾选(checked == true)和取消勾选(checked == false)
                if (checked) {// 添加指令和回调
                    // The mode is read at click time from the multi-mode model, so a mode switch
                    // after construction is honoured.
                    if (!mContactSelectMultiModeModel.getMultiMode().getBooleanValue()) { //单选
                        Logger8.e("ContactSelect", "onStaffClick", "单选模式");
                        ContactSelectEvent<Object> event = new ContactSelectEvent<>("EVENT_SELECT_FINISH");
                        // The finish event carries a one-element list holding just this staff; the
                        // shared selection data is not updated in this branch.
                        event.data = Collections.singletonList(new ContactSelectModel(staff));
                        dispatchEvent(event);
                    } else { //多选
                        mContactSelectViewModel.getContactSelectData().addContact(new ContactSelectModel(staff));
                    }
                } else {// 删除指令和回调
                    mContactSelectViewModel.getContactSelectData().removeContact(new ContactSelectModel(staff));
                }
                // 上报
                ContactSelectEvent<Staff> event = new ContactSelectEvent<>("EVENT_TRANSFER_STAFF_CLICK");
                // Sent after every handled click, checked or unchecked, including right after a
                // single-select finish event.
                event.data = staff;
                dispatchEvent(event);
            }
        });
    }

    @Override
    public void onComponentMounted(Context context, Bundle bundle) {
        super.onComponentMounted(context, bundle);
    }

    @Override
    public void onComponentUnMounted(Context context) {
        super.onComponentUnMounted(context);
    }

    @Override
    public RecommendListView getView() {
        return contactStaffListView;
    }

    @Override
    public RecommendListPresenter getPresenter() {
        return contactStaffListPresenter;
    }

    /**
     * 为多选模式设置数据
     */
    public void setContactSelectModeMultiData(LifecycleOwner lifecycleOwner, ContactSelectModeMultiViewModel contactSelectModeMultiViewModel) {
        // A null view model leaves the view's mode as it was; otherwise the observer, bound to
        // lifecycleOwner, treats a null mode value as single-select.
        if (null == contactSelectModeMultiViewModel) {
            return;
        }
        // 多选模式
        contactSelectModeMultiViewModel.getMultiMode().observe(lifecycleOwner, multiMode -> this.contactStaffListView.setMultiMode(multiMode != null && multiMode));
    }
}
