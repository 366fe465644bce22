/*
 * Serves four read-only JS calls that expose configuration: tenant and environment settings, an
 * appId to mini-app-id mapping, a localized alias string, and a single config value by key.
 * process dispatches by name to a private method that builds the result and answers the callback
 * synchronously. Values come from ConfigService, mostly from the tenant_config group.
 * getConfigByKey is the only call that goes through ApiAuthServiceImpl, and it first registers
 * itself there as a protected API.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.im.DingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsApiConfigService implements JsApiHandler {
  public static final String getConfigByKeyName = "getConfigByKey";
  private static final String getConfigName = "getConfig";
  private static final String getMiniAppIdName = "getMiniAppId";
  private static final String getAppConfigByKeyName = "getAppConfigByKey";
  private static final String getLocalizedStringByKeyName = "getLocalizedStringByKey";
  private static final String dingAliasKey = "ding_alias";

  @Override
  public List<String> getApiNameList() {
    List<String> apiNameList = new ArrayList<>();
    apiNameList.add(getConfigName);
    apiNameList.add(getMiniAppIdName);
    apiNameList.add(getLocalizedStringByKeyName);
    apiNameList.add(getConfigByKeyName);
    return apiNameList;
  }

  @Override
  public boolean process(String apiName, final ApiRequest2 request, final JsApiCallback2 callback) {
    // Empty or unknown names return false; every handled name returns true.
    if (TextUtils.isEmpty(apiName)) {
      return false;
    }

    switch (apiName) {
      case getConfigName: {
        getConfigs(request, callback);
        return true;
      }
      case getMiniAppIdName: {
        getMiniAppId(request, callback);
        return true;
      }
      case getLocalizedStringByKeyName: {
        getDingAlias(request, callback);
        return true;
      }

      case getConfigByKeyName: {
        getConfigByKey(request, callback);
        return true;
      }
      default:
        return false;
    }
  }

  private void getDingAlias(ApiRequest2 request, final JsApiCallback2 callback) {
    // Only the key "ding_alias" yields text; any other key, missing data or a missing DingService
    // answers with empty text.
    if (null != request && null != callback) {
      JSONObject param = request.getData();
      String text = "";
      String key = "";
      if (null != param) {
        key = param.getString("key");
      }

      if (dingAliasKey.equals(key)) {
        DingService imService = ServiceLocator2.getService(DingService.class);
        if (null != imService) {
          text = imService.getDingAlias();
        }
      }
      JSONObject result = new JSONObject();
      result.put("text", text);
      callback.respond(result);
    }
  }

  /**
   * 业务配置信息.
   *
   * @param request  api 请求
   * @param callback 响应数据
   */
  private void getConfigs(ApiRequest2 request, final JsApiCallback2 callback) {
    JSONObject result = new JSONObject();
    ConfigService configService = ServiceLocator2.getService(ConfigService.class);
    if (null != configService) {
      // mediaHost and envType are left out when ConfigService is unavailable, while the tenant
      // fields still appear with getTenantConfig's empty-string fallback.
      result.put("mediaHost", configService.getEnvConfig().getEnvValue(4));
      result.put("envType", configService.getEnvConfig().getEnvType());
    }
    result.put("bridge_support", getTenantConfig("bridge_support"));
    result.put("jsapi_get_font_size_enable", getTenantConfig("jsapi_get_font_size_enable"));
    result.put("product_description_link_config", getTenantConfig("product_description_link_config"));
    result.put("dingdisk_config_common_moduleName", getTenantConfig("dingdisk_config_common_moduleName"));
    // Stored as a boolean; only a case-insensitive "true" gives true.
    boolean isEnableOfd = getTenantConfig("dingdisk_config_miniApp_uploadOFDEnable").toLowerCase().equals("true");
    result.put("dingdisk_config_miniApp_uploadOFDEnable", isEnableOfd);
    try {
      // Callers may ask for extra tenant keys, but only string keys starting with "h5_" are
      // copied; for example ["h5_theme", "other"] adds only h5_theme. Any failure while reading
      // keys is ignored, and the fixed fields are still returned.
      JSONArray keyList = request.getData().getJSONArray("keys");
      if (keyList != null) {
        for (Object key : keyList) {
          if ((key instanceof String) && (key.toString().startsWith("h5_"))) {
            String value = getTenantConfig(key.toString());
            result.put(key.toString(), value);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    callback.respond(result);
  }

  /**
   * 获取配置.
   *
   * @param key 业务获取配置的key值
   */
  private String getTenantConfig(String key) {
    ConfigService configService = ServiceLocator2.getService(ConfigService.class);
    if (null != configService) {
      // Asks for the empty string as the default when the key is missing.
      return configService.getStringForKey("tenant_config", key, "");
    }
    return "";
  }

  /**
   * 获取 业务方key 对应的配置 value(value是 string类型).
   *
   * @param request  api 请求
   * @param callback 响应数据
   */
  private void getConfigByKey(ApiRequest2 request, JsApiCallback2 callback) {
    if (null == request || null == callback) {
      return;
    }

    // Registers getConfigByKey as protected before checking, so it is checked even when the
    // configured list omits it; otherwise an unlisted name would pass unchecked. A denial fails
    // with code "1".
    ApiAuthServiceImpl.getInstance().addAuthApi("getConfigByKey");
    if (!ApiAuthServiceImpl.getInstance().hasPermission("getConfigByKey", request)) {
      callback.fail("1");
      return;
    }

    JSONObject param = request.getData();
    String key = "";
    if (null != param) {
      key = param.getString("key");
    }
    ConfigService configService = ServiceLocator2.getService(ConfigService.class);
    // The response is the bare string value, not wrapped in an object.
    Object value = configService != null ? configService.getStringConfig(key, "") : "";
    callback.respond(value);
  }

  /**
   * 获取 app_id 对应的mini_app_id.
   *
   * @param request  api 请求
   * @param callback 响应数据
   */
  private void getMiniAppId(ApiRequest2 request, JsApiCallback2 callback) {
    // The result is an object with a miniAppId field, which is empty when configuration is missing
    // and null when the appId is absent from the map.
    String appId = request.getData().getString("appId");
    JSONObject result = new JSONObject();
    result.put("miniAppId", resolveMiniAppId(appId));
    callback.respond(result);
  }

  private String resolveMiniAppId(String appId) {
    ConfigService configService = ServiceLocator2.getService(ConfigService.class);
    String miniAppId = "";
    if (configService != null) {
      // The app_config value foundation_miniapp_ids is read first, with the locally resolved value
      // as its default.
      String appIdMapStr = configService.getStringForKey("app_config", "foundation_miniapp_ids", ConfigResolver.resolveString(ConfigKeys5.ConfigKey2.foundation_miniapp_ids));
      if (!TextUtils.isEmpty(appIdMapStr)) {
        miniAppId = lookupMiniAppId(appId, appIdMapStr);
      } else {
        WorkLog.logError("transformAppId", "ConfigService key is null !");
      }
    } else {
      WorkLog.logError("transformAppId", "ConfigService is null !");
    }
    return miniAppId;
  }


  /**
   * Parses a JSON object of appId to mini-app-id and turns every value into a string, so a numeric
   * id 123 becomes "123"; malformed JSON yields the empty string.
   */
  private String lookupMiniAppId(String appId, String appIdMapStr) {
    try {
      Map<String, String> appIdMap = new HashMap<>();
      JSONObject json = JSONObject.parseObject(appIdMapStr);
      Set<Map.Entry<String, Object>> entrySets = json.entrySet();
      for (Map.Entry<String, Object> entry : entrySets) {
        appIdMap.put(entry.getKey(), String.valueOf(entry.getValue()));
      }
      return appIdMap.get(appId);
    } catch (Exception e) {
      WorkLog.logError("transformAppId", "Exception: " + e.getMessage());
      return "";
    }
  }
}
