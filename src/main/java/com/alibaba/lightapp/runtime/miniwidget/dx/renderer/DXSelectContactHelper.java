/*
 * Opens the contact chooser for a DX mini widget and hands the chosen users back through a
 * callback. The constructor registers a local broadcast receiver for the chooser's result action.
 * Each select call stores the callback, turns any preset user ids into identity objects through a
 * profile lookup, then opens a choose request tagged with a source identifier. The receiver
 * forwards only results that carry that tag, so results from other pickers are ignored. Only one
 * callback is held at a time, and release must be called to drop it and unregister the receiver.
 */
package com.alibaba.lightapp.runtime.miniwidget.dx.renderer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.lightapp.runtime.R;

import java.util.ArrayList;
import java.util.List;

import taurus.CollectionUtils5;
import taurus.DataCallback;

public class DXSelectContactHelper {
    /**
     * Passed to the chooser as its activity identifier and checked on each broadcast, so results
     * can be matched to requests made here.
     */
    private static final String DX_SOURCE_CONTACT_PICKER = "source_dx_contact_picker";
    private Activity mActivity;
    private BroadcastReceiver mReceiver;
    /**
     * Each select call replaces this and release clears it, so a result that arrives after release
     * is dropped.
     */
    private SelectContactCallback mSelectContactCallback;

    public interface SelectContactCallback {
        void onSelectContact(List<UserIdentityObject> list);
    }

    public DXSelectContactHelper(Activity context) {
        this.mActivity = context;
        this.mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // Both checks are needed: the action matches any chooser result, while the
                    // identifier narrows it to requests built by navToCommonContact.
                    if ("com.workapp.choose.people.from.contact".equals(intent.getAction()) && DXSelectContactHelper.DX_SOURCE_CONTACT_PICKER.equals(intent.getStringExtra("activity_identify"))) {
                        DXSelectContactHelper.this.innerPickerCallback(intent.getParcelableArrayListExtra("choose_user_identities"));
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.people.from.contact");
        // Stays registered until release unregisters it.
        LocalBroadcastManager.getInstance(this.mActivity).registerReceiver(this.mReceiver, intentFilter);
    }

    public Activity getActivity() {
        return this.mActivity;
    }

    public void dtSelectUser(SelectContactCallback callback) {
        // A null callback returns without opening the chooser.
        if (callback == null) {
            return;
        }
        this.mSelectContactCallback = callback;
        // Single choice with min 0, max 1 and no preset users; false becomes choose mode 1 in
        // navToCommonContact.
        navToCommonContact(false, 0, 1, null, null, null);
    }

    public void dtSelectUsers(int min, int max, JSONArray hasSelected, JSONArray notSelectAbleIds, JSONArray bySelectedIds, SelectContactCallback callback) {
        if (callback == null) {
            return;
        }
        this.mSelectContactCallback = callback;
        // For example, max 5 gives multi mode, and max 1 or less gives single mode whatever min
        // is.
        boolean isMultipleChoose = max > 1;
        final ArrayList<Long> hasSelectedId = covUserJsonArrayToUserIdList(hasSelected);
        final ArrayList<Long> notSelectAbleIdsId = covUserJsonArrayToUserIdList(notSelectAbleIds);
        final ArrayList<Long> bySelectedIdsId = covUserJsonArrayToUserIdList(bySelectedIds);
        // The three id lists are merged without duplicates, so each profile is requested once even
        // when an id appears in several arrays.
        ArrayList<Long> uidList = new ArrayList<>();
        addUidToList(uidList, hasSelectedId);
        addUidToList(uidList, notSelectAbleIdsId);
        addUidToList(uidList, bySelectedIdsId);
        // With no preset ids, the profile lookup is skipped and the chooser opens at once with
        // null lists.
        if (uidList.size() == 0) {
            navToCommonContact(isMultipleChoose, min, max, null, null, null);
            return;
        }
        // The lookup is asynchronous and the chooser opens only in onDataReceived. onException is
        // empty, so if the lookup fails the chooser never opens and the callback is never invoked.
        ContactInterface.getInterfaceImpl().getUserProfileList(uidList, new DataCallback<List<UserProfileObject>>() {
            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onDataReceived(List<UserProfileObject> userProfileObjects) {
                ArrayList<UserIdentityObject> checkedList = new ArrayList<>();
                ArrayList<UserIdentityObject> beInvertedList = new ArrayList<>();
                ArrayList<UserIdentityObject> requestList = new ArrayList<>();
                if (!CollectionUtils5.isEmpty(userProfileObjects)) {
                    for (UserProfileObject profileObject : userProfileObjects) {
                        if (profileObject != null) {
                            UserIdentityObject identityObject = UserIdentityObject.getUserIdentityObject(profileObject);
                            // One profile can go into several lists; for example, uid 42 in both
                            // hasSelected and notSelectAbleIds is both checked and disabled.
                            if (hasSelectedId != null && hasSelectedId.contains(identityObject.uid)) {
                                checkedList.add(identityObject);
                            }
                            if (notSelectAbleIdsId != null && notSelectAbleIdsId.contains(identityObject.uid)) {
                                beInvertedList.add(identityObject);
                            }
                            if (bySelectedIdsId != null && bySelectedIdsId.contains(identityObject.uid)) {
                                requestList.add(identityObject);
                            }
                        }
                    }
                }
                // Ids with no returned profile are dropped. The lists passed here are never null,
                // though they may be empty.
                DXSelectContactHelper.this.navToCommonContact(isMultipleChoose, min, max, checkedList, beInvertedList, requestList);
            }

            @Override
            public void onException(String code, String msg) {
            }
        });
    }

    /**
     * Appends the ids from newList that ret lacks, keeping first-seen order, and skips a null
     * newList. contains is a linear scan, so cost grows with the square of the list sizes.
     */
    private void addUidToList(ArrayList<Long> ret, ArrayList<Long> newList) {
        if (newList != null) {
            int count = newList.size();
            for (int i = 0; i < count; i++) {
                Long dd = newList.get(i);
                if (!ret.contains(dd)) {
                    ret.add(dd);
                }
            }
        }
    }

    /**
     * Returns null for null or empty input; otherwise returns the entries that read as a Long. An
     * entry is skipped if reading it throws or gives null, so [1, null, 2] yields [1, 2].
     */
    private ArrayList<Long> covUserJsonArrayToUserIdList(JSONArray jsonArray) {
        ArrayList<Long> ids = null;
        if (jsonArray != null) {
            int len = jsonArray.size();
            if (len != 0) {
                ArrayList<Long> ids2 = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    Long userId = null;
                    try {
                        userId = jsonArray.getLong(i);
                    } catch (Throwable th) {
                    }
                    if (userId != null) {
                        ids2.add(userId);
                    }
                }
                return ids2;
            }
        }
        return ids;
    }

    private void innerPickerCallback(List<UserIdentityObject> userIdentityObjects) {
        // The field is read once into a local, so a release between the check and the call cannot
        // null it.
        SelectContactCallback callback = this.mSelectContactCallback;
        if (callback != null) {
            callback.onSelectContact(userIdentityObjects);
        }
    }

    public void release() {
        this.mSelectContactCallback = null;
        LocalBroadcastManager.getInstance(this.mActivity).unregisterReceiver(this.mReceiver);
    }

    private void navToCommonContact(boolean isMultipleChoose, int min, int max, ArrayList<UserIdentityObject> checkedList, ArrayList<UserIdentityObject> disableList, ArrayList<UserIdentityObject> requestList) {
        // Builds an organization-only chooser with search and a selected bar, and puts max into
        // the limit tip text. Choose mode is 1 for single and 0 for multiple. The activity
        // identifier is what lets the receiver accept the result.
        ContactChooseRequest request = new ContactChooseRequest.Builder().chooseLimitTips(getActivity().getString(R.string.contact_choose_limit, Integer.valueOf(max))).chooseCountLimit(max).showOrganization(true).showFriends(false).showGroup(false).showSearch(true).showSelectedBar(true).canChooseCurrentUser(true).hideExternalContact(true).showDingContacts(false).chooseMode(!isMultipleChoose ? 1 : 0).selectedUserList(checkedList).unCheckUserList(disableList).requestUserList(requestList).leastChooseCount(min).identifyFlag(DX_SOURCE_CONTACT_PICKER).build();
        ContactInterface.getInterfaceImpl().navToChoosePage(getActivity(), request);
    }
}
