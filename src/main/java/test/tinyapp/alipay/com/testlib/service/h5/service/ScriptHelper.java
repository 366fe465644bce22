/*
 * Loads a script bundled as a resource and caches its text in SharedPreferences under the key
 * "script" in the named file, so later calls can skip reading the resource. Resource reading goes
 * through ResourceUtil.openBundleResource and IOUtil. When the resource cannot be opened, the
 * result is an empty string, which is returned but never stored.
 */
package test.tinyapp.alipay.com.testlib.service.h5.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.nebula.util.H5Utils;

import java.io.InputStream;

import test.tinyapp.alipay.com.testlib.util.IOUtil;
import test.tinyapp.alipay.com.testlib.util.ResourceUtil;

/**
 * 脚本注入辅助类.
 */
public class ScriptHelper {

  private static final String TAG = ScriptHelper.class.getSimpleName();

  private ScriptHelper() {
  }

  /**
   * 缓存脚本，如果是第一次加载，从resource中加载，如果非第一次加载，从sharedPreference中加载,
   * 如果sharedPreference中没有，从resource中加载.
   *
   * @param assetsPath 资源文件相对路径
   * @param resId 资源id
   * @param sharedPreferenceName 用于存储脚本的sharedPreference
   * @return 脚本
   */
  public static String loadAndCacheBundleScript(String assetsPath, int resId,
      String sharedPreferenceName) {
    // cache script data, first time from resources, second time from sharedPreferences
    SharedPreferences sp = H5Utils.getContext().getSharedPreferences(sharedPreferenceName,
        Context.MODE_PRIVATE);
    // The key is absent only before a non-empty script has first been stored, since empty results
    // are never written.
    if (!sp.contains("script")) {
      Log.i(TAG, "first load");
      String script = loadScriptFromResource(assetsPath, resId);
      if (!TextUtils.isEmpty(script)) {
        // apply writes in the background, and the script is returned right away either way.
        sp.edit().putString("script", script).apply();
      }
      return script;
    } else {
      Log.i(TAG, "not first load, load from sharedPreference");
      String script = sp.getString("script", "");
      // A stored empty value is treated as a miss, so the resource is read again and the cache is
      // refilled if that read succeeds.
      if (TextUtils.isEmpty(script)) {
        script = loadScriptFromResource(assetsPath, resId);
        if (!TextUtils.isEmpty(script)) {
          sp.edit().putString("script", script).apply();
        }
      }

      return script;
    }
  }

  /**
   * Returns "" rather than null when the stream cannot be opened, so callers only need to check
   * for an empty string.
   */
  private static String loadScriptFromResource(String assetsPath, int resId) {
    InputStream assetsInputStream = ResourceUtil.openBundleResource(assetsPath, resId);
    String ret = "";
    if (assetsInputStream == null) {
      Log.i(TAG, "load timing.js failed");
    } else {
      ret = IOUtil.inputStreamToString(assetsInputStream);
    }

    return ret;
  }

}
