/*
 * The group-member page: it hosts the member list of the conversation that the intent names,
 * with the intent's extras as the list's arguments (identify, count limit, at seed, filters), and
 * closes once an action on the list is done (a member picked, mentioned or handed the group).
 * Opened to pick members (a choose mode other than acting on the tapped member, and no choose
 * control), it shows the caller's title and a confirm button with the caller's text; the confirm
 * hands the picked members back as the local broadcast com.workapp.choose.people.from.group.member
 * with the caller's activity_identify, and closes the page.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.fragment.ModularMemberFragment;

import java.util.ArrayList;

import taurus.ChooseArgs;
import taurus.MemberItem;
import taurus.MemberUtils;
import taurus.R;
import taurus.UserEventManager;

public class ModularMemberActivity extends DingtalkBaseActivity {

    /** The confirm button of a picking page. */
    public static final int MENU_ID_CONFIRM = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        String title = getIntent().getStringExtra(IMInterface.INTENT_KEY_PICK_CONVERSATION_MEMBER_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (savedInstanceState == null) {
            ModularMemberFragment fragment = new ModularMemberFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commitNow();
        }
    }

    /**
     * Runs for a new fragment and for one restored after re-creation, before the fragment's
     * onCreate, where it hands the listener to its action presenter.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ModularMemberFragment) {
            ((ModularMemberFragment) fragment).setChangeListener(this::finish);
        }
    }

    /** Rows drawn before the page was left (names, picks) are drawn again on return. */
    @Override
    public void onResume() {
        super.onResume();
        UserEventManager.getInstance().notifyResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ChooseArgs args = memberData();
        if (args != null && args.chooseMode() != 2 && args.chooseControl() == null) {
            String text = getIntent().getStringExtra(IMInterface.INTENT_KEY_PICK_CONVERSATION_MEMBER_BTN_TEXT);
            if (TextUtils.isEmpty(text)) {
                text = getString(R.string.dt_common_confirm);
            }
            menu.add(Menu.NONE, MENU_ID_CONFIRM, Menu.NONE, text).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ChooseArgs args = memberData();
        if (item.getItemId() == MENU_ID_CONFIRM && args != null) {
            ArrayList<UserIdentityObject> picked = new ArrayList<>();
            for (MemberItem member : args.allMembers()) {
                if (args.isSelected(member.uid())) {
                    picked.add(MemberUtils.toIdentity(member));
                }
            }
            Intent result = new Intent("com.workapp.choose.people.from.group.member");
            result.putExtra("activity_identify", args.activityIdentify());
            result.putParcelableArrayListExtra("choose_user_identities", picked);
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private ChooseArgs memberData() {
        ModularMemberFragment fragment = (ModularMemberFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        return fragment == null ? null : fragment.getMemberData();
    }
}
