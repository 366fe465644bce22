/*
 * Drives a tabbed search screen that shows search history while the box is empty and per-category
 * result pages once a keyword is entered, passing typed keywords to the presenter and rendering
 * what it returns. Typing is debounced through a main-thread Handler. Direct searches come from
 * the keyboard action, history tags or the empty view's reset button. The presenter answers
 * through setData, showEmpty and the history methods, which fill each ResultTab's item list and
 * push those lists into the cached page views of ResultPagerAdapter. The tabTypes and tabs lists
 * are parallel by index and shared by the view, the pager adapter and the page-change logic.
 * ChatMessageResultView adds conversation, sender and time filters for the chat tab, and those
 * filters write into the presenter's filter condition.
 */
package taurus;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.dinggov.ui.BaseActivity;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.dinggov.ui.widget.slidingtab.SlidingTabLayout;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.components.complexsearch.CustomSearchView;
import com.alibaba.taurus.components.complexsearch.SearchComplexSearchPresenter;
import com.alibaba.taurus.components.complexsearch.adapter.SearchComplexSearchAllResultAdapter;
import com.alibaba.taurus.components.complexsearch.adapter.SearchComplexSearchChatResultAdapter;
import com.alibaba.taurus.components.complexsearch.adapter.SearchComplexSearchGroupResultAdapter;
import com.alibaba.taurus.components.complexsearch.adapter.SearchComplexSearchOrgResultAdapter;
import com.alibaba.taurus.components.complexsearch.adapter.SearchComplexSearchResultBaseAdapter;
import com.alibaba.taurus.components.complexsearch.adapter.SearchComplexSearchStaffResultAdapter;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.contactselect.ContactSelectParam;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.models.ConversationSelectModel;
import com.alibaba.taurus.model.AppSearchModel;
import com.alibaba.taurus.model.GroupList;
import com.alibaba.taurus.model.OrganizationItem;
import com.alibaba.taurus.models.HistorySearchModel;
import com.alibaba.taurus.models.SearchChatRecordModel;
import com.alibaba.taurus.models.SearchComplexModel;
import com.alibaba.taurus.uikit.widget.picker.timepicker.PickerOptions;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.taurus.widget.SearchTipBottomView;
import com.alibaba.taurus.widget.SearchViewWidget;
import com.alibaba.taurus.widget.tagflow.TagItem;
import com.alibaba.taurus.widget.tagflow.TagListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * <font color="#FFCC66">综合搜索页面</font>
 *
 */
public class SearchComplexSearchView extends BaseComponentView<ComplexSearchResult, SearchComplexSearchPresenter> {

    /**
     * Set only through setPresenter; every search, load-more and history action goes through it,
     * so it must be set before the user can type or tap.
     */
    private SearchComplexSearchPresenter presenter;
    /**
     * Ordered tab type codes, one per pager page; index i here and index i in tabs always describe
     * the same page, and pager positions are resolved through this list.
     */
    private List<Integer> tabTypes;
    private View rootView;
    private RelativeLayout historyView;
    private TagListView historyTagList;
    private LinearLayout searchView;
    private IconFontImageView deleteIcon;

    /**
     * Tab objects in page order, built from tabMap by buildTabList; the pager adapter holds the
     * same list instance, so clearing or filling items here changes what the adapters show.
     */
    private List<ResultTab> tabs;
    private Activity activity;
    private SearchViewWidget searchWidget;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TaurusEmptyView emptyView;
    private ResultPagerAdapter pagerAdapter;
    private SearchTipBottomView tipBottomView;
    /**
     * True while a debounced search is queued or a search response is awaited; it keeps history
     * tags hidden so a late history reply cannot cover results that are on their way.
     */
    private boolean pendingSearch;
    private boolean functionEnabled;
    private TextView emptyTip;
    /**
     * Maps each built-in type code to its ResultTab, so the order requested in the intent can be
     * applied by lookup.
     */
    private Map<Integer, ResultTab> tabMap;
    private boolean customTabEnabled;
    private SearchComplexSearchStaffResultAdapter.OnStaffOperateListener staffOperateListener;
    private OnContactSearchListener contactSearchListener;
    private SearchComplexSearchAllResultAdapter.OnTabSwitchListener allResultListener;
    private View emptyContainer;
    private String keyword;
    private LinearLayout aiSearchLayout;
    private ImageView aiSearchButton;
    private String aiSearchUrl = "";
    private static final String AI_ASSISTANT_URL_KEY = "ai_assistant_webpage_url";
    private LinearLayout functionRow;
    private TextView advanceSearchText;
    private TagListView.OnTagClickListener tagClickListener;
    /**
     * Type of the page now selected; it starts at 8, the code used for the "all" tab in
     * createTabs, and decides both function-row visibility and the advanced search mode.
     */
    private int currentTabType = 8;
    /**
     * Created on the constructing thread, which is the UI thread for a view, so the debounced
     * search runs where the view may be touched.
     */
    private Handler mainHandler = new Handler();
    /**
     * Shared debounced task; it is removed and re-posted on each keystroke, so only the last pause
     * in typing triggers a search.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            tipBottomView.setHasResult(false);
            // Reads the keyword field when it runs rather than when it is posted, so it searches
            // for the latest trimmed text.
            presenter.complexSearch(keyword, 1, 0, customTabEnabled);
        }
    };

    private static final String LOG_TAG = "SearchComplexSearchView";

    /**
     * Order matters here: the intent extras and customTabEnabled must be read before initTabs,
     * because buildTabList uses both; the tabs must exist before the pager adapter is created from
     * them.
     */
    public SearchComplexSearchView(Activity activity) {
        super(activity);
        this.activity = activity;
        tabMap = new HashMap<>();
        // Copies the requested tab order out of the intent; a missing or empty array leaves
        // tabTypes null, and the default order is then used.
        if (activity.getIntent() != null) {
            int[] items = activity.getIntent().getIntArrayExtra("intent_search_tab_item_list");
            // Read before initTabs so buildTabList can decide whether to append the extra app tab.
            customTabEnabled = activity.getIntent().getBooleanExtra("custom_tab_ext_enable", false);
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    if (tabTypes == null) {
                        tabTypes = new ArrayList<>();
                    }
                    tabTypes.add(items[i]);
                }
            }

        }
        // Example: with no intent extra, the page order becomes all, staff, group, org, chat, as
        // codes 8, 1, 3, 0, 2.
        if (tabTypes == null || tabTypes.size() == 0) {
            tabTypes = new ArrayList<>(Arrays.asList(8, 1, 3, 0, 2));
        }

        // Builds tabs before any view exists; the tab-switch listener it creates reads viewPager
        // only when invoked, so it is safe to assign before viewPager is looked up.
        initTabs();

        rootView = LayoutInflater.from(activity).inflate(R.layout.search_complex_search_view, null);
        historyView = (RelativeLayout) rootView.findViewById(R.id.view_history);
        tipBottomView = (SearchTipBottomView) rootView.findViewById(R.id.tip_bottom_view);
        searchView = (LinearLayout) rootView.findViewById(R.id.view_search);
        historyTagList = (TagListView) rootView.findViewById(R.id.history_tag_list);
        deleteIcon = (IconFontImageView) rootView.findViewById(R.id.icon_delete);
        searchWidget = (SearchViewWidget) rootView.findViewById(R.id.contact_complex_search_widget);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.contact_complex_search_tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.contact_complex_search_viewpager);
        emptyView = (TaurusEmptyView) rootView.findViewById(R.id.contact_complex_search_empty_view);
        emptyContainer = rootView.findViewById(R.id.contact_search_empty_view);
        emptyTip = (TextView) rootView.findViewById(R.id.contact_complex_search_empty_tip);
        aiSearchLayout = (LinearLayout) rootView.findViewById(R.id.ll_use_ai_search);
        aiSearchButton = (ImageView) rootView.findViewById(R.id.use_ai_search);
        aiSearchButton.setOnClickListener(v -> onAiButtonClick(v));
        functionRow = (LinearLayout) rootView.findViewById(R.id.ll_function);
        advanceSearchText = (TextView) rootView.findViewById(R.id.tv_advance_search);


        // Keeps every page alive so each tab's view stays in the adapter cache; fillTabResults
        // skips any tab whose view is not cached, so fewer live pages would drop results for those
        // tabs.
        viewPager.setOffscreenPageLimit(tabs.size());
        pagerAdapter = new ResultPagerAdapter(tabs);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        // Starts in history mode with the keyboard up, since the box is empty on entry.
        showHistoryMode(true);
        KeyboardUtils.focusAndShowKeyboard(activity, searchWidget.getEditText());

        emptyView.setOnResetClickListener(view -> onSearchButtonClick(view));

        // The AI entry is shown only when the config service exists and returns a non-empty URL;
        // the same URL is later required by openAiSearchPage.
        ConfigService configService = ServiceLocator.getService(ConfigService.class);
        if (configService != null) {
            aiSearchUrl = configService.getStringConfig(AI_ASSISTANT_URL_KEY, "");
            searchWidget.setEnableAiSearch(!TextUtils.isEmpty(aiSearchUrl));
            if (!TextUtils.isEmpty(aiSearchUrl)) {
                aiSearchLayout.setVisibility(View.VISIBLE);
            } else {
                aiSearchLayout.setVisibility(View.GONE);
            }
        } else {
            searchWidget.setEnableAiSearch(false);
            aiSearchLayout.setVisibility(View.GONE);
        }

        searchWidget.setOnAISearchViewClickListener(v -> onAiSearchViewClick(v));
        searchWidget.setOnActionButtonClickListener(v -> onCancelSearchClick(v));
        searchWidget.setOnEditorActionListener((v, actionId, event) -> onEditorAction(activity, v, actionId, event));
        searchWidget.setOnSearchEditTextChangeListener((s, start, before, count) ->
                onSearchTextChanged(activity, s, start, before, count));
        // On every page switch the empty tip, the tip view's first-tab flag, currentTabType, the
        // function row and any custom tab's data are refreshed to match the new page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (tabs.get(position).type == 1) {
                    TraceLogger.logCounterDefault(((BaseActivity) activity).getPageName(), "Button-Address_Search_Contact");
                } else if (tabs.get(position).type == 0) {
                    TraceLogger.logCounterDefault(((BaseActivity) activity).getPageName(), "Button-Address_Search_Org");
                }
                // Re-evaluated per page because each tab has its own item list and its own
                // empty-tip format.
                updateEmptyState();
                tipBottomView.setFirstTabSelected(position == 0);

                // Tracks the selected type so the advanced search button and the function row
                // follow the visible tab.
                if (tabs != null && tabs.size() > position) {
                    currentTabType = tabs.get(position).type;
                    updateFunctionRowVisibility(currentTabType);
                }

                // Custom tabs receive their AppSearchExtra only when selected; getTabView returns
                // the CustomSearchView itself for such types.
                if (tabs != null) {
                    View contentView = pagerAdapter.getTabView(tabs.get(position).type);
                    if (contentView instanceof CustomSearchView) {
                        ((CustomSearchView) contentView).setCustomData(tabs.get(position).appExtra);
                    }
                }
            }
        });
        // Only tags whose avatar type is 2, 3, 5 or 6 start a search; every tag click is still
        // forwarded to the external listener afterwards.
        historyTagList.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagItem tagItem) {
                // Tags of these avatar types are treated as plain keywords: the text is put in the
                // box with the cursor at its end and searched at once.
                if (tagItem.getAvatarType() == 3 || tagItem.getAvatarType() == 2
                        || tagItem.getAvatarType() == 5 || tagItem.getAvatarType() == 6) {
                    keyword = tagItem.getTitle();
                    searchWidget.setSearchText(keyword);
                    searchWidget.setSelection(keyword.length());
                    // Passes 2 and the tag position instead of the 1 and 0 used for typed
                    // searches.
                    presenter.complexSearch(keyword, 2, position, customTabEnabled);
                    showHistoryMode(false);
                }
                // Runs for all tag types, including those that did not trigger a search above.
                if (tagClickListener != null) {
                    tagClickListener.onTagClick(position, tagItem);
                }
            }
        });
        ViewUtils.expandTouchArea(deleteIcon, 10);
        deleteIcon.setOnClickListener(view -> onClearHistoryClick(view));
        tipBottomView.attach(activity, rootView);
        advanceSearchText.setOnClickListener(v -> onAdvanceSearchClick(v));
        updateSearchHint();
    }

    /**
     * Optional hook called after the built-in handling of a history tag click; null means no extra
     * handling.
     */
    public void setTagClickListener(TagListView.OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    /**
     * Wired to the AI button; does nothing if no AI URL was configured.
     */
    private void onAiButtonClick(View view) {
        openAiSearchPage();
    }

    /**
     * Used as the empty view's reset action: it re-runs the search with the current trimmed text
     * and resets the tip view's result flag first.
     */
    private void onSearchButtonClick(View view) {
        keyword = searchWidget.getSearchText().trim();
        if (!ConversationIdUtil.isEmpty(keyword)) {
            tipBottomView.setHasResult(false);
            presenter.complexSearch(keyword, 1, 0, customTabEnabled);
        }
    }

    private void onAiSearchViewClick(View view) {
        openAiSearchPage();
    }

    /**
     * Cancel is not handled locally; it is turned into an EVENT_CANCEL_SEARCH event for the
     * presenter.
     */
    private void onCancelSearchClick(View view) {
        ContactSelectEvent event = new ContactSelectEvent<>("EVENT_CANCEL_SEARCH");
        presenter.dispatchEvent(event);
    }

    /**
     * Returns true only when the keyboard's search action fires with a non-empty trimmed keyword,
     * which consumes the event; other editor actions return false and keep their default behavior.
     */
    private boolean onEditorAction(Activity activity, TextView v, int actionId, KeyEvent event) {
        keyword = searchWidget.getSearchText().trim();
        if (!ConversationIdUtil.isEmpty(keyword) && actionId == EditorInfo.IME_ACTION_SEARCH) {
            showHistoryMode(false);
            TraceLogger.logCounterDefault(((BaseActivity) activity).getPageName(), "Button-Address_Cs_Ok");
            KeyboardUtils.hideKeyboard((Activity) context);
            tipBottomView.setHasResult(false);
            presenter.complexSearch(keyword, 1, 0, customTabEnabled);
            return true;
        }
        return false;
    }

    /**
     * Clearing the box returns to history mode and cancels any queued search. Any other text
     * starts or restarts the debounce timer, so a fast typist triggers a single search after the
     * last keystroke.
     */
    private void onSearchTextChanged(Activity activity, CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            tipBottomView.setHasResult(false);
            keyword = "";
            showHistoryMode(true);
            presenter.getSearchHistoryList();
            TraceLogger.logCounterDefault(((BaseActivity) activity).getPageName(), "Button-Address_Cs_Re");
            for (ResultTab tab : tabs) {
                tab.items.clear();
            }
            pagerAdapter.setTabs(tabs);
            emptyContainer.setVisibility(View.GONE);
            // Cancelling here stops a search queued for the old text from firing after the box was
            // cleared; pendingSearch is dropped so history can be shown again.
            if (searchRunnable != null) {
                mainHandler.removeCallbacks(searchRunnable);
                pendingSearch = false;
            }
        } else {
            // The keyword is stored now, while the search fires later; setData compares against it
            // to reject out-of-date responses.
            showHistoryMode(false);
            keyword = searchWidget.getSearchText().trim();
            if (searchRunnable != null) {
                mainHandler.removeCallbacks(searchRunnable);
                // The delay comes from a string resource parsed as a long, so that resource must
                // hold plain digits or parseLong throws.
                long interval = Long.parseLong(activity.getString(R.string.search_interval_time_ms));
                mainHandler.postDelayed(searchRunnable, interval);
                pendingSearch = true;
            }
        }
    }

    /**
     * Clears the tags locally before asking the presenter to clear stored history, and hides the
     * history block right away instead of waiting for a reply.
     */
    private void onClearHistoryClick(View view) {
        historyTagList.clearTags();
        presenter.clearSearchHistory();
        historyView.setVisibility(View.GONE);
    }

    /**
     * The org tab (type 0) opens advanced search in mode 0; every other tab, including "all" and
     * staff, uses mode 1.
     */
    private void onAdvanceSearchClick(View view) {
        int searchType = currentTabType == 0 ? 0 : 1;
        presenter.routeOrgSearch(searchType);
    }

    /**
     * The hint falls back to the main_search_hint resource; a tenant_config value under the same
     * key overrides it, and an empty result leaves the widget's hint unchanged.
     */
    private void updateSearchHint() {
        String searchHint = ConfigResolver.getString(R.string.main_search_hint);
        ConfigService configService = ServiceLocator.getService(ConfigService.class);
        if (configService != null) {
            searchHint = configService.getStringForKey("tenant_config", "main_search_hint", searchHint);
        }
        if (searchWidget != null && !TextUtils.isEmpty(searchHint)) {
            searchWidget.setSearchHint(searchHint);
        }
    }

    /**
     * Re-applies visibility at once, so toggling this while results are shown takes effect without
     * a page change.
     */
    public void setFunctionEnabled(boolean enabled) {
        functionEnabled = enabled;
        updateFunctionRowVisibility(currentTabType);
    }

    /**
     * The row shows only when functions are enabled and the tab is all (8), staff (1) or org (0);
     * group, chat and custom tabs always hide it.
     */
    private void updateFunctionRowVisibility(int tabType) {
        boolean allowAdvance = tabType == 8
                || tabType == 1
                || tabType == 0;
        boolean visible = functionEnabled && allowAdvance;
        functionRow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Last trimmed search text, or an empty string after the box is cleared; it may be null before
     * any input.
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * createTabs must run before buildTabList because the list is assembled by looking up tabMap.
     */
    private void initTabs() {
        createTabs();
        buildTabList();
        // Lets the all-results adapter jump to a category page; indexOfTab returns -1 when that
        // category is not among the requested tabs.
        allResultListener = tabType -> {
            int targetIndex = indexOfTab(tabType);
            viewPager.setCurrentItem(targetIndex, true);
            reportSearchResultClick(tabType);
        };
    }

    /**
     * 搜索结果项击事件埋点
     */
    private void reportSearchResultClick(int tabType) {
        // Builds the click-report parameters; the keyword is added only when non-empty, while
        // userId and sessionId are always added.
        HashMap<String, String> logParams = new HashMap<>();
        if (!TextUtils.isEmpty(keyword)) {
            logParams.put("keyword", keyword);
        }
        logParams.put("userId", LoginManager.getInstance().getCurrentUserId());
        logParams.put("clickType", "2");
        logParams.put("typePosition", "0");

        // Maps tab type to reported result type: org 0 gives "3", staff 1 gives "2", chat 2 gives
        // "4", and group 3 also gives "2"; other types add no resultType.
        if (tabType == 0) {
            logParams.put("resultType", "3");
        } else if (tabType == 1) {
            logParams.put("resultType", "2");
        } else if (tabType == 2) {
            logParams.put("resultType", "4");
        } else if (tabType == 3) {
            logParams.put("resultType", "2"); //使用联系人类型
        }
        logParams.put("sessionId", presenter.sessionId); //设置sessionId
        TraceLogger.logWithTagParams("search_result", "searchResultClick_all", logParams);
    }

    /**
     * Creates the five built-in tabs with their titles and empty-tip formats, keyed by type code;
     * the custom app tab is not built here.
     */
    void createTabs() {
        tabMap = new HashMap<>();
        ResultTab tabAll = new ResultTab(getStringOrEmpty(R.string.search_all), 8,
                getStringOrEmpty(R.string.search_empty_result_tip_format_all));
        ResultTab tabPerson = new ResultTab(getStringOrEmpty(R.string.search_staff), 1,
                getStringOrEmpty(R.string.search_empty_contact_result_tip_format));
        ResultTab tabGroup = new ResultTab(getStringOrEmpty(R.string.search_tab_group), 3,
                getStringOrEmpty(R.string.search_empty_group_result_tip_format));
        ResultTab tabOrg = new ResultTab(getStringOrEmpty(R.string.search_org), 0,
                getStringOrEmpty(R.string.search_empty_org_result_tip_format));
        ResultTab tabMessage = new ResultTab(getStringOrEmpty(R.string.chatmsg_record), 2,
                getStringOrEmpty(R.string.search_empty_chat_result_tip_format));

        tabMap.put(8, tabAll); //全部
        tabMap.put(1, tabPerson);//人
        tabMap.put(3, tabGroup);  //群
        tabMap.put(0, tabOrg);//组织
        tabMap.put(2, tabMessage);//聊天

    }

    /**
     * 构建tab list
     */
    private void buildTabList() {
        // Each requested type must be one of the five keys created in createTabs, because the
        // lookup result is added to tabs unchecked.
        tabs = new ArrayList<>();
        for (int i = 0; i < tabTypes.size(); i++) {
            tabs.add(tabMap.get(tabTypes.get(i)));
        }

        // The app tab is added only when customTabEnabled is set and an app search URL resolves to
        // non-empty text; otherwise the flag is turned off so later searches do not request custom
        // tab data.
        if (customTabEnabled) {
            String appSearchUrl = FeatureSwitches.getString(FeatureSwitches.SEARCH_APP_URL,
                    ConfigResolver.getString(R.string.search_main_search_app_url));
            if (!TextUtils.isEmpty(appSearchUrl)) {
                AppSearchExtra extra = new AppSearchExtra();
                extra.type = 4;
                extra.title = getStringOrEmpty(R.string.search_app);
                extra.url = appSearchUrl;

                // Appends to tabTypes as well as to tabs to keep the two lists parallel. Example:
                // intent order [1, 0] becomes [1, 0, 4] with tabs staff, org, app.
                tabTypes.add(extra.type);
                tabs.add(new ResultTab(extra.title, extra.type, extra));
            } else {
                // Turning the flag off also changes the value later passed to every complexSearch
                // call.
                customTabEnabled = false;
            }
        }
    }

    /**
     * Resource ids of zero or below give an empty string instead of a lookup.
     */
    private String getStringOrEmpty(int resId) {
        if (resId <= 0) {
            return "";
        }
        return activity.getString(resId);
    }

    @Override
    public void setPresenter(SearchComplexSearchPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * History mode and result mode are mutually exclusive; entering result mode also re-applies
     * function-row visibility for the current tab.
     */
    private void showHistoryMode(boolean visible) {
        if (visible) {
            historyView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
        } else {
            historyView.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            updateFunctionRowVisibility(currentTabType);
        }
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    /**
     * 刷新数据
     */
    public void refreshResults() {
        // Clears every tab's items and pushes the empty lists to the adapters; setTabs passes no
        // chat summary, so the chat count label is hidden.
        clearTabResults();
        pagerAdapter.setTabs(tabs);
    }

    /**
     * Clears the shared lists in place; the adapters hold these same lists, so the change reaches
     * them on their next data push.
     */
    void clearTabResults() {
        for (ResultTab tab : tabs) {
            tab.items.clear();
        }
    }

    /**
     * 处理所有 tab 的搜索结果
     */
    @Override
    public void setData(ComplexSearchResult result) {
        // pendingSearch is cleared before the stale check, so even a rejected response lets
        // history show again.
        super.setData(result);
        pendingSearch = false;
        SearchLog.debug(LOG_TAG, "==>getnewKey:" + getKeyword() + ":" + "返回的数据:" + result.keyword);

        // With the keyword-match switch on, a response for an older keyword is dropped. Example:
        // the user typed "ab" then "abc"; a reply tagged "ab" differs from "abc" and is ignored.
        if (!TextUtils.equals(keyword, result.keyword) && FeatureSwitches.isEnabled(FeatureSwitches.KEYWORD_MATCH_CHECK)) {
            SearchLog.debug(LOG_TAG, "keywork do not match the result,return");
            return;
        }
        // A reply that arrives after the box was cleared only restores history mode; it is not
        // rendered.
        if (TextUtils.isEmpty(keyword)) {
            showHistoryMode(true);
            presenter.getSearchHistoryList();
            tipBottomView.setHasResult(false);
            return;
        }
        emptyView.setVisibility(View.GONE);
        // Clearing must come first because fillTabResults only appends; without it results would
        // pile up across searches.
        clearTabResults();
        ComplexSearchResult.ChatSearchResult mChatSearchResult = new ComplexSearchResult.ChatSearchResult();
        // May be -1 when the all tab was not requested; every add to the all tab below checks for
        // that.
        int allIndex = indexOfTab(8);
        mChatSearchResult.staffCount = result.staffResult.count;
        mChatSearchResult.orgCount = result.orgResult.count;
        mChatSearchResult.groupCount = result.groupResult.count;
        mChatSearchResult.chatCount = result.chatResult.count;
        mChatSearchResult.appCount = result.appResult.totalCount;
        for (ResultTab tab : tabs) {
            fillTabResults(allIndex, tab, result);
        }
        // App results go only into the all tab, after all other categories, because no built-in
        // app page exists.
        if (result.appResult.data != null) {
            for (AppSearchModel appSearchModel : result.appResult.data) {
                SearchComplexModel searchComplexModel = new SearchComplexModel(appSearchModel);
                if (allIndex >= 0) {
                    tabs.get(allIndex).items.add(searchComplexModel);
                }
            }
        }
        // Pushes the filled lists plus the per-category counts; the all-results adapter and the
        // chat page use the counts for their summaries.
        pagerAdapter.updateTabs(tabs, mChatSearchResult);
        // The tip view reports results only when an all tab exists and holds at least one item;
        // other tabs do not count.
        tipBottomView.setHasResult(allIndex >= 0 && !tabs.get(allIndex).items.isEmpty());
        updateEmptyState();
        // Re-enables paging on the current page, which a load-more request may have switched off.
        setCurrentPageable();
    }

    /**
     * Only the page now shown is re-enabled; for the chat tab getTabView returns the inner result
     * list, so that list gets paging back.
     */
    public void setCurrentPageable() {
        // Looks up the type through tabTypes at the pager position, relying on tabTypes and tabs
        // staying parallel.
        View view = pagerAdapter.getTabView(tabTypes.get(viewPager.getCurrentItem()));
        if (view != null && view instanceof TaurusPageableRecyclerView) {
            ((TaurusPageableRecyclerView) view).setPageable(true);
        }
    }

    /**
     * Appends one category's results to its own tab and to the all tab. A tab whose page view is
     * not cached adds nothing, not even to the all tab.
     */
    private void fillTabResults(int allIndex, ResultTab tab, ComplexSearchResult result) {
        TaurusPageableRecyclerView staffView;
        // For the chat tab this returns the inner result list, not the ChatMessageResultView
        // wrapper.
        View view = pagerAdapter.getTabView(tab.type);
        if (view == null) {
            return;
        }
        // Each list view is marked as ended when its category reports no more pages, and every
        // item carries the request id of its category.
        switch (tab.type) {
            case 1:
                staffView = (TaurusPageableRecyclerView) view;
                staffView.setEnd(!result.staffResult.hasMore);
                for (StaffSearchItem staffSearchItem : result.staffResult.list) {
                    SearchComplexModel item = new SearchComplexModel(staffSearchItem);
                    item.setRequestId(result.staffResult.requestId);
                    if (allIndex >= 0) {
                        tabs.get(allIndex).items.add(item);
                    }
                    tab.items.add(item);
                }
                break;
            case 3:
                staffView = (TaurusPageableRecyclerView) view;
                staffView.setEnd(!result.groupResult.hasMore);
                for (GroupList groupList : result.groupResult.list) {
                    SearchComplexModel searchComplexModel = new SearchComplexModel(groupList);
                    searchComplexModel.setRequestId(result.groupResult.requestId);
                    if (allIndex >= 0) {
                        tabs.get(allIndex).items.add(searchComplexModel);
                    }
                    tab.items.add(searchComplexModel);
                }
                break;
            case 0:
                staffView = (TaurusPageableRecyclerView) view;
                staffView.setEnd(!result.orgResult.hasMore);
                for (OrganizationItem orgModel : result.orgResult.list) {
                    SearchComplexModel item = new SearchComplexModel(orgModel);
                    item.setRequestId(result.orgResult.requestId);
                    if (allIndex >= 0) {
                        tabs.get(allIndex).items.add(item);
                    }
                    tab.items.add(item);
                }
                break;
            case 2:
                // The all tab and the chat tab take different lists: allTabList feeds the all tab
                // and list feeds the chat page.
                if (allIndex >= 0) {
                    for (SearchChatRecordModel chatModel : result.chatResult.allTabList) {
                        SearchComplexModel searchComplexModel = new SearchComplexModel(chatModel);
                        tabs.get(allIndex).items.add(searchComplexModel);
                    }
                }
                // Chat items get no request id, unlike staff, group and org items.
                for (SearchChatRecordModel chatModel : result.chatResult.list) {
                    SearchComplexModel searchComplexModel = new SearchComplexModel(chatModel);
                    tab.items.add(searchComplexModel);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the empty tip only for the selected page, only when it has no items and a keyword is
     * present; the group tab and custom app tabs never show it.
     */
    private void updateEmptyState() {
        for (ResultTab tab : tabs) {
            // Compares the tab type with the type at the current pager position, so the page's
            // items are found through tabTypes and tabs together.
            if (tab.type == tabTypes.get(viewPager.getCurrentItem())) {
                if (CollectionUtils.isEmpty(tab.items) && !TextUtils.isEmpty(keyword)) {
                    // Group tab and custom tabs hide the container instead of showing a tip.
                    if (tab.type == 3 || tab.appExtra != null) {
                        emptyContainer.setVisibility(View.GONE);
                    } else {
                        emptyTip.setText(getEmptyTipText(viewPager.getCurrentItem()));
                        emptyContainer.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    emptyContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The index is the pager position, which matches tabs because the adapter pages are built from
     * the same list.
     */
    private String getEmptyTipText(int index) {
        String formats = tabs.get(index).emptyTipFormat;
        String key = searchWidget.getSearchText().trim();
        // The tab's format string receives the trimmed box text as its only argument; custom tabs
        // have an empty format, but they never reach this call.
        return String.format(formats, key);
    }

    /**
     * 搜索无结果
     */
    @Override
    public void showEmpty() {
        // Empty text means the box was cleared while the search ran, so history comes back instead
        // of the empty view.
        super.showEmpty();
        // Otherwise the generic empty view is shown, and paging on the current page is turned back
        // on.
        if (TextUtils.isEmpty(keyword)) {
            showHistoryMode(true);
            presenter.getSearchHistoryList();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            setCurrentPageable();
        }
    }

    public void setStaffOperateListener(SearchComplexSearchStaffResultAdapter.OnStaffOperateListener staffOperateListener) {
        this.staffOperateListener = staffOperateListener;
    }

    public void setContactSearchListener(OnContactSearchListener listener) {
        this.contactSearchListener = listener;
    }

    /**
     * 展示历史搜索列表数据
     */
    public void showSearchHistory(List<HistorySearchModel> historySearchList) {
        // Clears old tags first so a hidden history block holds no stale entries.
        historyTagList.clearTags();
        // Null, empty or a pending search all hide the block; the pending case keeps history from
        // covering results that are about to arrive.
        if (historySearchList == null || historySearchList.size() == 0 || pendingSearch) {
            historyView.setVisibility(View.GONE);
        } else {
            historyView.setVisibility(View.VISIBLE);
            List<TagItem> tagItemList = new ArrayList<>(historySearchList.size());
            for (HistorySearchModel historySearch : historySearchList) {
                TagItem tagItem = new TagItem();
                tagItem.setAvatar(historySearch.getAvatar());
                tagItem.setTitle(historySearch.getName());
                tagItem.setAvatarType(historySearch.getAvatarType());
                tagItem.setPayload(historySearch.getPayload());
                tagItemList.add(tagItem);
            }
            historyTagList.clearTags();
            historyTagList.addTags(tagItemList);
        }
    }

    /**
     * 刷新历史搜索列表数据
     */
    public void refreshHistoryTags(List<HistorySearchModel> historySearchList) {
        // Unlike showSearchHistory this never makes the block visible and ignores pendingSearch;
        // it only replaces the tags, or hides the block when the list is empty.
        historyTagList.clearTags();
        if (historySearchList == null || historySearchList.size() == 0) {
            // An empty list hides the block, matching the behavior after the clear button.
            historyView.setVisibility(View.GONE);
        } else {
            List<TagItem> tagItemList = new ArrayList<>(historySearchList.size());
            for (HistorySearchModel historySearch : historySearchList) {
                TagItem tagItem = new TagItem();
                tagItem.setAvatar(historySearch.getAvatar());
                tagItem.setTitle(historySearch.getName());
                tagItem.setAvatarType(historySearch.getAvatarType());
                tagItem.setPayload(historySearch.getPayload());
                tagItemList.add(tagItem);
            }
            historyTagList.clearTags();
            historyTagList.addTags(tagItemList);
        }
    }

    /**
     * Linear search over tabTypes that returns the first matching position, or -1 when the type
     * was not requested.
     */
    private int indexOfTab(int tabType) {
        for (int i = 0; i < tabTypes.size(); i++) {
            if (tabTypes.get(i) == tabType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Forwards the keyword only to custom tab pages; built-in pages receive theirs through
     * updateTabs.
     */
    public void setCustomKeyword(String keyword) {
        for (int i = 0; i < tabTypes.size(); i++) {
            View view = pagerAdapter.getTabView(tabTypes.get(i));
            if (view instanceof CustomSearchView) {
                ((CustomSearchView) view).setKeyword(keyword);
            }
        }
    }

    /**
     * Needs both a router service and a configured URL. It adds scene=search to the URL's query,
     * so a configured URL that already has a query keeps it and gains this parameter.
     */
    private void openAiSearchPage() {
        WebPageRouter webPageRouter = ServiceLocator.getService(WebPageRouter.class);
        if (webPageRouter != null && !TextUtils.isEmpty(aiSearchUrl)) {
            // Uri.Builder keeps the existing query and appends the new pair, encoded.
            Uri.Builder builder = Uri.parse(aiSearchUrl).buildUpon();
            builder.appendQueryParameter("scene", "search");
            webPageRouter.openUrl(activity, builder.build().toString());
        }
    }

    /**
     * One pager page: title, type code, empty-tip format, the result list shared with that page's
     * adapter, and optional custom app data.
     */
    static class ResultTab {
        String title;
        int type;
        String emptyTipFormat;
        List<SearchComplexModel> items;
        AppSearchExtra appExtra;

        /**
         * The items list is kept as given; the two convenience constructors always pass a fresh
         * list, so tabs never share one.
         */
        ResultTab(String title, int type, String emptyTipFormat, List<SearchComplexModel> items, AppSearchExtra appExtra) {
            this.title = title;
            this.type = type;
            this.emptyTipFormat = emptyTipFormat;
            this.items = items;
            this.appExtra = appExtra;
        }

        /**
         * Built-in tabs: no custom app data.
         */
        ResultTab(String title, int type, String emptyTipFormat) {
            this(title, type, emptyTipFormat, new ArrayList<SearchComplexModel>(), null);
        }

        /**
         * Custom app tabs: the empty-tip format is empty, which updateEmptyState never uses
         * because the tab has appExtra.
         */
        ResultTab(String title, int type, AppSearchExtra appExtra) {
            this(title, type, "", new ArrayList<SearchComplexModel>(), appExtra);
        }
    }

    /**
     * Creates one view per tab on demand and caches it by type code, not by position; the outer
     * class reads the cache to push results and control paging.
     */
    class ResultPagerAdapter extends PagerAdapter {
        private List<ResultTab> tabs;
        /**
         * Keyed by type code, so two pages with the same type would share one cache slot, the
         * later one winning.
         */
        private final SparseArray<View> viewCache;

        private ResultPagerAdapter(List<ResultTab> tabs) {
            this.tabs = tabs;
            viewCache = new SparseArray<>(5);
        }

        /**
         * A pageable list is built for every position; the chat and default branches discard it
         * and return their own view.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TaurusPageableRecyclerView view = new TaurusPageableRecyclerView(container.getContext());
            view.setUpsideLoadEnd(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext());

            view.setLayoutManager(layoutManager);
            // The page type comes from tabTypes at the pager position, so this depends on tabTypes
            // and tabs being parallel.
            int type = tabTypes.get(position);
            switch (type) {
                case 8:
                    bindAllResults(view, position);
                    break;
                case 1:
                    bindStaffResults(view, position);
                    break;
                case 3:
                    bindGroupResults(view, position);
                    break;
                case 0:
                    bindOrgResults(view, position);
                    break;
                case 2:
                    ChatMessageResultView chatMessageResultView = new ChatMessageResultView(container.getContext(), presenter);
                    chatMessageResultView.bindResults(tabs.get(position).items, lastChild -> onChatViewLoadMore(chatMessageResultView.resultList, lastChild), contactSearchListener);
                    viewCache.put(type, chatMessageResultView);
                    container.addView(chatMessageResultView);
                    return chatMessageResultView;
                // Any type other than the five built-ins, such as the app tab's 4, gets a
                // CustomSearchView filling the page.
                default:
                    CustomSearchView customView = new CustomSearchView(SearchComplexSearchView.this.context);
                    customView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                    viewCache.put(type, customView);
                    container.addView(customView);
                    return customView;
            }
            // Cached before being added so fillTabResults and getTabView can find it after the
            // first layout.
            viewCache.put(type, view);
            container.addView(view);
            return view;
        }


        /**
         * Paging is switched off until results come back; setCurrentPageable turns it on again.
         * The second argument is false here, while filter refreshes pass true.
         */
        private void onChatViewLoadMore(TaurusPageableRecyclerView view, TaurusPageableRecyclerView lastChild) {
            view.setPageable(false);
            presenter.searchChatSearchResult(keyword, false);
        }

        /**
         * The all-results adapter gets both listeners plus the tab-switch listener, so its rows
         * can jump to a category page.
         */
        private void bindAllResults(TaurusPageableRecyclerView view, int tabIndex) {
            SearchComplexSearchAllResultAdapter adapter = new SearchComplexSearchAllResultAdapter(tabs.get(tabIndex).items);
            adapter.setOnContactSearchListener(contactSearchListener);
            adapter.setOnStaffOperateListener(staffOperateListener);
            adapter.setOnTabSwitchListener(allResultListener);
            view.setAdapter(adapter);
            adapter.setSessionId(presenter.sessionId);
        }

        /**
         * Each load-more handler captures its own view so it can switch off paging on that list
         * while the next page is fetched.
         */
        private void bindStaffResults(TaurusPageableRecyclerView view, int tabIndex) {
            SearchComplexSearchStaffResultAdapter adapter = new SearchComplexSearchStaffResultAdapter(tabs.get(tabIndex).items);
            view.setOnLoadMoreListener(lastChild -> onStaffLoadMore(view, lastChild));
            adapter.setOnContactSearchListener(contactSearchListener);
            adapter.setOnStaffOperateListener(staffOperateListener);
            view.setAdapter(adapter);
            adapter.setSessionId(presenter.sessionId);
        }

        private void onStaffLoadMore(TaurusPageableRecyclerView view, TaurusPageableRecyclerView lastChild) {
            view.setPageable(false);
            presenter.loadMoreStaffSearchResult(keyword);
        }

        private void bindOrgResults(TaurusPageableRecyclerView view, int tabIndex) {
            SearchComplexSearchOrgResultAdapter adapter = new SearchComplexSearchOrgResultAdapter(tabs.get(tabIndex).items);
            view.setOnLoadMoreListener(lastChild -> onOrgLoadMore(view, lastChild));
            adapter.setOnContactSearchListener(contactSearchListener);
            view.setAdapter(adapter);
            adapter.setSessionId(presenter.sessionId);
        }

        private void onOrgLoadMore(TaurusPageableRecyclerView view, TaurusPageableRecyclerView lastChild) {
            view.setPageable(false);
            presenter.loadMoreOrganizationSearchResult(keyword);
        }

        /**
         * The group adapter is created empty and filled through setItems after fromComplexSearch
         * is set.
         */
        private void bindGroupResults(TaurusPageableRecyclerView view, int tabIndex) {
            SearchComplexSearchGroupResultAdapter adapter = new SearchComplexSearchGroupResultAdapter(null);
            adapter.fromComplexSearch = true;
            adapter.setItems(tabs.get(tabIndex).items);
            view.setOnLoadMoreListener(lastChild -> onGroupLoadMore(view, lastChild));
            adapter.setOnContactSearchListener(contactSearchListener);
            view.setAdapter(adapter);
            adapter.setSessionId(presenter.sessionId);
        }

        private void onGroupLoadMore(TaurusPageableRecyclerView view, TaurusPageableRecyclerView lastChild) {
            view.setPageable(false);
            presenter.loadMoreGroupSearchResult(keyword);
        }

        private void bindChatResults(TaurusPageableRecyclerView view, int tabIndex) {
            SearchComplexSearchChatResultAdapter adapter = new SearchComplexSearchChatResultAdapter(tabs.get(tabIndex).items);
            view.setOnLoadMoreListener(lastChild -> onChatListLoadMore(view, lastChild));
            adapter.setOnContactSearchListener(contactSearchListener);
            view.setAdapter(adapter);
        }

        private void onChatListLoadMore(TaurusPageableRecyclerView view, TaurusPageableRecyclerView lastChild) {
            view.setPageable(false);
            presenter.searchChatSearchResult(keyword, false);
        }


        /**
         * Only removes the view; the cache entry stays, which is consistent with all pages being
         * kept alive.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

        @Override
        public int getCount() {
            return tabs == null ? 0 : tabs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void setTabs(List<ResultTab> tabs) {
            updateTabs(tabs, null);
        }

        /**
         * Replaces the held list, then pushes each tab's items and the keyword to whichever cached
         * view serves that tab. A null chat summary hides the chat count.
         */
        public void updateTabs(List<ResultTab> tabs, ComplexSearchResult.ChatSearchResult mChatSearchResult) {
            this.tabs = tabs;
            // Iterates the outer tabs list but reads items from the argument; callers pass the
            // same list, so both index the same tabs.
            for (int i = 0; i < SearchComplexSearchView.this.tabs.size(); i++) {
                View view = getCachedView(SearchComplexSearchView.this.tabs.get(i).type);
                if (view != null) {
                    if (view instanceof TaurusPageableRecyclerView) {
                        RecyclerView.Adapter adapter = ((TaurusPageableRecyclerView) view).getAdapter();
                        if (adapter instanceof SearchComplexSearchResultBaseAdapter) {
                            ((SearchComplexSearchResultBaseAdapter) adapter).setData(keyword, tabs.get(i).items);
                        }
                        if (adapter instanceof SearchComplexSearchAllResultAdapter) {
                            ((SearchComplexSearchAllResultAdapter) adapter).setChatSearchResult(mChatSearchResult);
                        }
                    } else {
                        if (view instanceof ChatMessageResultView) {
                            ((ChatMessageResultView) view).updateResults(keyword, tabs.get(i).items, mChatSearchResult);
                        }
                    }
                }
            }
        }

        /**
         * Chat pages are unwrapped to their inner result list so callers can mark the end and
         * toggle paging on a TaurusPageableRecyclerView; other views come back unchanged or null.
         */
        public View getTabView(int tabType) {
            View view = viewCache.get(tabType);
            if (view instanceof TaurusPageableRecyclerView) {
                return (TaurusPageableRecyclerView) view;
            }
            // This is why fillTabResults and setCurrentPageable can treat the chat tab like the
            // other list pages.
            if (view instanceof ChatMessageResultView) {
                return ((ChatMessageResultView) view).resultList;
            }
            return view;
        }

        public View getCachedView(int tabType) {
            return viewCache.get(tabType);
        }
    }

    /**
     * Callback for clicks on a result item, given the clicked view and the model behind it; set
     * from outside and passed to every adapter.
     */
    public interface OnContactSearchListener {

        void onContactSearch(View view, SearchComplexModel item);
    }

    /**
     * Chat page: a header with the result count and filter controls above a pageable result list.
     * Every filter change writes into the presenter's mChatFilterCondition and then refreshes the
     * search and the labels.
     */
    public class ChatMessageResultView extends LinearLayout {

        private ContactSelectParam selectParam;
        private Set<String> selectedIds = new HashSet<>();
        View contentView;
        TaurusPageableRecyclerView resultList;
        SearchComplexSearchPresenter presenter;
        TextView countText;
        View resetFilterButton;
        TextView senderFilter;
        TextView conversationFilter;
        TextView timeFilter;
        View filterButton;
        View filterToolbar;
        /**
         * Start date from the first picker step, held until the end date is picked in the second
         * step.
         */
        Date selectedDate = new Date();
        IconFontImageView arrowIcon;

        /**
         * The header is inflated before the list so it sits on top of the vertical layout.
         */
        public ChatMessageResultView(Context context, SearchComplexSearchPresenter presenter) {
            super(context);
            setOrientation(VERTICAL);
            // The layout transition animates the filter toolbar as it shows and hides.
            setLayoutTransition(new LayoutTransition());
            this.presenter = presenter;
            // Inflated with this as parent for layout params but not attached, then added with
            // full width and wrap-content height.
            contentView = LayoutInflater.from(context).inflate(R.layout.activity_chat_head, this, false);
            String chatTipsUrl = ConfigResolver.getString(R.string.search_chat_tips_page_url);
            TextView secretButton = contentView.findViewById(R.id.secret_btn);
            // The tips button shows only when DecryptManager reports it enabled; the page URL
            // comes from a resource.
            if (!DecryptManager.getInstance().isEnabled()){
                secretButton.setVisibility(View.GONE);
            }else {
                secretButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPageUrl(context, chatTipsUrl);
                    }
                });
            }
            // -2 is the wrap-content value, so the header takes only its own height.
            addView(contentView, LayoutParams.MATCH_PARENT, -2);
            countText = (TextView) contentView.findViewById(R.id.text_num);
            filterButton = contentView.findViewById(R.id.chat_filter);
            filterToolbar = contentView.findViewById(R.id.filter_toolbar);
            conversationFilter = contentView.findViewById(R.id.filter_conversation);
            resetFilterButton = contentView.findViewById(R.id.reset_chat_filter);
            senderFilter = contentView.findViewById(R.id.filter_sender);
            arrowIcon = contentView.findViewById(R.id.arrow_info);
            timeFilter = contentView.findViewById(R.id.filter_time);
            // Reset clears the presenter's filters, then refreshes the search and the labels.
            resetFilterButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.resetChatFilter();
                    refreshFilterLabels();
                }
            });
            // INVISIBLE rather than GONE keeps the button's space when the filter feature switch
            // is off; its click listener is still set below.
            if (!FeatureSwitches.isEnabled(FeatureSwitches.CHAT_FILTER)) {
                filterButton.setVisibility(View.INVISIBLE);
            }
            filterButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackFilterClick("messageFilterClick_filter");
                    // Toggles the toolbar and flips the arrow icon between its up and down forms
                    // to match.
                    if (filterToolbar.getVisibility() == View.GONE) {
                        filterToolbar.setVisibility(View.VISIBLE);
                        arrowIcon.setIconFont(AppContext.getContext().getString(R.string.taurus_v2_icon_smallup_fill));
                    } else {
                        arrowIcon.setIconFont(AppContext.getContext().getString(R.string.taurus_v2_icon_smalldown_fill));
                        filterToolbar.setVisibility(View.GONE);
                    }
                }
            });
            conversationFilter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackFilterClick("messageFilterClick_conversation");
                    openConversationSelect(view.getContext());
                }
            });
            senderFilter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackFilterClick("messageFilterClick_contact");
                    openSenderSelect(view.getContext());
                }
            });
            timeFilter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackFilterClick("messageFilterClick_times");
                    openTimePicker(view.getContext(), true);
                }
            });
            // Result list added after the header, so results scroll below the filter controls.
            resultList = new TaurusPageableRecyclerView(context);
            resultList.setUpsideLoadEnd(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            resultList.setLayoutManager(layoutManager);
            addView(resultList, LayoutParams.MATCH_PARENT, -2);
        }


        /**
         * Every filter click is logged with the current search session id.
         */
        private void trackFilterClick(String tag) {
            HashMap<String, String> logParams = new HashMap<>();
            logParams.put("sessionId", presenter.sessionId);
            TraceLogger.logWithTagParams("search_message_filter", tag, logParams);
        }

        /**
         * Re-runs the chat search with the current keyword, passing true as the second argument,
         * then restyles each filter label as selected or not from the filter condition.
         */
        private void refreshFilterLabels() {
            // Runs first, so any filter change triggers a new chat search before the labels
            // update.
            presenter.searchChatSearchResult(keyword, true);
            // Reset shows only when the presenter reports a filter to undo; INVISIBLE keeps the
            // header layout stable.
            if (presenter.needReset()) {
                resetFilterButton.setVisibility(View.VISIBLE);
            } else {
                resetFilterButton.setVisibility(View.INVISIBLE);
            }
            // Selected filters show a count in blue; unselected ones show the plain label in gray.
            if (!presenter.mChatFilterCondition.conversations.isEmpty()) {
                conversationFilter.setText(
                        AppContext.getContext().getString(R.string.filter_conversation_select, presenter.mChatFilterCondition.conversations.size()
                        ));
                conversationFilter.setTextColor(AppContext.getContext().getResources().getColor(R.color.search_select_color));
                conversationFilter.setBackgroundResource(R.drawable.bg_blue_tag);
            } else {
                conversationFilter.setBackgroundResource(R.drawable.bg_gray_tag);
                conversationFilter.setText(AppContext.getContext().getString(R.string.filter_conversation));
                conversationFilter.setTextColor(AppContext.getContext().getResources().getColor(R.color.search_unselect_color));
            }
            if (!presenter.mChatFilterCondition.senderIds.isEmpty()) {
                senderFilter.setBackgroundResource(R.drawable.bg_blue_tag);
                senderFilter.setText(
                        AppContext.getContext().getString(R.string.filter_sender_select, presenter.mChatFilterCondition.senderIds.size()
                        ));
                senderFilter.setTextColor(AppContext.getContext().getResources().getColor(R.color.search_select_color));
            } else {
                senderFilter.setBackgroundResource(R.drawable.bg_gray_tag);
                senderFilter.setText(AppContext.getContext().getString(R.string.filter_sender));
                senderFilter.setTextColor(AppContext.getContext().getResources().getColor(R.color.search_unselect_color));
            }
            // The time filter counts as set only when startTime is positive; the label shows both
            // start and end as formatted dates.
            if (presenter.mChatFilterCondition.startTime > 0) {
                timeFilter.setBackgroundResource(R.drawable.bg_blue_tag);
                timeFilter.setText(
                        AppContext.getContext().getString(R.string.filter_time_select, formatDate(presenter.mChatFilterCondition.startTime),
                                formatDate(presenter.mChatFilterCondition.endTime)
                        ));
                timeFilter.setTextColor(AppContext.getContext().getResources().getColor(R.color.search_select_color));
            } else {
                timeFilter.setBackgroundResource(R.drawable.bg_gray_tag);
                timeFilter.setText(AppContext.getContext().getString(R.string.filter_time));
                timeFilter.setTextColor(AppContext.getContext().getResources().getColor(R.color.search_unselect_color));
            }
        }

        /**
         * Formats epoch milliseconds with the time_ymd2 resource pattern in the default locale; a
         * new formatter is made per call.
         */
        private String formatDate(long time) {
            SimpleDateFormat formatter = new SimpleDateFormat(AppContext.getContext().getString(R.string.time_ymd2), Locale.getDefault());
            return formatter.format(time);
        }

        /**
         * Opens the conversation picker with the current selection preloaded; nothing happens if
         * the selection service is missing.
         */
        private void openConversationSelect(Context context) {
            ContactSelectService selectService = ServiceLocator.getService(ContactSelectService.class);
            boolean isSelect;
            if (selectService != null) {
                isSelect = !presenter.mChatFilterCondition.conversations.isEmpty();
                // Select type 4 with setSelectConversation(true) asks for conversations, and the
                // result comes back through onConversationSelected.
                selectParam = new ContactSelectParam.Builder()
                        .setBizSource("search-chatFilterChat")
                        .setHasSelection(isSelect)
                        .setSelectedConversations(presenter.mChatFilterCondition.conversations)
                        .setSelectConversation(true)
                        .setScene("SEARCH_SELECT_CONVERSATION")
                        .setSelectType(4)
                        .setDisabledIds(new ArrayList<>(selectedIds))
                        .setEventHandler(this::onConversationSelected)
                        .build();
                selectService.openContactSelect(context, selectParam);
            }
        }

        /**
         * Only EVENT_SELECT_FINISH changes the filter; other events are ignored, and false is
         * returned for all of them.
         */
        private boolean onConversationSelected(ContactSelectEvent event) {
            if (TextUtils.equals(event.name, "EVENT_SELECT_FINISH")) {
                List<ContactSelectModel> selectedConversations = (List<ContactSelectModel>) event.data;
                applyConversationSelection(selectedConversations);
            }
            return false;
        }

        /**
         * Replaces the conversation filter with the new selection; an empty or null selection
         * leaves it empty, which turns the filter off.
         */
        private void applyConversationSelection(List<ContactSelectModel> selectedConversations) {
            // Clearing first makes the new selection replace the old instead of adding to it.
            presenter.mChatFilterCondition.conversations.clear();
            if (!CollectionUtils.isEmpty(selectedConversations)) {
                List<ConversationSelectModel> models = new ArrayList<>();
                // Conversations whose type is not 1 are kept without a user unless their tag is 4.
                // Entries with type 1 or no conversation are kept with a user, unless their tag is
                // 4.
                for (ContactSelectModel s : selectedConversations) {
                    if (s.getConversation() != null && s.getConversation().type() != 1) {
                        if (s.getConversation().tag() != 4 && (s.getConversation() != null)) {
                            models.add(new ConversationSelectModel(s.getConversation(), null));
                        }
                    } else {
                        // Example: a type-1 conversation with no User attached is kept, with a
                        // User built from the select object's id, avatar, name and memo name.
                        if (s.getConversation() == null || s.getConversation().tag() != 4) {
                            if (s.getUser() != null) {
                                models.add(new ConversationSelectModel(s.getConversation(), s.getUser()));
                            } else {
                                // Builds a minimal User from the picker's contact object when the
                                // picker returned none.
                                User user = new User();
                                user.accountId = s.getContactSelectObject().getUserId();
                                user.avatar = s.getContactSelectObject().getAvatar();
                                user.name = s.getContactSelectObject().getName();
                                user.memo = s.getContactSelectObject().getMemoName();
                                models.add(new ConversationSelectModel(s.getConversation(), user));
                            }
                        }
                    }
                }
                presenter.mChatFilterCondition.conversations.addAll(models);
            }
            // Runs even when nothing was selected, so clearing the selection also refreshes the
            // search and the labels.
            refreshFilterLabels();
        }


        /**
         * Opens the contact picker with contact type 5 and select type 2, preloaded with the
         * current sender ids; the result comes back through onSenderSelected.
         */
        private void openSenderSelect(Context context) {
            ContactSelectParam.Builder builder = new ContactSelectParam.Builder();
            List<String> selectedSenderIds = new ArrayList<>();
            boolean isSelect;
            isSelect = !presenter.mChatFilterCondition.senderIds.isEmpty();
            builder.setContactType(5)
                    .setSelectType(2)
                    .setHasSelection(isSelect)
                    .setSelectedUserIds(presenter.mChatFilterCondition.senderIds)
                    .setBizSource("search-chatFilterSender")
                    .setSelectContact(true)
                    .setScene("SEARCH_SELECT_CONVERSATION")
                    .setDisabledIds(selectedSenderIds)
                    .setEventHandler(this::onSenderSelected);
            ContactSelectService selectService = ServiceLocator.getService(ContactSelectService.class);
            if (selectService != null) {
                selectService.openContactSelect(context, builder.build());
            }
        }

        /**
         * Same contract as onConversationSelected: only EVENT_SELECT_FINISH updates the sender
         * filter.
         */
        private boolean onSenderSelected(ContactSelectEvent event) {
            if (TextUtils.equals(event.name, "EVENT_SELECT_FINISH")) {
                List<ContactSelectModel> selectedSenders = (List<ContactSelectModel>) event.data;
                applySenderSelection(selectedSenders);
            }
            return false;
        }

        /**
         * Two-step picker: the start pick stores selectedDate and opens the end pick; the end pick
         * sets the filter only when its end-of-day time is later than the start-of-day time of the
         * stored date.
         */
        private void openTimePicker(Context context, boolean isStart) {
            if (context instanceof Activity) {
                KeyboardUtils.hideKeyboard((Activity) context);
            }
            TimePickerBuilder pickerBuilder = new TimePickerBuilder(context, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The first step stores the date and reopens the picker for the end date; the
                    // filter is not touched yet.
                    if (isStart) {
                        selectedDate = date;
                        openTimePicker(context, false);
                    } else {
                        // Widens the range to whole days. Example: start and end both on the same
                        // day give 00:00:00 to 23:59:59, so end is greater and the filter applies.
                        long newDate = endOfDay(date).getTime();
                        long oldDate = startOfDay(selectedDate).getTime();
                        // An end day earlier than the start day fails this check and only shows
                        // the date-error toast; the old filter is kept.
                        if (newDate > oldDate) {
                            presenter.mChatFilterCondition.startTime = oldDate;
                            presenter.mChatFilterCondition.endTime = newDate;
                            refreshFilterLabels();
                        } else {
                            ToastUtil.show(AppContext.getContext(), AppContext.getContext().getString(R.string.date_error));
                        }
                    }
                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .setChainStyle(PickerOptions.ChainStyle.PACKED)
                    .setCyclic(false).setDialog(true);
            if (isStart) {
                pickerBuilder.setTitleText(String.valueOf(AppContext.getContext().getText(R.string.select_start_time)));
            } else {
                pickerBuilder.setTitleText(String.valueOf(AppContext.getContext().getText(R.string.select_end_time)));
            }
            // Only the upper bound is set, to today, so future dates cannot be picked; both steps
            // open on today's date.
            pickerBuilder.setRangeDate(null, DateUtils.toCalendar(new Date()));
            TimePickerView timePickerView = pickerBuilder.build();
            timePickerView.setDate(DateUtils.toCalendar(new Date()));
            timePickerView.show();
        }

        /**
         * Sets the hour, minute and second to zero in the default calendar; a null date gives the
         * epoch instead.
         */
        public Date startOfDay(Date date) {
            // The epoch fallback guards against selectedDate being null.
            if (date == null) {
                return new Date(0);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();
        }

        /**
         * Sets the time to 23:59:59 in the default calendar; unlike startOfDay it has no null
         * fallback.
         */
        public Date endOfDay(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            return calendar.getTime();
        }

        /**
         * Collects user ids from entries that have a contact object, skipping the rest, then
         * replaces the sender filter and refreshes.
         */
        private void applySenderSelection(List<ContactSelectModel> selectedSenders) {
            List<String> ids = new ArrayList<>();
            for (ContactSelectModel s : selectedSenders) {
                if (s.getContactSelectObject() != null) {
                    ids.add(s.getContactSelectObject().getUserId());
                }
            }
            // Replaces rather than adds, so deselected senders drop out of the filter.
            presenter.mChatFilterCondition.senderIds.clear();
            presenter.mChatFilterCondition.senderIds.addAll(ids);
            refreshFilterLabels();
        }

        /**
         * Opens the URL through the chat router if that service exists. Every query parameter is
         * copied into a Bundle, for example a=1&b=2 gives keys a and b with values "1" and "2"; a
         * URL with no query is opened without extras.
         */
        void openPageUrl(Context context, String url) {
            ChatRouter chatRouter = ServiceLocator.getService(ChatRouter.class);
            if (chatRouter != null) {
                Uri uri = Uri.parse(url);
                Set<String> keySet = uri.getQueryParameterNames();
                // Picks openWithParams only when the query has at least one name, otherwise plain
                // open.
                if (!keySet.isEmpty()) {
                    Bundle bundle = new Bundle();
                    for (String key : keySet) {
                        String value = uri.getQueryParameter(key);
                        bundle.putString(key, value);
                    }
                    chatRouter.openWithParams(context, uri, bundle);
                } else {
                    chatRouter.open(context, uri);
                }
            }
        }

        /**
         * Pushes the keyword and items into the list adapter and shows the total chat count, or
         * hides it when no summary is given.
         */
        public void updateResults(String keyword, List<SearchComplexModel> items, ComplexSearchResult.ChatSearchResult mChatSearchResult) {
            RecyclerView.Adapter adapter = resultList.getAdapter();
            if (adapter instanceof SearchComplexSearchResultBaseAdapter) {
                ((SearchComplexSearchResultBaseAdapter) adapter).setData(keyword, items);
            }
            // A null summary, which setTabs always sends, hides the count; a count of zero is
            // still shown.
            if (mChatSearchResult != null && mChatSearchResult.chatCount >= 0) {
                countText.setText(
                        AppContext.getContext().getString(R.string.search_chat_num, mChatSearchResult.chatCount)
                );
                countText.setVisibility(View.VISIBLE);
            } else {
                countText.setVisibility(View.GONE);
            }
        }

        /**
         * Called once from instantiateItem: attaches a chat adapter over the tab's shared item
         * list, the load-more callback and the click listener, then tags the adapter with the
         * session id.
         */
        public void bindResults(List<SearchComplexModel> items, TaurusPageableRecyclerView.OnLoadMoreListener onLoadMoreListener, OnContactSearchListener onContactSearchListener) {
            SearchComplexSearchChatResultAdapter adapter = new SearchComplexSearchChatResultAdapter(items);
            resultList.setOnLoadMoreListener(onLoadMoreListener);
            adapter.setOnContactSearchListener(onContactSearchListener);
            resultList.setAdapter(adapter);
            adapter.setSessionId(presenter.sessionId);
        }
    }
}
