/*
 * Decides whether a page or app may call a protected JS API, and serves the authConfig JS call
 * that grants such permission. A singleton that is built on first use reads three app_config
 * values: the remote auth switch, a JSON list of protected API names, and a JSON whitelist of
 * appIds or hosts. A config listener re-parses these values whenever new ones arrive.
 * hasPermission combines the switches, the protected list, the whitelist and the permittedApis
 * map. That map is filled only by the asynchronous validate_ticket response in validateTicket,
 * keyed by appId and by URL host, so a grant through it exists only after an authConfig call for
 * that appId or host has returned.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.web.core.open.jsapi.auth.model.ValidResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Jsapi 接口调用权限鉴权服务.
 */
public class ApiAuthServiceImpl implements JsApiHandler {
  private static final String logTag = "ApiAuthServiceImpl";
  /**
   * other key constants.
   */
  private static final String authRequiredKey = "jsapi_authRequired";
  private static final String authUrlListKey = "jsapi_authUrlList";
  /**
   * The only JS API name this handler answers; process routes it to validateTicket.
   */
  private static final String authConfigApiName = "authConfig";
  private static final String trueValue = "true";
  /**
   * 需要鉴权的js接口列表的配置key.
   */
  private static final String jsApiListKey = "openplatform_application_jsapi_list";
  /**
   * 免鉴权url 白名单.
   */
  private List<String> urlWhiteList;
  /**
   * Names of JS APIs that must be checked; any API absent from this list is allowed by
   * hasPermission. The list is replaced as a whole on each parse and extended by addAuthApi.
   */
  private List<String> authApiList = new ArrayList<>(0);
  /**
   * 存储 被鉴权过的 url/appId 与它 有权限调用的js接口列表.
   */
  private Map<String, List<String>> permittedApis = new HashMap<>();
  /**
   * 远程下发的鉴权开关值. 为空 => 以本地开关为准; true => 开关打开; false => 开关关闭。.
   */
  private String remoteAuthRequired;

  private ApiAuthServiceImpl() {
    // The default argument "true" means a missing remote value still leaves a non-empty switch,
    // which isAuthEnabled then obeys.
    remoteAuthRequired = ServiceLocator2.getService(ConfigService.class).getStringForKey("app_config", authRequiredKey, trueValue);
    String strJsApiList = ServiceLocator2.getService(ConfigService.class).getStringForKey("app_config", jsApiListKey, "[]");
    if (!TextUtils.isEmpty(strJsApiList)) {
      WorkLog.logWarn("authApiList", authApiList.toString());
      try {
        // A JSON array such as ["getConfigByKey"] becomes the list; a null parse result or
        // malformed JSON leaves an empty list, so no API is protected.
        authApiList = JSON.parseArray(strJsApiList, String.class);
        if (authApiList == null) {
          authApiList = new ArrayList<>(0);
        }
      } catch (JSONException e) {
        WorkLog.logException("authApiList", authApiList.toString(), e);
        authApiList = new ArrayList<>(0);
        TraceLogger2.logEventWithSub("taurusWeb", "parse auth api list", "-1", authApiList.toString());
      }
    }
    String urlWhiteListStr = ServiceLocator2.getService(ConfigService.class).getStringForKey("app_config", "jsapi_authconfig_whitelist", "[]");
    if (!TextUtils.isEmpty(urlWhiteListStr)) {
      try {
        // On malformed JSON the whitelist keeps its previous value, which at construction is null,
        // so hasPermission skips the whitelist check.
        urlWhiteList = JSON.parseArray(urlWhiteListStr, String.class);
      } catch (JSONException e) {
        WorkLog.logException("authUrlWhiteList", urlWhiteListStr, e);
      }
      WorkLog.logWarn("authUrlWhiteList", String.valueOf(urlWhiteList));
    }
    // Registers for later app_config changes so the three values can update without recreating the
    // singleton.
    ServiceLocator2.getService(ConfigService.class).addListener("app_config", (s, map) -> onConfigChanged(s, map));
  }

  /**
   * InstanceHolder defers construction, and with it the config reads and listener registration,
   * until this first call.
   */
  public static ApiAuthServiceImpl getInstance() {
    return ApiAuthServiceImpl.InstanceHolder.instance;
  }

  /**
   * Applies pushed config entries; keys match case-insensitively, and each recognised key replaces
   * only its own state.
   */
  private void onConfigChanged(String s, Map<String, String> map) {
    if ("app_config".equalsIgnoreCase(s)) {
      Set<String> allKeys = map.keySet();
      for (String key : allKeys) {
        if (jsApiListKey.equalsIgnoreCase(key)) {
          String jsApiListStr = map.get(key);
          WorkLog.logWarn("on auth api list change", (jsApiListStr + ""));
          // An empty value empties the protected list, which turns the check off for every API.
          if (TextUtils.isEmpty(jsApiListStr)) {
            authApiList.clear();
          } else {
            try {
              // Parsed as in the constructor: a null result or malformed JSON gives an empty list.
              authApiList = JSON.parseArray(jsApiListStr, String.class);
              if (authApiList == null) {
                authApiList = new ArrayList<>(0);
              }
            } catch (JSONException e) {
              WorkLog.logException("authApiList", authApiList.toString(), e);
              authApiList = new ArrayList<>(0);
              TraceLogger2.logEventWithSub("taurusWeb", "parse auth api list", "-1", authApiList.toString());
            }
          }
        } else if ("jsapi_authconfig_whitelist".equalsIgnoreCase(key)) {
          String urlWhiteListStr = map.get(key);
          WorkLog.logWarn("on url white list change", (urlWhiteListStr + ""));
          // An empty value empties the whitelist, while malformed JSON keeps the previous list.
          if (TextUtils.isEmpty(urlWhiteListStr)) {
            urlWhiteList.clear();
          } else {
            try {
              urlWhiteList = JSON.parseArray(urlWhiteListStr, String.class);
            } catch (JSONException e) {
              WorkLog.logException("authUrlWhiteList", urlWhiteListStr, e);
            }
          }
        } else if (authRequiredKey.equalsIgnoreCase(key)) {
          // Stored as received, including null or empty, which makes isAuthEnabled fall back to
          // the local switch.
          remoteAuthRequired = map.get(key);
        }
      }
    }
  }

  /**
   * 判断是否开启权限校验的逻辑.
   *
   * @return true/false
   */
  public boolean isAuthEnabled() {
    //先看本地开关，如果本地开关打开。再看远端开关, 如果远端开关 没有值， 则以 本地开关值为准; 如果 远端开关 有值，则服从 远端开关的值.
    boolean enableAuth = ConfigResolver.resolveBoolean(ConfigKeys5.ConfigKey2.jsapi_authRequired, true);
    WorkLog.logWarn("enableAuth", "local enable =" + enableAuth + ", remote enable = " + remoteAuthRequired);
    // The remote value can only turn auth off: a false local switch gives false whatever the
    // remote says. Examples: local true with remote "false" gives false; local true with remote
    // empty gives true; any remote text other than a case-insensitive "true" gives false.
    if (enableAuth) {
      if (!TextUtils.isEmpty(remoteAuthRequired)) {
        enableAuth = Boolean.parseBoolean(remoteAuthRequired);
      }
    }
    return enableAuth;
  }

  /**
   * 权限校验的核心逻辑，最终会反馈权限校验的结果.
   *
   * @param apiName js接口名称
   * @param request js接口请求对象
   * @return true 表示权限校验通过. false 表示权限校验不通过
   */
  public boolean hasPermission(String apiName, ApiRequest2 request) {
    WorkLog.logWarn("hasPermission", "url =" + request.getUrl() + ", appId = " + request.getAppId() + ", apiName = " + apiName);
    // Checks run in order and the first grant wins: switch off, unprotected API, whitelist, then
    // previously validated APIs.
    if (!isAuthEnabled()) {
      // 开关关了的话，也可以使用任意js接口，中断流程。
      WorkLog.logWarn("js api auth switch is off", apiName);
      return true;
    }
    if (!isAuthApi(apiName)) {
      WorkLog.logWarn("hasPermission", apiName + "is not auth api");
      return true;
    }
    String appId = request.getAppId();
    Uri uri = null;
    String url = null;
    // A URI is parsed for web requests, or for app requests without an appId; app requests that
    // carry an appId are judged by that appId alone.
    if (!request.isAppRequest()) {
      url = request.getUrl();
      if (!TextUtils.isEmpty(url)) {
        uri = Uri.parse(url);
      }
    } else if (TextUtils.isEmpty(appId)) {
      url = request.getUrl();
      if (!TextUtils.isEmpty(url)) {
        uri = Uri.parse(url);
      }
    }

    // 始终使用全局白名单 做权限校验
    if (urlWhiteList != null) {
      // Whitelist entries must equal either the appId or the URL host exactly; paths and prefixes
      // do not match.
      if (!TextUtils.isEmpty(appId) && urlWhiteList.contains(appId)) {
        WorkLog.logWarn("hasPermission", appId + "is in white list");
        return true;
      } else if (uri != null && urlWhiteList.contains(uri.getHost())) {
        WorkLog.logWarn("hasPermission", url + "is in white list");
        return true;
      }
    }
    //获取 当前请求的js 接口pair， 如果已经 完成了动态鉴权， 自动鉴权 免于权限控制
    if (permittedApis != null) {
      // Grants are per API: an appId or host validated only for api1 still fails for api2.
      if (!TextUtils.isEmpty(appId)) {
        List<String> apis = permittedApis.get(appId);
        if (apis != null && apis.contains(apiName)) {
          WorkLog.logWarn("hasPermission", appId + "has permission to use " + apiName);
          return true;
        }
      }
      if (uri != null) {
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host)) {
          List<String> apis = permittedApis.get(host);
          if (apis != null && apis.contains(apiName)) {
            WorkLog.logWarn("hasPermission", url + "has permission to use " + apiName);
            return true;
          }
        }
      }
    }

    WorkLog.logWarn("hasPermission", "url =" + request.getUrl() + ", appId = " + request.getAppId() + ", apiName = " + apiName + "has no permission");
    // Reached when auth is on, the API is protected, and neither the whitelist nor a validated
    // grant matched.
    return false;
  }

  private boolean isAuthApi(String jsApiName) {
    // An empty or missing list means nothing is protected.
    if (TextUtils.isEmpty(jsApiName) || authApiList == null || authApiList.size() == 0) {
      return false;
    }

    return authApiList.contains(jsApiName);
  }

  @Override
  public List<String> getApiNameList() {
    List<String> nameList = new ArrayList<>();
    nameList.add(authConfigApiName);
    return nameList;
  }

  @Override
  public boolean process(final String apiName, ApiRequest2 request, final JsApiCallback2 callback) {
    // false is returned for any name other than authConfig.
    if (TextUtils.isEmpty(apiName)) {
      return false;
    }
    switch (apiName) {
      case authConfigApiName: {
        return validateTicket(request, callback);
      }

      default: {
        return false;
      }
    }
  }

  /**
   * 通过 ticket 向服务端校验 js 接口的调用权限, 并记录校验通过的接口.
   *
   * @param request  api 请求参数包装.
   * @param callback js -> h5 的回调.
   */
  private boolean validateTicket(ApiRequest2 request, final JsApiCallback2 callback) {
    String appHost = ServiceLocator2.getService(ConfigService.class).getEnvConfig().getEnvValue(2);
    JSONObject mUseTicketParamObj = request.getData();
    final String url = request.getUrl();
    Uri uri = null;
    if (!TextUtils.isEmpty(url)) {
      uri = Uri.parse(url);
    }
    final String appId = request.getAppId();
    final String ticket = mUseTicketParamObj.getString("ticket");
    JSONArray jsApiListArr = mUseTicketParamObj.getJSONArray("jsApiList");
    // A missing or empty jsApiList, or an empty ticket, fails with code "2" and still returns
    // true, because the call counts as handled.
    if (null == jsApiListArr) {
      callback.fail("2");
      return true;
    }

    if (TextUtils.isEmpty(ticket) || jsApiListArr.isEmpty()) {
      // 参数缺失.
      callback.fail("2");
      return true;
    }

    NetworkClient networkClient = ServiceLocator2.getService(NetworkClient.class);
    // The base URL comes from the environment config; the path is fixed.
    NetworkRequest.Builder builder = new NetworkRequest.Builder().setBaseUrl(appHost)
                                                                 .setPath("/openplatform/application/validate_ticket.json");
    builder = builder.setResultType("List").putParam("ticket", ticket);
    // Each requested API name is added under the same parameter name "jsApiList", one entry per
    // name.
    for (int i = 0; i < jsApiListArr.size(); i++) {
      String api = new String("jsApiList");
      builder.putParam(api, jsApiListArr.getString(i));
    }

    // appId is sent only for app requests and never for the "ActivityApplicationStub" value; host
    // is sent only for non-app requests that have a URL.
    if (!TextUtils.isEmpty(appId) && !"ActivityApplicationStub".equals(appId) && request.isAppRequest()) {
      builder.putParam("appId", appId);
    }

    if (!request.isAppRequest() && !TextUtils.isEmpty(url)) {
      builder.putParam("host", uri.getHost());
    }

    final Uri finalUri = uri;
    // The response is parsed as a list of ValidResult; the JS callback receives the raw list
    // before permittedApis is updated.
    networkClient.sendAsync(builder.build(), ValidResult.class, new ResultCallback<List<ValidResult>>() {
      @Override
      public void onSuccess(List<ValidResult> result) {
        handleSuccess(result);
      }

      @Override
      public void onError(ErrorInfo error) {
        handleError(error);
      }

      public void handleSuccess(List<ValidResult> result) {
        WorkLog.logWarn("api auth success", String.valueOf(result));
        if (null != callback) {
          callback.respond(result);
        }

        if (result != null) {
          List<String> apis = new ArrayList<>();
          for (ValidResult validResult : result) {
            // Only entries with result true and a non-empty name are granted; for example, a:true
            // and b:false grants only a.
            if (validResult.result && !TextUtils.isEmpty(validResult.name)) {
              apis.add(validResult.name);
            }
          }

          // The same list is stored under both appId and host and replaces any earlier grant
          // rather than merging, so a second authConfig call with fewer APIs narrows the
          // permissions.
          if (!TextUtils.isEmpty(appId)) {
            permittedApis.put(appId, apis);
          }
          if (finalUri != null && !TextUtils.isEmpty(finalUri.getHost())) {
            permittedApis.put(finalUri.getHost(), apis);
          }
        }
      }

      // Fails the JS call with code "9" and the server message.
      public void handleError(ErrorInfo error) {
        WorkLog.logError("api auth error", (error.code + ":" + error.message));
        if (null != callback) {
          callback.fail("9", error.message);
        }

        // Any earlier grant for this appId and host is dropped, so a failed re-validation revokes
        // access.
        if (!TextUtils.isEmpty(appId)) {
          permittedApis.remove(appId);
        }
        if (finalUri != null && !TextUtils.isEmpty(finalUri.getHost())) {
          permittedApis.remove(finalUri.getHost());
        }
      }
    });

    // Returns at once; the outcome reaches JS through the callback.
    return true;
  }

  /**
   * Adds a name to the protected list once and ignores duplicates; a later config push replaces
   * the list and drops names added here.
   */
  public void addAuthApi(String authApi) {
    if (authApiList == null) {
      authApiList = new ArrayList<>(0);
    }
    if (!authApiList.contains(authApi)) {
      authApiList.add(authApi);
    }
  }

  /**
   * A holder class that is initialized on first use.
   */
  static final class InstanceHolder {
    /**
     * Class initialisation runs once even with concurrent callers, so only one instance is
     * created.
     */
    private static final ApiAuthServiceImpl instance = new ApiAuthServiceImpl();

    private InstanceHolder() {
    }
  }

}
