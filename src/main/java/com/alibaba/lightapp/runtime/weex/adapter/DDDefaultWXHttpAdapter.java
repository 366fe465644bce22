/*
 * Performs HTTP requests for Weex through several sources tried in order. First come registered
 * handlers, then a local HPM resource, then a tunnelled LWP request for micro-app URLs. Otherwise
 * the URL's placeholders are rewritten and the request is sent either through the async Hydro
 * resource loader (GETs) or through a plain HttpURLConnection. Work runs on a three-thread pool
 * and, after placeholder rewriting, on a further new thread. The caller's OnHttpListener gets
 * onHttpStart at once and then onHttpFinish when the request completes; handlers that take a
 * request report to it themselves. An IEventReporterDelegate is notified around the
 * HttpURLConnection exchange, and the default one does nothing and passes streams through.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.ddweb.DDCookieManager;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.hpm.HpmAccessor;
import com.alibaba.lightapp.runtime.net.HydroNetStack;
import com.alibaba.lightapp.runtime.net.HydroResponse;
import com.alibaba.lightapp.runtime.net.Utils;
import com.alibaba.lightapp.runtime.net.async.AsyncHydroNetStack;
import com.alibaba.lightapp.runtime.net.async.AsyncHydroResponseCallback;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelManager;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelMicroAppInfo;
import com.alibaba.lightapp.runtime.weex.monitor.WeexLogger;
import com.alibaba.lightapp.runtime.weex.util.UrlPlaceHolderReplaceUtil;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.uc.webview.export.WebResourceResponse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import taurus.AppContextHolder;
import taurus.ActivityUtils;

public class DDDefaultWXHttpAdapter implements IWXHttpAdapter {

    private static final String TAG = "DDDefaultWXHttpAdapter";

    /**
     * Created on the first request, not in the constructor. A fixed pool caps concurrent request
     * bodies at 3; further requests queue.
     */
    private ExecutorService mExecutorService;
    /**
     * Asked in list order on every request; the constructor registers MiniWXHttpHandler as the
     * only entry.
     */
    private List<IDDWXHttpHandler> mHandlers = new ArrayList<>();

    public DDDefaultWXHttpAdapter() {
        mHandlers.add(new MiniWXHttpHandler());
    }

    private void execute(Runnable runnable) {
        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(3);
        }
        mExecutorService.execute(runnable);
    }

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        // Called on the caller's thread before any work is queued, so onHttpStart always precedes
        // the other callbacks.
        if (listener != null) {
            listener.onHttpStart();
        }
        execute(new Runnable() {
            @Override
            public void run() {
                final WXResponse response = new WXResponse();
                final IEventReporterDelegate reporter = getEventReporterDelegate();

                // The first handler that returns true owns the request, including notifying the
                // listener; nothing below runs for it.
                for (IDDWXHttpHandler handler : mHandlers) {
                  if (handler != null) {
                    boolean isHandled = handler.handleRequest(request, listener);
                    if (isHandled) {
                      return;
                    }
                  }
                }

                // A locally served HPM resource wins. Only when there is none and the URL belongs
                // to a known micro app is it fetched over LWP with fixed tunnel headers.
                WebResourceResponse response1 = HpmAccessor.getInstance().getHpmResource(request.url);
                if (response1 == null) {
                    SafeTunnelMicroAppInfo microAppInfo = SafeTunnelManager.getInterfaceImpl().getMicroInfoByCurrentUrl(request.url);
                    if (microAppInfo != null) {
                        Map<String, String> header = new HashMap<>(2);
                        header.put("User-Agent", "WEEX-TUNNEL");
                        header.put("Referer", request.url);
                        header.put("X-Micro-App-Id", microAppInfo.appId);
                        response1 = HydroNetStack.getInstance().requestHttpOverLwp(request.url, header);
                    }
                }
                // A local or tunnelled hit is reported as status 200 with an empty header map. The
                // body goes through the reporter's interpretResponseStream, and no real HTTP
                // exchange takes place.
                if (response1 != null) {
                    reporter.preConnect(null, request.body);
                    response.statusCode = "200";

                    if (listener != null) {
                        listener.onHeadersReceived(200, new HashMap<String, List<String>>());
                    }

                    reporter.postConnect();
                    response.originalData = Utils.readStream(reporter.interpretResponseStream(response1.getData()));

                    if (listener != null) {
                        listener.onHttpFinish(response);
                    }
                    return;
                }

                // The URL may contain version placeholders. The request URL is replaced with the
                // rewritten one inside the callback, before any network path reads it.
                UrlPlaceHolderReplaceUtil.wrapperVersionHolderUrl(request.url, new UrlPlaceHolderReplaceUtil.UrlPlaceHolderReplaceCallback() {
                    @Override
                    public void callback(String url) {
                        request.url = url;

                        // The network call runs on its own new thread rather than on the thread
                        // that delivered the callback.
                        ActivityUtils.newThread(TAG, 2).start(new Runnable() {
                            @Override
                            public void run() {
                                // The resource loader is used only when the switch is off and the
                                // method is exactly "GET". The comparison is case-sensitive, so
                                // "get", null or "POST" all take requestByNet.
                                if (!RuntimeUtil.isConfigSwitchEnabled("disable_resource_loader_v2", false) &&
                                    TextUtils.equals("GET", request.method)) {
                                    Map<String, String> headers = request.paramMap;
                                    if (headers == null) {
                                        headers = new HashMap<>();
                                        request.paramMap = headers;
                                    }

                                    // A cookie the caller already set under either spelling is
                                    // kept. Otherwise the stored cookie for the URL is added; a
                                    // failure is printed and the request proceeds without one.
                                    if (!headers.containsKey("Cookie") && !headers.containsKey("cookie")) {
                                        try {
                                            String cookie = DDCookieManager.getCookie(request.url);
                                            if (!TextUtils.isEmpty(cookie)) {
                                                headers.put("Cookie", cookie);
                                            }
                                        } catch (Throwable t) {
                                            t.printStackTrace();
                                        }
                                    }

                                    headers.put("X-Agent", "Dingtalk-Weex");
                                    requestByResourceLoader(request, headers, listener);
                                } else {
                                    requestByNet(request, response, reporter, listener);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Every outcome ends in exactly one onHttpFinish. A null response and an error both give
     * status "-1": the null case also sets errorCode "-1", and the error case carries the loader's
     * error code and message.
     */
    private void requestByResourceLoader(WXRequest request, Map<String, String> headers, final OnHttpListener listener) {
        final WXResponse wxResponse = new WXResponse();

        AsyncHydroNetStack.getInstance().asyncRequest(request.url, headers, new AsyncHydroResponseCallback() {
            @Override
            public void onSuccess(HydroResponse hydroResponse) {
                if (hydroResponse != null) {
                    wxResponse.statusCode = String.valueOf(hydroResponse.statusCode);
                    wxResponse.originalData = hydroResponse.data;
                    if (listener != null) {
                        listener.onHttpFinish(wxResponse);
                    }
                } else {
                    wxResponse.statusCode = "-1";
                    wxResponse.errorCode = "-1";
                    wxResponse.errorMsg = "hydroResponse is null";
                    if (listener != null) {
                        listener.onHttpFinish(wxResponse);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                wxResponse.statusCode = "-1";
                wxResponse.errorCode = String.valueOf(errorCode);
                wxResponse.errorMsg = errorMessage;
                if (listener != null) {
                    listener.onHttpFinish(wxResponse);
                }
            }
        });
    }

    /**
     * Fills the WXResponse created in sendRequest and always ends in one onHttpFinish, either from
     * the success path or from the catch block. The connection is disconnected in finally whatever
     * happens.
     */
    private void requestByNet(final WXRequest request, final WXResponse response, IEventReporterDelegate reporter, OnHttpListener listener) {
        HttpURLConnection conn = null;
        try {
            // The x-utdid header is added only when the feature is on and the URL starts with the
            // fixed prefix. If the id cannot be read, the error is logged and the request goes on
            // without it.
            if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_weex_request_utdid") &&
                    !TextUtils.isEmpty(request.url)) {
                if (request.url.startsWith("https://flights.example")) {
                    try {
                        if (request.paramMap == null) {
                            request.paramMap = new HashMap<>();
                        }
                        request.paramMap.put("x-utdid", UTUtdid.instance(AppContextHolder.getInstance().getContext()).getValue());
                    } catch (Exception e) {
                        WeexLogger.traceApp(TAG, e.getMessage());
                    }
                }
            }

            conn = openConnection(request, listener);

            reporter.preConnect(conn, request.body);

            // Replaced by an empty map when null, so the cookie lookup and onHeadersReceived never
            // see null.
            Map<String, List<String>> headerFields = conn.getHeaderFields();
            if (headerFields == null) {
                headerFields = new HashMap<String, List<String>>();
            }

            // Looks up "set-cookie" first and falls back to "Set-Cookie". Each value is stored on
            // its own in DDCookieManager for the request URL; a failure is printed and does not
            // stop the request.
            List<String> cookieList = headerFields.get("set-cookie");
            if (cookieList == null) {
                cookieList = headerFields.get("Set-Cookie");
            }

            if (cookieList != null && cookieList.size() > 0) {
                try {
                    for (String s : cookieList) {
                        DDCookieManager.setCookie(request.url, s, null);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            int responseCode = conn.getResponseCode();
            if (listener != null) {
                listener.onHeadersReceived(responseCode, headerFields);
            }

            reporter.postConnect();

            response.statusCode = String.valueOf(responseCode);
            // For any 2xx code, for example 204, the body is read as bytes into originalData. For
            // others, for example 404, the error stream is read as text into errorMsg and
            // originalData stays null.
            if (responseCode >= HttpURLConnection.HTTP_OK && responseCode <= 299) {
                response.originalData = readInputStreamAsBytes(reporter.interpretResponseStream(conn.getInputStream()), listener);
            } else {
                response.errorMsg = readInputStream(conn.getErrorStream(), listener);
            }

            if (listener != null) {
                listener.onHttpFinish(response);
            }

        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            response.statusCode = "-1";
            response.errorCode = "-1";
            response.errorMsg = e.getMessage();
            if (listener != null) {
                listener.onHttpFinish(response);
            }
            if (e instanceof IOException) {
                reporter.httpExchangeFailed((IOException) e);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private JSONObject mapToJson(Map<String, String> paramMap) {
        JSONObject param = new JSONObject();
        if (null != paramMap && !paramMap.isEmpty()) {
            try {
                for (String key : paramMap.keySet()) {
                    String value = paramMap.get(key);
                    param.put(key, value);
                }
            }catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return param;
    }

    /**
     * Sets both timeouts from request.timeoutMs and disables caching. Then it copies paramMap
     * entries as request headers with addRequestProperty, which adds a value rather than replacing
     * one.
     */
    private HttpURLConnection openConnection(WXRequest request, OnHttpListener listener) throws IOException {
        URL url = new URL(request.url);

        HttpURLConnection conn = createConnection(url);
        conn.setConnectTimeout(request.timeoutMs);
        conn.setReadTimeout(request.timeoutMs);
        conn.setUseCaches(false);
        conn.setDoInput(true);

        if (request.paramMap != null) {
            //设置请求头
            Set<String> keySets = request.paramMap.keySet();
            for (String key : keySets) {
                String val = request.paramMap.get(key);
                conn.addRequestProperty(key, val);
            }
        }

        // Only these three methods send a body. Progress is reported as 0 before writing and 100
        // after, because the body is written in one call.
        if ("POST".equals(request.method) || "PUT".equals(request.method)
                || "PATCH".equals(request.method)) {
            conn.setRequestMethod(request.method);
            if (request.body != null) {
                if (listener != null) {
                    listener.onHttpUploadProgress(0);
                }
                conn.setDoOutput(true);
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                // Encoded with the platform default charset.
                dos.write(request.body.getBytes());
                dos.close();
                if (listener != null) {
                    //模拟100%的进度
                    listener.onHttpUploadProgress(100);
                }
            }
        } else {
            //默认用get方式
            if (!TextUtils.isEmpty(request.method)) {
                conn.setRequestMethod(request.method);
            } else {
                conn.setRequestMethod("GET");
            }
        }

        return conn;
    }


    /**
     * Reports the cumulative byte count after each read. A 5000-byte body read in full 2048-byte
     * chunks reports 2048, 4096, then 5000.
     */
    private byte[] readInputStreamAsBytes(InputStream inputStream, OnHttpListener listener) throws IOException {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int length = 0;
        int total = 0;
        while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
            outputStream.write(buffer, 0, length);
            total += length;
            if (listener != null) {
                listener.onHttpResponseProgress(total);
            }
        }
        outputStream.flush();
        return outputStream.toByteArray();
    }


    /**
     * Progress here counts characters decoded so far, not bytes, so multibyte text reports less
     * than its byte length.
     */
    private String readInputStream(InputStream inputStream, OnHttpListener listener) throws IOException {
        if (inputStream == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader inputStreamReader = new BufferedReader(new InputStreamReader(inputStream));
        char[] buf = new char[2048];
        int readCount = 0;
        while ((readCount = inputStreamReader.read(buf)) != -1) {
            stringBuilder.append(buf, 0, readCount);
            if (listener != null) {
                listener.onHttpResponseProgress(stringBuilder.length());
            }
        }
        inputStreamReader.close();
        return stringBuilder.toString();
    }

    /**
     * Protected so a subclass can supply its own connection. All configuration is applied
     * afterwards in openConnection.
     */
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Holds no state, so one shared instance serves every request.
     */
    private static final IEventReporterDelegate DEFAULT_DELEGATE = new NOPEventReportDelegate();

    public IEventReporterDelegate getEventReporterDelegate() {
        return DEFAULT_DELEGATE;
    }

    static class NOPEventReportDelegate implements IEventReporterDelegate {

        private NOPEventReportDelegate() {
        }

        @Override
        public void preConnect(HttpURLConnection connection, String body) {
        }

        @Override
        public void postConnect() {

        }

        @Override
        public InputStream interpretResponseStream(InputStream inputStream) {
            return inputStream;
        }

        @Override
        public void httpExchangeFailed(IOException e) {

        }
    }

    /**
     * During a connection exchange the calls come in this order: preConnect after the connection
     * is opened, postConnect once the response code is known, then interpretResponseStream on the
     * 2xx body. httpExchangeFailed is called only when an IOException aborts the exchange.
     */
    public interface IEventReporterDelegate {

        void preConnect(HttpURLConnection connection, String body);

        void postConnect();

        InputStream interpretResponseStream(InputStream inputStream);

        void httpExchangeFailed(IOException e);
    }
}
