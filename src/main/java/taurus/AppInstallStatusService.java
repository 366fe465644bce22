/*
 * Answers the getAppInstallStatus JS call by reporting whether an Android package is installed,
 * but only for package names in the web_can_query_package config. process routes the call to
 * handleGetAppInstallStatus, which validates input, checks the JSON allow list and then queries
 * the PackageManager.
 */
package taurus;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询 返回某个app的 安装状态。使用 前需要校验 包名是否在配置下发的可查询列表中.
 */

public class AppInstallStatusService implements JsApiHandler {
  private static final String getAppInstallStatusName = "getAppInstallStatus";
  private static final String packageNameKey = "packageName";
  private static final String installStatusKey = "installStatus";

  @Override
  public List<String> getApiNameList() {
    List<String> apiNameList = new ArrayList<>();
    apiNameList.add(getAppInstallStatusName);
    return apiNameList;
  }

  @Override
  public boolean process(String apiName, ApiRequest2 request, JsApiCallback2 callback) {
    if (TextUtils.isEmpty(apiName) || null == request || null == callback) {
      return false;
    }

    switch (apiName) {
      case getAppInstallStatusName: {
        return handleGetAppInstallStatus(request, callback);
      }
      default: {
        return false;
      }
    }
  }

  private boolean handleGetAppInstallStatus(ApiRequest2 request, JsApiCallback2 callback) {
    // Missing data or an empty package name fails with code "2"; every path after dispatch returns
    // true because the callback is always answered.
    if (null == request.getData()) {
      callback.fail("2");
      return true;
    }

    String packageName = request.getData().getString(packageNameKey);
    if (TextUtils.isEmpty(packageName)) {
      callback.fail("2");
      return true;
    }

    List<String> packageNameList = null;
    // The allow list is a JSON string array; an empty or malformed value leaves it null, so every
    // package is refused with code "7".
    String whitePackageNameList = ConfigResolver.resolveString(ConfigKeys5.ConfigKey2.web_can_query_package);
    if (!TextUtils.isEmpty(whitePackageNameList)) {
      try {
        packageNameList = JSON.parseArray(whitePackageNameList, String.class);
      } catch (JSONException e) {
        WorkLog.logError("AppIsInstall", e.getMessage());
      }
    }
    if (packageNameList != null && packageNameList.contains(packageName)) {
      JSONObject data = new JSONObject();
      boolean result = isPackageInstalled(request.getContext(), packageName);
      // Reported as 1 for installed and 0 otherwise, not as a boolean.
      data.put(installStatusKey, result ? 1 : 0);
      callback.respond(data);
      return true;
    } else {
      callback.fail("7", "此包名没有权限查询");
      return true;
    }
  }

  private boolean isPackageInstalled(Context context, String packageName) {
    boolean result = false;
    PackageInfo packageInfo = null;
    try {
      // getPackageInfo throws when the package is absent; any exception leaves packageInfo null,
      // which yields false.
      packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    if (packageInfo != null) {
      result = true;
    }
    return result;
  }
}
