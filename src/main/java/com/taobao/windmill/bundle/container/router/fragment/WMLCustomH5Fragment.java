/*
 * Shows a web page inside a fragment, using a page lifecycle object from the shared
 * WindmillManager page factory and placing its content view in a vertical LinearLayout. onCreate
 * copies the page URL and home-page flag from pageModel. onCreateView creates the page object,
 * builds a WEB-typed WMLPageObject with that URL as its template, and loads it. Later callbacks
 * reach the page object only while it exists. Back presses and activity results go to the page
 * first. Visibility is reported to TrackingHelper on resume and whenever the fragment is shown
 * again.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.utils.WMLLogUtils;
import com.taobao.windmill.rt.runtime.WMLPageObject;

import taurus.PageFactory;
import taurus.PageFrame;
import taurus.PageRenderer;
import taurus.TrackingHelper;
import taurus.WindmillManager;

public class WMLCustomH5Fragment extends WMLBaseFragment {
  private static String tag = WMH5Fragment.class.getSimpleName();
  /**
   * Created lazily by getH5Page and cleared in onDestroy, so every callback that null-checks it
   * does nothing before the view is created or after teardown.
   */
  private PageFactory.PageLifecycle h5Page = null;
  private String pageUrl = null;
  private boolean homePage;

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Instance state is intentionally not saved.
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // pageModel may be null here, and then pageUrl stays null, which makes onCreateView skip
    // loading and only add the empty content view.
    if (pageModel != null) {
      pageUrl = pageModel.getPageUrl();
      this.homePage = pageModel.isHomePage;
    }
  }

  @Override
  public void onDestroy() {
    if (h5Page != null) {
      h5Page.onCreate();
      // Clearing the field turns later calls such as onActivityResult into no-ops after
      // destruction.
      h5Page = null;
    }
    // An exception from the base teardown is only logged, not rethrown, so destroying the fragment
    // does not crash the host.
    try {
      super.onDestroy();
    } catch (Exception e) {
      Log.e(tag, e.getMessage());
    }
  }

  @Override
  public void onPause() {
    if (h5Page != null) {
      h5Page.onResume();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    if (h5Page != null) {
      h5Page.onPause();
    }
    super.onResume();
    // Tracking runs only when the base class reports the page as visible, so fragments stacked
    // underneath do not report themselves.
    if (isPageVisible()) {
      TrackingHelper.reportFragmentVisible(this, hostActivity);
      TrackingHelper.reportPageProperties(getActivity(), hostActivity, pageUrl, homePage);
    }
  }

  /**
   * Routes the URL through the host's router and returns true only when both the host activity and
   * its router exist. The page argument is not read. WMLCustomH5PageFragment overrides this method
   * to always return false.
   */
  protected boolean openUrl(PageFactory.PageLifecycle page, String url) {
    if (getHostActivity() != null && getHostActivity().getRouter() != null) {
      getHostActivity().getRouter().pushPage(url);
      return true;
    }
    return false;
  }

  protected PageFactory.PageLifecycle getH5Page() {
    // While the fragment is not attached to an activity, this returns null and leaves the field
    // null, so a later call tries again.
    if (h5Page == null) {
      if (getActivity() == null) {
        return null;
      } else {
        h5Page = WindmillManager.getInstance().getPageFactory().createLifecycle(getContext());
      }
    }
    return h5Page;
  }

  /**
   * A true result means the page used the back press. A false result lets the caller fall back,
   * for example to the router's navigateBack in the subclass's back button listener.
   */
  public boolean handleBack() {
    if (getH5Page() != null && getH5Page().onBackPressed()) {
      getH5Page().onDestroy();
      return true;
    }
    return false;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Results that arrive before the page exists or after it is destroyed are dropped.
    if (h5Page != null) {
      h5Page.onActivityResult(requestCode, resultCode, intent);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LinearLayout root = new LinearLayout(getContext());
    root.setOrientation(LinearLayout.VERTICAL);

    // This call creates the page object on first use, so h5Page is already set by the check below
    // whenever getH5Page succeeded.
    View contentView = getH5Page().getContentView();
    // Loading needs a URL taken from pageModel in onCreate. Without one, the content view is still
    // added but nothing is loaded into it.
    if (pageUrl != null && h5Page != null) {
      // getPath returns null, and the page URL travels in template instead.
      WMLPageObject pageObj = new WMLPageObject() {
        @Override
        public String getPath() {
          return null;
        }
      };
      pageObj.template = pageUrl;
      pageObj.type = WMLPageObject.Type.WEB;
      // Only failures get a reaction: they are logged at level 5 with the error code prefixed by
      // "FAIL_" and the page URL attached. View events, generic events and size changes are
      // ignored.
      h5Page.loadPage(null, null, pageObj, new PageRenderer.ViewEventCallback() {

        @Override
        public void onViewEvent(String pageId, View view, int type, int code, Object... data) {

        }

        @Override
        public void onEvent(String pageId, String errorCode, String errorMsg) {

        }

        @Override
        public void onFailure(String pageId, String errorCode, String errorMsg) {
          WMLLogUtils.H5Log2.logH5(
              5, hostActivity.getAppId(), "FAIL_" + errorCode, errorMsg, "url",
              pageUrl);
        }

        @Override
        public void onSizeChanged(String pageId, int width, int height) {

        }
      });

      // The app loading view is told of success as soon as loadPage has been called, not from a
      // render callback.
      if (getHostActivity() != null && getHostActivity().getAppLoadingView() != null) {
        getHostActivity().getAppLoadingView().onRenderSuccess();
      }
    } else {
      Log.d(tag, "image urls is null");
    }
    root.addView(contentView);
    return root;
  }

  @Override
  public PageFrame createFrame() {
    return null;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Becoming shown triggers the same tracking reports as onResume, but only when the page is
    // visible.
    if (!hidden) {
      if (isPageVisible()) {
        TrackingHelper.reportFragmentVisible(this, hostActivity);
        TrackingHelper.reportPageProperties(getActivity(), hostActivity, pageUrl, homePage);
      }
    }
  }
}
