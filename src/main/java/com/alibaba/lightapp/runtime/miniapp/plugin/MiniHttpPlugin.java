/*
 * Serves the dtHttpRequest bridge call. It builds request headers from the call parameters and
 * page state, and encodes the "data" string with the requested charset. For GET, it first tries to
 * answer from the page's packaged resources through the session's web content provider. If nothing
 * is found there, or for other methods, it starts an asynchronous SimpleHttpRequest whose listener
 * sends the status, body and headers, or an error, back to the page. Both paths turn response
 * bytes into a string with byteArrayToString, as Base64 or decoded text depending on
 * "responseType".
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.network.HttpRequest;
import com.alibaba.lightapp.runtime.miniapp.network.NetworkTask;
import com.alibaba.lightapp.runtime.miniapp.network.SimpleHttpRequest;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5Session;
import dingtalk.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import dingtalk.alipay.mobile.nebula.util.H5Log;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class MiniHttpPlugin extends MiniBasePlugin {
    public static final String TAG = "MiniHttpPlugin";

    public static final String HTTP_REQUEST = "dtHttpRequest";

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.a(HTTP_REQUEST);
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {
        if (HTTP_REQUEST.equals(event.getAction())) {
            JSONObject params = event.getParam();
            String url = H5Utils.getString(params, "url");
            String method = H5Utils.getString(params, "method");
            final String dataType = H5Utils.getString(params, "responseType");
            // The charset defaults to "UTF-8" and is used three times: for the Accept-Charset
            // default, to encode the request body, and to decode the response.
            final String charset = H5Utils.getString(params, "responseCharset", "UTF-8");
            JSONObject headers = H5Utils.getJSONObject(params, "headers", null);
            if (headers == null) {
                headers = new JSONObject();
            }
            H5Page h5Page = event.getH5page();
            if (h5Page != null) {
                // Any Referer supplied by the caller is overwritten with the page URL whenever a
                // page exists.
                headers.put("Referer", h5Page.getUrl());
            }
            // Caller-supplied Accept-Charset and x-app-id values are kept; only missing ones are
            // filled in.
            if (!headers.containsKey("Accept-Charset")) {
                headers.put("Accept-Charset", charset);
            }

            if (!headers.containsKey("x-app-id")) {
                // When the page is missing, getMiniAppId has already sent error 10005 and returns
                // null, yet the request still continues with that value.
                headers.put("x-app-id", getMiniAppId(event, context));
            }

            String data = H5Utils.getString(params, "data");
            // If the charset is not supported, the body stays as this empty array and the request
            // is sent without data.
            byte[] dataByte = new byte[0];
            try {
                dataByte = data.getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            H5Utils.getInt(params, "timeout");

            // A GET answered from the package ends the call here; otherwise it falls through to
            // the network.
            if (TextUtils.equals(method, "GET")) {
                //拦截并且成功
                if (getFromPkg(url, dataType, charset, event, context)) {
                    return true;
                }
            }

            // start() runs asynchronously and the reply is sent later from the listener, so
            // handleEvent returns true right away.
            SimpleHttpRequest h5Request = new SimpleHttpRequest();
            h5Request.setMethod(method).setReqUrl(url).setHeaders(headers).setReqData(dataByte)
                    .setListener(new NetworkTask.Listener<HttpRequest.Result>() {

                        @Override
                        public void onStart() {
                            H5Log.d(TAG, "onStart");
                        }

                        @Override
                        public void onSuccess(HttpRequest.Result result) {
                            // With no result, a reply is sent only if the success() switch is on.
                            if (result == null) {
                                H5Log.d(TAG, "onSuccess but result is null");
                                success(context);
                                return;
                            }

                            if (context != null) {
                                try {
                                    // For example, a body of bytes 0x68 0x69 becomes "aGk=" when
                                    // responseType is "base64", and "hi" when decoded as UTF-8.
                                    String data = byteArrayToString(result.data, dataType, charset);
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("status", result.statusCode);
                                    jsonObject.put("data", data);
                                    jsonObject.put("header", result.headers);
                                    context.sendBridgeResult(jsonObject);

                                    H5Log.d(TAG, "onSuccess " + result.statusCode + ", length:" + data.length());
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    // A decoding failure is reported as code 14; any other failure
                                    // while building the reply is reported as code 10 with the
                                    // exception message.
                                    context.sendError(14, "unsupported encoding exception");

                                    H5Log.e(TAG, e.getMessage());
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    context.sendError(10, e.getMessage());

                                    H5Log.e(TAG, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(int error, String message, Throwable throwable) {
                            H5Log.d(TAG, "onError " + error + ", " + message);
                            if (context != null) {
                                JSONObject jsonObject = new JSONObject();
                                // The errorMessage key is left out when the message is null, so
                                // the page may receive only the error code.
                                jsonObject.put("error", error);
                                if (message != null) {
                                    jsonObject.put("errorMessage", message);
                                }
                                context.sendBridgeResult(jsonObject);
                            }
                        }
                    }).start();
            return true;
        }
        return super.handleEvent(event, context);
    }

    /**
     * Returns true only after a reply has been sent from packaged content; false in every other
     * case, so the caller falls back to the network.
     */
    private boolean getFromPkg(String url, String dataType, String charset, final H5Event event, final H5BridgeContext context) {
        //获取资源
        H5Page h5Page = event.getH5page();
        if (h5Page == null || h5Page.getParams() == null) {
            return false;
        }
        final String onlineHost = H5Utils.getString(h5Page.getParams(), "onlineHost");
        // An absolute http(s) URL is served from the package only if it contains the page's
        // onlineHost; a relative URL such as "/data/a.json" always goes on to be resolved.
        if (url.startsWith("http") && !url.contains(onlineHost)) {
            return false;
        }
        // Resolves the request URL against the page's "url" parameter; the result is null when
        // that parameter is empty.
        final String realPath = getAbsoluteUrl(url, h5Page.getParams());
        H5Log.d(TAG, "getFromPkg realPath " + realPath);

        H5Session session = h5Page.getSession();
        if (session == null)
            return false;
        H5ContentProvider provider = session.getWebProvider();
        if (provider == null) {
            return false;
        }
        // A null response means the resource is not in the package.
        WebResourceResponse response = provider.getContent(realPath, true);
        if (response == null)
            return false;

        InputStream in = null;
        try {
            in = response.getData();
            String data = null;
            // An empty stream leads to a reply with "data" set to null.
            if (in != null) {
                data = byteArrayToString(H5Utils.readBytes(in), dataType, charset);
                in.close();
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            context.sendBridgeResult(jsonObject);
            return true;
        } catch (Throwable e) {
            H5Log.e(TAG, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private String getAbsoluteUrl(String url, Bundle params) {
        // The value read is the page's "url" parameter, used as the base for resolving the request
        // URL.
        String appId = H5Utils.getString(params, "url");
        if (!TextUtils.isEmpty(appId)) {
            return H5Utils.getAbsoluteUrlV2(appId, url, null);
        }
        return null;
    }

    /**
     * Null bytes give "", and an empty charset falls back to the platform default in new
     * String(bytes). Base64 uses NO_WRAP, so the output has no line breaks.
     */
    private String byteArrayToString(byte[] bytes, String dataType, String charset) throws UnsupportedEncodingException {
        String result = "";
        if (bytes != null) {
            if ("base64".equals(dataType)) {
                result = Base64.encodeToString(bytes, Base64.NO_WRAP);
            } else {
                if (!TextUtils.isEmpty(charset)) {
                    result = new String(bytes, charset);
                } else {
                    result = new String(bytes);
                }
            }

            return result;
        }
        return result;
    }

}
