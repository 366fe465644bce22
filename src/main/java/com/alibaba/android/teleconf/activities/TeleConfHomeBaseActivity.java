/*
 * Hosts the tele-conference home screen: it sets up the header box, an optional address-book
 * button, a debounced contact search and the jump to the settings page. initViews assigns
 * searchContainer, oneBoxView and mainLayout, and setSearchLayout and performSearch depend on
 * them, so it must run before any search call. Entering search mode sets searchMode, swaps the
 * layouts and calls supportInvalidateOptionsMenu so that onCreateOptionsMenu rebuilds the
 * SearchView. Typing then posts a delayed search that replaces the fragment in the search
 * container. Picking a result through TeleConfContactChooseControl leaves search mode and starts a
 * call, while business-number info and selected members gathered from callbacks are attached in
 * onCompleted.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;
import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.OneBoxView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.teleconf.home.voip.recent.TeleVoipRecentContactFragment;
import com.alibaba.android.teleconf.widget.TeleConfMoreView;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.ClickReporter;
import taurus.ConferenceFeatureFlags;
import taurus.ConfigUtils;
import taurus.ContactUtils;
import taurus.DataCallback;
import taurus.FirstUseFlags;
import taurus.FragmentProvider;
import taurus.HomeRecordContainer;
import taurus.SearchFragmentProvider;
import taurus.SearchUtils;
import taurus.SlotVisibility;
import taurus.StringUtils2;
import taurus.TeleCallManager;
import taurus.TeleConfHelper;
import taurus.TeleConfManager;
import taurus.TeleConfRecordContract;
import taurus.TeleConfShortcut;
import taurus.Tracker2;
import taurus.Logger3;
import taurus.MainThreadHandler3;
import taurus.NumberTextPair;
import taurus.Predicate;
import taurus.ResourceIds4;
import taurus.WebViewNavigator;

public abstract class TeleConfHomeBaseActivity extends DingtalkBaseActivity
        implements TeleConfRecordContract.RecordInfoView, TeleConfRecordContract.CompletionListener {
    private static final String TAG = "TeleConfHomeBaseActivity";
    /**
     * Debounce window in milliseconds between the last query change and the search; every
     * keystroke restarts it.
     */
    private static final int SEARCH_DELAY_MS = 500;
    protected OneBoxView oneBoxView;
    protected TeleConfMoreView moreView;
    private View mainLayout;
    protected View headerView;
    private SearchView searchView;
    private View searchContainer;
    /**
     * True while the search UI replaces the home layout; the options menu, the up button and the
     * back key all branch on it.
     */
    private boolean searchMode;
    /**
     * Fragment last placed by performSearch, removed before each new search; null before the first
     * search or when SearchUtils returned none.
     */
    private AbsSearchFragment searchFragment;
    /**
     * Last business-number info received; getBizNumInfo hands it out only while bizNumValid is
     * true, so an older object may stay here after the flag turns false.
     */
    private TelBizNumInfo bizNumInfo;
    private boolean bizNumValid = false;
    /**
     * Always created as an ArrayList in showUserIdentities, which is what lets onCompleted cast it
     * to ArrayList.
     */
    private List<UserIdentityObject> selectedMembers;

    /**
     * Conversation id sent to the settings page; by default it comes from
     * TeleConfManager.getVersionRange(), and subclasses may override it.
     */
    protected String getConversationId() {
        TeleConfManager.getInstance();
        return TeleConfManager.getVersionRange();
    }

    /**
     * Opens the conference settings page through the Doraemon navigator. The outgoing intent is
     * rewritten to carry the conversation id and a fixed activity identifier. Selected members are
     * added only when there is at least one, so a null or empty list writes no extra at all.
     * Business-number info is added only when it is both valid and non-null.
     */
    @Override
    public void onCompleted() {
        Logger3.log("tele_conf", TAG, "Goto settings");
        Navigator navi = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navi.from(this).to("https://qr.teleconf.example/conference/settings.html",
                new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("conversation_id", getConversationId());
                        intent.putExtra("activity_identify", "CONF_RECORD_ACTIVITY_SELECT_FAVO");
                        if (selectedMembers != null && selectedMembers.size() > 0) {
                            intent.putParcelableArrayListExtra("seleced_members", (ArrayList<? extends Parcelable>) selectedMembers);
                        }
                        if (bizNumValid && bizNumInfo != null) {
                            intent.putExtra("conf_call_biz_call_info", (Parcelable) bizNumInfo);
                        }
                        return intent;
                    }
                });
    }

    /**
     * Looks up and configures the header and main layout views and adds the address-book button
     * when allowed. It then hides the toolbar so the one-box header is the only title bar until
     * search mode shows the toolbar again. Finally it runs the first-entry checks.
     */
    protected void initViews() {
        mainLayout = findViewById(ResourceIds4.IdRes.lyt_tele_home_main);
        oneBoxView = (OneBoxView) findViewById(ResourceIds4.IdRes.ll_onebox_view);
        headerView = oneBoxView.findViewById(ResourceIds4.IdRes.rl_header);
        oneBoxView.setShowOneBox(false);
        oneBoxView.setRightAreaVisibility(View.GONE);
        oneBoxView.setLeftAreaVisibility(View.GONE);
        oneBoxView.setBackViewColor(getResources().getColor(ResourceIds4.ColorRes.ui_common_action_icon_color));
        // setImportantForAccessibility exists only from API 16, hence the version guard that
        // excludes the title view from accessibility.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View titleView = oneBoxView.findViewById(ResourceIds4.IdRes.ll_title);
            if (titleView != null) {
                titleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
        // the address book entry is shown unless a home slot config hides it
        if (!ConferenceFeatureFlags.isHomeAddressBookSlotEnabled() || SlotVisibility.isSlotVisible(HomeRecordContainer.getInstance().addressBook())) {
            moreView = new TeleConfMoreView(this);
            moreView.setIconText(ResourceIds4.StringRes.icon_XDS_Addresslist);

            // Reports the click, then opens the contact picker with a single-select bundle whose
            // identifier marks it as a create-call selection.
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickReporter.reportClick("contact");
                    Bundle bundle = TeleConfHelper.buildSelectOneArgs(getString(ResourceIds4.StringRes.dt_conference_start_call_from_contact),
                            "CONF_RECORD_ACTIVITY_CREATE_CALL");
                    ContactUtils.navToChoosePageWithBundle(TeleConfHomeBaseActivity.this, bundle);
                }
            });
            oneBoxView.addRightView(moreView);
        }

        searchContainer = findViewById(ResourceIds4.IdRes.ll_search_fragment_container);
        hideToolbar();
        checkStartupState();
    }

    /**
     * Refreshing here means only refetching business-number info.
     */
    protected void refresh() {
        fetchBizNumInfo();
    }

    /**
     * Runs the one-time startup prompts. The shortcut tip appears only when the first-entry flag
     * for the record page is consumed. The group-create web page opens only when the network is up
     * (it is a web page), its own first-entry flag is consumed and the page is set to show.
     */
    private void checkStartupState() {
        if (FirstUseFlags.consumeFirstEnterConfRecordPage(this)) {
            showShortcutAddingTip();
        }

        if (ActivityUtils.isNetworkConnected(null) && TeleConfManager.getInstance().consumeFirstEnterGroupCreateFlag()) {
            if (TeleConfManager.getInstance().isGroupCreatePageShow()) {
                NumberTextPair info = TeleConfManager.getInstance().loadGroupPageInfo();
                // The stored text is used as the web view target, so a null info or empty text
                // skips the navigation.
                if (info != null && !TextUtils.isEmpty(info.getText())) {
                    WebViewNavigator.navigate(this, info.getText(), null);
                }
            }
        }
    }

    /**
     * Offers the shortcut through a confirm dialog, only when the activity is valid, a shortcut
     * can be created, none exists yet and the conf call log flag is closed. The dialog appears
     * 1000 ms after this call. A successful add shows a toast another 1000 ms later, a failed add
     * shows nothing, and cancel only dismisses.
     */
    private void showShortcutAddingTip() {
        if (!ActivityUtils.isActivityValid(this)) {
            return;
        }

        if (TeleConfShortcut.getInstance().canCreateShortcut() && !TeleConfShortcut.getInstance().hasShortcut()) {
            if (ConferenceFeatureFlags.isConfCallLogClose()) {
                MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(TeleConfHomeBaseActivity.this);
                        builder.setMessage(getString(ResourceIds4.StringRes.dt_conference_dingtalkcall_shortcut_adding_tip))
                                .setPositiveButton(ResourceIds4.StringRes.sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        boolean ret = TeleConfShortcut.getInstance().addShortcut();
                                        if (ret == true) {
                                            MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_added_toast);
                                                }
                                            }, 1000);
                                        }
                                    }
                                })
                                .setNegativeButton(ResourceIds4.StringRes.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onDataEmpty() {
    }

    /**
     * Clears bizNumValid first, so getBizNumInfo returns null until a valid result arrives. Only
     * the preferred-number request has a callback; the all-numbers update passes null and its
     * result is not read here.
     */
    private void fetchBizNumInfo() {
        bizNumValid = false;
        TeleConfManager.getInstance().updateAllBizNumInfos(false, null);
        TeleConfManager.getInstance().updatePreferBizNumInfo(false, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<TelBizNumInfo>() {
            @Override
            public void onDataReceived(TelBizNumInfo telBizNumInfo) {
                handleBizNumInfo(telBizNumInfo);
            }

            // The parameter shadows the field, so the field is set through
            // TeleConfHomeBaseActivity.this. A null result clears only the flag and leaves the
            // previous object in place.
            public void handleBizNumInfo(TelBizNumInfo bizNumInfo) {
                if (bizNumInfo == null) {
                    bizNumValid = false;
                    return;
                }

                bizNumValid = bizNumInfo.mBeValid;
                TeleConfHomeBaseActivity.this.bizNumInfo = bizNumInfo;
            }

            // On failure both the flag and the stored info are cleared, and the two error strings
            // are logged.
            @Override
            public void onException(String s, String s1) {
                Logger3.log("tele_conf", "TeleConfHomeBaseActivity", StringUtils2.join(new String[]{"Get biz number inf fail ", s, ",", s1}));
                bizNumValid = false;
                bizNumInfo = null;
            }

            @Override
            public void onProgress(Object o, int i) {
            }
        }, DataCallback.class, this));
    }

    @Override
    public void onBizNumInfo(boolean beValid, TelBizNumInfo bizNumInfo) {
        this.bizNumValid = beValid;
        this.bizNumInfo = bizNumInfo;
    }

    @Override
    public void onNumberResult(boolean beValid, String conferenceNumber) {

    }

    @Override
    public void showUserIdentities(List<UserIdentityObject> userIdentities) {
        if (userIdentities == null || userIdentities.isEmpty()) {
            if (selectedMembers != null) {
                selectedMembers.clear();
            }
            return;
        }
        if (selectedMembers == null) {
            selectedMembers = new ArrayList<>();
        } else {
            selectedMembers.clear();
        }
        selectedMembers.addAll(userIdentities);
    }

    @Override
    public TelBizNumInfo getBizNumInfo() {
        if (!bizNumValid) {
            return null;
        }
        return bizNumInfo;
    }

    /**
     * Debounces typing: each change cancels the pending searchRunnable and reposts it. For
     * example, typing "abc" with each key less than 500 ms apart runs one search for "abc", 500 ms
     * after the last key. Submit returns false, so the SearchView's default handling applies.
     */
    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            MainThreadHandler3.getHandler().removeCallbacks(searchRunnable);
            MainThreadHandler3.getHandler().postDelayed(searchRunnable, SEARCH_DELAY_MS);
            return false;
        }
    };

    /**
     * Reads and trims the current query when it runs, not the text given to onQueryTextChange. A
     * blank result is then dropped by performSearch.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String input = searchView.getQuery().toString().trim();
            performSearch(input, false);
        }
    };

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        if (searchMode) {
            MenuItem searchMenuItem = menu.add(Menu.NONE, 1, 1, "");
            if (null == searchView) {
                searchView = ActivityUtils.createSearchView(this, ResourceIds4.StringRes.search);
                searchView.setOnQueryTextListener(queryTextListener);
            }
            searchMenuItem.setActionView(searchView);
            searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            searchMenuItem.expandActionView();
            searchView.requestFocus();
            ActivityUtils.showSoftInput(TeleConfHomeBaseActivity.this, searchView);
        } else {
            if (null != searchView) {
                ActivityUtils.hideSoftInput(TeleConfHomeBaseActivity.this, searchView);
                searchView.setQuery("", false);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && searchMode) {
            exitSearchMode();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (searchMode) {
            exitSearchMode();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Shows results for keyword in the search container. An empty keyword is ignored unless
     * ignoreKeyword is true, which openSearch uses to show the search page before any text exists.
     * The previous fragment is removed first. The new one comes from SearchFragmentProvider when
     * the framework config is on, otherwise from SearchUtils. Both paths use the same keyword and
     * flags with choose mode 1 and count limit 1, and both route picks to chooseControl.
     * commitAllowingStateLoss keeps a commit after the state has been saved from throwing.
     */
    private void performSearch(String keyword, boolean ignoreKeyword) {
        if (isDestroyed() || (TextUtils.isEmpty(keyword) && !ignoreKeyword)) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (null != searchFragment) {
            transaction.remove(searchFragment);
            searchFragment = null;
        }
        searchContainer.setVisibility(View.VISIBLE);
        if (ConfigUtils.isMobanFrameworkEnabled()) {
            FragmentProvider provider = new SearchFragmentProvider();
            FragmentProvider.Args args = new FragmentProvider.Args();
            Bundle arg = new Bundle();
            arg.putString("keyword", keyword);
            arg.putInt("choose_mode", 1);
            arg.putInt("intent_key_search_tab_show_flag", 35);
            arg.putBoolean("intent_key_search_show_global_homepage", false);
            arg.putInt("intent_key_search_entry", BaseSearchLogConsts.SearchEntryCode.TELE_SEARCH.getValue());
            arg.putInt("count_limit", 1);
            args.bundle = arg;

            args.primaryChooser = chooseControl;
            provider.configure(args);
            searchFragment = (AbsSearchFragment) provider.getFragment();
            transaction.replace(ResourceIds4.IdRes.ll_search_fragment_container, searchFragment).commitAllowingStateLoss();
        } else {
            Bundle argums = new Bundle();
            argums.putString("keyword", keyword);
            argums.putInt("choose_mode", 1);
            argums.putInt("intent_key_search_tab_show_flag", 35);
            argums.putBoolean("intent_key_search_show_global_homepage", false);
            argums.putInt("intent_key_search_entry", BaseSearchLogConsts.SearchEntryCode.TELE_SEARCH.getValue());
            // When SearchUtils returns null, the container is already visible but gets no new
            // fragment, and searchFragment stays null.
            searchFragment = SearchUtils.getGlobalSearchFragment2();
            if (null != searchFragment) {
                argums.putInt("count_limit", 1);
                searchFragment.setChooseControl(chooseControl);
                searchFragment.setArguments(argums);
                transaction.replace(ResourceIds4.IdRes.ll_search_fragment_container, searchFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Shared choose handler given to every search fragment; only single choices do anything.
     */
    private IChooseControl chooseControl = new TeleConfContactChooseControl();

    /**
     * Switches to search mode but shows the recent-contacts fragment in the container instead of
     * results; does nothing once the activity is destroyed.
     */
    public void enterSearchMode() {
        if (isDestroyed()) {
            return;
        }

        searchMode = true;
        setSearchLayout(true);
        searchContainer.setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(ResourceIds4.IdRes.ll_search_fragment_container, new TeleVoipRecentContactFragment()).commitAllowingStateLoss();

        supportInvalidateOptionsMenu();
    }

    /**
     * Handles the search UI's cancel action and is ignored after destroy.
     */
    public void onSearchCancel() {
        if (isDestroyed()) {
            return;
        }

        exitSearchMode();
    }

    /**
     * 搜索已有联系人
     */
    public void openSearch() {
        // Unlike enterSearchMode, this goes straight to the search fragment with an empty keyword.
        // It has no destroyed check of its own, so only performSearch's check guards the fragment
        // step.
        searchMode = true;
        setSearchLayout(true);
        performSearch("", true);
        supportInvalidateOptionsMenu();
    }

    /**
     * Restores the home layout and rebuilds the menu, and the rebuild clears the query and hides
     * the keyboard. searchFragment is not removed; its container is only hidden.
     */
    private void exitSearchMode() {
        searchMode = false;
        setSearchLayout(false);
        supportInvalidateOptionsMenu();

    }

    /**
     * With b true it applies the normal theme and plain background, hides the header and main
     * layout and shows the toolbar. With b false it restores the transparent-status-bar theme and
     * the getBackgroundResId background, hides the search container and shows the home views. The
     * title text is made invisible rather than gone, so the toolbar layout keeps its space.
     */
    private void setSearchLayout(boolean b) {
        if (b) {
            setTheme(ResourceIds4.StyleRes.DtTheme_Normal);
            getWindow().setBackgroundDrawableResource(ResourceIds4.ColorRes.ui_common_bg_color);
            oneBoxView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            showToolbar();
        } else {
            setTheme(ResourceIds4.StyleRes.DtTheme_NoTitle_TransparentStatusBar);
            getWindow().setBackgroundDrawableResource(getBackgroundResId());
            searchContainer.setVisibility(View.GONE);
            oneBoxView.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            hideToolbar();
        }

        if (mToolbar != null && mToolbar.getTitleTextViewInner() != null) {
            mToolbar.getTitleTextViewInner().setVisibility(b ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Only onSingleChoose acts. Every other method reports an empty selection, returning false,
     * null or an empty id array, so no multi-select state is kept.
     */
    class TeleConfContactChooseControl implements IChooseControl<UserIdentityObject> {
        private TeleConfContactChooseControl() {
        }

        /**
         * For a non-null pick it leaves search mode and logs the chosen uid as a click event. It
         * then starts a call with default settings tagged as coming from search. It always returns
         * false.
         */
        @Override
        public boolean onSingleChoose(UserIdentityObject userIdentityObject) {
            if (userIdentityObject == null) {
                return false;
            }

            exitSearchMode();

            Map<String,String> map = new HashMap<>();
            map.put("uid", Long.toString(userIdentityObject.uid));
            Tracker2.getInstance().ctrlClicked("call_record_search_result_click", map);

            TeleCallManager.getInstance().startCallWithDefault(TeleConfHomeBaseActivity.this,
                    userIdentityObject, TelQuickStartSource.CALL_SEARCH);
            return false;
        }

        @Override
        public boolean addChooseObject(UserIdentityObject userIdentityObject) {
            return false;
        }

        @Override
        public boolean addChooseObject(List<UserIdentityObject> list) {
            return false;
        }

        @Override
        public ArrayList<UserIdentityObject> getChooseResult() {
            return null;
        }

        @Override
        public ArrayList<UserIdentityObject> getChooseResultHaveId() {
            return null;
        }

        @Override
        public ArrayList<UserIdentityObject> getChooseResultNoId() {
            return null;
        }

        @Override
        public long[] getChooseResultIds() {
            return new long[0];
        }

        @Override
        public boolean removeChooseObject(UserIdentityObject userIdentityObject) {
            return false;
        }

        @Override
        public boolean removeChooseObject(ArrayList<UserIdentityObject> list) {
            return false;
        }

        @Override
        public void clear() {
        }

        @Override
        public void setChoosedList(ArrayList<UserIdentityObject> list) {
        }

        @Override
        public List<UserIdentityObject> getDisableSelectResult() {
            return null;
        }

        @Override
        public boolean containsKeyByObject(UserIdentityObject userIdentityObject) {
            return false;
        }

        @Override
        public void setDisChooseList(ArrayList<UserIdentityObject> list) {
        }

        @Override
        public void addChooseFilter(Predicate<UserIdentityObject> predicate) {
        }

        @Override
        public boolean isHasSelected(UserIdentityObject userIdentityObject) {
            return false;
        }

        @Override
        public boolean isDisable(UserIdentityObject userIdentityObject) {
            return false;
        }

        @Override
        public void setRequestSelectList(List<UserIdentityObject> requestSelectList) {
        }

        @Override
        public boolean isRequestSelect(UserIdentityObject member) {
            return false;
        }

        @Override
        public List<UserIdentityObject> getRequestSelectResult() {
            return null;
        }
    }

    /**
     * Window background used outside search mode; subclasses may override it.
     */
    protected int getBackgroundResId() {
        return ResourceIds4.DrawableRes.conf_bg_loading_drawable;
    }
}
