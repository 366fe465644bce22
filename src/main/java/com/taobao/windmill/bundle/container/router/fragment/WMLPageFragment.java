/*
 * Shows one page inside a PageFrame, wrapping the view built by WMLFragment. onCreateView must run
 * first: it picks the frame from the app's template type and whether this is the home page, then
 * creates the frame. onViewCreated then fills that frame with the window model and hooks up its
 * back and close buttons. Both steps are skipped when there is no host activity, which leaves
 * frame null; the lifecycle overrides check for that before passing resume and pause on to it.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.frame.FrameType;

import taurus.PageFrame;
import taurus.PageFrameHelper;

public class WMLPageFragment extends WMLFragment {

    private PageFrame frame;
    private AppInfoModel appInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getHostActivity() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        /**
         * 加入frame
         */
        appInfo = getHostActivity().getAppInfo();
        // The home page and other pages can resolve to different frame types, because
        // pageModel.isHomePage is part of the lookup.
        FrameType.Type type = FrameType.resolveType(appInfo.appInfo.frameTempType, pageModel.isHomePage);
        frame = PageFrameHelper.getPageFrame2(getActivity(), type);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The frame wraps the content view from WMLFragment, and the wrapped view is what this
        // fragment returns as its root.
        view =  frame.getView(view);
        return  view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getHostActivity() == null) {
            return;
        }
        // The window model comes from the page first, then from the manifest's defaultWindow, and
        // finally from a new empty WindowModel, so setData never receives null here.
        AppConfigModel.WindowModel windowModel = pageModel.getWindow();
        if (windowModel == null) {
            if (getHostActivity().getManifest().defaultWindow != null) {
                windowModel = getHostActivity().getManifest().defaultWindow;
            } else {
                windowModel = new AppConfigModel.WindowModel();
            }
        }
        frame.setData(getHostActivity().getRouter().isNavigating(), appInfo, windowModel, pageModel);
        /**
         * 监听frame返回
         */
        frame.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back asks the router to close, through closeIfEmpty. It finishes the activity
                // directly only when there is no host activity or no router.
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

    }

    /**
     * Does not call super, so this fragment writes nothing into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // do nothing
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // frame is null when onCreateView ran without a host activity.
        if (null != frame) {
            if (!hidden) {
                frame.onResume();
            } else {
                frame.onPause();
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

    /**
     * Returns the frame created in onCreateView instead of building a new one; before that it is
     * null.
     */
    @Override
    public PageFrame createFrame() {
        return frame;
    }
}
