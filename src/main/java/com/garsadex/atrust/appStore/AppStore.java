/*
 * Singleton that installs and launches apps described by JSON strings. installApp records a
 * package-to-id mapping and passes the file path to ApkInstaller. launchApp reads the app type and
 * either starts the package's launcher activity or opens a web page through a browser class looked
 * up by reflection. Signature lists come from SignInfoUtils, either freshly or from a list cached
 * by saveBeforeHookSignInfos, which then overrides every later lookup. The static getString and
 * getInt helpers read JSON fields and, on any parse or lookup failure, log the error and fall back
 * to a default.
 */
package com.garsadex.atrust.appStore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.garsadex.atrust.SdpLog.Log;
import com.garsadex.atrust.appStore.installer.ApkInstaller;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStore {
	private static final String TAG = "AppStore";
	/**
	 * Values of the appType field: 1, 2 and 4 launch by package, 3 opens a URL, and 0 or any other
	 * value launches nothing.
	 */
	private static final int TYPE_NONE = 0;
	private static final int TYPE_WRAPAPP = 1;
	private static final int TYPE_SDKAPP = 2;
	private static final int TYPE_H5APP = 3;
	private static final int TYPE_GENERALAPP = 4;
	private static final String JSON_KEY_APP_TYPE = "appType";
	private static final String JSON_KEY_PACKAGE_ID = "packageID";
	private static final String JSON_KEY_H5_URL = "url";
	private static final String JSON_DEFAULT_STRING_VALUE = "";
  public static final String LAUNCH_REASON_K_LAUNCH_LOGIN_BACK = "kLaunchLoginBack";
  public static final String APPSTORE_INSTALL_RESULT = "appStoreEvent|installResult";
  public static final String APPSTORE_UNINSTALL = "appStoreEvent|uninstall";

  /**
   * Null until saveBeforeHookSignInfos runs; once set, getSignInfo returns it whatever package
   * name is asked for.
   */
  private ArrayList<String> mBeforeHookSignInfos;
  /**
   * Maps packageID to the id from the install JSON; filled by installApp and returned directly by
   * getAppIds, so callers share the same map.
   */
  private Map<String, String> mAppIds = new HashMap<String, String>();

	public static AppStore getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Asks the package manager for launcher activities inside the package and targets the first
	 * match explicitly. If none match, it falls back to getLaunchIntentForPackage, and it returns
	 * null when both find nothing.
	 */
	private Intent getLaunchIntent(Context ctx, String pkgName) {
		Intent it = null;
    PackageManager pm = ctx.getPackageManager();
    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    resolveIntent.setPackage(pkgName);
    List<ResolveInfo> resolveinfoList = ctx.getPackageManager().queryIntentActivities(resolveIntent, 0);
    if(resolveinfoList.isEmpty()){
      Log.w(TAG, "queryIntentActivities ret empty.will try getLaunchIntentForPackage");
      it = pm.getLaunchIntentForPackage(pkgName);
      if(it == null){
        Log.w(TAG, "getLaunchIntent failed, getLaunchIntentForPackage ret null");
      }
    } else {
      it = resolveIntent;
      ResolveInfo resolveinfo = resolveinfoList.get(0);
      String packageName = resolveinfo.activityInfo.packageName;
      String className = resolveinfo.activityInfo.name;
      it.setComponent(new ComponentName(packageName, className));
    }

		return it;
	}

	private boolean launchGeneralApp(Context context, String pkgInfo) {
		boolean ret = false;
		try {
			Intent intentLaunch = getLaunchIntent(context, pkgInfo);
			if (null == intentLaunch) {
				Log.w(TAG, "launchGeneralApp failed.intent is null");
				return false;
			}
			// Needed because the context may not be an activity, and starting an activity from
			// such a context without a new task fails; any exception here is logged and gives
			// false.
			intentLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intentLaunch);
			ret = true;
		} catch (Exception e) {
			Log.e(TAG, "launch failed: " + pkgInfo, e);
		}
		return ret;
	}

	private boolean launchH5App(Context context, String url, String appId) {
		return launchH5Page(context, url , JSON_DEFAULT_STRING_VALUE, appId);
	}

	private AppStore() {
	}

	/**
	 * The holder class is initialized on the first getInstance call, so the instance is created
	 * lazily and once, under the JVM's class-initialization locking.
	 */
	static class SingletonHolder {
		static final AppStore INSTANCE = new AppStore();
	}

	public Map<String, String> getAppIds() {
		return mAppIds;
	}

  public ArrayList<String> getSignInfo(Context context, String packageName){
	  if(null != mBeforeHookSignInfos){
	    return mBeforeHookSignInfos;
    }
    return SignInfoUtils.getSignInfos(context, packageName, "SHA256");
  }

	/**
	 * Needs id, packageID and destinationFilePath; a missing key or bad JSON is logged and returns
	 * false. The mapping is stored before the install runs, so it remains even when installApk
	 * returns false.
	 */
	public boolean installApp(Context context, String jsonInstallInfo, boolean activeInstall){
		try{
			JSONObject jsonObj = new JSONObject(jsonInstallInfo);
			String id = jsonObj.getString("id");
			String packageID = jsonObj.getString("packageID");
			String destinationFilePath = jsonObj.getString("destinationFilePath");
			mAppIds.put(packageID, id);
			return ApkInstaller.installApk(context,destinationFilePath, activeInstall);
		}catch (JSONException jsonException){
			Log.e(TAG, "installApp failed!", jsonException);
		}
		return false;
	}

	public boolean launchApp(Context context, String jsonLaunchInfo) {
		boolean ret = false;
		// Each helper call parses the string again. A missing or unparsable appType yields
		// TYPE_NONE, and the method then returns false.
		String packageID = getString(jsonLaunchInfo, JSON_KEY_PACKAGE_ID, JSON_DEFAULT_STRING_VALUE);
		int appType = getInt(jsonLaunchInfo, JSON_KEY_APP_TYPE, TYPE_NONE);
		Log.i(TAG,jsonLaunchInfo);

		switch (appType) {
			case TYPE_WRAPAPP:
			case TYPE_SDKAPP:
			case TYPE_GENERALAPP:
				//need to launch app
				ret = launchGeneralApp(context, packageID);
				break;
			case TYPE_H5APP:
				// For web apps the packageID doubles as the app id, and the page opens with an
				// empty title.
				String url = getString(jsonLaunchInfo, JSON_KEY_H5_URL, JSON_DEFAULT_STRING_VALUE);
				ret = launchH5App(context, url, packageID);
				break;
			default:
				break;
		}
		return ret;
	}

	public void saveBeforeHookSignInfos(Context context, String filePath){
        mBeforeHookSignInfos = SignInfoUtils.getSignInfos(context, filePath, "SHA256");
    }

	public boolean launchH5Page(Context context, String url, String navTitle, String appId) {
		try {
			// Resolves the browser class at runtime and calls its static openH5Page. A missing
			// class or method, or an exception thrown inside it, is logged and returns false
			// instead of propagating.
			Class clz = Class.forName("com.garsadex.atrust.browser.H5BrowserManger");
			Method m =clz.getMethod("openH5Page", Context.class, String.class, String.class, String.class);
			m.invoke(null, context, url, navTitle, appId);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "launch failed: " + url + ":" + navTitle + ":" + appId, e);
		}
		return false;
	}

	/**
	 * A null object or empty key returns the default without logging; a missing key logs the error
	 * and returns the default.
	 */
	public static String getString(JSONObject jsonObj, String key, String defaultValue) {
		String value = defaultValue;
		if (null == jsonObj || TextUtils.isEmpty(key))
			return value;
		try {
			value = jsonObj.getString(key);
		} catch (JSONException e) {
			Log.e(TAG, "Error,", e);
		}
		return value;
	}

	public static int getInt(JSONObject jsonObj, String key, int defaultValue) {
		int value = defaultValue;

		if (null == jsonObj || TextUtils.isEmpty(key))
			return value;
			
		try {
			value = jsonObj.getInt(key);
		} catch (JSONException e) {
			Log.e(TAG, "Error,", e);
		}
		return value;
	}

	/**
	 * Only a null key short-circuits here, unlike the JSONObject overload; a parse failure or
	 * missing key returns the default.
	 */
	public static int getInt(String jsonObjStr, String key, int defaultValue) {
		if (TextUtils.isEmpty(jsonObjStr) || null == key)
			return defaultValue;
		try {
			JSONObject jsonObj = new JSONObject(jsonObjStr);
			return jsonObj.getInt(key);
		} catch (JSONException e) {
			Log.e(TAG, "Error,", e);
		}
		return defaultValue;
	}

	/**
	 * Parses the string and delegates to the JSONObject overload, so an empty key still ends in
	 * the default there.
	 */
	public static String getString(String jsonObjStr, String key, String defaultValue) {
		if (TextUtils.isEmpty(jsonObjStr) || null == key)
			return defaultValue;
		try {
			JSONObject jsonObj = new JSONObject(jsonObjStr);
			return getString(jsonObj, key, defaultValue);
		} catch (JSONException e) {
			Log.e(TAG, "Error,", e);
		}
		return defaultValue;
	}
}
