/*
 * Web page fragment that places its web view inside a page frame chosen from the app's frame
 * template type and the page's home-page flag. It wires the frame's back and close buttons and
 * forwards pause, resume and hidden changes to the frame. Without a host activity it behaves as
 * the plain web fragment, and no frame is created.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.rt.web.render.WMLWebView;

import taurus.BackPressHandler;
import taurus.PageFrame;
import taurus.PageFrameHelper;

public class WMH5PageFragment extends WMH5Fragment implements BackPressHandler{
    private AppInfoModel appInfo;
    private PageFrame frameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Once a host exists, pageModel must be non-null, since the frame type reads its
        // isHomePage flag.
        if (getHostActivity() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        appInfo = getHostActivity().getAppInfo();
        FrameType.Type currentFrameType = FrameType.getFrameType(appInfo.appInfo.frameTempType, pageModel.isHomePage);
        frameView = PageFrameHelper.getPageFrame2(getActivity(), currentFrameType);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The frame wraps the layout built by the superclass, and the frame's view is what this
        // fragment shows.
        return frameView.getView(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getHostActivity() == null) {
            return;
        }

        AppConfigModel.WindowModel windowModel = pageModel.getWindow();
        // Needs a router and the frameView from onCreateView; both depend on the same host check
        // above.
        frameView.setData(getHostActivity().getRouter().getStackSize() > 1, appInfo, windowModel, pageModel);

        //返回按钮
        frameView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first walks the web history, then pops the routed page. With no host router
                // it finishes the whole activity.
                if (getHostActivity() != null && getHostActivity().getRouter() != null) {
                    boolean success = goBackIfPossible();
                    if (!success) {
                        getHostActivity().getRouter().closeIfEmpty();
                    }
                } else {
                    getActivity().finish();
                }
            }
        });

        //关闭按钮
        frameView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // frameView is null when no host was found in onCreateView, so these frame calls are
        // skipped.
        if (frameView != null) {
            if (!hidden) {
                frameView.onResume();
            } else {
                frameView.onPause();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (frameView != null) {
            frameView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (frameView != null) {
            frameView.onResume();
        }
    }

    @Override
    protected boolean handleUrlLoading(WMLWebView webView, String url) {
        return false;
    }

    @Override
    public boolean handleBackPressed() {
        // Returns true only when the web view went back in its history. False leaves the back
        // press to the caller.
        boolean success = goBackIfPossible();
        if (!success) {
            return false;
        }
        return true;
    }
}
