/*
 * Hosts a view pager of H5 page groups as a runtime fragment and forwards lifecycle, navigation,
 * key and event calls to one lazily built ViewPagerContainer. newInstance stores the
 * TabConfiguration in the arguments, and preLoad reads it to build the container. onCreateView
 * then returns that same container, first detaching it from any old parent. setFragmentCallback
 * must run before navigation calls, because it builds the FrameNavigationModel that pause/resume,
 * title changes and provideDelegateModel use. The container reports URL, title, page-status and
 * menu changes back through the IWebViewCallback methods, which are relayed to the host callback.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.activity.IFragmentCallback;
import com.alibaba.lightapp.runtime.config.TabConfiguration;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;
import com.alibaba.lightapp.runtime.view.viewpager.ViewPagerContainer;

import org.json.JSONObject;

import taurus.StringUtils2;

/**
 * ViewPager 切换 H5 资源分组的 fragment 容器
 */
public class ViewPagerFragment extends BaseRuntimeFragment implements RuntimeWebViewLayout.IWebViewCallback {

    private static final String TAG = ViewPagerFragment.class.getName();
    private static final String TAB_CONFIGURATION_KEY = "TAB_CONFIGURATION_KEY";

    private ViewPagerContainer mViewPagerContainer;
    private IFragmentCallback mFragmentCallback;
    private FrameNavigationModel mFragmentNavigationModel;

    /**
     * Starts true so the first handleNavResume goes through; this flag makes repeated pause or
     * resume calls no-ops until the opposite call arrives.
     */
    private boolean isPaused = true;
    private Context mContext;

    /**
     * Only this factory sets the arguments that preLoad reads, so the fragment must be created
     * through it.
     */
    public static ViewPagerFragment newInstance(TabConfiguration configuration) {
        ViewPagerFragment fragment = new ViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAB_CONFIGURATION_KEY, configuration);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void preLoad(Context context) {
        // Kept so onCreateView can call preLoad again when the container has not been built yet.
        mContext = context;
        Bundle bundle = getArguments();
        TabConfiguration tabConf = (TabConfiguration) bundle.getSerializable(TAB_CONFIGURATION_KEY);
        if (context != null) {
            // With a null context nothing is built, and the container stays null until a later
            // preLoad gets a context.
            initViewPagerContainer(context, tabConf);
        }
    }

    @Override
    public void setNavId(String navId) {

    }

    private void initViewPagerContainer(Context context, TabConfiguration tabConfiguration) {
        // Builds the container only once; later calls keep the existing instance and ignore the
        // passed configuration.
        if (mViewPagerContainer == null) {
            mViewPagerContainer = new ViewPagerContainer(context);
            mViewPagerContainer.setIWebViewListener(this);
            mViewPagerContainer.setTabConfiguration(tabConfiguration);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so a container reused from an earlier view creation is
        // detached before being returned again.
        if (mViewPagerContainer != null) {
            ViewGroup parent = (ViewGroup)mViewPagerContainer.getParent();
            if (parent != null) {
                parent.removeView(mViewPagerContainer);
                if (mViewPagerContainer.getParent() != null) {
                    RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat(new String[]{"cannot be removed from parent: "}));
                    mViewPagerContainer.onPause();
                    mViewPagerContainer = null;
                    preLoad(mContext);
                }
            }
        } else {
            // If preLoad was never called, mContext is null and the inflater's context builds the
            // container.
            preLoad(mContext != null ? mContext : inflater.getContext());
        }
        return mViewPagerContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle pause goes through the same guarded path as navigation pause, so the container
        // is not paused twice.
        handleNavPause();
    }

    public void config(TabConfiguration tabConfiguration) {
        if (mViewPagerContainer != null) {
            mViewPagerContainer.config(tabConfiguration);
        }
    }

    public void select(String groupName) {
        if (mViewPagerContainer != null) {
            mViewPagerContainer.select(groupName);
        }
    }

    @Override
    public void setFragmentCallback(IFragmentCallback callback) {
        this.mFragmentCallback = callback;
        if (mFragmentCallback != null) {
            if (mFragmentCallback.getNuvaContext() != null) {
                // Looks up the host's navigation delegate and wraps it, so this fragment can
                // answer provideDelegateModel with its own FrameNavigationModel.
                Component.DelegateModel model = mFragmentCallback.getNuvaContext().provideDelegateModel(NavigationModel.class);
                if (model != null && model instanceof NavigationModel) {
                    mFragmentNavigationModel = new FrameNavigationModel((NavigationModel) model);
                }
            }
        }
    }

    @Override
    public String getTitle() {
        if (mViewPagerContainer != null) {
            return mViewPagerContainer.getTitle();
        }
        return null;
    }

    @Override
    public String getUrl() {
        if (mViewPagerContainer != null) {
            return mViewPagerContainer.getUrl();
        }
        return null;
    }

    @Override
    public String getNavId() {
        // The nav id comes from the container's current group; null before the container exists.
        return mViewPagerContainer != null ? mViewPagerContainer.getGroupNavId() : null;
    }

    @Override
    public ViewGroup getRootView() {
        return mViewPagerContainer;
    }

    @Override
    public ViewGroup getCurrentWebViewFrame() {
        return mViewPagerContainer.getCurrentView();
    }

    @Override
    public void handleActivityOnPause() {
        if (mViewPagerContainer != null) {
            mViewPagerContainer.onPause();
        }
    }

    @Override
    public void handleActivityOnDestroy() {
        if (mViewPagerContainer != null) {
            mViewPagerContainer.handleActivityDestroy();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mViewPagerContainer != null) {
            mViewPagerContainer.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (mViewPagerContainer != null) {
            mViewPagerContainer.handleKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean handleBackPressed() {
        if (mViewPagerContainer != null) {
            mViewPagerContainer.handleBackPressed(true);
        }
        return false;
    }

    @Override
    public boolean handleGoBack() {
        if (mViewPagerContainer != null) {
            mViewPagerContainer.handleBackPressed(false);
        }
        return false;
    }

    @Override
    public boolean webviewCanGoBack() {
        if (mViewPagerContainer != null) {
            mViewPagerContainer.webviewCanGoBack();
        }
        return false;
    }

    @Override
    public void handleNavPause() {
        if (!isPaused) {
            isPaused = true;
            // The navigation model is paused before the container, the reverse of the resume order
            // below.
            if (mFragmentNavigationModel != null) {
                mFragmentNavigationModel.handleNavPause();
            }
            if (mViewPagerContainer != null) {
                mViewPagerContainer.onPause();
            }
        }
    }

    @Override
    public void handleNavResume() {
        if (isPaused) {
            isPaused = false;
            if (mFragmentNavigationModel != null) {
                mFragmentNavigationModel.handleNavResume();
            }

            if (mViewPagerContainer != null) {
                // The action bar is refreshed before the container resumes, so the host shows this
                // fragment's state when the pager becomes visible.
                if (mFragmentCallback != null) {
                    // update title
                    mFragmentCallback.updateActionBarByUrl(getUrl());
                }
                mViewPagerContainer.onResume();
            }
        }
    }

    @Override
    public void handleRightClickForShare(Bundle data) {
        if (mViewPagerContainer != null) {
            mViewPagerContainer.handleRightClickForShare(data);
        }
    }

    @Override
    public void dispatchEvent(String eventName, JSONObject data) {
        if (mViewPagerContainer != null) {
            mViewPagerContainer.dispatchEvent(eventName, data);
        }
    }

    @Override
    public void changeUrl(String oldUrl, String newUrl) {
        if (mFragmentCallback != null) {
            // The action bar is keyed by URL, so a URL change inside a pager page updates the host
            // bar directly.
            mFragmentCallback.updateActionBarByUrl(newUrl);
        }
    }

    @Override
    public void changeTitle(String oldTitle, String newTitle) {
        // 更新 title
        if (mFragmentNavigationModel != null) {
            // Titles go through the navigation model, so they are dropped when setFragmentCallback
            // found no NavigationModel.
            mFragmentNavigationModel.setActionBarTitle(newTitle, false, false, true);
        }
    }

    @Override
    public void onPageStatusChanged(String tabName, String pageUrl, int status, JSONObject data) {
        if (mFragmentCallback != null) {
            // Page status is relayed with its tab name, so the host can tell which pager group
            // reported it.
            mFragmentCallback.onTabPageStatusChanged(tabName, pageUrl, status, data);
        }
    }

    @Override
    public void setMenuShow(String url, boolean show) {
        if (mFragmentCallback != null) {
            mFragmentCallback.setMenuShow(show);
        }
    }

    @Override
    public Component.DelegateModel provideDelegateModel(String componentName, Class<? extends Component.DelegateModel> modelClass) {
        if (NavigationModel.class.equals(modelClass)) {
            // Only NavigationModel is served; any other model class gets null.
            return mFragmentNavigationModel;
        } else {
            return null;
        }
    }
}
