/*
 * Base activity that layers shared behaviour onto BaseUIActivity. attachBaseContext wraps the
 * context for locale, night mode and font scale, and onCreate adds orientation handling,
 * permission checks and screenshot blocking. The resume and pause pair reports page enter and
 * leave statistics. Loading dialogs, a stack of bottom sheets and a split-screen delegate are
 * owned here and torn down in onDestroy. Receiver, broadcast and service calls are routed through
 * guard helpers when their CompatFlags are on. MainThreadHandler3 is shared by all instances: work
 * posted with TOKEN_DELAY_SHOW or the permission runnable must be removed again, and onDestroy
 * does this.
 */
package com.alibaba.android.dingtalkbase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.LayoutInflaterCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.bottomsheet.BottomSheetInterface;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkui.activity.BaseUIActivity;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.AppUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import taurus.AppContextHolder;
import taurus.AppResources;
import taurus.ActivityUtils;
import taurus.ActivityTracker;
import taurus.AsyncViewPreloadHelper;
import taurus.BindServiceAnrGuard;
import taurus.CollectionUtils2;
import taurus.CollectionUtils3;
import taurus.CompatFlags;
import taurus.AppConfig;
import taurus.BottomSheetHost;
import taurus.ConfigSwitch;
import taurus.DialogThemeProvider;
import taurus.FragmentStateCompat;
import taurus.Logger2;
import taurus.Logger3;
import taurus.MainThreadHandler3;
import taurus.OrientationHelper;
import taurus.PermissionChecker;
import taurus.PreferenceStore;
import taurus.RawConfig;
import taurus.RawConfigAware;
import taurus.ReceiverAnrGuard;
import taurus.RegisterCompat;
import taurus.SettingsHolder;
import taurus.SplitScreenCallback;
import taurus.SplitScreenDelegate;
import taurus.StartServiceAnrGuard;
import taurus.StringUtils2;
import taurus.SwipeBackHelper;
import taurus.ThreadAssert;
import taurus.ThemeRestorer;
import taurus.ViewFactory;

/**
 * The host interfaces let the guard helpers reach the platform implementations through the super*
 * methods below, which call super directly and skip this class's overrides.
 */
public class DingtalkBaseActivity extends BaseUIActivity implements BindServiceAnrGuard.BindHost, ReceiverAnrGuard.ReceiverHost, StartServiceAnrGuard
        .ServiceHost, BottomSheetHost, RawConfigAware {

    private static final String TAG = DingtalkBaseActivity.class.getSimpleName();
    /**
     * Token attached to every delayed loading-dialog post on the shared main-thread handler. A new
     * show, dismissLoadingDialog and onDestroy all remove pending posts by this token, so only the
     * latest request can fire. Each instance holds its own token object, so removal touches only
     * this activity's posts.
     */
    private final String TOKEN_DELAY_SHOW = new String("token_delay_show");
    private static final String SEND_BROADCAST = "sendBroadcast";
    /**
     * Intent extra key whose Map value is copied into the statistics sent when the page is left.
     */
    private static final String UT_MAP = "ut-map";
    /**
     * Delay in milliseconds used when a zero-delay loading dialog is requested before the window
     * is attached.
     */
    private static final int DIALOG_SHOW_DELAY = 500;

    /**
     * Static and volatile, so the flag is shared by every instance. setEnterForeground raises it,
     * and the next correctOrientation to run clears it, so only one activity acts on each raise.
     */
    private static volatile boolean sIsFirstEnterForeground = false;

    public DDProgressDialog mLoadingDialog = null;
    private DialogThemeProvider mLoadingDialogParams = null;
    protected RawConfig mRawConfig;
    protected boolean mNeedBaseUt = true;
    /**
     * Starts true so isDestroyed reports true before onCreate. onCreate sets it false, and
     * onDestroy sets it true again before any other teardown.
     */
    private boolean mDestroyed = true;
    /**
     * Kept by onAttachedToWindow and onDetachedFromWindow. showLoadingDialogDelay reads it to
     * decide whether a dialog may be shown at once.
     */
    private boolean mIsWindowAttached = false;
    public ActionBar mActionBar;
    @SuppressWarnings("rawtypes")
    private Map<String, Object> mLocalProperties = new HashMap<String, Object>();
    /**
     * Initialised in onCreate, cleared on low memory and destroyed in onDestroy. It also wraps
     * every system service and layout inflater this activity hands out.
     */
    private AsyncViewPreloadHelper mActivityAsyncViewPreLoader = new AsyncViewPreloadHelper();
    /**
     * Created lazily and kept so that onDestroy can remove it from the shared handler if it has
     * not run yet.
     */
    private Runnable mCheckNecessaryPermissionsRunnable;
    /**
     * Built on the first showCommonMsgDialog call only, so the message, button text and listener
     * come from that first call.
     */
    private DDAppCompatAlertDialog.Builder mCommonDialogBuilder;
    private boolean mSupportSwipeBack = false;
    private SwipeBackHelper mSwipeBackHelper;
    /**
     * Bottom sheets in the order they were added, so the last entry is the newest. It stays null
     * until the first addBottomSheet call.
     */
    private List<BottomSheetInterface> mBottomSheetInterfaceList;
    /**
     * Read once in onCreate. It decides whether a dismissed sheet consumes the back press and
     * whether activity results are forwarded to sheets.
     */
    private boolean mIsBottomSheetContainerEnable = false;
    private SplitScreenDelegate mOppoSplitScreenDelegate;
    /**
     * Makes sure the split-screen button is attached only once per instance, on the first onStart
     * where getSplitScreenButton is non-null.
     */
    private boolean mIsFirstOnStart = false;
    private String mSpmCnt;
    /**
     * Defaults to the runtime subclass's simple name, so each subclass reports a distinct page
     * without overriding anything.
     */
    private String mPageName = getClass().getSimpleName();
    private boolean isSkipPage = false;

    @Override
    public void setRawConfig(RawConfig rc) {
        mRawConfig = rc;
    }

    @Override
    public RawConfig getRawConfig() {
        return mRawConfig;
    }

    /**
     * Subclasses return the view the split-screen delegate attaches to. The default null means the
     * delegate is never attached.
     */
    protected View getSplitScreenButton() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before anything else so later callbacks see a fixed value for the whole lifetime of
        // the activity.
        mIsBottomSheetContainerEnable = CompatFlags.isBottomSheetContainerEnabled();
        // Runs before super.onCreate, because super.onCreate consumes savedInstanceState.
        FragmentStateCompat.restoreClassLoaders(this, savedInstanceState);
        // Only on API 26, and only for translucent or floating windows, the orientation stored in
        // the activity info is reset to unspecified before super.onCreate. Android 8.0 rejects a
        // fixed orientation for such activities, and setRequestedOrientation drops requests under
        // the same condition.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }
        if (ViewFactory.getInstance() != null) {
            // Must come before super.onCreate: a LayoutInflater accepts only one factory, and
            // AppCompat installs its own during onCreate.
            LayoutInflaterCompat.setFactory2(LayoutInflater.from(this),
                    ViewFactory.getInstance().getFactory());
        }
        super.onCreate(savedInstanceState);
        // The delegate exists only when both the app configuration and the compat flag allow split
        // screen. All later delegate calls check it for null.
        if (AppConfig.isSplitScreenSupported() && CompatFlags.isSplitScreenEnabled()) {
            mOppoSplitScreenDelegate = new SplitScreenDelegate(this, mSplitScreenCallback);
        }
        innerInitAsyncViewPreLoader();
        // From here isDestroyed can return false, as long as the activity is not finishing.
        mDestroyed = false;
        updateFontScale();

        // Settings are refreshed before the locale check, which compares the resource
        // configuration against the JVM default locale.
        AppContextHolder.getInstance().getSettings().refresh();
        this.overwriteConfigurationLocale();

        Logger2.log(TAG, getClass().getName());
        postDelayCheckNecessaryPermissions();
        if (isSkipPage()) {
            ((Statistics) Doraemon.getArtifact("STATISTICS")).skipPage(this);
        }

        // Applied here and again in onNewIntent, because the blocking extra can differ between
        // intents.
        refreshScreenshotEnableState();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshScreenshotEnableState();
    }

    /**
     * 判断当前窗口主题是否为透明或浮动
     */
    private boolean isTranslucentOrFloating() {
        // Reads the internal Window styleable array through reflection, resolves it against this
        // activity's theme, and calls the hidden static ActivityInfo.isTranslucentOrFloating. Any
        // reflection or invocation failure is printed and treated as false.
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window")
                    .get(null);
            final TypedArray ta = this.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * 刷新防截屏开关，可重写 isForbiddenScreenShot 来动态控制
     */
    public final void refreshScreenshotEnableState() {
        Intent intent = getIntent();
        // The extra is ORed with the overridable hook. For example, extra false with the hook true
        // still adds FLAG_SECURE. A null intent leaves only the hook, and a null window changes
        // nothing.
        boolean forbiddenScreenShot = intent != null && intent.getBooleanExtra("k_forbiden_screen_shot", false);
        forbiddenScreenShot |= isForbiddenScreenShot();
        Window curWin = getWindow();
        if (curWin == null) {
            return;
        }
        if (forbiddenScreenShot) {
            curWin.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            curWin.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    protected boolean isForbiddenScreenShot() {
        return false;
    }

    /**
     * Writes SCREEN_ORIENTATION_UNSPECIFIED into the Activity's private mActivityInfo through
     * reflection. Returns true on success and false if any step throws.
     */
    private boolean fixOrientation() {
        try {
            Field mActivityInfo = Activity.class.getDeclaredField("mActivityInfo");
            mActivityInfo.setAccessible(true);
            ActivityInfo activityInfo = ((ActivityInfo) mActivityInfo.get(this));
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            mActivityInfo.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Same API 26 translucent check as onCreate. When it matches, the request is dropped
        // silently rather than passed to the platform.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // When swipe-back is enabled and the helper claims the event, the helper consumes it
            // and the view hierarchy never sees it.
            if (mSupportSwipeBack && mSwipeBackHelper != null && mSwipeBackHelper.shouldHandle(ev)) {
                return mSwipeBackHelper.handleTouch(ev);
            }
            return super.dispatchTouchEvent(ev);
        } catch(Throwable t) {
            // Outside release mode the error is rethrown. In release mode it is logged and the
            // event is reported as not consumed.
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                throw t;
            } else {
                Logger3.log("dingtalkbase", TAG, StringUtils2.join(new String[]{
                        "dispatchTouchEvent error=", t.getMessage()
                }));
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        // Runs before super.onStart. Subclasses that return true from isFixedOrientation opt out
        // of the helper's adjustment.
        if (!this.isFixedOrientation()) {
            OrientationHelper.fixOrientationIfNeeded(this);
        }
        super.onStart();
        if (mOppoSplitScreenDelegate != null) {
            if (!mIsFirstOnStart && getSplitScreenButton() != null) {
                mIsFirstOnStart = true;
                mOppoSplitScreenDelegate.attach(getSplitScreenButton());
            }
        }
    }

    public boolean isFixedOrientation() {
        return false;
    }

    /**
     * 矫正错误的语言设置
     */
    private void overwriteConfigurationLocale() {
        // Compares language and country of the resource configuration with Locale.getDefault. For
        // example, a configuration of zh_CN against a default of en_US replaces the locale and
        // updates the application base context's resources, not only this activity's. A null
        // configuration or default locale is logged and the method returns.
        final Configuration configuration = getResources().getConfiguration();
        final Locale defaultLocale = Locale.getDefault();
        if (configuration == null) {
            Logger3.log("dingtalkbase", TAG, StringUtils2.join(new String[]{getClass().getSimpleName(), " config:null"}));
            return;
        }
        if (defaultLocale == null) {
            Logger3.log("dingtalkbase", TAG, StringUtils2.join(new String[]{getClass().getSimpleName(), " locale:null"}));
            return;
        }
        Logger3.log("dingtalkbase", TAG, StringUtils2.join(new String[]{getClass().getSimpleName(), " locale:", defaultLocale.toString(),
        " config.locale", configuration.locale == null ? "null" : configuration.locale.toString()
        }));
        if (configuration.locale == null || !TextUtils.equals(configuration.locale.getLanguage(),
                defaultLocale.getLanguage()) || !TextUtils.equals(configuration.locale.getCountry(),
                defaultLocale.getCountry())) {
            configuration.locale = defaultLocale;
            getApplication().getBaseContext().getResources().updateConfiguration(configuration,
                    getApplication().getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    public void setContentView(int layoutResourceId) {
        super.setContentView(layoutResourceId);
        // Only this overload refreshes mActionBar; the other setContentView overloads leave it
        // unchanged.
        mActionBar = getSupportActionBar();
        // The helper exists only if setSupportSwipeBack was called earlier, so swipe-back must be
        // enabled before the content view is set for init to run.
        if (mSwipeBackHelper != null) {
            mSwipeBackHelper.init();
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (mSwipeBackHelper != null) {
            mSwipeBackHelper.init();
        }
    }

    @Override
    public void setContentView(int layoutResID, boolean lightStatusBar) {
        super.setContentView(layoutResID, lightStatusBar);
        if (mSwipeBackHelper != null) {
            mSwipeBackHelper.init();
        }
    }

    @Override
    public void setContentView(int layoutResID, boolean immersiveStatusBar, boolean lightStatusBar) {
        super.setContentView(layoutResID, immersiveStatusBar, lightStatusBar);
        if (mSwipeBackHelper != null) {
            mSwipeBackHelper.init();
        }
    }

    /**
     * 更新字体缩放比例，在Activity#attachBaseContext()之后调用。
     * 适用于android version low api 17 版本，更新字体比例
     */
    protected void updateFontScale() {
        // Runs only below API 17, or when the font-scale compat flag is set; otherwise
        // updateFontScaleForV17 handles scaling during attachBaseContext. The stored preference
        // defaults to 1.0. A stored 1.3 against a configuration at 1.0 rewrites the resources'
        // configuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && !CompatFlags.isFontScaleFixed()) {
            return;
        }

        float fontScale = PreferenceStore.getFloat(this, "pref_font_scale", 1.0f);
        Configuration configuration = getResources().getConfiguration();
        if (configuration.fontScale != fontScale) {
            configuration.fontScale = fontScale;
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    }

    /**
     * 适用于android version >= api 17 动态创建context, 更新字体比例
     */
    protected Context updateFontScaleForV17(Context context) {
        // The exact complement of updateFontScale's condition, so only one of the two ever
        // applies. It returns a new configuration context carrying the stored font scale, or the
        // context unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && !CompatFlags.isFontScaleFixed()) {
            float fontScale = PreferenceStore.getFloat(context, "pref_font_scale", 1.0f);
            Configuration configuration = context.getResources().getConfiguration();
            configuration.fontScale = fontScale;
            context = context.createConfigurationContext(configuration);
        }
        return context;
    }

    protected void updateSystemUiVisibility() {
        try {
            ConfigSwitch configSwitch = AppContextHolder.getInstance().getConfigSwitch();
            // ORs SYSTEM_UI_FLAG_LAYOUT_STABLE into the existing flags, so flags set elsewhere are
            // kept. Every exception is swallowed.
            if (configSwitch != null && configSwitch.isEnabled() && getWindow() != null && getWindow().getDecorView() != null) {
                getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View
                        .SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button finishes the activity, but super still runs and its return value is
            // passed back.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // track UT
        if (this.mNeedBaseUt) {
            // Paired with trackPageEnter in onResume. Both are skipped when setUseBaseUt(false)
            // has been called.
            trackPageLeave();
        }
    }

    protected void setEnterForeground(boolean foreground) {
        DingtalkBaseActivity.sIsFirstEnterForeground = foreground;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before page tracking on every resume, but does work only on the first resume after
        // setEnterForeground(true).
        correctOrientation();
        if (this.mNeedBaseUt) {
            trackPageEnter();
        }
    }

    /**
     * 首次进入前台时，未指定方向的页面改为竖屏
     */
    private void correctOrientation() {
        // The static flag is cleared before the fixed-orientation and device checks. An activity
        // that opts out still consumes the foreground event, so later activities are not changed
        // either.
        if (!sIsFirstEnterForeground) {
            return;
        }
        sIsFirstEnterForeground = false;
        if (isFixedOrientation()) {
            return;
        }
        int oldOrientation = getRequestedOrientation();
        // Only BEHIND or UNSPECIFIED requests are forced to portrait; an explicit landscape or
        // sensor request is left as is.
        if (oldOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND ||
                oldOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            if (OrientationHelper.isSpecialDevice() && OrientationHelper
                    .isSpecialDevice(this)) {
                // if it's special device, no need to set portrait direction
                return;
            }
            Logger3.log("DingtalkBase", TAG, "onResume: enter foreground, set portrait@" + TAG);
            Log.w("DingtalkBase", " enter fg set orientation portrait");
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @SuppressWarnings("unchecked")
    protected void trackPageLeave() {
        Bundle args = getIntent().getExtras();
        HashMap<String, String> utMap = new HashMap<String, String>();
        // Copies the ut-map extra when it holds a Map. A Map that is not a HashMap fails the cast,
        // is caught and logged, and the leave is then reported with an empty map.
        if ((args != null) && args.containsKey(UT_MAP)) {
            if (args.get(UT_MAP) instanceof Map) {
                try {
                    utMap.putAll((HashMap<String, String>) args.get(UT_MAP));
                } catch (Exception e) {
                    Logger3.log("DingtalkBase", TAG, "[DingtalkBaseActivity]trackPageLeave : " + e.getMessage());
                }
            }
        }
        ((Statistics) Doraemon.getArtifact("STATISTICS")).leavePage(this, null, utMap);
    }

    protected void trackPageEnter() {
        // Passes the raw intent extras, the page name and the spm and args hooks. getPageArgs
        // returns null unless a subclass overrides it.
        Bundle args = getIntent().getExtras();
        DoraemonUT.trackPageEnter(this, getPageName(), args);
        DoraemonUT.updatePageSpmCnt(this, getPageSpmCnt(), getPageArgs());
    }

    public String getPageName() {
        return mPageName;
    }

    public String getPageSpmCnt() {
        return mSpmCnt;
    }

    public Map<String, String> getPageArgs() {
        return null;
    }

    protected boolean isSkipPage() {
        return isSkipPage;
    }

    public void setUseBaseUt(boolean useBaseUt) {
        this.mNeedBaseUt = useBaseUt;
    }

    @Override
    public boolean isDestroyed() {
        // A finishing activity already counts as destroyed. The platform check is added only on
        // API 17 and above, and only while the local answer is still false. Exceptions from it are
        // printed and ignored.
        boolean destroyed = mDestroyed || isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                if (!destroyed) {
                    destroyed |= super.isDestroyed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return destroyed;
    }

    @Override
    public void onDestroy() {
        // The flag is set before super.onDestroy, so anything it triggers already sees the
        // activity as destroyed.
        mDestroyed = true;
        recoverTheme();
        super.onDestroy();

        RegisterCompat.apply();
        ActivityTracker.getInstance().clear();
        // Removes any loading-dialog show still pending, so it never runs against this destroyed
        // activity.
        MainThreadHandler3.getInstance().removeCallbacksAndMessages(TOKEN_DELAY_SHOW);
        if ((mLoadingDialog != null) && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        removeCheckNecessaryPermissions();

        // After super.onDestroy, this step and the following ones release shared-handler work,
        // preloaded views, every bottom sheet and the split-screen delegate.
        cleanAsyncLoaderView();
        mActivityAsyncViewPreLoader.destroy(this);
        removeAllBottomSheet();
        if (mOppoSplitScreenDelegate != null) {
            mOppoSplitScreenDelegate.destroy();
        }
    }

    private void recoverTheme() {
        if (getIntent() != null) {
            // If the intent carries a non-empty saved theme name under this key, that theme is
            // restored when the activity goes away.
            if (!StringUtils2.isEmpty(getIntent().getStringExtra("intent_key_save_theme_before_show_dark"))) {
                ThemeRestorer.restore(getIntent().getStringExtra("intent_key_save_theme_before_show_dark"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (ActivityUtils.isActivityValid(this)) {
            // interceptBackPressed runs first whatever the flag says, and may dismiss a sheet. The
            // platform back handling is skipped only when a sheet was dismissed and the container
            // flag is on. Exceptions from super are printed and dropped.
            if (!(interceptBackPressed() && mIsBottomSheetContainerEnable)) {
                try {
                    super.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsWindowAttached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        mIsWindowAttached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            // Only debug mode rethrows. Every other mode prints the exception and the launch is
            // silently lost, unlike dispatchTouchEvent, which rethrows in every non-release mode.
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                // raise error in debug mode
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                // raise error in debug mode
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public boolean isAttachedToWindow() {
        return mIsWindowAttached;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            // Any Throwable from restoring view state is printed and ignored, so the activity
            // continues with the views it has.
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /** Whether this page takes the app skin's colours; the base page has no skin. */
    public boolean isSupportSkin() {
        return false;
    }

    /** The colour for the toolbar's icons: the theme's primary text colour. */
    public int getToolbarSkinColor() {
        android.content.res.TypedArray a = obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public void showLoadingDialog() {
        // Every show overload ends in showLoadingDialogDelay(String, long), which picks immediate
        // or delayed display.
        showLoadingDialog(AppResources.string.loading);
    }

    public void showLoadingDialog(int resId) {
        showLoadingDialogDelay(resId, 0);
    }

    public void showLoadingDialog(final String msg) {
        showLoadingDialogDelay(msg, 0);
    }

    public void showLoadingDialogDelay(long delayMillis) {
        showLoadingDialogDelay(AppResources.string.loading, delayMillis);
    }

    public void showLoadingDialogDelay(int resId, long delayMillis) {
        showLoadingDialogDelay(getString(resId), delayMillis);
    }

    public void showLoadingDialogDelay(final String msg, long delayMillis) {
        // Three cases. With a delay of 300 ms on a live activity, the show runs at uptime + 300.
        // With zero delay and the window attached, it shows at once. With zero delay before
        // attachment, it is posted 500 ms ahead. Each branch first cancels earlier pending shows,
        // so only the latest message appears.
        if (delayMillis > 0 && ActivityUtils.isActivityValid(this)) {
            MainThreadHandler3.getInstance().removeCallbacksAndMessages(TOKEN_DELAY_SHOW);
            MainThreadHandler3.getInstance().postAtTime(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialogInternal(msg);
                }
            }, TOKEN_DELAY_SHOW, SystemClock.uptimeMillis() + delayMillis);
        } else if (isAttachedToWindow()) {
            MainThreadHandler3.getInstance().removeCallbacksAndMessages(TOKEN_DELAY_SHOW);
            showLoadingDialogInternal(msg);
        } else if (ActivityUtils.isActivityValid(this)) {
            MainThreadHandler3.getInstance().removeCallbacksAndMessages(TOKEN_DELAY_SHOW);
            MainThreadHandler3.getInstance().postAtTime(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialogInternal(msg);
                }
            }, TOKEN_DELAY_SHOW, SystemClock.uptimeMillis() + DIALOG_SHOW_DELAY);
        }
    }

    /**
     * Affects only a dialog that already exists, and each showLoadingDialogInternal call sets the
     * option back to true.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        if (this.mLoadingDialog != null) {
            this.mLoadingDialog.setCanceledOnTouchOutside(cancel);
        }
    }

    private void showLoadingDialogInternal(String msg) {
        // The dialog is created once and reused, with its message replaced on later shows. The
        // theme set by setLoadingDialogTheme therefore takes effect only if it is set before the
        // first show.
        if (mLoadingDialog == null) {
            if (mLoadingDialogParams != null) {
                this.mLoadingDialog = DDProgressDialog.newInstance(this, mLoadingDialogParams.getThemeResId(), null, msg, true, true, null);
            } else {
                this.mLoadingDialog = DDProgressDialog.newInstance(this, null, msg, true, true);
            }
        } else {
            mLoadingDialog.setMessage(msg);
        }
        this.mLoadingDialog.setCanceledOnTouchOutside(true);
        this.mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Cancelling pending shows first means a dismiss issued during the delay stops the dialog
        // from ever appearing.
        MainThreadHandler3.getInstance().removeCallbacksAndMessages(TOKEN_DELAY_SHOW);
        if ((mLoadingDialog != null) && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void setLoadingDialogTheme(DialogThemeProvider loadingDialogParams) {
        mLoadingDialogParams = loadingDialogParams;
    }

    @Override
    public void attachBaseContext(Context base) {
        {
            // The base context is wrapped in order: the settings locale if one is set, then the
            // night mode when the dark-theme setting is on ("dark" theme name means night yes, any
            // other name means night no), then the font scale. Errors in the night-mode step are
            // logged and that step is skipped.
            Locale locale = AppContextHolder.getInstance().getSettings().getLocale();
            if (null != locale) {
                base = DingtalkContextWrapper.wrapLocale(base, locale);
            }
        }

        try {
            if (SettingsHolder.getInstance().getSettings().isDarkTheme()) {
                if ("dark".equals(ThemeHelper.getCurrentThemeName())) {
                    base = DingtalkContextWrapper.wrapUiMode(base, Configuration.UI_MODE_NIGHT_YES);
                } else {
                    base = DingtalkContextWrapper.wrapUiMode(base, Configuration.UI_MODE_NIGHT_NO);
                }
            }
        } catch (Exception ex) {
            Logger3.log("dingtalkbase", TAG, StringUtils2.join(new String[]{"attachBaseContext:", ex.toString()}));
        }
        {
            base = this.updateFontScaleForV17(base);
            // The configuration is captured after all wrapping. The override below copies it into
            // any override configuration applied later, so an AppCompat override cannot undo the
            // locale, night mode or font scale.
            Configuration configuration = base.getResources().getConfiguration();
            super.attachBaseContext(new ContextThemeWrapper(base, AppResources.style.Theme_AppCompat_Empty) {
                @Override
                public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                    if (overrideConfiguration != null) {
                        overrideConfiguration.setTo(configuration);
                    }
                    super.applyOverrideConfiguration(overrideConfiguration);
                }
            });
        }
    }

    /**
     * Lets subclasses attach a context directly, bypassing the locale, night-mode and font-scale
     * wrapping above.
     */
    protected void superAttachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    private void postDelayCheckNecessaryPermissions() {
        // A negative delay turns the check off, and it is also skipped when the necessary
        // permissions are already held. With the default 800 the request runs 800 ms after
        // onCreate, unless onDestroy removes it first.
        long delayMillis = getNecessaryPermissionsDelayMillis();
        if (delayMillis < 0) {
            return;
        }
        if (PermissionChecker.getInstance(this).hasNecessaryPermissions()) {
            return;
        }
        if (mCheckNecessaryPermissionsRunnable == null) {
            mCheckNecessaryPermissionsRunnable = new Runnable() {
                @Override
                public void run() {
                    PermissionChecker.getInstance(DingtalkBaseActivity.this).requestPermissions(DingtalkBaseActivity.this);
                }
            };
        }
        MainThreadHandler3.getInstance().postDelayed(mCheckNecessaryPermissionsRunnable, delayMillis);
    }

    protected long getNecessaryPermissionsDelayMillis() {
        // 800ms
        return 800;
    }

    private void removeCheckNecessaryPermissions() {
        // Nulling the field lets a later post build a fresh runnable instead of reposting one that
        // was already removed.
        if (mCheckNecessaryPermissionsRunnable != null) {
            MainThreadHandler3.getInstance().removeCallbacks(mCheckNecessaryPermissionsRunnable);
            mCheckNecessaryPermissionsRunnable = null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getProperty(String key) {
        return (T) mLocalProperties.get(key);
    }

    public void setProperty(String key, Object value) {
        mLocalProperties.put(key, value);
    }

    public void clearProperty() {
        mLocalProperties.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //Sync current resources
        if (CompatFlags.isConfigSyncEnabled() && getResources() != null && getResources().getConfiguration() != null) {
            getResources().getConfiguration().setTo(newConfig);
        }

        // Each registered bottom sheet hears the change first. Then a local broadcast announces
        // it, and finally the split-screen delegate is told.
        if (mBottomSheetInterfaceList != null) {
            final Iterator<BottomSheetInterface> itr = mBottomSheetInterfaceList.iterator();
            while (itr.hasNext()) {
                final BottomSheetInterface client = itr.next();
                client.onConfigurationChanged(newConfig);
            }
        }

        //Notify the configuration change via local broadcast
        Intent intentConfigurationChanged = new Intent("intent_action_broadcast_configuration_changed");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentConfigurationChanged);
        if (mOppoSplitScreenDelegate != null) {
            mOppoSplitScreenDelegate.onConfigurationChanged(newConfig);
        }
    }

    public String getPageId() {
        return getPageName();
    }

    public void setEnableAsyncViewPreLoader(boolean enable) {
        mActivityAsyncViewPreLoader.setEnablePreLoader(enable);
    }

    public void setEnableAsyncViewPreLoaderDebug(boolean debug) {
        mActivityAsyncViewPreLoader.setEnableLog(debug);
    }

    public void setAsyncViewPreLoaderTag(final String tag) {
        mActivityAsyncViewPreLoader.setLogTag(tag);
    }

    /**
     *
     * @param content : content of the dialog
     * @param okText : acknowledgement text
     * @param dialogOkListener : callback for acknowledgement text
     */
    public void showCommonMsgDialog(String content, String okText, DialogInterface.OnClickListener dialogOkListener) {
        if (mCommonDialogBuilder == null) {
            mCommonDialogBuilder = new DDAppCompatAlertDialog.Builder(this);
            mCommonDialogBuilder.setMessage(content).setPositiveButton(okText, dialogOkListener).setCancelable(false);
        }
        // A second call while the cached dialog is showing does nothing, so only one common
        // message dialog is ever visible.
        if (mCommonDialogBuilder.isShowing()) {
            return;
        }
        AlertDialog alertDialog = mCommonDialogBuilder.show();
        if (alertDialog != null && alertDialog.getWindow() != null) {
            // The inset-decor flag is added after show() because the window exists only once the
            // dialog has been created.
            alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        cleanAsyncLoaderView();
    }

    /**
     * clear all hold cached views
     */
    private void cleanAsyncLoaderView() {
        mActivityAsyncViewPreLoader.clearPreLoaderView(this);
    }

    /**
     * attach view
     */
    private void innerInitAsyncViewPreLoader() {
        mActivityAsyncViewPreLoader.initPreLoader(this);
    }

    @Override
    public Object getSystemService(String name) {
        // Chooses between the application's and the activity's service by a per-name flag, then
        // lets the preloader wrap the result, which covers the layout inflater service.
        Object result = getSystemServiceImpl(name);
        return mActivityAsyncViewPreLoader.wrapSystemService(name, result, this);
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        LayoutInflater inflater = super.getLayoutInflater();
        return mActivityAsyncViewPreLoader.wrapInflater(inflater, this);
    }

    public void setSupportSwipeBack(boolean supportSwipeBack) {
        this.mSupportSwipeBack = supportSwipeBack;
        // The helper is created on the first call and kept afterwards; later calls only toggle
        // whether dispatchTouchEvent routes events to it.
        if (mSwipeBackHelper == null) {
            mSwipeBackHelper = new SwipeBackHelper(this);
        }
    }

    public SwipeBackHelper getSwipeBackHelper() {
        return mSwipeBackHelper;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        boolean enableBroadcastANRFix = CompatFlags.isBroadcastAnrFixEnabled();
        boolean bindServiceCompat = CompatFlags.isBindServiceCompatEnabled();
        // Logs both flags on every registration. With the ANR fix on, ReceiverAnrGuard performs
        // the registration instead of the platform.
        Logger3.log("dingtalkbase", TAG, "enableBroadcastANRFix=" + enableBroadcastANRFix + ", bindServiceCompat=" + bindServiceCompat);
        if (enableBroadcastANRFix) {
            return ReceiverAnrGuard.registerReceiver(this, receiver, filter);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        if (CompatFlags.isBroadcastAnrFixEnabled()) {
            return ReceiverAnrGuard.registerReceiver(this, receiver, filter, flags);
        } else {
            return super.registerReceiver(receiver, filter, flags);
        }
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission,
                                   Handler scheduler) {
        if (CompatFlags.isBroadcastAnrFixEnabled()) {
            return ReceiverAnrGuard.registerReceiver(this, receiver, filter, broadcastPermission, scheduler);
        } else {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        }
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        if (CompatFlags.isBroadcastAnrFixEnabled()) {
            return ReceiverAnrGuard.registerReceiver(this, receiver, filter, broadcastPermission, scheduler, flags);
        } else {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
        }
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            // Any Throwable, such as unregistering a receiver that was never registered, is logged
            // and swallowed.
            super.unregisterReceiver(receiver);
        } catch (Throwable ignored) {
            Log.w(TAG, ignored.getLocalizedMessage(), ignored);
        }
    }

    @Override
    public Intent superRegisterReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    public Intent superRegisterReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler,
                                        int flags) {
        // The five-argument registerReceiver exists only from API 26. Below that no receiver is
        // registered and an empty new Intent is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
        } else {
            return new Intent();
        }
    }

    @Override
    public void sendBroadcast(final Intent intent) {
        boolean sendBroadcastFix = CompatFlags.isSendBroadcastFixEnabled();
        boolean startServiceCompat = CompatFlags.isStartServiceCompatEnabled();
        // The flag values are logged only outside release mode.
        if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
            Logger3.log("dingtalkbase", TAG, "sendBroadcastFix=" + sendBroadcastFix + ", startServiceCompat=" + startServiceCompat);
        }
        // With the fix on, the broadcast is sent from a newly started thread, so this call returns
        // before the platform send begins and gives no ordering relative to the caller.
        if (sendBroadcastFix) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    DingtalkBaseActivity.super.sendBroadcast(intent);
                }
            };
            ActivityUtils.newThread(SEND_BROADCAST).start(task);
        } else {
            super.sendBroadcast(intent);
        }
    }

    @Override
    public void sendBroadcast(final Intent intent, final String receiverPermission) {
        if (CompatFlags.isSendBroadcastFixEnabled()) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    DingtalkBaseActivity.super.sendBroadcast(intent, receiverPermission);
                }
            };
            ActivityUtils.newThread(SEND_BROADCAST).start(task);
        } else {
            super.sendBroadcast(intent, receiverPermission);
        }
    }

    @Override
    public void sendOrderedBroadcast(final Intent intent, final String receiverPermission) {
        // The ordered variant uses the same flag and thread as sendBroadcast, so it is also sent
        // after this call returns.
        if (CompatFlags.isSendBroadcastFixEnabled()) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    DingtalkBaseActivity.super.sendOrderedBroadcast(intent, receiverPermission);
                }
            };
            ActivityUtils.newThread(SEND_BROADCAST).start(task);
        } else {
            super.sendOrderedBroadcast(intent, receiverPermission);
        }
    }

    @Override
    public ComponentName startService(Intent intent) {
        // With the compat flag on, StartServiceAnrGuard starts the service, receiving this host
        // and a null second argument.
        if (CompatFlags.isStartServiceCompatEnabled()) {
            return StartServiceAnrGuard.startService(this, null, intent);
        } else {
            return super.startService(intent);
        }
    }

    @Override
    public ComponentName startForegroundService(Intent intent) {
        if (CompatFlags.isStartServiceCompatEnabled()) {
            return StartServiceAnrGuard.startForegroundService(this, null, intent);
        } else {
            return superStartForegroundService(intent);
        }
    }

    @Override
    public ComponentName superStartService(Intent intent) {
        return super.startService(intent);
    }

    @Override
    public ComponentName superStartForegroundService(Intent intent) {
        // startForegroundService exists only from API 26, so older devices fall back to a plain
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            return super.startForegroundService(intent);
        } else {
            return super.startService(intent);
        }
    }

    @Override
    public boolean bindService(final Intent intent, final ServiceConnection conn, final int flags) {
        // With the compat flag on, BindServiceAnrGuard performs the bind; otherwise the platform
        // binds directly.
        if (CompatFlags.isBindServiceCompatEnabled()) {
            return BindServiceAnrGuard.bindService(this, null, intent, conn, flags);
        } else {
            return super.bindService(intent, conn, flags);
        }
    }

    @Override
    public boolean superBindService(Intent intent, ServiceConnection conn, int flags) {
        return super.bindService(intent, conn, flags);
    }

    /**
     * 页面是否有正在展示的底部抽屉
     */
    @Override
    public boolean isShowingBottomSheet() {
        // A null list counts as empty, so nothing is showing before the first addBottomSheet.
        return !CollectionUtils2.isEmpty(mBottomSheetInterfaceList);
    }

    @Override
    public int getShowingBottomSheetCount() {
        return CollectionUtils3.size(mBottomSheetInterfaceList);
    }

    /**
     * 是否拦截了系统返回
     *
     * @return true-拦截了系统返回
     */
    @Override
    public boolean interceptBackPressed() {
        if (mBottomSheetInterfaceList == null) {
            return false;
        }

        // Walks the list from the newest entry and dismisses only the latest-added sheet that is
        // showing. One back press closes one sheet.
        final ListIterator<BottomSheetInterface> itr = mBottomSheetInterfaceList.listIterator(mBottomSheetInterfaceList.size());
        while (itr.hasPrevious()) {
            final BottomSheetInterface client = itr.previous();
            if (client.isShowing()) {
                client.dismiss();
                return true;
            }
        }

        return false;
    }

    /**
     * 添加底部抽屉
     *
     * @param client
     */
    @Override
    public void addBottomSheet(BottomSheetInterface client) {
        // Must be called on the main thread, and a null client is rejected. Duplicates are not
        // checked, so the same client added twice is stored twice.
        ThreadAssert.assertMainThread();

        if (client == null) {
            throw new IllegalArgumentException("interface is null");
        }

        if (mBottomSheetInterfaceList == null) {
            mBottomSheetInterfaceList = new ArrayList<BottomSheetInterface>();
        } else {
            // With stacking on, every sheet already present is marked covered before the new one
            // is added. For example, [A] plus B marks A covered and gives [A, B].
            if (CompatFlags.isBottomSheetStackEnabled()) {
                //通知已有的底部抽屉被新抽屉覆盖
                final Iterator<BottomSheetInterface> itr = mBottomSheetInterfaceList.iterator();
                while (itr.hasNext()) {
                    itr.next().setCovered(true);
                }
            }
        }

        mBottomSheetInterfaceList.add(client);
    }

    @Override
    public void removeBottomSheet(BottomSheetInterface client) {
        ThreadAssert.assertMainThread();

        if (mBottomSheetInterfaceList != null) {
            // Removes the first matching entry. With stacking on, the new last entry is uncovered,
            // so removing B from [A, B] uncovers A.
            mBottomSheetInterfaceList.remove(client);

            if (mBottomSheetInterfaceList.size() > 0 && CompatFlags.isBottomSheetStackEnabled()) {
                mBottomSheetInterfaceList.get(mBottomSheetInterfaceList.size() - 1).setCovered(false);
            }
        }
    }

    @Override
    public int getStatusBarColor() {
        // With stacking on, the color is read from the placeholder's background when it is a plain
        // ColorDrawable. Otherwise the stored placeholder color is returned.
        View view = this.findViewById(getImmersiveStatusBarPlaceholderId());
        if (view != null && CompatFlags.isBottomSheetStackEnabled()) {
            Drawable drawable = view.getBackground();
            if (drawable instanceof ColorDrawable) {
                return ((ColorDrawable) drawable).getColor();
            }
        }
        return this.getImmersiveStatusBarPlaceholderColor();
    }

    @Override
    public void setStatusBarColor(int color) {
        this.setImmersiveStatusBarBackgroundColor(color);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ViewGroup getOwnerRootView() {
        return (ViewGroup) this.findViewById(android.R.id.content);
    }

    @Override
    public int getContentId() {
        return super.getContentId();
    }

    @Override
    public int getContentHeight() {
        // Height of the content root minus the status bar placeholder, for example 2000 - 80 =
        // 1920. Returns 0 when either view is absent.
        View view = this.findViewById(getImmersiveStatusBarPlaceholderId());
        if (view == null) {
            return 0;
        }

        View contentRoot = this.findViewById(android.R.id.content);
        if (contentRoot == null) {
            return 0;
        }
        return contentRoot.getHeight() - view.getHeight();
    }

    public boolean isEnableGlobalWaterMarker() {
        return false;
    }

    public String getGlobalWaterMarkDisplayName() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // Tracing happens after super.finish, so it records the call even though the activity is
        // already finishing.
        traceActivityFinish(this, "finish");
    }

    @Override
    public void finishAndRemoveTask() {
        super.finishAndRemoveTask();
        traceActivityFinish(this, "finishAndRemoveTask");
    }

    @Override
    public void finishAffinity() {
        super.finishAffinity();
        traceActivityFinish(this, "finishAffinity");
    }

    @Override
    public void finishActivityFromChild(Activity child, int requestCode) {
        super.finishActivityFromChild(child, requestCode);
        traceActivityFinish(child, "finishActivityFromChild");
    }

    private void traceActivityFinish(final Activity activity, String where) {
        if (!CompatFlags.isTraceFinishEnabled()) {
            return;
        }

        final Exception traceException = new Exception();
        StackTraceElement[] elements = traceException.getStackTrace();
        // Element 0 is this method and element 1 is the finish override, so element 2 is the code
        // that asked to finish. It is null if the stack is shorter than three.
        StackTraceElement caller = elements.length >= 3 ? elements[2] : null;
        String logs = "finishActivity=" + activity + ", method=" + where + ", caller=" + caller + ", isBackground=" + AppUtil.isAppBackgroundCompat();
        Log.i(TAG, logs);
        Logger3.log("dingtalkbase", TAG, logs);
        Logger3.log("dingtalkbase", TAG, Log.getStackTraceString(traceException));
    }

    private void removeAllBottomSheet() {
        // Destroys every sheet but leaves the list unchanged. It runs only from onDestroy, after
        // which the list is not used again.
        ThreadAssert.assertMainThread();

        if (mBottomSheetInterfaceList != null) {
            //销毁所有底部抽屉
            final Iterator<BottomSheetInterface> itr = mBottomSheetInterfaceList.iterator();
            while (itr.hasNext()) {
                final BottomSheetInterface client = itr.next();
                client.destroy();
            }
        }
    }

    public Object getSystemServiceImpl(String name) {
        // The per-name flag decides whether the application context or the activity supplies the
        // service.
        boolean useAppSystemService = CompatFlags.isAppServiceEnabled(name);
        if(useAppSystemService){
            return getApplication().getSystemService(name);
        } else {
            return super.getSystemService(name);
        }
    }

    /**
     * Initialised at construction, before onCreate passes it to the delegate. It forwards status
     * changes to the overridable onSplitScreenStatusChange.
     */
    private SplitScreenCallback mSplitScreenCallback = new SplitScreenCallback() {
        @Override
        public void onStatusChange(String status) {
            onSplitScreenStatusChange(status);
        }
    };

    public String getSplitScreenStatus() {
        // Without a delegate, both the status query and the switch report "hidden".
        if (mOppoSplitScreenDelegate != null) {
            return mOppoSplitScreenDelegate.getStatus();
        }
        return "hidden";
    }

    public void onSplitScreenStatusChange(String status) {
    }

    public String switchSplitScreenStatus() {
        if (mOppoSplitScreenDelegate != null) {
            return mOppoSplitScreenDelegate.switchStatus();
        }
        return "hidden";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With the container flag on, every bottom sheet sees the result before super handles it,
        // so sheets that start activities receive their results.
        if (mIsBottomSheetContainerEnable) {
            if (mBottomSheetInterfaceList != null) {
                final Iterator<BottomSheetInterface> itr = mBottomSheetInterfaceList.iterator();
                while (itr.hasNext()) {
                    final BottomSheetInterface client = itr.next();
                    client.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
