/*
 * Wraps the custom web fragment's view in a page frame with a navigation bar that has back and
 * close actions. The frame is chosen from the app's frame template type and whether this is the
 * home page. onCreateView picks the frame and wraps the parent's view. onViewCreated fills the
 * frame with router back-state, app info and window settings, then wires the buttons. Both methods
 * stop early without a host activity, so pageView is only ever used when it was created. System
 * back presses go through BackPressHandler to handleBack, and openUrl never routes through the
 * router.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.frame.FrameType;

import taurus.BackPressHandler;
import taurus.PageFactory;
import taurus.PageFrame;
import taurus.PageFrameHelper;

public class WMLCustomH5PageFragment extends WMLCustomH5Fragment implements BackPressHandler {
  private PageFrame pageView;
  private AppInfoModel appInfo;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Without a host activity the plain parent view is returned with no frame. pageView stays
    // null, which is why onViewCreated returns early in the same case.
    if (getHostActivity() == null) {
      return super.onCreateView(inflater, container, savedInstanceState);
    }
    {
      appInfo = getHostActivity().getAppInfo();
      // appInfo.appInfo and pageModel are read directly, so both must be set whenever a host
      // activity is present.
      FrameType.Type frameType = FrameType.getType(appInfo.appInfo.frameTempType, pageModel.isHomePage);
      pageView = PageFrameHelper.getPageFrame2(getActivity(), frameType);

      // The parent creates and loads the web page, and its view becomes the frame's content.
      View h5View = super.onCreateView(inflater, container, savedInstanceState);

      return pageView.getView(h5View);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Instance state is intentionally not saved.
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (getHostActivity() == null) {
      return;
    }

    AppConfigModel.WindowModel windowModel = pageModel.getWindow();

    // Assumes the host already has a router by the time the view is created.
    pageView.setData(getHostActivity().getRouter().getStackSize() > 1, appInfo, windowModel, pageModel);

    pageView.setOnBackClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without a host or router, back closes the activity. Otherwise the web page gets the
        // first chance, and the router pops only when the page did not use the press.
        if (getHostActivity() == null || getHostActivity().getRouter() == null) {
          getActivity().finish();
        } else {
          if (!handleBack()) {
            getHostActivity().getRouter().closeIfEmpty();
          }
        }
      }
    });
    pageView.setOnCloseClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Close always finishes the whole activity, regardless of router history.
        getActivity().finish();
      }
    });
  }

  @Override
  public boolean handleBackPressed() {
    return handleBack();
  }

  @Override
  protected boolean openUrl(PageFactory.PageLifecycle page, String url) {
    return false;
  }

}
