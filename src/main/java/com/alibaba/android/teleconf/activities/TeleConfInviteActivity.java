/*
 * Hosts a two-page invite screen, with a number-entry page and a contact-search page, in a pager
 * whose swiping is turned off. Pages change only through the tab strip. A touch listener on each
 * tab guards switching: if the page being left still has selected people, it consumes the touch
 * and asks for confirmation instead of switching. Both fragments are kept as fields and saved into
 * the instance state, so the pager reuses the same instances after recreation. Results arriving
 * through onNewIntent go to the matching fragment's startCall, and sendCallUserData broadcasts the
 * final choice and closes the screen.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkui.dialog.DtAlertDialogFragment;
import com.alibaba.android.teleconf.mozi.fragment.TeleConfInviteBaseFragment;
import com.alibaba.android.teleconf.mozi.fragment.TeleConfInviteFragment;
import com.alibaba.android.teleconf.mozi.fragment.TeleConfSearchInviteFragment;
import com.alibaba.android.teleconf.widget.TeleCustomViewPager;
import com.alibaba.android.teleconf.widget.TeleInviteTabView;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import taurus.AppResources;
import taurus.ClickReporter;
import taurus.CollectionUtils;
import taurus.CommonDialogBuilder;
import taurus.Logger;

/**
 * 电话入会呼叫
 */
public class TeleConfInviteActivity extends DingtalkBaseActivity {
    public static final String TELE_INVITE_TAB = "tele_invite";
    public static final String SEARCH_INVITE_TAB = "search_invite";

    public static final String MOZI_INVITE_MEMBER_IDENTIFY = "mozi_conf_invite_member";

    private static final String TAG = "TeleConfInviteActivity";
    private TeleConfSearchInviteFragment searchInviteFragment;
    private TeleConfInviteFragment inviteFragment;
    private TabLayout tabLayout;
    /**
     * Tag of the tab last reported by onTabSelected; the touch listener compares against it so
     * touches on the tab already shown pass straight through.
     */
    private String currentTabTag = TELE_INVITE_TAB;
    /**
     * Stays null when the launching intent carries no List under "selected_conf_user_id".
     */
    private List<Long> confUserIds;
    /**
     * Non-null only while a confirmation is pending; each button handler resets it, so the next
     * guarded touch can build a new dialog.
     */
    private DtAlertDialogFragment.Builder confirmDialog;

    private View.OnTouchListener tabTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionevent) {
            // Tags are set on the tab parent views in setupPagerAndTabs; a view without a String
            // tag is left to its normal touch handling.
            Object tagObj = view.getTag();
            if (!(tagObj instanceof String)) {
                return false;
            }
            String tag = (String) tagObj;
            // Returning false lets TabLayout handle the touch itself, so touching the current tab
            // behaves as usual.
            if (currentTabTag.equals(tag)) {
                return false;
            }

            int index = 0;
            // The fragment checked is the one being left. Touching the first tab (tag
            // TELE_INVITE_TAB) while the search page is shown checks searchInviteFragment, and the
            // reverse.
            final TeleConfInviteBaseFragment curentFragment = TELE_INVITE_TAB.equals(tag) ? searchInviteFragment : inviteFragment;
            // index is the position of the tab being touched: 0 for number entry, 1 for search.
            // These match the page order from createFragmentList.
            if (TELE_INVITE_TAB.equals(tag)) {
                index = 0;
            }
            if (SEARCH_INVITE_TAB.equals(tag)) {
                index = 1;
            }
            // Copied into a final local so the cancel handler can still switch to that tab after
            // the dialog closes. If nothing is selected, the check below returns false and the tab
            // switches normally.
            final int capturedTabIndex = index;
            //检查是否有选中的人
            if (CollectionUtils.isEmpty((Collection) curentFragment.getInviteAdapter().getItems())) {
                //选择人数为0
                return false;
            }
            // A second touch while the dialog is up is swallowed, so only one dialog exists at a
            // time.
            if (confirmDialog != null && confirmDialog.isShowing()) {
                return true;
            }
            // The dialog is not cancelable, so one of the two buttons must be pressed, and each of
            // them resets confirmDialog.
            confirmDialog = new DtAlertDialogFragment.Builder(getApplicationContext(), getSupportFragmentManager());
            confirmDialog.setTitle(AppResources.StringIds.tele_conf_invite_dialog_title)
                    .setCancelable(false)
                    .setPositiveButton(AppResources.StringIds.tele_conf_invite_dialog_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Continue keeps the current page and its selection; the original
                            // touch was already consumed, so no switch happens.
                            confirmDialog = null;
                        }
                    })
                    .setNegativeButton(AppResources.StringIds.tele_conf_invite_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancel drops the selection on the page being left, then performs the
                            // switch that the consumed touch would have made.
                            curentFragment.getInviteAdapter().clearItems();
                            tabLayout.getTabAt(capturedTabIndex).select();
                            confirmDialog = null;
                        }
                    });
            confirmDialog.show();
            // Consuming the touch stops TabLayout from switching tabs while the choice is pending.
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_tele_conf_invite);
        this.mActionBar.setTitle(AppResources.StringIds.title_tele_conf_invite);
        hideToolbarDivide();
        loadConfUserIds();
        // Creates or restores both fragments; after this both fragment fields are non-null, which
        // onSaveInstanceState relies on.
        setupPagerAndTabs(savedInstanceState);
    }

    private void loadConfUserIds() {
        Serializable confUserIdsSeri = getIntent().getSerializableExtra("selected_conf_user_id");
        if (confUserIdsSeri instanceof List) {
            confUserIds = (List) confUserIdsSeri;
            Logger.log("tele_invite_pstn", TAG, "initRequestParams()... mConfUserIds = " + confUserIds);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("tele_invite_pstn", TAG, "onNewIntent(), SearchUserData=" + intent.getSerializableExtra("search_invite")
                + ", TeleUserData=" + intent.getSerializableExtra("tele_invite") +
                ", mSearchFragment=" + searchInviteFragment + ", mTeleFragment=" + inviteFragment);
        // The search extra is checked first, so an intent carrying both keys starts the call only
        // from the search page. The cast assumes the extra holds a List of UserIdentityObject.
        if (intent.getSerializableExtra(SEARCH_INVITE_TAB) != null) {
            if (searchInviteFragment != null) {
                searchInviteFragment.startCall((List<UserIdentityObject>) intent.getSerializableExtra(SEARCH_INVITE_TAB));
            }
        } else if (intent.getSerializableExtra(TELE_INVITE_TAB) != null) {
            if (inviteFragment != null) {
                inviteFragment.startCall((List<UserIdentityObject>) intent.getSerializableExtra(TELE_INVITE_TAB));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only attached fragments can be stored. The keys match those read back in
        // createFragmentList.
        if (inviteFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "TeleConfInviteFragment", inviteFragment);
        }
        if (searchInviteFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "TeleConfSearchInviteFragment", searchInviteFragment);
        }
    }

    private void setupPagerAndTabs(Bundle savedInstanceState) {
        final List<Fragment> fragments = createFragmentList(savedInstanceState);
        final TeleCustomViewPager pager = (TeleCustomViewPager) findViewById(AppResources.ViewIds.tele_invite_container);
        // With swiping off, the page changes only through setCurrentItem in onTabSelected.
        pager.setCanScroll(false);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // With two pages this limit is 2, which keeps both fragments alive, so a selection on one
        // page survives a visit to the other.
        pager.setOffscreenPageLimit(Math.min(2, fragments.size()));

        tabLayout = (TabLayout) findViewById(AppResources.ViewIds.tele_invite_tab_layout);
        TeleInviteTabView firstTabView = new TeleInviteTabView(this);
        firstTabView.setTitle(getString(AppResources.StringIds.tele_conf_invite_input_number));
        final TabLayout.Tab firstTab = tabLayout.newTab().setCustomView(firstTabView);
        TeleInviteTabView secondTabView = new TeleInviteTabView(this);
        secondTabView.setTitle(getString(AppResources.StringIds.tele_conf_invite_search_dd_contact));
        final TabLayout.Tab secondTab = tabLayout.newTab().setCustomView(secondTabView);

        // Tabs are added unselected, so the explicit selection below decides the starting tab.
        tabLayout.addTab(firstTab, false);
        tabLayout.addTab(secondTab, false);

        // The custom view's parent is the tab's own view inside TabLayout. The tag and touch
        // listener go there, so a touch anywhere on the tab reaches tabTouchListener.
        View firstTabParent = (View) firstTab.getCustomView().getParent();
        firstTabParent.setTag(TELE_INVITE_TAB);
        firstTabParent.setOnTouchListener(tabTouchListener);
        View secondTabParent = (View) secondTab.getCustomView().getParent();
        secondTabParent.setTag(SEARCH_INVITE_TAB);
        secondTabParent.setOnTouchListener(tabTouchListener);

        // This selection happens before the listener is attached, so the first tab shows without a
        // click report. firstTabView.select() then sets its selected look by hand, because
        // onTabSelected does not run for it.
        tabLayout.getTabAt(0).select();
        firstTabView.select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() instanceof TeleInviteTabView) {
                    ((TeleInviteTabView) tab.getCustomView()).select();
                    // Passing false switches the page without the scroll animation.
                    pager.setCurrentItem(tab.getPosition(), false);

                    View tabParent = (View) tab.getCustomView().getParent();
                    // Updating the tag here keeps tabTouchListener in step with both user touches
                    // and the programmatic select made by the cancel button.
                    currentTabTag = (String) tabParent.getTag();
                    if (TELE_INVITE_TAB.equals(currentTabTag)) {
                        ClickReporter.reportClick("enterTeleNumber");
                    } else if (SEARCH_INVITE_TAB.equals(currentTabTag)) {
                        ClickReporter.reportClick("searchContacts");
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() instanceof TeleInviteTabView) {
                    ((TeleInviteTabView) tab.getCustomView()).deselect();
                }
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
            }
        });
    }


    /**
     * Reuses fragments that the fragment manager restored from saved state and creates any that
     * are missing. They are returned in page order, number entry at 0 and contact search at 1,
     * matching the tab indexes used by the touch listener.
     */
    private List<Fragment> createFragmentList(Bundle savedInstanceState) {
        List<Fragment> fragments = new ArrayList<>();

        if (savedInstanceState != null) {
            this.inviteFragment = (TeleConfInviteFragment) getSupportFragmentManager().getFragment(savedInstanceState, "TeleConfInviteFragment");
            this.searchInviteFragment = (TeleConfSearchInviteFragment) getSupportFragmentManager().getFragment(savedInstanceState, "TeleConfSearchInviteFragment");
        }
        if (this.inviteFragment == null) {
            this.inviteFragment = new TeleConfInviteFragment();
        }
        if (this.searchInviteFragment == null) {
            this.searchInviteFragment = new TeleConfSearchInviteFragment();
        }
        fragments.add(this.inviteFragment);
        fragments.add(this.searchInviteFragment);

        return fragments;
    }

    /**
     * 说明:设置拨打的号码
     */
    public void sendCallUserData(List<UserIdentityObject> userData) {
        // Sends the chosen people as a local broadcast on this action, tagged with
        // MOZI_INVITE_MEMBER_IDENTIFY, then closes the screen. userData must be an ArrayList, or
        // the cast below throws ClassCastException.
        Intent intent = new Intent("com.workapp.choose.people.from.contact");
        intent.putExtra("activity_identify", TeleConfInviteActivity.MOZI_INVITE_MEMBER_IDENTIFY);
        intent.putParcelableArrayListExtra("choose_user_identities", (ArrayList) userData);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        Logger.log("tele_invite_pstn", TAG, "setCallUserData(), userData = " + userData);
        finish();
    }

    /**
     * Returns the ids read in loadConfUserIds, or null when the intent had none.
     */
    public List<Long> getConfUserIds() {
        return confUserIds;
    }

    @Override
    public String getPageName() {
        return "Meetings_Room_TeleAdd";
    }

    @Override
    public String getPageSpmCnt() {
        return "a21hs.b69795766";
    }
}
