/*
 * Shows a tab page: a PageFrame wraps a FrameLayout that holds the child page fragments, and a
 * bottom tab bar drives the host activity's PageRouter. onCreate reads the tab model, start path,
 * window model and query from the fragment arguments. onCreateView builds the frame and the
 * container. onViewCreated must then run, in this order: fill the frame, reset the router history
 * with a navigator on this fragment's child fragment manager, add the tab bar and open the start
 * tab. Reloads, visibility changes and activity results are passed on to every child fragment that
 * is not hidden.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.frame.WMLTabbarView;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;

import java.util.ArrayList;
import java.util.List;

import taurus.DeviceUtils2;
import taurus.PageFrame;
import taurus.PageFrameHelper;
import taurus.PageNavigator;
import taurus.PageRouter;
import taurus.ResourceIds10;

/**
 * tabPage页面
 */
public class WMLTabFragment extends WMLBaseFragment {

    private WMLAppManifest.TabPageModel tabModel;
    private String startIndex;
    private WMLTabbarView tabbar;
    private FrameLayout container;
    private AppConfigModel.WindowModel windowModel;
    private PageFrame frame;
    private AppInfoModel appInfo;
    /**
     * Stays -1 until router.backToPage succeeds for a tab; only then is it set to that tab's
     * index.
     */
    private int selectedIndex = -1;
    /**
     * An already-encoded query string that replaces the query part of every tab URL before
     * routing.
     */
    private String query;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set; a null bundle throws here. Missing keys leave the matching
        // fields null.
        Bundle bundle = getArguments();
        tabModel = (WMLAppManifest.TabPageModel)bundle.getSerializable("key_page_tab_model");
        startIndex = bundle.getString("key_page_tab_start_index");
        windowModel = (AppConfigModel.WindowModel) bundle.getSerializable("key_page_window_model");
        query = bundle.getString("key_page_tab_query");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // do nothing
    }

    @Override
    public void reload2() {

        super.reload2();
        // Only non-hidden children that are WMLBaseFragment instances are reloaded; other children
        // are skipped.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (!fragment.isHidden()) {
                if (fragment instanceof WMLBaseFragment) {
                    ((WMLBaseFragment) fragment).reload2();
                }
            }
        }

    }

    private void setupTabBar(ViewGroup parent) {
        // Without tabs no bar is built, and tabbar stays null.
        if (tabModel == null || tabModel.tabs == null || tabModel.tabs.isEmpty()) {
            return;
        }

        tabbar = new WMLTabbarView(getContext());
        tabbar.setId(ResourceIds10.id.rap_tabbar_id);
        tabbar.setOnTabChangeListener(new WMLTabbarView.OnTabChangeListener() {

            @Override
            public void onTabSelected(int index, WMLAppManifest.TabItemModel tab) {
                if (getHostActivity() != null) {
                    // Taps are ignored while this fragment is not visible.
                    if (!isVisible()) {
                        return;
                    }
                    PageRouter router = getHostActivity().getRouter();
                    String url = tab.pageName;
                    if (!TextUtils.isEmpty(query)) {
                        // The query replaces any existing one. For example, "pages/a" with query
                        // "x=1" becomes "pages/a?x=1".
                        url = Uri.parse(url).buildUpon().encodedQuery(query).build().toString();
                    }
                    // If backToPage returns false, the tab URL is pushed as a new page. If it
                    // returns true, the tapped index becomes selectedIndex and the bar highlights
                    // it.
                    if (!router.backToPage(url)) {
                        router.pushPage(url);
                        if (selectedIndex == -1) {
                            tabbar.setSelected(selectedIndex);
                        }
                    } else {
                        //当前选中的是index
                        selectedIndex =  index;
                        tabbar.setSelected(selectedIndex);
                    }
                }
            }
        });
        tabbar.renderTabs(tabModel);
        /**
         * 加入到容器 tabbar+border
         */
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils2.dpToPx(48));
        // The bar is 48dp tall, and its wrapper is 1px taller to hold the border line drawn above
        // it.
        FrameLayout.LayoutParams tabbarContainerLp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1 + DeviceUtils2.dpToPx(48));
        // Bottom gravity keeps the bar at the lower edge of the root view.
        tabbarContainerLp.gravity = Gravity.BOTTOM;

        LinearLayout llContainer = new LinearLayout(getContext());
        llContainer.setOrientation(LinearLayout.VERTICAL);

        View bottomLine = new View(getContext());
        bottomLine.setBackgroundColor(DeviceUtils2.parseColor(tabModel.getBorderColor()));
        llContainer.addView(bottomLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // The cast requires container to already carry MarginLayoutParams. Its bottom margin of
        // 48dp + 1px keeps page content from sitting under the bar and its border.
        llContainer.addView(tabbar,blp);

        ((ViewGroup.MarginLayoutParams)container.getLayoutParams()).setMargins(0,0, 0, DeviceUtils2.dpToPx(48) + 1);


        parent.addView(llContainer, tabbarContainerLp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getHostActivity() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        /**
         * 加入frame
         */
        appInfo = getHostActivity().getAppInfo();
        // The frame type is always resolved as for a home page.
        FrameType.Type type = FrameType.resolveType(appInfo.appInfo.frameTempType, true);
        frame = PageFrameHelper.getPageFrame2(getActivity(), type);
        this.container = new FrameLayout(getContext());
        this.container.setId(ResourceIds10.id.tab_page_container);
        // The root returned here is the view that onViewCreated later gets and uses as the tab
        // bar's parent.
        return  frame.getView(this.container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getHostActivity() == null) {
            return;
        }
        // Unlike a single page, the tab page always passes false for the navigating flag.
        frame.setData(false, appInfo, windowModel, pageModel);
        taurus.TagPageNavigator navigator = new taurus.TagPageNavigator(
                getActivity(), getChildFragmentManager(), getHostActivity().getManifest());
        PageRouter pageRouter = getHostActivity().getRouter();
        // Clears the router history and installs a navigator built on this fragment's child
        // fragment manager. This must happen before the start tab is pushed below.
        pageRouter.setHistory(new ArrayList<String>(), navigator);

        // Runs after onCreateView, because setupTabBar changes the margins of the container
        // created there.
        setupTabBar((ViewGroup) view);
        frame.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((getHostActivity() != null) && (getHostActivity().getRouter() != null)) {
                    getHostActivity().getRouter().closeIfEmpty();
                } else {
                    getActivity().finish();
                }
            }
        });
        frame.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        PageRouter router = getHostActivity().getRouter();
        // startIndex holds a page path, not a number; it is mapped to a tab position through
        // tabModel.
        if ((router != null) && !TextUtils.isEmpty(startIndex)) {
            int pos = tabModel.isPathInTabs(startIndex);
            // Only a non-negative position is acted on. A negative result leaves the start tab
            // unopened here.
            if (pos >= 0) {
                String url = startIndex;
                if (!TextUtils.isEmpty(query)) {
                    url =  Uri.parse(startIndex).buildUpon().encodedQuery(query).build().toString();
                }
                if (!router.backToPage(url)) {
                    router.pushPage(url);
                    if (selectedIndex == -1) {
                        tabbar.setSelected(selectedIndex);
                    }
                } else {
                    // Same outcome as a tap: a successful backToPage records pos and highlights
                    // it.
                    selectedIndex = pos;
                    tabbar.setSelected(selectedIndex);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (null != frame) {
            if (!hidden) {
                frame.onResume();
            } else {
                frame.onPause();
            }
        }
        // The hidden state is passed to every non-hidden child fragment, so the visible page
        // pauses or resumes together with this fragment.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (!fragment.isHidden()) {
                fragment.onHiddenChanged(hidden);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != frame) {
            frame.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != frame) {
            frame.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to non-hidden children, not to child fragments that are currently
        // hidden.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (!fragment.isHidden()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public PageFrame createFrame() {
        return frame;
    }
}
