/*
 * The pager behind ViewPagerFragment: a ViewPager of RuntimeWebViewLayout pages, one per page of a
 * tabbed page group. Lifecycle, key, back, result, share and event calls go to the page on show;
 * every page reports URL, title, status and menu changes to the one IWebViewCallback listener.
 */
package com.alibaba.lightapp.runtime.view.viewpager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.lightapp.runtime.config.TabConfiguration;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerContainer extends FrameLayout {

    private final ViewPager mViewPager;
    private final List<RuntimeWebViewLayout> mPages = new ArrayList<>();
    private RuntimeWebViewLayout.IWebViewCallback mListener;
    private TabConfiguration mTabConfiguration;

    public ViewPagerContainer(Context context) {
        super(context);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                RuntimeWebViewLayout page = mPages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIWebViewListener(RuntimeWebViewLayout.IWebViewCallback listener) {
        mListener = listener;
        for (RuntimeWebViewLayout page : mPages) {
            page.setIWebViewListener(listener);
        }
    }

    public void setTabConfiguration(TabConfiguration configuration) {
        config(configuration);
    }

    /** Takes the group's configuration; its pages carry the group id as their nav id. */
    public void config(TabConfiguration configuration) {
        mTabConfiguration = configuration;
        if (configuration != null) {
            for (RuntimeWebViewLayout page : mPages) {
                page.setGroupNavId(configuration.getGroupId());
            }
        }
    }

    /** Shows the page whose nav id is the given name; an unknown name leaves the current page. */
    public void select(String name) {
        for (int i = 0; i < mPages.size(); i++) {
            if (name != null && name.equals(mPages.get(i).getGroupNavId())) {
                mViewPager.setCurrentItem(i, false);
                return;
            }
        }
    }

    /** The page on show, or null while the group has no pages. */
    public RuntimeWebViewLayout getCurrentView() {
        int index = mViewPager.getCurrentItem();
        return index >= 0 && index < mPages.size() ? mPages.get(index) : null;
    }

    public String getTitle() {
        RuntimeWebViewLayout page = getCurrentView();
        return page != null ? page.getTitle() : null;
    }

    public String getUrl() {
        RuntimeWebViewLayout page = getCurrentView();
        return page != null ? page.getUrl() : null;
    }

    public String getGroupNavId() {
        RuntimeWebViewLayout page = getCurrentView();
        if (page != null) {
            return page.getGroupNavId();
        }
        return mTabConfiguration != null ? mTabConfiguration.getGroupId() : null;
    }

    public void onResume() {
        RuntimeWebViewLayout page = getCurrentView();
        if (page != null) {
            page.onResume();
        }
    }

    public void onPause() {
        RuntimeWebViewLayout page = getCurrentView();
        if (page != null) {
            page.onPause();
        }
    }

    public void handleActivityDestroy() {
        for (RuntimeWebViewLayout page : mPages) {
            page.handleActivityDestroy();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        RuntimeWebViewLayout page = getCurrentView();
        if (page != null) {
            page.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        RuntimeWebViewLayout page = getCurrentView();
        return page != null && page.handleKeyDown(keyCode, event);
    }

    public boolean handleBackPressed(boolean isSecondaryPressed) {
        RuntimeWebViewLayout page = getCurrentView();
        return page != null && page.handleBackPressed(isSecondaryPressed);
    }

    public boolean webviewCanGoBack() {
        RuntimeWebViewLayout page = getCurrentView();
        return page != null && page.webviewCanGoBack();
    }

    public void handleRightClickForShare(Bundle data) {
        RuntimeWebViewLayout page = getCurrentView();
        if (page != null) {
            page.handleRightClickForShare(data);
        }
    }

    public void dispatchEvent(String eventName, JSONObject data) {
        RuntimeWebViewLayout page = getCurrentView();
        if (page != null) {
            page.dispatchEvent(eventName, data);
        }
    }
}
