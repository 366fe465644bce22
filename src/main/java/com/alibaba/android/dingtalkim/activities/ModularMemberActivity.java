/*
 * The group-member page: it hosts the member list of the conversation that the intent names,
 * with the intent's extras as the list's arguments (identify, count limit, at seed, filters), and
 * closes once an action on the list is done (a member picked, mentioned or handed the group).
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.fragment.ModularMemberFragment;

import taurus.R;
import taurus.UserEventManager;

public class ModularMemberActivity extends DingtalkBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        if (savedInstanceState == null) {
            ModularMemberFragment fragment = new ModularMemberFragment();
            fragment.setArguments(getIntent().getExtras());
            // The fragment hands the listener to its action presenter in onCreate, so it is set
            // before the fragment is added.
            fragment.setChangeListener(this::finish);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commitNow();
        }
    }

    /** Rows drawn before the page was left (names, picks) are drawn again on return. */
    @Override
    public void onResume() {
        super.onResume();
        UserEventManager.getInstance().notifyResume();
    }
}
