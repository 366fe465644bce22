/*
 * Loads a mini-app page template and renders it through the host's runtime instance, inside a
 * FrameLayout root that also holds a centred loading prompt and, when needed, an error prompt.
 * onCreateView builds the root, then onActivityCreated calls loadTemplate. loadTemplate sets up
 * performance metrics and reads the template on an AsyncTask, from the host's file loader or over
 * HTTP. renderPage then runs on the main thread and calls createPage with a callback that either
 * attaches the rendered view or shows an error or redirects to a downgrade page. The renderId
 * returned by createPage is used by every data emitter event and by destroyPage. The analyzer
 * delegate receives lifecycle calls, touches, render results and performance JSON.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.utils.WMLAnalyzerDelegate;
import com.taobao.windmill.bundle.container.utils.WMLLogUtils;
import com.taobao.windmill.rt.runtime.WMLPageObject;

import taurus.AppInstance;
import taurus.AppLoader;
import taurus.DeviceUtils2;
import taurus.ErrorPrompt;
import taurus.FileUtils4;
import taurus.PageFrame;
import taurus.PageLoadingPrompt;
import taurus.PageRenderer;
import taurus.PromptFactory2;
import taurus.ResourceIds10;
import taurus.TrackingHelper;
import taurus.UrlFetcher;
import taurus.WMLAppHost;
import taurus.WindmillLog;
import taurus.WindmillManager;
import taurus.WmlPerfMetrics;

public class WMLFragment extends WMLBaseFragment {
  private static final String TAG = WMLFragment.class.getSimpleName();
  /**
   * Created in onCreate and fed lifecycle calls, touches, render outcomes and performance JSON.
   * Every use null-checks it.
   */
  private WMLAnalyzerDelegate analyzer;
  /**
   * Taken from the host in every loadTemplate call, before the async load starts. onStart, onStop
   * and onHiddenChanged use it without a null check.
   */
  private AppInstance runtime;
  /**
   * Page id returned by createPage. It stays null while the template is still loading, and the
   * emitter calls pass it on unchanged.
   */
  private String renderId;
  /**
   * Recreated on every loadTemplate call, so stage records restart on reload. It is nulled in
   * onDestroy.
   */
  private WmlPerfMetrics perfTracker;
  /**
   * Root view from onCreateView. The rendered page view and the error prompt are added to it
   * later.
   */
  private FrameLayout container;
  private PageLoadingPrompt loadingView;
  private ErrorPrompt errorView;
  /**
   * Rendered view, possibly wrapped by the analyzer, kept so reload2 can detach it.
   */
  private View pageView;
  private String cachedTemplate;
  private boolean homePage;
  private String pageUrl;

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Instance state is intentionally not saved.
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    analyzer = new WMLAnalyzerDelegate(getContext());
    analyzer.onCreate();
    if (pageModel != null) {
      homePage = pageModel.isHomePage;
      pageUrl = pageModel.getPageUrl();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  public boolean isHttpUrl(String url) {
    return url.startsWith("http://") || url.startsWith("https://");
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // Loading starts only once the activity exists, after onCreateView has set container and
    // loadingView.
    super.onActivityCreated(savedInstanceState);
    loadTemplate();
  }

  @Override
  public PageFrame createFrame() {
    return null;
  }

  @Override
  public void reload2() {
    super.reload2();
    // Detaches the old error prompt and page view from their parents so the new render is not
    // stacked on top of them. The errorView field itself is kept.
    if (errorView != null) {
      if (errorView.getView().getParent() != null) {
        ((ViewGroup) errorView.getView().getParent()).removeView(errorView.getView());
      }
    }
    if (pageView != null) {
      if (pageView.getParent() != null) {
        ((ViewGroup) pageView.getParent()).removeView(pageView);
      }
    }
    loadTemplate();
  }

  private void loadTemplate() {
    perfTracker = new WmlPerfMetrics();
    // Metric fields are filled only from the parts of the host that are present. Missing app info
    // or app code leaves those fields unset.
    if (getHostActivity() != null) {
      perfTracker.setAppId(getHostActivity().getAppId());
      if (getHostActivity().getAppInfo() != null && getHostActivity().getAppInfo().appInfo != null) {
        perfTracker.setTemplateId(getHostActivity().getAppInfo().appInfo.templateAppId);
        perfTracker.setVersion(getHostActivity().getAppInfo().appInfo.version);
      }
      if (getHostActivity().getAppCode() != null) {
        perfTracker.setPageId(getHostActivity().getAppCode().getStatus().toString());
        perfTracker.setUrl(getHostActivity().getAppCode().orgUrl);
      }
    }
    runtime = getHostActivity().getRuntimeInstance();
    // The loading prompt stays up until the render succeeds or an error path hides it.
    showLoading(true);
    new AsyncTask<Void, Void, String>() {
      @Override
      protected String doInBackground(Void... voids) {
        try {
          // Non-HTTP URLs are read through the host's file loader, and HTTP ones are fetched and
          // decoded as UTF-8. A null or empty body, or any exception, gives null, which renderPage
          // treats as a missing template.
          if (!isHttpUrl(pageModel.getPageUrl())) {
            return getHostActivity().getFileLoader().loadPage(pageModel.getPageUrl());
          }
          byte[] codeBuffer = (new UrlFetcher()).fetchBytes(pageModel.getPageUrl());
          if (codeBuffer != null && codeBuffer.length > 0) {
            return new String(codeBuffer, "utf-8");
          }
        } catch (Exception e) {
          WindmillLog.logError("[WMFragment]", "load template error", e);
        }
        return null;
      }

      @Override
      protected void onPostExecute(String template) {
        renderPage(template);
      }
    }.execute();
  }

  private void renderPage(String template) {
    // Nothing happens if the fragment lost its host while the template was loading.
    if (getHostActivity() != null) {
      if (TextUtils.isEmpty(template)) {
        // For a missing template, WEB pages fall back to the bundled asset
        // windmill.web.render.html. Other page types show PAGE_NOT_FOUND with the page URL
        // appended, hide loading, and mark the app as damaged in the app loader under its app id
        // and zCacheKey.
        if(pageModel.getPageType()==WMLAppManifest.PageType.WEB){
          template=FileUtils4.readAsset("windmill.web.render.html",getContext());
        }else {
          showError(WMLError.ErrorType.PAGE_NOT_FOUND.errorCode, WMLError.ErrorType.PAGE_NOT_FOUND.errorMsg + pageModel.getPageUrl());
          showLoading(false);
          AppLoader loader = WindmillManager.getInstance().getAppLoader();
          if (loader != null) {
            WMLAppHost host = getHostActivity();
            loader.setDamage(host.getAppId(), host.getAppInfo().appInfo.zCacheKey, WMLError.ErrorType.PAGE_NOT_FOUND.errorCode);
          }
          return;
        }
      }

      perfTracker.recordStage("pageFileLoaded");
      perfTracker.recordStage("createPageStart");

      // An effectively final copy lets the anonymous class return the template content itself from
      // getPath.
      String pageTemplate = template;
      WMLPageObject pageObj = new WMLPageObject() {
        @Override
        public String getPath() {
          return pageTemplate;
        }
      };
      // The URL is built by the host from the enter URL. The page type decides between WEB and
      // WEEX rendering.
      pageObj.url = getHostActivity().buildBundleUrl(pageModel.getEnterUrl());
      pageObj.path = pageModel.getPageName();
      pageObj.template = pageModel.getEnterUrl();
      if(WMLAppManifest.PageType.WEB.equals(pageModel.getPageType())) {
        pageObj.type = WMLPageObject.Type.WEB;
      }else{
        pageObj.type = WMLPageObject.Type.WEEX;
      }
      pageObj.renderer = perfTracker;

      // The visit is committed to the app loader before the page is created.
      AppLoader loader = WindmillManager.getInstance().getAppLoader();
      if (loader != null) {
        WMLAppHost host = getHostActivity();
        loader.commitVisit(host.getAppId(), host.getAppInfo().appInfo.zCacheKey);
      }

      renderId = runtime.createPage(getContext(), pageObj, new PageRenderer.ViewEventCallback() {
        @Override
        public void onSizeChanged(String pageId, int width, int height) {

        }

        @Override
        public void onViewEvent(String pageId, View view, int type, int code, Object... data) {
          WindmillLog.logDebug("[onRenderSuccess]", "pageId:" + pageId + ",onRenderSuccess," + WMLFragment.this.hashCode());
          if (getHostActivity() != null && getHostActivity().getAppLoadingView() != null) {
            getHostActivity().getAppLoadingView().onRenderSuccess();
          }
          runtime.getDataEmitter().fireNamedSuccess(renderId, pageModel.toJsonObj());
          runtime.getDataEmitter().fireNamedError(renderId, pageModel.toJsonObj());
          perfTracker.recordStage("createPageEnd");
          // Only a view without a parent is attached, since addView throws for a view that already
          // has one.
          if (view.getParent() == null) {
            WindmillLog.logDebug("[onRenderSuccess]", "view has a parent");
            View child = null;
            // The analyzer's wrapper is used when it returns non-null, otherwise the raw view.
            if (analyzer != null && (child = analyzer.wrapView(view)) != null) {

            } else {
              child = view;
            }
            pageView = child;
            container.addView(child);
          }
          perfTracker.recordStage("pageShow");
          showLoading(false);

          perfTracker.recordStage("allFinished");
          WMLLogUtils.RenderLog.logRender(4, hostActivity.getAppId(), "SUCCESS_RENDER", "", "url", pageModel.getPageUrl());
          if (analyzer != null && data != null && data.length > 0) {
            Object gmtContainerId = data[0];
            analyzer.onRenderSuccess(gmtContainerId);
          }
        }

        @Override
        public void onEvent(String pageId, String errorCode, String errorMsg) {
          if (getHostActivity() != null && getHostActivity().getAppLoadingView() != null) {
            getHostActivity().getAppLoadingView().hide();
          }
          if (analyzer != null) {
            analyzer.onRenderError(null, errorCode, errorMsg);
          }
          WMLLogUtils.RenderLog.logRenderFail(hostActivity.getAppId(), errorCode, errorMsg);
          // Only error codes of the form "1|..." lead to a downgrade to the H5 page.
          if (TextUtils.isEmpty(errorCode) || !errorCode.contains("|") || !TextUtils.equals("1", errorCode.substring(0, errorCode.indexOf("|")))) {
            if (DeviceUtils2.isDebuggable()) {
              Toast.makeText(WMLFragment.this.getContext(), "errorCode:" + errorCode + ",errorMsg:" + errorMsg, Toast.LENGTH_LONG).show();
            }
          } else {
            // A downgrade needs both a router and a non-empty downgrade URL. The redirect itself
            // goes to the enter URL with the home-page flag.
            if (getHostActivity().getRouter() == null || TextUtils.isEmpty(pageModel.getDowngradeUrl())) {
              return;
            }

            if (DeviceUtils2.isDebuggable()) {
              Toast.makeText(WMLFragment.this.getContext(), "downgrade2H5", Toast.LENGTH_LONG).show();
            }
            getHostActivity().getRouter().openAsHome(pageModel.getEnterUrl(), pageModel.isHomePage);
            WMLLogUtils.DowngradeLog.logDowngradeFail(hostActivity,pageModel.getPageUrl(),errorCode,errorMsg);
            TrackingHelper.AlarmTracker.reportDowngradeEvent(hostActivity,pageModel.getPageUrl(),"FAIL_EXCEPTION_"+errorCode,errorMsg);
          }
        }

        @Override
        public void onFailure(String pageId, String errorCode, String errorMsg) {
          if (getHostActivity() != null && getHostActivity().getAppLoadingView() != null) {
            getHostActivity().getAppLoadingView().hide();
          }
          WMLLogUtils.RenderLog.logRender(5, hostActivity.getAppId(), "FAIL_RENDER_"+errorCode, errorMsg, "url", pageModel.getPageUrl());
          if (getHostActivity().getRouter() == null || TextUtils.isEmpty(pageModel.getDowngradeUrl())) {
            showError("WX_" + errorCode, errorMsg);
            showLoading(false);
          } else {
            getHostActivity().getRouter().openAsHome(pageModel.getEnterUrl(), pageModel.isHomePage);
            WMLLogUtils.DowngradeLog.logDowngradeFail(hostActivity,pageModel.getPageUrl(),errorCode,errorMsg);
            TrackingHelper.AlarmTracker.reportDowngradeEvent(hostActivity,pageModel.getPageUrl(),"FAIL_ERROR_"+errorCode,errorMsg);
          }
        }
      });

      // The page load event is emitted as soon as createPage returns.
      runtime.getDataEmitter().fireNamedEvent(renderId, pageModel.toJsonObj());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    FrameLayout rootView = new FrameLayout(getContext());
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    rootView.setLayoutParams(lp);

    loadingView = PromptFactory2.createPageLoadingPrompt(getActivity());
    // The loading prompt is a 100dp square centred in the root, added only when the prompt
    // supplies a view.
    int loadSize = DeviceUtils2.dpToPx(100);
    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(loadSize, loadSize);
    flp.gravity = Gravity.CENTER;
    View pbView = loadingView.getView();
    if (pbView != null) {
      rootView.addView(pbView, flp);
    }

    // Kept so render callbacks and showError can add children later.
    this.container = rootView;
    return rootView;
  }

  public void recordTouch(MotionEvent e) {
    if (analyzer != null) {
      analyzer.onTouchEvent(e);
    }
  }

  private void showError(String errorCode, String errorMsg) {
    // The error prompt is created once and added to the container at full size whenever it has no
    // parent. Its text is set on every call: a title from string resources, a fixed description,
    // the given code and an empty message. errorMsg is not shown.
    if (errorView == null) {
      errorView = PromptFactory2.createErrorPrompt(getActivity());
    }
    View errorV = errorView.getView();
    if (errorV != null && errorV.getParent() == null) {
      container.addView(errorV, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    errorView.showError(getResources().getString(ResourceIds10.StringResIds.wml_default_error_title), "一定是哪里出了问题，再试试", errorCode, "");
  }

  @Override
  public void onStart() {
    super.onStart();
    if (analyzer != null) {
      analyzer.onStart();
    }

    // runtime was set synchronously in loadTemplate during onActivityCreated, which comes before
    // onStart. renderId may still be null here while the template loads.
    runtime.getDataEmitter().fireNamedError(renderId, pageModel.toJsonObj());
  }

  @Override
  public void onStop() {
    super.onStop();
    if (analyzer != null) {
      analyzer.onStop();
    }

    // Pairs with the page show event sent in onStart.
    runtime.getDataEmitter().fireNamedUpdate(renderId, pageModel.toJsonObj());
  }

  @Override
  public void onPause() {
    super.onPause();
    if (analyzer != null) {
      analyzer.onPause();
      // Performance JSON is committed on every pause when the analyzer exists. An empty JSON
      // string is skipped.
      String json = perfTracker.toJson();
      if (!TextUtils.isEmpty(json)) {
        WindmillLog.logDebug(TAG, json);
        analyzer.commitPerformance(json);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (isPageVisible()) {
      TrackingHelper.reportFragmentVisible(this, hostActivity);
      TrackingHelper.reportPageProperties(getActivity(), hostActivity, pageUrl, homePage);
    }
    if (analyzer != null) {
      analyzer.onResume();
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    // Hiding and showing map to page hide and show events. Tracking is reported only on show, and
    // only when the page is visible.
    if (hidden) {
      runtime.getDataEmitter().fireNamedUpdate(renderId, pageModel.toJsonObj());
    } else {
      runtime.getDataEmitter().fireNamedError(renderId, pageModel.toJsonObj());
    }
    if (!hidden) {
      if (isPageVisible()) {
        TrackingHelper.reportFragmentVisible(this, hostActivity);
        TrackingHelper.reportPageProperties(getActivity(), hostActivity, pageUrl, homePage);
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Emits unload before destroying the page so listeners see the id while it is still valid.
    if (runtime != null) {
      runtime.getDataEmitter().fireNamedComplete(renderId, pageModel.toJsonObj());
      runtime.destroyPage(renderId);
    }
    perfTracker = null;
    if (analyzer != null) {
      analyzer.onDestroy();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void showLoading(boolean show) {
    // Null-checked because loadingView exists only after onCreateView.
    if (loadingView != null) {
      loadingView.show(show);
    }
  }

  private void detachView(View view) {
    if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
  }

}
