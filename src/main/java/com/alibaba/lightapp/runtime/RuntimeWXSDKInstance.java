/*
 * Extends the Weex SDK instance with the runtime's plugin, permission and mini-page hooks. The
 * constructor builds a WeexPluginManager that runs tasks on a shared executor and checks
 * permissions with the JsapiPermissionManager singleton, and it registers a URL verifier with that
 * singleton. destroy removes the verifier, tears down the plugin manager and nulls it, after which
 * back, key and activity-result forwarding become no-ops. renderByUrl keeps the render options so
 * getOriginalUrl and getDomainUrl can later read their "originalUrl" entry.
 */
package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.entry.EntryChooser;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.MiniAppContextWrapper;
import com.alibaba.lightapp.runtime.miniapp.MiniPageDelegate;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.alibaba.lightapp.runtime.util.RTLog;
import com.alibaba.lightapp.runtime.util.WhiteListConsts;
import com.alibaba.lightapp.runtime.weex.WeexButler;
import com.alibaba.lightapp.runtime.weex.monitor.WeexLogger;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXLogUtils;

import dingtalk.alipay.mobile.h5container.api.H5Page;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import taurus.DebugFlags;

/**
 * WXSDKInstance related APIs
 */
public class RuntimeWXSDKInstance extends WXSDKInstance implements IPluginManagerContext, MiniPageDelegate {
	private static final String TAG = "RuntimeWXSDKInstance";
	private INuvaContext mNuvaContext;
	private IConsole mConsole = new Console();
	/**
	 * Starts as an empty map so getOptions never returns null, even before any render.
	 */
	private Map<String, Object> mOptions = new HashMap<String, Object>();
	private H5Page mH5Page;
	private WeexPluginManager mPluginManager;
	private WeexButler mWeexButler;

	/**
	 * The anonymous verifier keeps a reference to this instance, so the registration made in the
	 * constructor is undone in destroy.
	 */
	private JsapiPermissionManager.LegacyUrlVerifier mLegacyVerifier = new JsapiPermissionManager.LegacyUrlVerifier() {
		@Override
		public boolean isVerified(String url) {
			return isUrlInWhiteLinkList(url);
		}
	};

	public RuntimeWXSDKInstance(Context context){
	    super(context);
        mPluginManager = new WeexPluginManager(this);
		mPluginManager.setExecutorService(WXInstanceExecutor.getInstance());
		mPluginManager.setPermissionService(JsapiPermissionManager.getInstance());
		JsapiPermissionManager.getInstance().addVerifier(mLegacyVerifier);
    }

	public void setWeexBulter(WeexButler bulter) {
		mWeexButler = bulter;
	}

	@Override
	public void renderByUrl(String pageName, final String url, Map<String, Object> options, final String jsonInitData, final int width, final int height, final WXRenderStrategy flag) {
		// mOptions holds the caller's own map, not a copy, so the colorScheme entry added below is
		// also visible through getOptions.
		if (options != null) {
			mOptions = options;
		} else {
			mOptions = new HashMap<String, Object>();
		}
		if (options != null) {
			// The color scheme is injected only when the caller passed options; a null map gets no
			// colorScheme entry.
			if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen(
					"rollback_android_darkmode_weex_4716x")) {
				options.put("colorScheme", RuntimeUtil.getColorTheme());
			}
		}
		RuntimeUtil.logWXRender(TAG, "renderByUrl", url, options);
		super.renderByUrl(pageName, url, options, jsonInitData, width, height, flag);
	}

	@Override
	public WXSDKInstance newNestedInstance() {
		// The nested instance starts fresh, with its own plugin manager and verifier registration
		// but none of this instance's options, butler, nuva context or mini page.
		return new RuntimeWXSDKInstance(getContext());
	}

	public PluginManager getPluginManager() {
		return mPluginManager;
	}

	public void setNuvaContext(INuvaContext context) {
		mNuvaContext = context;
	}

	public Map<String, Object> getOptions() {
		return mOptions;
	}

	@Override
	public Context getUIContext() {
		Context context = super.getUIContext();
		// Mini-app contexts are unwrapped, so callers get the context beneath the wrapper.
		if (context instanceof MiniAppContextWrapper) {
			MiniAppContextWrapper wrapper = (MiniAppContextWrapper) context;
			return wrapper.getBaseContext();
		}
		return context;
	}

	public String getOriginalUrl() {
		// Returns "" (never null) when the option is absent or converts to an empty string, and
		// logs the miss to both the Weex and runtime logs.
		String originalUrl = "";
		if (mOptions != null && mOptions.get("originalUrl") != null) {
			originalUrl = mOptions.get("originalUrl").toString();
			if(!TextUtils.isEmpty(originalUrl)){
				return originalUrl;
			}
		}
		WXLogUtils.e("originalUrl is empty");
		RTLog.e("WeexButler", "originalUrl is empty");
		return originalUrl;
	}

	public String getDomainUrl(){
		// Falls back to the bundle URL when no original URL is recorded or when EntryChooser
		// derives an empty domain URL from it.
		String bundleUrl = getBundleUrl();
		String originalUrl = getOriginalUrl();
		if(!TextUtils.isEmpty(originalUrl)){
			bundleUrl = EntryChooser.getDomainUrl(originalUrl);
			if(TextUtils.isEmpty(bundleUrl)){
				bundleUrl = getBundleUrl();
			}
		}
		return bundleUrl;
	}


	public boolean handleBackPressed(){
	    // Returns false once destroy has nulled the plugin manager.
	    return mPluginManager != null && mPluginManager.handleBackPressed();
    }

    public boolean handleKeyDown(int keycode, KeyEvent e) {
        return mPluginManager != null && mPluginManager.handleKeyDown(keycode, e);
    }

    @Override
	public Activity getActivity() {
		// Returns null when the context is not an Activity, including when it is null.
		return getContext() != null && getContext() instanceof Activity ? (Activity) getContext() : null;
	}

	@Override
	public INuvaContext getNuvaContext() {
		return mNuvaContext;
	}

	@Override
	public String getCurrentUrl() {
		return getBundleUrl();
	}

	@Override
	public IConsole console() {
		return mConsole;
	}

	/**
	 * Every method is empty, so anything written through console() is dropped.
	 */
	public class Console implements IConsole {

		@Override
		public void log(Object... args) {
		}

		@Override
		public void info(Object... args) {
		}

		@Override
		public void warn(Object... args) {
		}

		@Override
		public void error(Object... args) {
		}

		@Override
		public void debug(Object... args) {
		}
		
	}
	@Override
	public synchronized void destroy() {
		try {
            // The verifier is removed before super.destroy, so it is gone even if that call
            // throws; a throwable there is only logged and teardown continues.
            JsapiPermissionManager.getInstance().removeVerifier(mLegacyVerifier);
			super.destroy();
		} catch (Throwable t) {
			WeexLogger.traceApp(TAG, t.getMessage());
		}
		if (mPluginManager != null) {
			mPluginManager.handleDestroy();
		}
        // With the manager nulled, later back, key and activity-result calls become no-ops.
        mPluginManager = null;
		if (SwitchManager.isFeatureOpen("ra_6545x_hydronetstack_leak_fix_android")) {
			mWeexButler = null;
		}

	}

	/**
	 * When the new whitelist feature is open, the check goes to WhiteListConsts with both the raw
	 * and the real URL. Otherwise a debug build accepts every URL, and any other build takes the
	 * host and compares it with each non-empty whiteLinkList entry.
	 */
	private boolean isUrlInWhiteLinkList(String url) {

		if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_white_list_new")) {
			return WhiteListConsts.isUrlInWhiteLinkList(url, getRealUrl(url));
		} else {
			if (DebugFlags.isDebug) {
				Log.e("RimetWebView", "------------------ DEBUG ------------------");
				return true;
			}


			if (TextUtils.isEmpty(url)) {
				return false;
			}
	
			// The host is taken from getRealUrl's result, which in this class is the URL
			// unchanged.
			url = getRealUrl(url);
			String domain = getDomain(url);
	
			if (TextUtils.isEmpty(domain)) {
				return false;
			}
	
			for (String entry : WhiteListConsts.whiteLinkList) {
				if (!TextUtils.isEmpty(entry) && isDomainMatched(domain, entry)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * An entry with a leading dot accepts the bare domain and any subdomain; an entry without one
	 * accepts the exact domain or any subdomain. Example: ".example.com" accepts "example.com" and
	 * "a.example.com"; "example.com" accepts "a.example.com" but not "badexample.com", because the
	 * suffix checked is ".example.com".
	 */
	private static boolean isDomainMatched(String domain, String entry) {
		if (entry.startsWith(".")) {
			return domain.endsWith(entry) || domain.equals(entry.substring(1));
		}
		return domain.equals(entry) || domain.endsWith("." + entry);
	}
	
	@Override
	public String getRealUrl(String url) {
		return url;
	}
	
	public static String getDomain(String url) {
        String domain = null;
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("http")) {
				if (RuntimeUtil.isCloudSettingEnabled("CLOUD_SETTING_WEBVIEW_GET_DOMAIN_NEW", true)) {
					try {
						domain = Uri.parse(url).getHost();
					} catch (Throwable t) {
						t.printStackTrace();
					}
				} else {
					Pattern pattern = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
					Matcher matcher = pattern.matcher(url);
		            if (matcher.find()) {
		                domain = matcher.group();
		            }
                }
            }
        }

        return domain;
	}

	@Override
	public void reload() {
		
	}

    @Override
    public void registerMiniPage(H5Page page) {
        // Only one page is held, and a second registration replaces the first.
        this.mH5Page = page;
    }

    @Override
    public void unregisterMiniPage() {
        this.mH5Page = null;
    }

    @Override
    public H5Page getMiniPage() {
        return mH5Page;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Plugins see the result before the Weex SDK does.
		if (mPluginManager != null) {
			mPluginManager.handleActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Supplies the plugin manager's Executor: each task is started by the Doraemon "THREAD"
     * artifact, and one shared instance is created on first use.
     */
    static class WXInstanceExecutor implements Executor {

        private static WXInstanceExecutor sInstance;

        private WXInstanceExecutor() {
        }

        private static Executor getInstance() {
            if (sInstance == null) {
                sInstance = new WXInstanceExecutor();
            }
            return sInstance;
        }

        @Override
        public void execute(Runnable runnable) {
            ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD")).start(runnable);
        }
    }

	public void configLayerType() {
		// Layer type is disabled only when the gray switch is open and the device runs API 21 or
		// higher but below API 24 (Android N).
		if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_507x_disable_layer_type_hardware")) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				enableLayerType(false);
			}
		}
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		// only notify the butler for a valid size on a live, already laid-out instance
		if (width <= 0 || height <= 0 || isDestroy() || getWeexHeight() <= 0
				|| getWeexWidth() <= 0) {
			return;
		}
		// The field is read once into a local, so the null check and the call use the same
		// reference even if destroy clears the field in between.
		WeexButler bulter = mWeexButler;
		if (bulter != null) {
			bulter.handleConfigurationChanged(null);
		}
	}
}
