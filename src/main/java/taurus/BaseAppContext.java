/*
 * Abstract application context that subclasses fill in with user id, locale, audio manager, JSON
 * handling and lifecycle reactions. It adds a map for arbitrary objects keyed by string, and a
 * proxy flag that detectProxy computes.
 */
package taurus;

import android.app.Activity;
import android.media.AudioManager;

import com.alibaba.android.dingtalkbase.SkiDDContext;
import com.google.gson.Gson;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** app global context */
public abstract class BaseAppContext extends SkiDDContext {
  protected boolean isProxyEnabled = false;

  /**
   * Plain HashMap with no synchronization; putExtra overwrites an existing key, and getExtra
   * returns null for a missing key.
   */
  private HashMap<String, Object> extras = new HashMap<String, Object>();

  public void putExtra(String key, Object value) {
    extras.put(key, value);
  }

  public Object getExtra(String key) {
    return extras.get(key);
  }

  public abstract void initialize();

  public abstract void startServices();

  public abstract void stopServices();

  public abstract long getUid();

  public abstract void setUid(long uid);

  public abstract AudioManager getAudioManager();

  public abstract Gson getGson();

  public abstract Locale getLocale();

  public abstract Locale getDefaultLocale();

  public abstract boolean isDebug();

  public abstract String getAppKey();

  public abstract void onActivityAttached(Activity activity);

  /**
   * Unlike the abstract lifecycle methods around it, this defaults to doing nothing.
   */
  public void onActivityChanged(Activity activity, boolean destroy) {}

  public abstract void onLogout();

  public abstract void onLogin();

  public abstract void onForeground();

  public abstract void onBackground();

  public boolean isProxyEnabled() {
    return isProxyEnabled;
  }

  /** 探测是否启用了代理 **/
  protected void detectProxy() {
    // Reset first so that an exception or an all-direct proxy list leaves the flag false rather
    // than a stale true.
    isProxyEnabled = false;
    try {
      ProxySelector defaultProxySelector = ProxySelector.getDefault();
      URI httpUri = URI.create("http://www.taobao.com");
      // Asks the default ProxySelector which proxies apply to a fixed HTTP URI; any entry whose
      // type is not DIRECT counts as a proxy in use.
      List<Proxy> list = defaultProxySelector.select(httpUri);
      if (list != null) {
        for (Proxy proxy : list) {
          if (proxy.type() != Proxy.Type.DIRECT) {
            isProxyEnabled = true;
            break;
          }
        }
      }
    } catch (Exception e) {
      // Failures, including a null default selector, are printed and swallowed, leaving
      // isProxyEnabled false.
      e.printStackTrace();
    }
  }
}
