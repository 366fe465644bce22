/*
 * Base fragment for choosing people to call. It wires a call button, an invitee hint and a
 * RecyclerView backed by TeleConfInviteAdapter, and it listens for the adapter's selection count.
 * A count above zero enables the button and shows the hint, and a click sends the adapter's items
 * to the host TeleConfInviteActivity. Subclasses supply startCall and can extend setupViews.
 */
package com.alibaba.android.teleconf.mozi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkui.widget.button.DtButton;
import com.alibaba.android.teleconf.activities.TeleConfInviteActivity;
import com.alibaba.android.teleconf.mozi.adapters.TeleConfInviteAdapter;

import java.util.List;

import taurus.AppResources4;
import taurus.ClickReporter;
import taurus.CollectionUtils2;

public abstract class TeleConfInviteBaseFragment extends DingtalkBaseFragment
        implements View.OnClickListener,
        TeleConfInviteAdapter.OnCountChangeListener {

    protected TeleConfInviteAdapter adapter;
    protected TextView willCallInvitee;
    protected RecyclerView inviteList;
    protected DtButton callButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setupViews runs on the view returned by the superclass, so that view must contain the
        // call button, the hint and the recycler view.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setupViews(v);
        return v;
    }

    protected void setupViews(View view){
        callButton = view.findViewById(AppResources4.Id.call);
        callButton.setOnClickListener(this);
        // Starts disabled; onCountChanged enables it once the count is above zero.
        callButton.setEnabled(false);
        willCallInvitee = (TextView) view.findViewById(AppResources4.Id.will_call_invitee);
        inviteList = view.findViewById(AppResources4.Id.recycler_view);
        inviteList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TeleConfInviteAdapter(this);
        // The adapter reports count changes to this fragment, which drives the button and the
        // hint.
        adapter.setCountListener(this);
        inviteList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources4.Id.call) {
            List<UserIdentityObject> items = adapter.getItems();
            // Nothing happens if the host is another activity or no item is chosen.
            if (getActivity() instanceof TeleConfInviteActivity && !CollectionUtils2.isEmpty(items)) {
                ClickReporter.reportClick("call");
                ((TeleConfInviteActivity) getActivity()).sendCallUserData(items);
            }
        }
    }

    public abstract void startCall(
            List<UserIdentityObject> items);

    public TeleConfInviteAdapter getInviteAdapter() {
        return adapter;
    }

    public List<Long> getInviteeIds() {

        // Returns the activity's conference user ids, or null when the host is another activity or
        // the list is empty.
        if (getActivity() instanceof TeleConfInviteActivity) {
            TeleConfInviteActivity teleConfInviteActivity = (TeleConfInviteActivity) getActivity();
            List<Long> list = teleConfInviteActivity.getConfUserIds();
            if (!CollectionUtils2.isEmpty(list)) {
                return list;
            }
        }

        return null;
    }

    @Override
    public String getPageName() {
        return "Meetings_Room_TeleAdd";
    }

    @Override
    public String getPageSpmCnt() {
        return "a21hs.b69795766";
    }

    @Override
    public void onCountChanged(int count) {
        // A count of zero disables calling and hides the hint; a count of 2, for example, enables
        // the button and shows the hint.
        if(count==0){
            callButton.setEnabled(false);
            willCallInvitee.setVisibility(View.GONE);
        }else{
            callButton.setEnabled(true);
            willCallInvitee.setVisibility(View.VISIBLE);
        }
    }
}
