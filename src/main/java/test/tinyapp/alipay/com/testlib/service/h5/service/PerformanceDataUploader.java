/*
 * Sends test results to a server as URL-encoded form posts: page performance data, JS coverage, or
 * JS errors. Each method builds the same form fields: a bizId made from the device UUID plus
 * System.nanoTime, the app's dpId, id, name and version, a report type, the scenario and the
 * platform, plus ctype and environment info. It then adds a "content" field whose JSON repeats
 * most of those values and carries the payload under "data". The reply body is read as UTF-8 and
 * parsed by UploadResult.copyFrom. Each call creates its own DefaultHttpClient and shuts down its
 * connection manager in finally, whether the call succeeds or fails. Bad input throws
 * RuntimeException, and network failures surface as IOException.
 */
package test.tinyapp.alipay.com.testlib.service.h5.service;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import test.tinyapp.alipay.com.testlib.core.DataSourceHelper;
import test.tinyapp.alipay.com.testlib.service.h5.performance.H5AppMonitorNode;
import test.tinyapp.alipay.com.testlib.service.h5.performance.PageItem;
import test.tinyapp.alipay.com.testlib.util.EnvInfo;
import test.tinyapp.alipay.com.testlib.util.H5AppUtil;
import test.tinyapp.alipay.com.testlib.util.H5MonitorAppInfo;
import test.tinyapp.alipay.com.testlib.util.OsUtil;

class PerformanceDataUploader {

  private static final String TAG = PerformanceDataUploader.class.getSimpleName();

  /**
   * pagesJsonObject 的单元的格式: {@link PageItem#toJsonObject(test.tinyapp.alipay.com.testlib.service.h5.performance.PageItem)}.
   */
  static UploadResult uploadPerformanceData(String sprintId, String uploadUrl,
      H5AppMonitorNode h5AppMonitorNode) throws IOException {
    // A null node is rejected before any network work, and this unchecked exception is not covered
    // by the throws IOException clause.
    if (h5AppMonitorNode == null) {
      throw new RuntimeException("appMonitorNode is null");
    }

    Log.i(TAG, "begin upload performance info, pages count: "
        + h5AppMonitorNode.getCachedPagesCount());
    HttpClient httpClient = null;
    try {
      httpClient = new DefaultHttpClient();
      HttpPost httpPost = new HttpPost(uploadUrl);

      List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
      String clientId = OsUtil.getUUID(H5Utils.getContext());
      String dpId = h5AppMonitorNode.getDpId();
      String appId = h5AppMonitorNode.getAppId();
      String appName = h5AppMonitorNode.getAppName();
      String version = h5AppMonitorNode.getAppVersion();
      // With a client id "c1", this gives "c1_" followed by the nanosecond counter, so repeated
      // uploads from one device carry different ids.
      String bizId = clientId + "_" + System.nanoTime();
      EnvInfo envInfo = EnvInfo.obtainEnvInfo();
      nameValuePairs.add(new BasicNameValuePair("bizId", bizId));
      nameValuePairs.add(new BasicNameValuePair("dpId", dpId));
      nameValuePairs.add(new BasicNameValuePair("appId", appId));
      nameValuePairs.add(new BasicNameValuePair("appName", appName));
      nameValuePairs.add(new BasicNameValuePair("version", version));
      // performance代表性能上报
      nameValuePairs.add(new BasicNameValuePair("reportType", "performance"));
      // The sprintId argument is sent under the name "scenario", both here and in the content
      // JSON.
      nameValuePairs.add(new BasicNameValuePair("scenario", sprintId));
      nameValuePairs.add(new BasicNameValuePair("platform", "android"));
      // 设置数据源ctype
      nameValuePairs.add(new BasicNameValuePair("ctype", DataSourceHelper.getDataSource()));
      nameValuePairs.add(new BasicNameValuePair("envInfo", envInfo.toJsonString()));

      // Flattens every page stack into one array. Map order decides which stack comes first, and a
      // Stack iterates from its bottom (the first page pushed) to its top. For example, stacks
      // holding 2 and 1 pages produce 3 entries.
      Map<String, Stack<PageItem>> allPageItems = h5AppMonitorNode.getAll();
      JSONArray pagesJsonObject = new JSONArray();
      for (Stack<PageItem> pageItemStack : allPageItems.values()) {
        for (PageItem pageItem : pageItemStack) {
          JSONObject pageItemJson = PageItem.toJsonObject(pageItem);
          pagesJsonObject.add(pageItemJson);
        }
      }

      JSONObject allContent = new JSONObject();
      allContent.put("bizId", bizId);
      allContent.put("dpId", dpId);
      allContent.put("appId", appId);
      allContent.put("appName", appName);
      allContent.put("version", version);
      allContent.put("reportType", "performance"); // 性能
      allContent.put("scenario", sprintId);
      allContent.put("platform", "android");
      allContent.put("data", pagesJsonObject);

      // The payload JSON is serialized to one string and sent as the last form field.
      nameValuePairs.add(new BasicNameValuePair("content", allContent.toJSONString()));

      // UTF-8 encoding keeps non-ASCII values, such as app names, intact in the form body.
      UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
      httpPost.setEntity(entity);

      // A network failure throws IOException out of the method after the finally block has shut
      // the client down. The body is read whatever the HTTP status is.
      HttpResponse httpResponse = httpClient.execute(httpPost);
      HttpEntity httpEntity = httpResponse.getEntity();

      String serverReplyResult = EntityUtils.toString(httpEntity, "utf-8");
      Log.i(TAG, "upload performance info success, server response is: " + serverReplyResult);
      return UploadResult.copyFrom(serverReplyResult);
    } finally {
      // httpClient is null here only if the DefaultHttpClient constructor itself threw.
      if (httpClient != null) {
        // shutdown connection in order to release system resource
        httpClient.getConnectionManager().shutdown();
      }
    }
  }

  /**
   * 上传js覆盖率数据.
   *
   * @return 上传结果
   */
  static UploadResult uploadJsCoverageData(String sprintId, String uploadUrl, String appId,
      JSONArray jsDataCoverage, String jsFileMd5) throws IOException {
    // An empty appId or a null coverage array stops the call before any lookup or network work.
    if (TextUtils.isEmpty(appId) || jsDataCoverage == null) {
      throw new RuntimeException("appId or jsDataCoverage is null");
    }

    Log.i(TAG, "begin upload js coverage");
    // App identity comes from H5AppUtil.getAppInfo, and the upload stops with an exception when no
    // entry exists for the appId.
    H5MonitorAppInfo h5MonitorAppInfo = H5AppUtil.getAppInfo(appId);
    if (h5MonitorAppInfo == null) {
      throw new RuntimeException("h5MonitorAppInfo is null");
    }

    HttpClient httpClient = null;
    try {
      httpClient = new DefaultHttpClient();
      HttpPost httpPost = new HttpPost(uploadUrl);

      List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
      String clientId = OsUtil.getUUID(H5Utils.getContext());
      String dpId = h5MonitorAppInfo.getDpId();
      String appName = h5MonitorAppInfo.getAppName();
      String version = h5MonitorAppInfo.getVersion();
      String bizId = clientId + "_" + System.nanoTime();
      EnvInfo envInfo = EnvInfo.obtainEnvInfo();
      nameValuePairs.add(new BasicNameValuePair("bizId", bizId));
      nameValuePairs.add(new BasicNameValuePair("dpId", dpId));
      nameValuePairs.add(new BasicNameValuePair("appId", appId));
      nameValuePairs.add(new BasicNameValuePair("appName", appName));
      nameValuePairs.add(new BasicNameValuePair("version", version));
      // coverage代表js文件覆盖率上报
      nameValuePairs.add(new BasicNameValuePair("reportType", "coverage"));
      nameValuePairs.add(new BasicNameValuePair("scenario", sprintId));
      nameValuePairs.add(new BasicNameValuePair("platform", "android"));
      // The jsFileMd5 argument is sent under the "sprintId" field, while the sprintId argument
      // fills "scenario". The content JSON has no "sprintId" key.
      nameValuePairs.add(new BasicNameValuePair("sprintId", jsFileMd5));
      // 设置数据源ctype
      nameValuePairs.add(new BasicNameValuePair("ctype", DataSourceHelper.getDataSource()));
      nameValuePairs.add(new BasicNameValuePair("envInfo", envInfo.toJsonString()));

      JSONObject allContent = new JSONObject();
      allContent.put("bizId", bizId);
      allContent.put("dpId", dpId);
      allContent.put("appId", appId);
      allContent.put("appName", appName);
      allContent.put("version", version);
      allContent.put("reportType", "coverage"); // coverage代表js文件覆盖率上报
      allContent.put("scenario", sprintId);
      allContent.put("platform", "android");
      // The coverage array is placed in the content JSON exactly as passed in.
      allContent.put("data", jsDataCoverage);

      nameValuePairs.add(new BasicNameValuePair("content", allContent.toJSONString()));

      UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
      httpPost.setEntity(entity);

      HttpResponse httpResponse = httpClient.execute(httpPost);
      HttpEntity httpEntity = httpResponse.getEntity();

      String serverReplyResult = EntityUtils.toString(httpEntity, "utf-8");
      Log.i(TAG, "upload js coverage success, server response is: " + serverReplyResult);
      return UploadResult.copyFrom(serverReplyResult);
    } finally {
      if (httpClient != null) {
        // shutdown connection in order to release system resource
        httpClient.getConnectionManager().shutdown();
      }
    }
  }

  /**
   * 上传js error数据.
   *
   * @return 上传结果
   */
  static UploadResult uploadJsError(String sprintId, String uploadUrl,
      H5MonitorAppInfo h5MonitorAppInfo, JSONArray jsErrorInfo) throws IOException {
    // Only jsErrorInfo is checked. The caller must pass a non-null h5MonitorAppInfo, because its
    // getters are called directly below.
    if (jsErrorInfo == null) {
      throw new RuntimeException("jsErrorInfo is null");
    }

    Log.i(TAG, "begin upload js error");

    HttpClient httpClient = null;
    try {
      httpClient = new DefaultHttpClient();
      HttpPost httpPost = new HttpPost(uploadUrl);

      List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
      String clientId = OsUtil.getUUID(H5Utils.getContext());
      String dpId = h5MonitorAppInfo.getDpId();
      // In this method appId comes from the info object, whereas the coverage upload takes it as
      // an argument.
      String appId = h5MonitorAppInfo.getAppId();
      String appName = h5MonitorAppInfo.getAppName();
      String version = h5MonitorAppInfo.getVersion();
      String bizId = clientId + "_" + System.nanoTime();
      EnvInfo envInfo = EnvInfo.obtainEnvInfo();
      nameValuePairs.add(new BasicNameValuePair("bizId", bizId));
      nameValuePairs.add(new BasicNameValuePair("dpId", dpId));
      nameValuePairs.add(new BasicNameValuePair("appId", appId));
      nameValuePairs.add(new BasicNameValuePair("appName", appName));
      nameValuePairs.add(new BasicNameValuePair("version", version));
      // jsError代表js错误上报
      nameValuePairs.add(new BasicNameValuePair("reportType", "jsError"));
      nameValuePairs.add(new BasicNameValuePair("scenario", sprintId));
      nameValuePairs.add(new BasicNameValuePair("platform", "android"));
      // 设置数据源ctype
      nameValuePairs.add(new BasicNameValuePair("ctype", DataSourceHelper.getDataSource()));
      nameValuePairs.add(new BasicNameValuePair("envInfo", envInfo.toJsonString()));

      JSONObject allContent = new JSONObject();
      allContent.put("bizId", bizId);
      allContent.put("dpId", dpId);
      allContent.put("appId", appId);
      allContent.put("appName", appName);
      allContent.put("version", version);
      allContent.put("reportType", "jsError"); // jsError代表js错误上报
      allContent.put("scenario", sprintId);
      allContent.put("platform", "android");
      // The error array becomes the "data" payload exactly as passed in.
      allContent.put("data", jsErrorInfo);

      nameValuePairs.add(new BasicNameValuePair("content", allContent.toJSONString()));

      UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
      httpPost.setEntity(entity);

      HttpResponse httpResponse = httpClient.execute(httpPost);
      HttpEntity httpEntity = httpResponse.getEntity();

      String serverReplyResult = EntityUtils.toString(httpEntity, "utf-8");
      Log.i(TAG, "upload js error success, server response is: " + serverReplyResult);
      return UploadResult.copyFrom(serverReplyResult);
    } finally {
      if (httpClient != null) {
        // shutdown connection in order to release system resource
        httpClient.getConnectionManager().shutdown();
      }
    }
  }

}
