/*
 * Shows an error prompt inside a page frame. The title, description, code and message are read
 * from the fragment arguments under the public key constants. onCreateView picks the frame type,
 * falling back to PriArea2 when app info is missing, then creates the prompt and wraps it in the
 * frame. onViewCreated configures the frame, its buttons and its action bar, then shows the error.
 * The frame's pause and resume follow the fragment's own pause, resume and hidden state.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;

import taurus.ErrorPrompt;
import taurus.PageFrame;
import taurus.PageFrameHelper;
import taurus.PromptFactory2;

public class WMLErrorFragment extends WMLBaseFragment {
  private PageFrame frameView;
  private ErrorPrompt errorView;
  private AppInfoModel appInfo;

  /**
   * Keys a caller puts into the arguments Bundle before attaching the fragment. A non-empty title
   * is required for the error to be displayed.
   */
  public static String titleKey = "key_error_title";
  public static String descKey = "key_error_desc";
  public static String codeKey = "key_error_code";
  public static String msgKey = "key_error_msg";
  public static String hideBackBtnKey = "key_hide_back_btn";
  public static String hideActionBarKey="key_hide_action_bar";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Without a host activity, no frame or prompt is built and frameView stays null. The null
    // checks in the lifecycle methods and the early return in onViewCreated depend on this.
    if (getHostActivity() == null) {
      return super.onCreateView(inflater, container, savedInstanceState);
    }

    this.appInfo = getHostActivity().getAppInfo();
    // With no app info the type is PriArea2. With app info but a null pageModel, the home-page
    // flag passed on is false.
    FrameType.Type frameType = appInfo == null || appInfo.appInfo == null ? FrameType.Type.PriArea2 : FrameType.getType(this.appInfo.appInfo.frameTempType, pageModel != null && pageModel.isHomePage);
    frameView = PageFrameHelper.getPageFrame2(getActivity(), frameType);

    errorView = PromptFactory2.createErrorPrompt(getActivity());
    return frameView.getView(errorView.getView());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (getHostActivity() == null) {
      return;
    }
    AppConfigModel.WindowModel windowModel;
    if (pageModel != null) {
      windowModel = pageModel.getWindow();
    } else {
      // Fallback window used when no page model exists: a light grey, opaque navigation bar that
      // is shown, with dark text style.
      windowModel = new AppConfigModel.WindowModel();
      windowModel.navigationBarBackgroundColor = "#eeeeee";
      windowModel.backgroundTextStyle = "dark";
      windowModel.translucent = false;
      windowModel.showNavigationBar = true;
    }

    // getArguments() is used without a null check, so the fragment must be given an arguments
    // Bundle. Missing keys yield null strings and a false flag.
    Bundle args = getArguments();
    boolean hideBackBtn = args.getBoolean(hideBackBtnKey, false);

    // The back-enabled flag is true only when the back button is not hidden, a router exists and
    // it reports that it can go back.
    frameView.setData(
        !hideBackBtn && getHostActivity().getRouter() != null && getHostActivity().getRouter().getStackSize() > 1,
        appInfo, windowModel, pageModel);

    String title = args.getString(titleKey);
    String desc = args.getString(descKey);
    String code = args.getString(codeKey);
    String msg = args.getString(msgKey);
    boolean hideActionBar=args.getBoolean(hideActionBarKey,false);
    // The action bar is shown unless the caller passed true under hideActionBarKey.
    frameView.showActionbar(!hideActionBar);

    frameView.setOnCloseClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().finish();
      }
    });

    frameView.setOnBackClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Back finishes the activity when no router is available. Otherwise it pops one step
        // through the router.
        if (getHostActivity() == null || getHostActivity().getRouter() == null) {
          getActivity().finish();
        } else {
          getHostActivity().getRouter().closeIfEmpty();
        }
      }
    });

    // With an empty or missing title the prompt keeps its initial state. When a title is present,
    // desc, code and msg may still be null.
    if (!TextUtils.isEmpty(title)) {
      errorView.showError(title, desc, code, msg);
    }
  }

  @Override
  public PageFrame createFrame() {
    return frameView;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Hiding pauses the frame and showing resumes it, matching what onPause and onResume do.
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

}
