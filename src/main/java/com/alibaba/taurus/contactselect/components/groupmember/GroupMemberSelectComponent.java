/*
 * Wires the group-member selection screen: the view takes a listener that turns row taps into
 * changes to the shared selection, and the presenter is built from the external select params. In
 * single-choice mode, selecting a member ends the selection at once by dispatching
 * EVENT_SELECT_FINISH with that one member. In multi-choice mode, selecting adds the member to the
 * shared contact selection and deselecting removes it. The mode is read from
 * mContactSelectMultiModeModel at tap time, not when the component is built.
 */
package com.alibaba.taurus.contactselect.components.groupmember;

import android.app.Activity;
import android.view.View;

import com.alibaba.dinggov.bundle.contact.condition.StaffNavCondition;
import com.alibaba.taurus.contactselect.components.BaseContactComponent;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;

import taurus.ContactNavigator;
import taurus.ContactSelectEvent;
import taurus.GroupMemberSelectComponentView;
import taurus.ServiceLocator2;

public class GroupMemberSelectComponent extends BaseContactComponent<GroupMemberSelectComponentView, GroupMemberSelectComponentPresenter> {

    private GroupMemberSelectComponentView mComponentView;
    private GroupMemberSelectComponentPresenter mComponentPresenter;

    public GroupMemberSelectComponent(Activity activity) {
        super(activity);
        // 构造
        mComponentView = new GroupMemberSelectComponentView(activity, new GroupMemberSelectAdapter.OnItemActionListener() {
            @Override
            public void onSelectChanged(View view, boolean isSelected, ContactSelectModel data) {

                if(isSelected) {

                    // 如果是单选模式，直接发送事件，选择完成
                    if (!mContactSelectMultiModeModel.getMultiModeState().isMultiMode()) {
                        // The finish event carries a one-item list holding only the tapped member.
                        ContactSelectEvent<ArrayList<ContactSelectModel>> selectEvent = new ContactSelectEvent<>(
                                "EVENT_SELECT_FINISH");
                        ArrayList<ContactSelectModel> selectData = new ArrayList<>();
                        selectData.add(data);
                        selectEvent.data = selectData;

                        dispatchEvent(selectEvent);
                        return;
                    }

                    // 多选时，添加到已选联系人列表
                    mContactSelectViewModel.getContactSelectData().addContact(data);

                } else {

                    // Deselecting always removes from the shared selection, whatever the mode.
                    mContactSelectViewModel.getContactSelectData().removeContact(data);
                }
            }

            @Override
            public void onNavigate(View view, String userId) {
                // 跳转到详情
                final ContactNavigator contactNavigator = ServiceLocator2.get(ContactNavigator.class);
                StaffNavCondition navCondition = new StaffNavCondition.Builder()
                        .userId(userId)
                        .build();

                // If no ContactNavigator is registered, navigation is skipped without notice.
                if (contactNavigator != null) {
                    contactNavigator.openStaffNav(view.getContext(), navCondition);
                }
            }
        });
        mComponentPresenter = new GroupMemberSelectComponentPresenter(activity, mSelectExternalParams);
    }

    @Override
    public GroupMemberSelectComponentView getView() {
        return mComponentView;
    }

    @Override
    public GroupMemberSelectComponentPresenter getPresenter() {
        return mComponentPresenter;
    }
}
