/*
 * Hosts a single mini-app inside an Android activity. onCreate checks the intent and manager
 * readiness and parses the app code from the intent. It shows a loading prompt and starts an
 * asynchronous launch, and the launch callback fills in app info, the runtime, the resource loader
 * and the manifest. The callback then installs an API validator, builds the page router and opens
 * the home page. Activity lifecycle, result, permission and back events are forwarded to the
 * runtime listener or the router. As a WMLAppHost, the activity also hands pages the shared state
 * they read and write: the manifest, router, memory storage, drawer, action sheet and share info.
 */
package com.taobao.windmill.bundle;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.prompt.IWMLAppLoadingPrompt;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLErrorFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLFragment;
import com.taobao.windmill.bundle.container.utils.WMLLogUtils;

import java.util.HashMap;
import java.util.Map;

import taurus.ApiNameRegistry;
import taurus.ApiValidator;
import taurus.AppCodeIntentParser;
import taurus.AppInstance;
import taurus.AppLauncher2;
import taurus.BackPressHandler;
import taurus.DeviceUtils2;
import taurus.LaunchInfo;
import taurus.LicenseProvider;
import taurus.PageFrame;
import taurus.PageRouter;
import taurus.PromptFactory2;
import taurus.R;
import taurus.ResourceLoader2;
import taurus.Tracker4;
import taurus.TrackingHelper;
import taurus.UrlOpener;
import taurus.WMLAppHost;
import taurus.WindmillManager;
import taurus.WmlPerfMetrics;

public class WMLActivity extends AppCompatActivity implements WMLAppHost {

  private static final String  TAG = WMLActivity.class.getSimpleName();

  /**
   * Stays null until onLaunched runs, so every lifecycle forwarder checks it first.
   */
  private AppInstance         mRuntimeInstance;

  private String                               mAppId;
  private AppCodeModel                         mAppCode;

  /**
   * Set from the launch result, or built from the app code in onErrorDialog when the launch failed
   * before any info existed.
   */
  private AppInfoModel                         mAppInfo;

  private ResourceLoader2                       mFileLoader;

  /**
   * Created on the first put, so reads before any put return null.
   */
  private Map<String, Object>                  mMemoryStorage;

  private Map<String, Object>                  mDrawerInfo;
  private Map<String, Object>                  mActionSheetMenu;
  private Map<String, ShareInfoModel>          mShareInfoMap;

  private IWMLAppLoadingPrompt                   mLoadingView;

  private WmlPerfMetrics mPerfLog;

  private WMLAppManifest mWMLAppManifest;
  private PageRouter mWMLRouter;

  /**
   * Holds the elapsedRealtime value taken at resume, and is reset to 0 after each pause report.
   */
  private long    mPageDuration;

  /**
   * Set only for PriArea apps: first is the enter animation, second the exit animation that
   * finish() uses.
   */
  private Pair<Integer,Integer> mPendingTransition;

  private AppLauncher2 mLauncher;

  /**
   * Fallback for isDestroyed on platforms older than JELLY_BEAN_MR1, set as the last step of
   * onDestroy.
   */
  private boolean destoryed = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    TrackingHelper.skipActivityTracking(this);

    //record app launch start
    TrackingHelper.StatTracker.recordStart(this);

    mPerfLog = new WmlPerfMetrics();

    setContentView(R.layout.wml_activity_main);

    Intent intent = getIntent();
    // With no intent or an unready manager, the activity finishes without an error page, and the
    // toast appears only in debuggable builds.
    if (intent == null || !WindmillManager.isReady()) {
      if(DeviceUtils2.isDebuggable()){
        Toast.makeText(this, "启动异常，未初始化或参数不正确", Toast.LENGTH_SHORT).show();
      }
      finish();
      return;
    }

    // parse AppCode
    mAppCode = onAppOpen(intent);
    // An unparsable app code leaves the activity open on an error page with no launcher, router or
    // runtime, so later callbacks see only null fields.
    if (mAppCode == null) {
      //error fragement add
      showErrorFragment(WMLError.ErrorType.BAD_APP_CODE);

      WMLLogUtils.InitLog.logBadAppCode(intent.getStringExtra("appCode"));
      return;
    }
    WMLLogUtils.InitLog.logInitSuccess(mAppCode);


    mAppId = mAppCode.getAppId();

    setContentView(R.layout.wml_activity_main);

    mLoadingView = PromptFactory2.createAppLoadingPrompt(this,  mAppCode.getFrameTempType());
    View contentView = mLoadingView.getView();
    ViewGroup contentGroup = findViewById(R.id.contentView);
    contentGroup.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    mLoadingView.show(mAppCode);

    if(mPerfLog != null) {
      mPerfLog.recordStage("runtimeReady");
    }

    mLauncher = new AppLauncher2(this, mRuntimeInstance, mPerfLog);

    mLauncher.launch(mAppCode, new AppLauncher2.LaunchCallback() {
      @Override
      public void onLaunched(LaunchInfo info) {
        // The launch can finish after the user has already left, so that case is reported as
        // canceled and none of the fields are set.
        if (isFinishing()) {
          TrackingHelper.StatTracker.reportAppLaunch(WMLActivity.this, WMLActivity.this,
              mPerfLog, "FAIL_CANCELED", "");
          TrackingHelper.AlarmTracker.reportLaunchEvent(WMLActivity.this, "FAIL_CANCELED", "");
          return;
        }

        mAppInfo = info.appInfo;
        mRuntimeInstance = info.runtime;

        // Licensing applies only when the info, its inner appInfo, a non-empty appKey and the
        // licenseEnable flag are all present.
        final boolean licenseEnabled = getAppInfo() != null && getAppInfo().appInfo != null &&
            !TextUtils.isEmpty(getAppInfo().appInfo.appKey)
            && getAppInfo().appInfo.licenseEnable;


        final ApiValidator licenseValidator;
        if (licenseEnabled) {
          LicenseProvider validator = WindmillManager.getInstance().getValidator();
          if (validator != null) {
            validator.onLicenseLaunch(getAppInfo().appInfo.appKey, getAppInfo().licenses);
            licenseValidator = validator.getValidator();
          } else {
            licenseValidator = null;
          }
        } else {
          licenseValidator = null;
        }
        // API check: namespaces in ApiNameRegistry always pass, and others go to the license
        // validator when one is active. Otherwise a result with valid = true is returned, so
        // without licensing every call passes. For example, nameSpace "a" and apiName "b" log as
        // "a.b".
        mRuntimeInstance.setRuntime(new ApiValidator() {
          @Override
          public ValidateResult onValidate(final Context context, String appId, String nameSpace, String apiName, String params) {
            String _api = nameSpace + "." + apiName;
            Log.d("APICall", "api:" + _api + " call");
            ValidateResult validateResult = new ValidateResult();
            validateResult.valid = true;

            // 系统内部自定义api是默认放行的
            if (ApiNameRegistry.isRegisteredApi(nameSpace)) {
              return validateResult;
            }

            if (licenseEnabled && licenseValidator != null) {
              // 内部使用
              if(DeviceUtils2.isDebuggable()){
                // The toast is posted to the main looper, so it is shown on the main thread
                // whichever thread runs onValidate.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                  @Override
                  public void run() {
                    Toast.makeText(WMLActivity.this, _api + "将执行鉴权", Toast.LENGTH_SHORT).show();
                  }
                });
              }
              // The app's appKey is passed as the id in place of the appId argument received here.
              return licenseValidator.onValidate(context, getAppInfo().appInfo.appKey, nameSpace, apiName, params);
            }
            return validateResult;
          }
        });

        // When the launcher keeps its own loading screen, the prompt stays up in CLOSE_BY_DEV mode
        // instead of being hidden now.
        if(!info.useLauncherLoading) {
          mLoadingView.hide();
        }else{
          mLoadingView.setMode(IWMLAppLoadingPrompt.LoadingType.CLOSE_BY_DEV);
        }

        mFileLoader = info.bundle;
        mWMLAppManifest = info.manifest;

        // The router needs the manifest from the launch result, so it can only be built here, and
        // back presses fall through to the default until then.
        mWMLRouter = new PageRouter(WMLActivity.this, info.manifest);

        //open homepage
        mWMLRouter.openHomePage(mAppCode.startPath, mAppCode.query);

        addFootPrint(mAppId);

        TrackingHelper.StatTracker.reportAppLaunch(WMLActivity.this, WMLActivity.this, mPerfLog, "SUCCESS", null);
      }

      @Override
      public void onError(String message, String errorCode) {
        if (isFinishing()) {
          return;
        }
        // Non-fatal launch errors only update the loading prompt with the code and message.
        mLoadingView.update(errorCode, message);
      }

      @Override
      public void onErrorDialog(String title, String message, String actionText, String errorCode,
          AppInfoModel appInfo) {
        if(isFinishing()) {
          return;
        }

        // A downgrade URL replaces the error page: the URL is opened and the activity finishes 500
        // ms later.
        if(appInfo != null && !TextUtils.isEmpty(appInfo.downgradeUrl)) {
          onStartActivityByUrl(appInfo.downgradeUrl);
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              finish();
            }
          }, 500);
          return;
        }

        mLoadingView.hide();

        // A minimal info model is built from the app code so hosted pages, including the error
        // page, can read id, name, logo and frame type.
        if(mAppInfo == null) {
          mAppInfo = new AppInfoModel();
          mAppInfo.appInfo = new AppInfoModel.InfoModel();
          mAppInfo.appInfo.appId = mAppCode.getAppId();
          mAppInfo.appInfo.frameTempType = FrameType.toTypeValue(mAppCode.getFrameTempType());
          mAppInfo.appInfo.appName = mAppCode.getAppName();
          mAppInfo.appInfo.appLogo = mAppCode.getAppLogo();
        }
        showErrorFragment(title, message, actionText, errorCode);
      }
    });
  }

  private void addFootPrint(String appId) {
      Tracker4 tracker = WindmillManager.getInstance().getTracker();
      if(tracker != null) {
        tracker.onAppLaunched(appId);
      }
  }

  @Override
  public void onBackPressed() {
    // A current fragment that implements BackPressHandler gets the first chance, and the router
    // goes back only when it returns false.
    if (mWMLRouter != null) {
      if (mWMLRouter.getCurrentFragment() instanceof BackPressHandler) {
        BackPressHandler backHandler = (BackPressHandler) mWMLRouter.getCurrentFragment();
        if (!backHandler.handleBackPressed()) {
          mWMLRouter.goBack();
        }
      } else {
        mWMLRouter.goBack();
      }
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onDestroy() {
    // Teardown order is: cancel a pending launch, notify the runtime listener, close the app in
    // the loader, then destroy the runtime.
    super.onDestroy();

    if(mLauncher != null) {
      mLauncher.cancel();
    }

    if(mRuntimeInstance != null) {
      mRuntimeInstance.getLifecycleListener().onDestroy2();
    }

    // Closing needs both the app code and the info, so an activity that never got info skips the
    // loader call.
    if(WindmillManager.getInstance().getAppLoader() != null && mAppCode != null && mAppInfo != null
        && mAppInfo.appInfo != null) {
      WindmillManager.getInstance().getAppLoader().closeApp(mAppCode.getAppId(),mAppInfo.appInfo.zCacheKey);
    }

    if(mRuntimeInstance != null) {
      mRuntimeInstance.destroy();
      mRuntimeInstance = null;
    }

    destoryed = true;
  }

  @Override
  public void onStart() {
    super.onStart();

    if(mRuntimeInstance != null) {
      mRuntimeInstance.getLifecycleListener().onStart();
    }

  }

  @Override
  public void onStop() {
    super.onStop();

    if(mRuntimeInstance != null) {
      mRuntimeInstance.getLifecycleListener().onStop();
    }
  }

  /**
   * Neither calls super nor writes to the bundle, so no view or fragment state is saved here.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {

  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Start time for the duration that onPause reports.
    mPageDuration = SystemClock.elapsedRealtime();

    if(mRuntimeInstance != null) {
      mRuntimeInstance.getLifecycleListener().onResume();
    }

  }

  @Override
  public void onPause() {
    super.onPause();

    TrackingHelper.pageDisappear(this);

    if(mRuntimeInstance != null) {
      mRuntimeInstance.getLifecycleListener().onPause();
    }


    // For example, a resume at 10000 ms and a pause at 13500 ms report 3500 ms. The reset means a
    // second pause without a resume reports nothing.
    if(mPageDuration > 0) {
      TrackingHelper.StatTracker.reportAppDuration(this, SystemClock.elapsedRealtime() - mPageDuration);
    }
    mPageDuration = 0L;

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The result goes first to the current fragment, then to the runtime listener.
    if(mWMLRouter != null && mWMLRouter.getCurrentFragment() != null) {
      mWMLRouter.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    if(mRuntimeInstance != null) {
      mRuntimeInstance.getLifecycleListener().onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only WMLFragment pages record the touch, and the event is dispatched normally in every case.
    if(mWMLRouter != null && mWMLRouter.getCurrentFragment() != null) {
      Fragment fragment=  mWMLRouter.getCurrentFragment();
      if(fragment instanceof WMLFragment) {
        ((WMLFragment) fragment).recordTouch(ev);
      }
    }

    return super.dispatchTouchEvent(ev);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if(mRuntimeInstance != null) {
      mRuntimeInstance.getLifecycleListener().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  public void showErrorFragment(WMLError.ErrorType errorType) {
    // Uses the default title resource and a fixed description, with the error type's code and
    // message.
    showErrorFragment(getResources().getString(R.string.wml_default_error_title), "一定是哪里出了问题，再试试", errorType.errorCode, errorType.errorMsg);
  }

  public void showErrorFragment(String title, String desc, String code, String msg) {
    Bundle bundle=new Bundle();
    bundle.putString(WMLErrorFragment.titleKey, title);
    bundle.putString(WMLErrorFragment.descKey, desc);
    bundle.putString(WMLErrorFragment.codeKey, code);
    bundle.putString(WMLErrorFragment.msgKey, msg);
    // The back button is hidden, so the user leaves the error page through system back.
    bundle.putBoolean(WMLErrorFragment.hideBackBtnKey, true);
    Fragment fragment= Fragment.instantiate(this, WMLErrorFragment.class.getName(), bundle);
    // Fragments from the shared base class are bound to this activity before they are shown.
    if(fragment instanceof WMLBaseFragment){
      ((WMLBaseFragment) fragment).bindHostActivity(this);
    }
    FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.wml_fade_in, R.anim.wml_fade_out, R.anim.wml_push_right_in,
        R.anim.wml_push_right_out);
    // Replaces whatever occupies the page container, including a page already opened by the
    // router.
    transaction.replace(R.id.tab_page_container, fragment);
    try{
      // Allowing state loss lets the commit go through after the activity state is saved, and any
      // exception is logged rather than thrown.
      transaction.commitAllowingStateLoss();
    }catch (Exception e){
      Log.e(TAG, "commitAllowingStateLoss error", e);
    }
  }

  @Override
  public WMLAppManifest getManifest(){
    return mWMLAppManifest;
  }

  @Override
  public PageRouter getRouter() {
    return mWMLRouter;
  }

  @Override
  public AppInstance getRuntimeInstance() {
    return mRuntimeInstance;
  }

  @Override
  public String getAppId() {
    return mAppId;
  }

  @Override
  public ResourceLoader2 getFileLoader() {
    return mFileLoader;
  }

  @Override
  public AppCodeModel getAppCode() {
    return mAppCode;
  }

  @Override
  public AppInfoModel getAppInfo() {
    return mAppInfo;
  }

  @Override
  public PageFrame getCurrentPageFrame() {
    // Reads the router with no null check, so it expects a launch to have completed. Pages that
    // are not WMLBaseFragment yield null.
    Fragment fragment= mWMLRouter.getCurrentFragment();
    if(fragment instanceof WMLBaseFragment ){
      WMLBaseFragment baseFragment =(WMLBaseFragment) fragment;
      return baseFragment.createFrame();
    }else{
      return null;
    }
  }

  @Override
  public WmlPerfMetrics addPerLog(String tag) {
    // Records the tag as a stage when metrics exist, and returns the same metrics object to the
    // caller.
    if (mPerfLog != null) {
      mPerfLog.recordStage(tag);
    }
    return mPerfLog;
  }

  @Override
  public String buildBundleUrl(String path) {
    // Joins a fixed base, the app id and the path with slashes, e.g. path "p.js" ends in appId +
    // "/p.js".
    return "https://snipcode.example/"+mAppId+"/"+path;
  }

  public boolean onStartActivityByUrl(String url){
    UrlOpener handler= WindmillManager.getInstance().getOpenUrlHandler();
    // Returns false and opens nothing when no URL handler is registered.
    if(handler!=null){
      handler.openURL(this, url);
      return true;
    }
    return false;
  }

  @Override
  public void putMemoryStorage(String key, Object value) {
    if(mMemoryStorage==null){
      mMemoryStorage=new HashMap<>();
    }
    // Duplicate keys overwrite, and the map lives only as long as this activity.
    mMemoryStorage.put(key, value);
  }

  @Override
  public Object getMemoryStorage(String key) {
    if(mMemoryStorage==null){
      return null;
    }
    return mMemoryStorage.get(key);
  }

  @Override
  public void setDrawerInfo(Map<String, Object> drawerInfo) {
    // Keeps the caller's map reference as given.
    mDrawerInfo=drawerInfo;
  }

  @Override
  public Map<String, Object> getDrawerInfo() {
    return mDrawerInfo;
  }

  @Override
  public void setActionSheet(Map<String, Object> menus) {
    // Keeps the caller's map reference as given.
    mActionSheetMenu=menus;
  }

  @Override
  public Map<String, Object> getActionSheet() {
    return mActionSheetMenu;
  }

  @Override
  public void addShareInfo(String pagerUri, ShareInfoModel shareInfoModel) {
    if(mShareInfoMap==null){
      mShareInfoMap=new HashMap<>();
    }
    // Entries are keyed by page URI, and a later add for the same URI replaces the earlier one.
    mShareInfoMap.put(pagerUri, shareInfoModel);
  }

  @Override
  public ShareInfoModel findShareInfo(String pagerUri) {
    if(mShareInfoMap==null){
      return null;
    }
    return mShareInfoMap.get(pagerUri);
  }

  //////////////////////////// GENERAL BEHAVIOR /////////////////////////////////

  protected AppCodeModel onAppOpen(Intent intent) {

    // Subclasses can override this to parse differently. PriArea apps get a slide-up enter
    // animation now, and their exit animation is kept for finish().
    AppCodeModel model = AppCodeIntentParser.parseAppCode(intent);
    if(model != null && model.getFrameTempType() == FrameType.Type.PriArea) {
      mPendingTransition = new Pair<>(R.anim.wml_pri_enter_up_in, R.anim.wml_pri_exit_down_out);
      this.overridePendingTransition(mPendingTransition.first, R.anim.wml_temp);
    }
    return model;
  }

  @Override public IWMLAppLoadingPrompt getAppLoadingView() {
    return mLoadingView;
  }

  @Override
  public void finish() {
    super.finish();
    // The stored exit animation applies only to PriArea launches.
    if(mPendingTransition != null) {
      this.overridePendingTransition(R.anim.wml_temp, mPendingTransition.second);
    }
    if(mRuntimeInstance != null) {
      // The runtime is destroyed 2000 ms after finishing, and the field is checked again when the
      // delayed task runs.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if(mRuntimeInstance != null) {
            mRuntimeInstance.destroy();
          }
        }
      }, 2000);
    }
  }

  public boolean onBackToExternalPage(String url) {
    // Always returns true.
    return true;
  }

  @Override
  public boolean isDestroyed() {

    // JELLY_BEAN_MR1 and newer use the platform answer, while older versions rely on the flag set
    // in onDestroy.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return super.isDestroyed();
    }

    return destoryed;
  }

}
