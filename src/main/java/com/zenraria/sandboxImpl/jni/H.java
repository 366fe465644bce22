/*
 * Configures and starts the native sandbox layer for an Android app, then installs Java-side hooks
 * on system services. initNative stores the application context, creates the main-thread handler
 * and calls start, which passes the device id, package and cache dir to native code, registers the
 * sdcard redirect rules and then initialises native IO. initJava runs JniInitJava and then proxies
 * clipboard, Bluetooth, camera and print binders through the ServiceManager cache. Most hooks are
 * gated by moduleDisabled flags, and the native engine is launched only once. Activity lifecycle
 * callbacks set window flags and count started activities so the code can react when the app
 * returns to the foreground.
 */
package com.zenraria.sandboxImpl.jni;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.OplusClipboardManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zenraria.sandbox.jni.HookHandler;
import com.zenraria.sandbox.jni.ClipboardHook;
import com.zenraria.sandbox.jni.ClipboardManagerWrapper;
import com.zenraria.sandbox.jni.ClipboardInvocationHandler;
import com.zenraria.sandbox.jni.ScreenshotGuard;
import com.zenraria.sandbox.jni.PolicyToastHandler;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import sxsgsdk.ClipboardStore;
import sxsgsdk.FeatureNotifier;
import sxsgsdk.SdkLog;
import sxsgsdk.Reflector;
import sxsgsdk.SandboxModules;

/**
 * an hooker helper
 */
public class H {

    /**
     * Main-looper handler used by delay2Restrict; it stays null until initNative runs, and until
     * then delay2Restrict does nothing.
     */
    private static PolicyToastHandler mHandler;
    /**
     * Set after the first pass through the engine launch in initJava, even if the launch threw, so
     * later initJava calls return before launching again.
     */
    private static boolean sFlag;

    static {
        // c++_shared is loaded before "as"; if it fails, the error is only logged, and loading
        // "as" is still attempted.
        try {
            System.loadLibrary("c++_shared");
        }catch (Throwable e){
            SdkLog.e("H", "loadLib c++_shared err:" + e);
        }
        try {
            System.loadLibrary("as");
        } catch (Throwable e) {
            // Only a failure to load "as" is recorded; initJava returns -1 and start logs an error
            // instead of calling native methods.
            mSoLoadFailed = true;
            SdkLog.e("H", "loadLib as err:" + e);
        }
    }

    private static final String TAG = "H";
    private static boolean mSoLoadFailed;
    private static Context mContext = null;
    /**
     * Number of started activities minus stopped ones; the change from 0 to 1 is treated as the
     * app coming to the foreground.
     */
    private static int mActivityCount = 0;
    /**
     * Last resumed activity; the lifecycle callbacks shown here never clear it.
     */
    public static Activity finalActivity;

    private static final String UEM_SPACE_SYSTEM_MEDIA_NAME = "zd_space_system_media";
    public static final String UEM_SPACE_STORAGE_NAME = "zd_space_storage";
    private static final String UEM_SPACE_STORAGE_EXT_NAME = "zd_space_storage_ext";

    /**
     * Forwards each path unchanged; unlike redirectDirectory and forbid, no trailing slash is
     * added.
     */
    public static void whitelist(List<String> whiteList) {
        for (String path : whiteList) {
            whitePath(path);
        }
    }

    /**
     * @param gid            device id
     * @param packageName    app pkg name
     * @param sdcard         local cache dir
     */
    public static native int JniSetConfig(String gid, String packageName, String sdcard, Context context);

    public static native int JniInitIO();

    public static native int JniEnableMic(int enable);

    public static native int JniEnableCamera(int enable);

    public static native Object JniHookWebView(Object webView);

    public static native int JniInitJava(Context context);

    public static native String JniGetDeviceId(Context context);

    public static native String JniGetCoralFileName(String originPath);

    public static native int JniDeleteAllFiles();

    public static native void JniNativeLaunchEngine(Object[] params, boolean isArt, int sdkVersion, int server, int notify);

    public static native void nativeIORedirect(String from, String to);

    public static native void nativeIOForbid(String path);

    public static native void nativeIOWhitelist(String whitelistPath);

    public static native void nativeSetRedirectPathEnable(boolean enable);

    public static native void nativeSetWhiteListEnable(boolean enable);

    public static native boolean jniModDisabled(int module);

    private static native void nativeMark();

    public static native void jniSetModDisabled(int module);

    public static void delay2Restrict(final Activity activity) {
        // The handler exists only after initNative, so before that the delayed re-application is
        // skipped.
        if (mHandler != null) {
            // Clearing every pending message first means a new resume restarts the schedule
            // instead of stacking on an earlier one.
            mHandler.removeCallbacksAndMessages(null);
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    ScreenshotGuard.setWindowFlags(activity);
                }
            };
            // The same window flags are re-applied at 300, 600, 1000, 1500 and 3000 ms after
            // resume, on top of the immediate call in onActivityResumed.
            mHandler.postDelayed(run, 300);
            mHandler.postDelayed(run, 600);
            mHandler.postDelayed(run, 1000);
            mHandler.postDelayed(run, 1500);
            mHandler.postDelayed(run, 3000);
        }
    }

    private static void hookClipboard(Context context) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // These four steps share one try block, so an exception in an earlier step skips the
            // remaining binder names.
            ClipboardHook.install(clipboardManager);
                        hookServiceN(context, "clipboard");
                        hookServiceN(context, "semclipboard");
                        hookServiceN(context, "clipboardEx");
                }catch (Exception e) {
                    SdkLog.e("Clipboard", "hookClipboard exception");
                    e.printStackTrace();
                }

        // 替换 ClipboardManager 的 mClipboardManagerExt
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                // Wraps the manager's existing mClipboardManagerExt in a proxy for the named
                // interface and writes it back into the same field.
                Object proxy = ClipboardInvocationHandler.createProxy(
                        Reflector.on(clipboardManager).field("mClipboardManagerExt").get(),
                        "android.content.IClipboardManagerExt");
                Reflector.on(clipboardManager).set("mClipboardManagerExt", proxy);
            }
        } catch (Exception e2) {
            SdkLog.e("Clipboard", "hook mClipboardManagerExt e: " + e2);
        }

        // hook OplusClipboardManager 单例中的 mInstance
        try {
            // Reads the vendor singleton holder from the class named in the code; if that class is
            // absent, the reflection throws and only a log line results.
            Object singleton = Reflector.onClass("android.content.OplusClipboardManager").field("IOplusClipboardManagerSingleton").get();
            // 确保单例已初始化
            Reflector.on(singleton).call("get");
            // The holder's get call runs first so that mInstance is filled in before it is read
            // and replaced by a proxy.
            Object proxy = ClipboardInvocationHandler.createProxy(Reflector.on(singleton).field("mInstance").get(),
                    "android.content.IOplusClipboardManager");
            Reflector.on(singleton).set("mInstance", proxy);
        } catch (Exception e) {
            SdkLog.e("Clipboard", "hook OplusClipboardManager e: " + e);
        }

        // 替换静态字段 sInstance
        try {
            // 触发获取单例
            Reflector.onClass("android.content.OplusClipboardManager").call("getInstance");
            // getInstance is called first so that sInstance is non-null before it is wrapped in
            // ClipboardManagerWrapper and stored back.
            OplusClipboardManager secretField = (OplusClipboardManager) Reflector.onClass("android.content.OplusClipboardManager").field("sInstance").get();
            ClipboardManagerWrapper wrapper = new ClipboardManagerWrapper(secretField);
            Reflector.onClass("android.content.OplusClipboardManager").set("sInstance", wrapper);
        } catch (Exception se) {
            SdkLog.e("Clipboard", "hook OplusClipboardManager e: " + se);
        }
        // Uses the static context rather than the parameter; initJava sets mContext before calling
        // this, so both refer to the same object. If the store holds no clip, it is seeded with a
        // plain-text clip.
        if (ClipboardStore.getClip(getContext()) == null) {
            ClipData plainClip = ClipData.newPlainText("1", "1");
            ClipboardStore.setClip(getContext(), plainClip);
        }
    }

    public static void nativeLog(int priority, String tag, String message) {
        SdkLog.log(tag, message);
    }

    /**
     * Returns false when the native call throws, for example when the library is not loaded, so
     * the module counts as enabled.
     */
    public static boolean moduleDisabled(int mod) {
        boolean ret = false;
        try {
            ret = jniModDisabled(mod);
        } catch (Throwable e) {
            SdkLog.d(TAG, "set disable module e: " + e);
        }
        return ret;
    }

    /**
     * Native errors are only logged, so a failed call leaves the module state unchanged without
     * telling the caller.
     */
    public static void setModuleDisable(int mod) {
        try {
            jniSetModDisabled(mod);
        } catch (Throwable e) {
            SdkLog.d(TAG, "set disable module e: " + e);
        }
    }

    @SuppressLint("PrivateApi")
    private static void hookPrint(Context context) {

        try {
            hookServiceN(context, Context.PRINT_SERVICE);
        } catch (Exception e) {
            SdkLog.e(TAG, "hk print e: " + e);
            e.printStackTrace();
        }
    }



    @SuppressLint("PrivateApi")
    private static void hookBluetoothManager(Context context) {
        try {
            hookServiceN(context, "bluetooth_manager");
        } catch (Exception e) {
            SdkLog.e(TAG, "hk bluetooth e: " + e);
            e.printStackTrace();
        }
    }

    @SuppressLint("PrivateApi")
    private static void hookCamera(Context context) {
        try {
            hookServiceN(context, "media.camera");
        } catch (Exception e) {
            SdkLog.e(TAG, "hk camera e: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Forwards the switch to native code; a missing native method is caught and logged.
     */
    public static void setRedirectPathEnable(boolean enable) {
        SdkLog.d(TAG, "set redirect path enable: " + enable);
        try {
            nativeSetRedirectPathEnable(enable);
        } catch (Throwable e) {
            SdkLog.d(TAG, "set redirect path e: " + e);
        }
    }

    public static void setWhiteListEnable(boolean enable) {
        try {
            nativeSetWhiteListEnable(enable);
        } catch (Throwable e) {
            SdkLog.d(TAG, "set white list enable: " + e);
        }
    }

    public static void whitePath(String path) {
        try {
            nativeIOWhitelist(path);
        } catch (Throwable e) {
            SdkLog.d(TAG, "white path e: " + e);
        }
    }

    /**
     * Both paths are normalised to end in "/", so "/sdcard" and "/sdcard/" both become "/sdcard/".
     * Both arguments must be non-null, or endsWith throws before the try block.
     */
    public static void redirectDirectory(String from, String to) {
        if (!from.endsWith("/")) {
            from += "/";
        }
        if (!to.endsWith("/")) {
            to += "/";
        }
        try {
            nativeIORedirect(from, to);
        } catch (Throwable e) {
            SdkLog.d(TAG, "redirect dir e: " + e);
        }
    }

    /**
     * Adds a trailing slash the same way as redirectDirectory; a null path throws before the try
     * block.
     */
    public static void forbid(String forbiddenPath) {
        String path = forbiddenPath;
        if (!path.endsWith("/")) {
            path += "/";
        }
        try {
            nativeIOForbid(path);
        } catch (Throwable e) {
            SdkLog.d(TAG, "forbid e: " + e);
        }
    }

    @SuppressLint("SdCardPath")
    private static void redirectSDCardPath() {
        String msg;
        if (mContext != null) {
            File file;
            // The external cache dir is mapped onto itself and registered before the broader
            // sdcard rules that follow.
            File ext = mContext.getApplicationContext().getExternalCacheDir();
            if (ext != null) {
                String spaceDir = ext.getPath();
                if (!TextUtils.isEmpty(spaceDir)) {
                    redirectDirectory(spaceDir, spaceDir);
                }
            }
            // getDir creates the directory if it is missing; the exists check is still kept before
            // registering any rule.
            file = mContext.getDir(UEM_SPACE_STORAGE_NAME, Context.MODE_PRIVATE);
            if (file.exists()) {
                String spaceDir = file.getPath();
                if (spaceDir != null) {
                    // The same private dir is registered for three spellings of external storage:
                    // the reported root, "/mnt/sdcard/" and "/sdcard/".
                    String sdcardDir = getExternalStorageDirectoryPath();
                    if (sdcardDir != null) {
                        redirectDirectory(sdcardDir, spaceDir);
                    }
                    redirectDirectory("/mnt/sdcard/", spaceDir);
                    redirectDirectory("/sdcard/", spaceDir);
                }
            } else {
                SdkLog.i(TAG, "redirect space storage folder not exists");
            }
            file = mContext.getDir(UEM_SPACE_SYSTEM_MEDIA_NAME, Context.MODE_PRIVATE);
            if (file.exists()) {
                String spaceSystemMediaDir = file.getPath();
                // The early return skips the "not exists" log at the end of the method; every
                // other path, including a null context, reaches that single log call.
                redirectDirectory("/system/media/", spaceSystemMediaDir);
                return;
            }
            msg = "redirect space system/media folder not exists";
        } else {
            msg = "redirect context null";
        }
        SdkLog.i(TAG, msg);
    }

    public static String getExternalStorageDirectoryPath() {
        String dir = null;
        try {
            dir = Environment.getExternalStorageDirectory().getPath();
        } catch (Throwable e) {
            SdkLog.e(TAG, " e = " + Log.getStackTraceString(e));
        }
        // Falls back to "/storage/emulated/0" when the platform call throws or returns an empty
        // path.
        return TextUtils.isEmpty(dir) ? "/storage/emulated/0" : dir;
    }



    /**
     * Forces the next getSystemService for the service to build a fresh manager. It looks up the
     * service's fetcher in SystemServiceRegistry, reads its mCacheIndex, clears that slot in
     * ContextImpl's mServiceCache and resets the matching state entry to STATE_UNINITIALIZED.
     */
    public static void removeServiceCache(Context context, String service) {
        SdkLog.i(TAG, "hcrn: " + service);
        try {
            Map<String, Object> mStaticServiceFetchers = (Map<String, Object>) Reflector.onClass("android.app.SystemServiceRegistry").field("SYSTEM_SERVICE_FETCHERS").get();
            // A missing registry or an unknown service name ends the method quietly; any
            // reflection failure is logged.
            if (mStaticServiceFetchers == null) {
                return;
            }
            Object mEntry = mStaticServiceFetchers.get(service);
            if (mEntry == null) {
                return;
            }
            int mCacheIndex = (Integer) Reflector.on(mEntry).field("mCacheIndex").get();
            Object mContextImpl = Reflector.onClass("android.app.ContextImpl").call("getImpl", new Object[]{context}).get();
            int mStateUnit = (Integer) Reflector.onClass("android.app.ContextImpl").field("STATE_UNINITIALIZED").get();
            Object[] mServiceCache = (Object[]) Reflector.on(mContextImpl).field("mServiceCache").get();
            int[] mServiceInitializationState = (int[]) Reflector.on(mContextImpl).field("mServiceInitializationStateArray").get();
            // Both arrays are indexed by the same mCacheIndex, so the cached object and its state
            // are reset together.
            mServiceCache[mCacheIndex] = null;
            mServiceInitializationState[mCacheIndex] = mStateUnit;
        } catch (Exception e) {
            SdkLog.e(TAG, "hcrn: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Clears the cached manager first, then wraps the real binder from ServiceManager.getService
     * in a HookHandler proxy and puts it into ServiceManager.sCache, where the next manager
     * creation picks it up.
     */
    private static void hookServiceN(Context context, String serverName) {
        try {
            removeServiceCache(context, serverName);
            IBinder ibinder = (IBinder) Reflector.onClass("android.os.ServiceManager").call("getService", new Object[]{serverName}).get();
            // When no binder is registered under this name, for example a vendor service that does
            // not exist on the device, nothing is installed.
            if (ibinder == null) {
                return;
            }
            Map<String, IBinder> mCache = (Map<String, IBinder>) Reflector.onClass("android.os.ServiceManager").fieldValue("sCache");
            HookHandler invocationHandler = new HookHandler(ibinder, serverName);
            // The proxy implements only IBinder; HookHandler receives every call and holds the
            // real binder and the service name.
            IBinder mHook = (IBinder) Proxy.newProxyInstance(context.getClassLoader(), new Class<?>[]{IBinder.class}, invocationHandler);
            mCache.put(serverName, mHook);
        } catch (Exception e) {
            SdkLog.e(TAG, "hK name:" + serverName + " N err: " + e);
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static void featureDisabledCallback() {
        FeatureNotifier.notifyDisabled();
    }

    // ART 虚拟机的版本号以 2 开头
    public static boolean isArt() {
        String vm = System.getProperty("java.vm.version");
        return vm.startsWith("2");
    }

    /**
     * Synchronized together with initNative because both write mContext and the other static
     * fields.
     */
    public static synchronized int initJava(Context context) {
        SdkLog.i(TAG, "init java pkg:" + context.getPackageName()
                + " context:" + context);

        if (mSoLoadFailed) {
            SdkLog.e(TAG, "so load err !!");
            return -1;
        }

        // The lifecycle callbacks are registered only when the argument itself is the Application;
        // an Activity or other context registers nothing.
        if (context instanceof Application) {
            registerActivityLifecycle((Application) context);
        }
        Context appCtx = context.getApplicationContext();
        if (appCtx != null) {
            context = appCtx;
        }
        mContext = context;
        int ret = JniInitJava(mContext);
        // A non-zero native result returns at once, so no hooks are installed and the engine is
        // not launched.
        if (ret != 0) {
            return ret;
        }
        // Each module number gates one hook step; the print hook and LaunchParams.prepare always
        // run.
        if (!moduleDisabled(32)) {
            hookClipboard(mContext);
        }
        if (!moduleDisabled(64)) {
            hookBluetoothManager(mContext);
        }
        if (!moduleDisabled(8)) {
            hookCamera(mContext);
        }
        if (!moduleDisabled(4)) {
            SandboxModules.hook(mContext);
        }
        hookPrint(mContext);
        try {
            LaunchParams.prepare();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Later calls repeat the hook steps above but skip the native launch, because sFlag is
        // already set.
        if (sFlag) {
            return 0;
        }
        // Launch Engine in native
        Object[] params = new Object[]{
                LaunchParams.launchArgFirst,
                LaunchParams.launchArgSecond,
                LaunchParams.launchArgThird,
                LaunchParams.launchArgFourth
        };
        try {
            JniNativeLaunchEngine(params, isArt(), Build.VERSION.SDK_INT,
                    LaunchParams.server, LaunchParams.notification);
        } catch (Throwable s) {
            SdkLog.e(TAG, Log.getStackTraceString(s));
        }
        sFlag = true;
        return 0;
    }

    public static synchronized void initNative(Context context) {
        SdkLog.i(TAG, "init native package:" + context.getPackageName());
        Context appCtx = context.getApplicationContext();
        // Falls back to the given context when there is no application context; the handler must
        // exist before delay2Restrict can act.
        mContext = appCtx == null ? context : appCtx;
        mHandler = new PolicyToastHandler(Looper.getMainLooper());
        start();
        // Receives the original context, not the application context stored in mContext.
        SandboxModules.init(context);
    }

    public static void registerActivityLifecycle(Application application) {
        if (application == null) {
            return;
        }
        SdkLog.i(TAG, "registerActivityLifecycle(), " + application.getClass().getName());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                SdkLog.i(TAG, "onActivityCreated, activityName:" + activity.getClass().getName() + "  OS SDK VERSION: "+ Build.VERSION.SDK_INT);
                ScreenshotGuard.setWindowFlags(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActivityCount += 1;
                SdkLog.i(TAG, "onActivityStarted, activityName:" + activity.getClass().getName() + "  activity count: " + mActivityCount);
                // Only the change from zero to one started activity triggers foreground handling,
                // so switching between activities of the same app does not repeat it.
                if (mActivityCount == 1) {
                    SdkLog.e(TAG, "后台转入前台");
                    ClipboardStore.onAppForeground(activity);
                    notifyConfigSDKPullConfig();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                finalActivity = activity;

                SdkLog.i(TAG, "onActivityResumed, activityName:" + activity.getClass().getName());
                ScreenshotGuard.setWindowFlags(activity);
                delay2Restrict(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Paired with onActivityStarted; the counter is only touched from lifecycle
                // callbacks, which run on the main thread.
                mActivityCount -= 1;
                SdkLog.d(TAG, "onActivityStopped, activityName:" + activity.getClass().getName() + "  activity count: " + mActivityCount);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void notifyConfigSDKPullConfig() {
        SdkLog.d(TAG, "notify pull config");
        try {
            Intent intent = new Intent("com.zenraria.sandbox.resume.load.config");
            // Limiting the intent to the app's own package keeps the broadcast inside the app; a
            // null mContext throws here and is caught and logged.
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            SdkLog.e(TAG, "notify pull config e: " + e);
        }
    }

    private static void start() {
        String msg = "";
        // do-while(false) lets each failure break to the single error log at the end, while
        // success returns before reaching it.
        do {
            if (mSoLoadFailed) {
                msg = "start err so load fail";
                break;
            }
            if (mContext != null) {
                SdkLog.i(TAG, "start");
                String gid = JniGetDeviceId(mContext);
                String cacheDir = mContext.getCacheDir().toString();
                String packageName = mContext.getPackageName();
                int ec = JniSetConfig(gid, packageName, cacheDir, mContext);
                // A negative native result ends the whole process through System.exit with that
                // code.
                if (ec < 0) {
                    SdkLog.i(TAG, "JniSetConfig error ret: " + ec);
                    System.exit(ec);
                }
                SdkLog.i(TAG, "deviceId: " + gid);
                SdkLog.i(TAG, "packageName: " + packageName);
                SdkLog.i(TAG, "sdcardDir: " + cacheDir);
                if (!moduleDisabled(128)) {
                    // Redirect rules are registered before JniInitIO, and only when module 128 is
                    // not disabled.
                    redirectSDCardPath();
                }
                JniInitIO();
                return;
            }
            msg = "start err mContext null";
        } while (false);
        SdkLog.e(TAG, msg);
    }
}
