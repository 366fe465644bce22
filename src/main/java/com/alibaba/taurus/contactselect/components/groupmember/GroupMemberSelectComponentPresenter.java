/*
 * Loads the members of the picker's group (the external params' conversation id) through the IM
 * group service, files them under the first letter of their name's pinyin ("#" for any other
 * start) in letter order, and hands them to the view. It keeps the view's checked members in step
 * with the shared selection, and its check marks with the multi-select mode.
 */
package com.alibaba.taurus.contactselect.components.groupmember;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;
import com.alibaba.taurus.im.base.IMGroupService;
import com.alibaba.taurus.im.base.model.group.GroupMember;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import taurus.ContactSelectDataStore;
import taurus.GroupMemberIndexItem;
import taurus.GroupMemberSelectComponentView;
import taurus.Logger8;
import taurus.PinyinConverter;
import taurus.ResultCallbackAdapter;
import taurus.ServiceLocator2;
import taurus.StringUtils2;

public class GroupMemberSelectComponentPresenter extends BaseComponentPresenter<GroupMemberSelectComponentView> {

    private static final String TAG = "GroupMemberSelect";

    private final Activity activity;
    private final ContactSelectExternalParams params;

    public GroupMemberSelectComponentPresenter(Activity activity, ContactSelectExternalParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onStart(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        ContactSelectDataStore store = ContactSelectDataStore.getInstance();
        ContactSelectViewModel selection = store.getViewModel(bundle.getString("contactSelectViewModel"));
        if (selection != null) {
            selection.getContactSelectData().observe((LifecycleOwner) activity, selectList -> {
                if (getView() != null) {
                    getView().resetSelection(selectedIds(selectList));
                }
            });
        }
        ContactSelectModeMultiViewModel mode = store.getMultiViewModel(bundle.getString("selectSupportMultiViewModel"));
        if (mode != null) {
            mode.getMultiMode().observe((LifecycleOwner) activity, multi -> {
                if (getView() != null) {
                    getView().setMultiChoose(multi != null && multi);
                }
            });
        }
        loadMembers();
    }

    private void loadMembers() {
        IMGroupService groupService = ServiceLocator2.get(IMGroupService.class);
        if (groupService == null || TextUtils.isEmpty(params.conversationId)) {
            return;
        }
        groupService.listGroupMembers(params.conversationId, new ResultCallbackAdapter<List<GroupMember>>() {
            @Override
            public void onSuccess(List<GroupMember> members) {
                if (getView() != null) {
                    getView().showMembers(toIndexItems(members), params);
                }
            }

            @Override
            public void onErrorMessage(String code, String message) {
                Logger8.e("ContactSelect", TAG, "listGroupMembers " + code + ", " + message);
            }
        });
    }

    static List<GroupMemberIndexItem> toIndexItems(List<GroupMember> members) {
        List<GroupMemberIndexItem> items = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (GroupMember member : members) {
            User user = new User();
            user.uid = String.valueOf(member.accountId);
            user.accountId = String.valueOf(member.accountId);
            user.name = member.accountName == null ? "" : member.accountName;
            user.avatar = member.avatar;
            String pinyin = PinyinConverter.getInstance().toPinyin(user.name);
            String key = pinyin == null ? "" : pinyin.toUpperCase(Locale.ROOT);
            String index = String.valueOf(StringUtils2.getFirstLetter(key, '#'));
            // "#" files after the letters.
            String sortKey = ("#".equals(index) ? "[" : "") + key;
            int at = Collections.binarySearch(keys, sortKey);
            at = at < 0 ? -at - 1 : at;
            keys.add(at, sortKey);
            items.add(at, new GroupMemberIndexItem(index, new GroupMemberSelectModel(user)));
        }
        return items;
    }

    private static List<String> selectedIds(List<ContactSelectModel> selectList) {
        List<String> ids = new ArrayList<>();
        if (selectList != null) {
            for (ContactSelectModel model : selectList) {
                if (model.getContactSelectObject() != null) {
                    ids.add(model.getContactSelectObject().getUserId());
                }
            }
        }
        return ids;
    }
}
