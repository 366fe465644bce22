package com.alibaba.android.teleconf.home.voip.record;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip;
import com.alibaba.android.dingtalkui.button.DtSearchButton;
import com.alibaba.android.teleconf.activities.TeleConfHomeBaseActivity;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.widget.TeleCustomViewPager;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.CallRecordView;
import taurus.ClickReporter;
import taurus.ConferenceFeatureFlags;
import taurus.ConferenceNotifier;
import taurus.ConfigManager3;
import taurus.ConfigReader;
import taurus.ConfRecordListener;
import taurus.ConfSettings;
import taurus.BundleUtils3;
import taurus.Logger6;
import taurus.RawConfig;
import taurus.RawConfigAware;
import taurus.ResourceIds4;
import taurus.TeleConfHelper;
import taurus.TeleConfRecordContract;
import taurus.TeleConfRecordHelper;
import taurus.Tracker2;
import taurus.WebViewNavigator;

/**
 * 电话会议汇总
 **/
@RegisterContainer("tele_voip_home_record_fragment")
public class TeleVoipHomeRecordFragment extends DingtalkBaseFragment implements ConfRecordListener, TeleConfRecordContract.BizNumInfoListener, RawConfigAware {
    private static final String TAG = "TeleVoipHomeRecordFragment";
    private String conversationId;
    private static final String KEY_HIDE_SEARCH_BUTTON = "key_hide_search_button";
    private TabPagerAdapter pagerAdapter;
    private Conversation conversation;

    //保活提示
    private View keepLiveTipsView;

    private RawConfig rawConfig = (ConfigManager3.getInstance() == null) ? null : ConfigManager3.getInstance().findConfig("tele_voip_home_record_fragment");

    //动态参数
    @Override
    public void setRawConfig(RawConfig config) {
        this.rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "showSearchView")
    public Boolean getShowSearchView() {

        if (rawConfig == null) {
            return null;
        }

        Boolean value = rawConfig.getBoolean("showSearchView", ConfigReader.from(this));

        return value;

    }

    public static TeleVoipHomeRecordFragment newInstance(String conversationId, Conversation conversation, boolean hideSearchButton) {

        TeleVoipHomeRecordFragment fragment = new TeleVoipHomeRecordFragment();

        Bundle args = new Bundle();

        if (null != conversation || !TextUtils.isEmpty(conversationId)) {
            // conversation id
            args.putString("conversation_id", conversationId);
            args.putSerializable("conversation", conversation);
        }

        args.putBoolean(KEY_HIDE_SEARCH_BUTTON, hideSearchButton);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        conversationId = mFragmentArgs.getString("conversation_id");

        conversation = (Conversation) mFragmentArgs.getSerializable("conversation");

        if (conversation == null) {
            IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {

                /**
                 * 处理接口返回
                 * @param conversation
                 */
                public void handleConversation(Conversation conversation) {
                    TeleVoipHomeRecordFragment.this.conversation = conversation;
                    if (null != TeleVoipHomeRecordFragment.this.keepLiveTipsView && conversation != null) {
                        List<ConfRecordItem> missedRecords = TeleConfRecordHelper.filterRecords(
                            TeleConfHelper.convertToConfRecords(Collections.singletonList(conversation.latestMessage())),
                            3);

                        updateKeepLiveTips(!missedRecords.isEmpty());
                    }
                    markLatestMessageViewed(false);
                    clearUnreadCount(false);
                }

                public void handleProgress(Conversation conversation, int i) {

                }

                @Override
                public void onSuccess(Conversation conversation) {
                    handleConversation(conversation);
                }

                @Override
                public void onProgress(Conversation conversation, int i) {
                    handleProgress(conversation, i);
                }

                @Override
                public void onException(String s, String s1) {
                    // no-op
                }

            }, conversationId);
        }

        ConferenceNotifier.getInstance(getContext()).addListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        clearUnreadCount(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConferenceNotifier.getInstance(getContext()).removeListener(this);
        markLatestMessageViewed(true);
        clearUnreadCount(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        clearUnreadCount(false);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds4.LayoutRes.layout_voip_call_record_page;
    }

    @Override
    public void onRecordsLoaded(List<ConfRecordItem> confRecordItems) {
        markLatestMessageViewed(false);
        clearUnreadCount(false);
    }

    @Override
    public void onRecordsUpdated(List<ConfRecordItem> confRecordItems) {

    }

    @Override
    public String getPageName() {
        return "Meetings_Home_Call";
    }

    @Override
    public String getPageSpmCnt() {
        return "a21hs.b90053049";
    }

    private void setupViews(View view) {
        ArrayList<TabItem> tabs = new ArrayList<>();

        TabItem allTab = new TabItem(getString(ResourceIds4.StringRes.dt_conf_all_tele_title),
            TeleVoipRecordListFragment.newInstance(conversationId, conversation, 2, 0));
        tabs.add(allTab);

        TabItem missedTab = new TabItem(getString(ResourceIds4.StringRes.dt_conference_missed_call_title),
            TeleVoipRecordListFragment.newInstance(conversationId, conversation, 2, 1));
        tabs.add(missedTab);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabs);
        TeleCustomViewPager pager = (TeleCustomViewPager) view.findViewById(ResourceIds4.IdRes.voip_record_pager);
        pager.setAdapter(pagerAdapter);
        pager.setCanScroll(false);
        final PagerSlidingTabStrip tab = (PagerSlidingTabStrip) view.findViewById(ResourceIds4.IdRes.voip_record_tab);

        tab.setTextColorSeletor(ResourceIds4.ColorRes.txt_color_voip_home_tab_title_seletor);
        tab.setViewPager(pager);
        tab.setCurrentItem(0);

        DtSearchButton searchBtn = (DtSearchButton) view.findViewById(ResourceIds4.IdRes.voip_record_search);
        Bundle args = getArguments();
        searchBtn.setVisibility(BundleUtils3.getBooleanValue(args, KEY_HIDE_SEARCH_BUTTON) ? View.GONE : View.VISIBLE);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger6.debug(TAG, "Goto searching");
                //搜索点击
                Tracker2.getInstance().ctrlClicked("call_record_search_click");
                ClickReporter.reportSpmClick(getPageSpmCnt(), "search");
                if (getActivity() instanceof TeleConfHomeBaseActivity) {
                    ((TeleConfHomeBaseActivity) getActivity()).enterSearchMode();
                }
            }
        });

        if (ConferenceFeatureFlags.isEnableTaurusCode()) {
            Boolean show = getShowSearchView();

            if (show != null) {
                if (false == show) {
                    searchBtn.setVisibility(View.GONE);
                }
            }
        }

        //处理保活提示展现
        if (ConfSettings.shouldShowKeepLiveBanner()) {
            keepLiveTipsView = view.findViewById(ResourceIds4.IdRes.voip_keep_live_tips);
            final View closeButton = keepLiveTipsView.findViewById(ResourceIds4.IdRes.voip_keep_live_close_btn);
            keepLiveTipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker2.getInstance().ctrlClicked("missed_call_keep_live_click");
                    WebViewNavigator.navigate(getContext(), TelConfInterface.getInterfaceImpl().getTelConfHelperUri(), null);
                    closeButton.performClick();
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateKeepLiveTips(false);
                    ConfSettings.recordKeepLiveBannerClose();
                }
            });
        }
    }

    private void updateKeepLiveTips(boolean show) {
        //保活提示模块未展现时，无需刷新视图
        if (null == keepLiveTipsView) {
            return;
        }

        if (show && keepLiveTipsView.getVisibility() != View.VISIBLE) {
            Tracker2.getInstance().ctrlClicked("missed_call_keep_live_expose");
            keepLiveTipsView.setVisibility(View.VISIBLE);
        } else if (!show && keepLiveTipsView.getVisibility() == View.VISIBLE) {
            Tracker2.getInstance().ctrlClicked("missed_call_keep_live_hide");
            keepLiveTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * 清除未读消息数
     *
     * @param force 强制生效
     */
    private void clearUnreadCount(boolean force) {
        if (conversation == null) {
            return;
        }
        if (!getUserVisibleHint() && !force) {
            return;
        }
        conversation.resetUnreadCount();
    }


    /**
     * 标记最近一条消息已读
     *
     * @param force 强制生效
     */
    public void markLatestMessageViewed(boolean force) {
        if (conversation == null) {
            return;
        }
        if (!getUserVisibleHint() && !force) {
            return;
        }
        Message msg = conversation.latestMessage();
        if (null != msg) {
            msg.viewMessage();
        }
    }

    @Override
    public void onBizNumInfo(boolean retry, TelBizNumInfo bizNumInfo) {
        if (null != pagerAdapter) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment instanceof CallRecordView) {
                    CallRecordView view = (CallRecordView) fragment;
                    view.showLoading();
                }
            }
        }
    }

    /**
     * TabPagerAdapter
     */
    static class TabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.c {
        private final List<TabItem> tabs;

        public TabPagerAdapter(FragmentManager fm, List<TabItem> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position).fragment;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

        @Override
        public int getNoticeColorResId(int position) {
            return 0;
        }
    }

    /**
     * TabItem
     */
    static class TabItem {
        public String title;
        public Fragment fragment;

        public TabItem(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }
}
