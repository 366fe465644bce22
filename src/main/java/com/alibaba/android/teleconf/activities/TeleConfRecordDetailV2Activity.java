/*
 * Shows a call record in one container that swaps between a detail fragment (state 0) and a member
 * list (state 1). Both fragments are built from the launching intent and get this activity as
 * their StatusListener, so they request a switch by calling onStateChanged. Back from the member
 * list returns to the detail page instead of leaving.
 */
package com.alibaba.android.teleconf.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.teleconf.fragment.TeleConfRecordDetailFragment;
import com.alibaba.android.teleconf.home.video.record.TeleConfRecordMemberFragment;

import taurus.ResourceIds;
import taurus.StatusListener;

public class TeleConfRecordDetailV2Activity extends DingtalkBaseActivity implements StatusListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseBaseUt(false);
        initContentView();
        hideToolbar();
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(ResourceIds.ViewIds.content) instanceof TeleConfRecordMemberFragment) {
            onStateChanged(1);
        } else {
            onStateChanged(0);
        }
    }

    /**
     * Hook run from onCreate before the first fragment is shown. Whatever layout it sets must
     * contain the content container.
     */
    protected void initContentView() {
        setContentView(ResourceIds.LayoutIds.activity_teleconf_record_detail_v2);
    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(ResourceIds.ViewIds.content);
        if (f instanceof TeleConfRecordMemberFragment) {
            onStateChanged(0);
        } else {
            super.onBackPressed();
        }
    }

    // 0: record detail, 1: record members
    @Override
    public void onStateChanged(int status) {
        if (status == 0) {
            // The commit is synchronous, so findFragmentById in onBackPressed sees the new
            // fragment at once. State loss is allowed, so a switch after state is saved does not
            // throw. Status values other than 0 and 1 do nothing.
            getSupportFragmentManager().beginTransaction().replace(ResourceIds.ViewIds.content, TeleConfRecordDetailFragment.newInstance(getIntent(), this))
                    .commitNowAllowingStateLoss();
        } else if (status == 1) {
            getSupportFragmentManager().beginTransaction().replace(ResourceIds.ViewIds.content, TeleConfRecordMemberFragment.newInstance(getIntent(), this))
                    .commitNowAllowingStateLoss();
        }
    }
}
