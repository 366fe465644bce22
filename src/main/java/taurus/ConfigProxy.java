/*
 * Answers string config lookups by reading a JSON document per namespace from the app's
 * ConfigService and returning one key from it, with the caller's default as the fallback. A
 * namespace is parsed once and then kept for the life of the object, so later changes to it are
 * not seen.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.Logger;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.player.util.OrangeConfigProxy;

import java.util.HashMap;
import java.util.Map;

public class ConfigProxy implements OrangeConfigProxy.OrangeConfigProxyGetter {
  private static final String LOG_TAG = "YKConfigProxy";

  private ConfigService configService;

  /**
   * Holds only successfully parsed namespaces; an empty, unparsable or null result is not cached
   * and is fetched again on the next call.
   */
  private Map<String, JSONObject> jsonCache = new HashMap<String, JSONObject>();

  @Override
  public String getConfig(String namespace, String key, String defVal) {
    if (TextUtils.isEmpty(namespace) || TextUtils.isEmpty(key)) {
      return defVal;
    }

    Logger.D(LOG_TAG, "getConfig, namespace=" + namespace + ", key=" + key + ", defVal=" + defVal);

    // The service is looked up on first use and reused afterwards.
    if (configService == null) {
      configService = ((ConfigService)LauncherApplicationAgent.getInstance().getMicroApplicationContext()
              .findServiceByInterface(ConfigService.class.getName()));
    }

    if (jsonCache.get(namespace) == null) {
      String config = configService.getConfig(namespace);
      if (!TextUtils.isEmpty(config)) {
        Logger.D(LOG_TAG, "getConfig, namespace=" + namespace + ", config=" + config);
        try {
          JSONObject object = (JSONObject)JSONObject.parse(config);
          if (object != null) {
            jsonCache.put(namespace, object);
          }
        } catch (Exception exp) {
          Logger.E(LOG_TAG, exp, "getConfig exp!");
        }
      }
    }

    if (jsonCache.get(namespace) != null) {
      String ret = jsonCache.get(namespace).getString(key);
      // A missing or empty value counts as absent and yields defVal, as does an uncached
      // namespace.
      if (!TextUtils.isEmpty(ret)) {
        Logger.P(LOG_TAG, "getConfig, return, namespace=" + namespace + ", key=" + key + ", ret=" + ret);
        return ret;
      }
    }

    Logger.P(LOG_TAG, "getConfig, return default, namespace=" + namespace + ", key=" + key + ", ret=" + defVal);
    return defVal;
  }
}
