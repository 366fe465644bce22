/*
 * Looks up a sprint id for an app by POSTing a UTF-8 form to an endpoint chosen by environment,
 * then reading the "data" field of the JSON reply. The form carries the app's dpId, its appId and
 * the data-source client type. Each instance builds its own HttpClient on a thread-safe connection
 * manager. getSprintId shuts that manager down in its finally block, so one instance serves a
 * single lookup.
 */
package test.tinyapp.alipay.com.testlib.service.h5.coverage;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.transport.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import test.tinyapp.alipay.com.testlib.core.DataSourceHelper;
import test.tinyapp.alipay.com.testlib.util.EnvUtil;
import test.tinyapp.alipay.com.testlib.util.H5AppUtil;
import test.tinyapp.alipay.com.testlib.util.H5MonitorAppInfo;
import test.tinyapp.alipay.com.testlib.util.StringUtil;

public class HttpUtils {
    private static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * Built in the constructor, and unusable once getSprintId has returned, because its connection
     * manager is shut down.
     */
    public HttpClient httpClient;

    public HttpUtils() {
        httpClient = getThreadSafeClient();
    }

    /**
     * to obtain  DefaultHttpClient instance backed by a thread-safe connection manager
     */
    public static DefaultHttpClient getThreadSafeClient() {

        // This default client is created only to borrow its params and scheme registry. Both are
        // reused for the client built on ThreadSafeClientConnManager.
        DefaultHttpClient client = new DefaultHttpClient();
        ClientConnectionManager mgr = client.getConnectionManager();
        HttpParams params = client.getParams();
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(
                params, mgr.getSchemeRegistry()), params);

        return client;

    }

    /**
     * An empty appId, or an app that H5AppUtil has no info for, throws RuntimeException. Network
     * and stream errors are logged and give null, as do an empty body and a reply that parses to
     * null.
     */
    public String getSprintId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("appId  is null");
        }
        H5MonitorAppInfo h5MonitorAppInfo = H5AppUtil.getAppInfo(appId);

        if (h5MonitorAppInfo == null) {
            throw new RuntimeException("h5MonitorAppInfo is null");
        }

        try {
            // Production is the default endpoint. EnvUtil values "dev", "test" and "pre" each
            // switch to their own host; any other value keeps production.
            String url = "https://prod-server.example/h5/getSprintId.json";
            String env = EnvUtil.getEnv();
            if (StringUtils.equals("dev", env)) {
                url = "http://dev-server.example/h5/getSprintId.json";
            } else if (StringUtils.equals("test", env)) {
                url = "http://test-server.example/h5/getSprintId.json";
            } else if (StringUtils.equals("pre", env)) {
                url = "https://pre-server.example/h5/getSprintId.json";
            }

            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            // The "version" parameter carries the app's dpId.
            String version = h5MonitorAppInfo.getDpId();
            String clientType = DataSourceHelper.getDataSource();
            nvps.add(new BasicNameValuePair("version", version));
            nvps.add(new BasicNameValuePair("appId", appId));
            nvps.add(new BasicNameValuePair("clientType", clientType));
            HttpEntity paramEntity = new UrlEncodedFormEntity(nvps, "utf-8");
            httpPost.setEntity(paramEntity);
            HttpResponse response = httpClient.execute(httpPost);
            // The body is read as UTF-8 whatever the response status is.
            String sprintIdResp = EntityUtils.toString(response.getEntity(), "utf-8");
            Log.i(TAG, "get Sprint Id success, server response is: " + sprintIdResp);

            if (sprintIdResp != null && !StringUtils.isEmpty(sprintIdResp)) {
                JSONObject sprintObj = JSON.parseObject(sprintIdResp);
                if (sprintObj != null) {
                    return sprintObj.getString("data");
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "get sprint Id exception: \n" + StringUtil.exceptionToString(e));
        } catch (IllegalStateException e) {
            Log.e(TAG, "get sprint Id IllegalStateException: \n" + StringUtil.exceptionToString(e));
        } finally {
            //close the client
            if (httpClient != null) {
                // Runs on success and on failure alike, releasing the client's connections.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }

}
