/*
 * Bottom sheet with host conference controls: a lock switch, a screen-share restriction switch and
 * a close button. onActivityCreated takes the engine's current session and copies its lock and
 * share state into the switches while a flag mutes their listeners. After that, user toggles go to
 * ViewActionHelper for that session. Page tracking is shown on resume and hidden on pause through
 * a PageTrackProxy built from this fragment's PageInfo.
 */
package com.alibaba.android.teleconf.mozi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.dingtalkui.grouplist.DtCommonListItemView;
import com.alibaba.android.dingtalkui.widget.DtSwitchView;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.Map;

import taurus.AppResources4;
import taurus.ClickReporter;
import taurus.ConfEngine;
import taurus.ConfSessionUtil;
import taurus.ConfUtils2;
import taurus.PageInfo;
import taurus.PageTrackProxy;
import taurus.ShowHideCallback;
import taurus.ViewActionHelper;

public class TeleConfHostManageDialogFragment extends BottomSheetDialogFragmentCompat implements PageInfo {
    private IConfSession session;
    private View closeButton;
    private DtCommonListItemView lockConfItem;
    private DtCommonListItemView forbidShareItem;
    private boolean updatingFromSession;
    private ShowHideCallback presenter;


    public static void showDialog(FragmentManager fm, String tag) {
        // Skips creating the fragment when state is saved, because show would drop the call
        // anyway.
        if(fm != null && !fm.isStateSaved()) {
            new TeleConfHostManageDialogFragment().show(fm, tag);
        }

    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass view is discarded, and this fragment's own layout is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        return LayoutInflater.from(getContext()).inflate(AppResources4.Layout.fragment_conf_host_manage_mozi, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here so that onResume, which runs after the view exists, can show it; the null
        // checks cover lifecycle calls made without a view.
        presenter = new PageTrackProxy(this);
        closeButton = view.findViewById(AppResources4.Id.conf_host_manage_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        lockConfItem = view.findViewById(AppResources4.Id.conf_host_manage_item_lock_conf);
        lockConfItem.getSwitch().setOnCheckedChangeListener(new DtSwitchView.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(View view, boolean isChecked) {
                // Ignores setChecked calls made by updateSwitches, so syncing does not send the
                // state back to the session.
                if(updatingFromSession) {
                    return;
                }
                setLockConf(isChecked);
            }
        });

        forbidShareItem = view.findViewById(AppResources4.Id.conf_host_manage_item_forbid_screen_share);
        forbidShareItem.getSwitch().setOnCheckedChangeListener(new DtSwitchView.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(View view, boolean isChecked) {
                // Reported before the sync check, so every check change is counted, including
                // changes from updateSwitches.
                ClickReporter.reportClick("forbid_share_screen_except_host");
                if (updatingFromSession) {
                    return;
                }
                setForbidScreenShare(isChecked);
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        session = ConfEngine.getInstance().getCurrentSession();
        updateSwitches();
    }

    private void updateSwitches() {
        // Without a current session, the switches keep their layout defaults.
        if(session == null) {
            return;
        }
        // suppress the switch listeners while syncing state from the session
        updatingFromSession = true;

        // A missing stream manager counts as unlocked.
        boolean isLock = session.getStreamManager() != null
                && session.getStreamManager().getLockStatus() == ConfInfo.LockStatus.LOCK;
        lockConfItem.getSwitch().setChecked(isLock);
        forbidShareItem.setVisibility(ConfUtils2.isForbidScreenShareHidden(session) ? 8 : 0);
        forbidShareItem.getSwitch().setChecked(ConfSessionUtil.isScreenShareForbidden(session));

        updatingFromSession = false;
    }

    private void setLockConf(boolean isLock) {
        // Sends the user's choice for the session captured in onActivityCreated.
        ViewActionHelper.setInviteLock(session, isLock, true);
    }

    private void setForbidScreenShare(boolean isForbid) {
        ViewActionHelper.setScreenShare(session, isForbid, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(presenter != null) {
            presenter.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(presenter != null) {
            presenter.hide();
        }
    }

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    @Override
    public String getPageName() {
        // The page name and spm value identify this page to the tracking proxy.
        return "conf_manager";
    }

    @Override
    public String getPageSpmCnt() {
        return "a21hs.14491305";
    }


    @Override
    public Map<String, String> getPageArgs() {
        // Built from the engine's current session at call time, not from the stored session field.
        return ClickReporter.buildSessionProps(ConfEngine.getInstance().getCurrentSession());
    }

}
