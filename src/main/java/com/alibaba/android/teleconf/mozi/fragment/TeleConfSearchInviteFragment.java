/*
 * Runs a search-based invite page. The search button opens the contact picker and passes the
 * current invitees as the already-selected list, and the picked users come back through startCall.
 * startCall drops every user whose uid is already in the id list from getInviteeIds. It then
 * replaces, rather than appends to, the adapter's invitee list with the users that remain, and
 * shows a toast counting how many were dropped.
 */
package com.alibaba.android.teleconf.mozi.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkui.button.DtCarouselSearchButton;
import com.alibaba.android.dingtalkui.widget.toast.DtToastTool;
import com.alibaba.android.teleconf.mozi.utils.JumpChooseContactPageUtils;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AppResources4;
import taurus.CollectionUtils2;

public class TeleConfSearchInviteFragment extends TeleConfInviteBaseFragment {
    public static final String TAG = "TeleConfSearchInviteFragment";

    private DtCarouselSearchButton searchButton;

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutIds.layout_conf_tele_search_invite_page;
    }

    @Override
    protected void setupViews(View root) {
        super.setupViews(root);

        searchButton = (DtCarouselSearchButton) root.findViewById(AppResources4.ViewIds.search_btn);
        searchButton.setText(getString(AppResources4.StringIds.tele_conf_invite_search_dd_contact));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a picker launch from a fragment whose activity is finishing or gone.
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }

                Bundle bundle = new Bundle();
                // Bundle.putSerializable needs a Serializable, hence the cast. It throws
                // ClassCastException if getInvitees returns a List that is not an ArrayList.
                bundle.putSerializable("selected_user_list_key",
                    (ArrayList)adapter.getItems());
                JumpChooseContactPageUtils.jumpToChooseContact(
                    TeleConfSearchInviteFragment.this.getActivity(),
                    "search_invite",
                    bundle
                );
            }
        });
    }

    @Override
    public void startCall(final List<UserIdentityObject> pstnUser) {
        if (adapter == null) {
            return;
        }
        List<UserIdentityObject> newInvitees = filterDuplicateUsers(pstnUser);
        // This overwrites the adapter's whole invitee list with the filtered picker result.
        adapter.setItems(newInvitees);
        // For example, 5 picked users with 2 already in the id list give 3 new invitees, and the
        // toast count is 5 - 3 = 2.
        if (newInvitees.size() != pstnUser.size()) {
            int count = pstnUser.size() - newInvitees.size();
            DtToastTool.show(getString(AppResources4.StringIds.tele_conf_invite_search_dup_conf_user_toast, count), Toast.LENGTH_SHORT);
        }
    }

    /**
     * When there are no invitee ids, the same list instance is returned unfiltered. Otherwise a
     * new list keeps only users whose uid is not in that id list.
     */
    private List<UserIdentityObject> filterDuplicateUsers(List<UserIdentityObject> users) {
        List<Long> inviteeIds = getInviteeIds();
        if (CollectionUtils2.isEmpty(inviteeIds)) {
            return users;
        }

        ArrayList<UserIdentityObject> newInvitees = new ArrayList<>();
        for (UserIdentityObject user : users) {
            if (!inviteeIds.contains(user.uid)) {
                newInvitees.add(user);
            }
        }
        return newInvitees;
    }
}
