/*
 * Builds and runs an OkHttp call for requests the factory sends here. create turns the context's
 * method, param type, extras and headers into an okhttp Request. A file POST becomes a multipart
 * form with one gzip part, with the remaining params put in the query; a GET puts all extras in
 * the query. execute then runs the call synchronously and wraps the raw Response.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpCall extends NetworkTask2{

    /**
     * Prepared in create and run by execute; an OkHttp Call can be executed only once.
     */
    public Call call;

    public OkHttpCall(NetworkContext context, Call call) {
        super(context);
        this.call = call;
        init();
    }

    public static OkHttpCall create(NetworkContext context, OkHttpClient client) {
        Map<String, Object> httpParams = context.getExtras();
        RequestSpec config = context.getRequestConfig();
        RequestMethod requestMethod = config.getRequestMethod();
        // Mutable URL that query parameters are appended to.
        final StringBuilder url = new StringBuilder(config.getApiName());
        Request.Builder requestBuilder = new Request.Builder();
        switch (requestMethod) {
            case Post:
                ParamType paramType = config.getParamType();
                switch (paramType) {
                    case file:
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        if (httpParams != null) {
                            byte[] fileByte = null;
                            Map<String, String> urlParams = new HashMap<>();
                            String fileName = "";
                            for (Map.Entry<String, Object> httpParam : httpParams.entrySet()) {
                                Object value = httpParam.getValue();
                                // FileByte carries the file content as a string decoded by
                                // Base64, and FileName the part's file name; neither goes
                                // into the query.
                                if (TextUtils.equals("FileByte", httpParam.getKey())) {
                                    fileByte = Base64.decode(value.toString(), 0);
                                    continue;
                                } else if (TextUtils.equals("FileName", httpParam.getKey())) {
                                    fileName = value.toString();
                                    continue;
                                }
                                // A null value for any other key throws NullPointerException.
                                urlParams.put(httpParam.getKey(), httpParam.getValue().toString());
                            }
                            // Without FileByte no body is set, and the builder keeps OkHttp's
                            // default GET method.
                            if (fileByte != null) {
                                RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-gzip"), fileByte);
                                String contentDisposition = String.format("form-data; name=\"media\"; filename=\"%s\"", fileName); //文件名
                                builder.setType(MultipartBody.FORM)
                                        .addPart(Headers.of("Content-Disposition", contentDisposition), requestBody);
                                requestBuilder.post(builder.build());
                            }
                            //url附加参数
                            if (!urlParams.isEmpty()) {
                                // Uses '?' when the URL has none yet and '&' otherwise, e.g.
                                // /upload?x=1 with {a=2} gives /upload?x=1&a=2.
                                if (url.lastIndexOf("?") == -1) {
                                    url.append('?');
                                } else {
                                    url.append('&');
                                }
                                for (Iterator<Map.Entry<String, String>> it = urlParams.entrySet().iterator();
                                     it.hasNext(); ) {
                                    Map.Entry<String, String> entry = it.next();
                                    url.append(entry.getKey()).append('=')
                                            .append(entry.getValue());
                                    if (it.hasNext()) {
                                        url.append('&');
                                    }
                                }
                            }

                        }
                        break;
                    default:
                }
                break;
            case Get:
                // A non-null but empty extras map still appends the separator, e.g. /list with {}
                // becomes /list?.
                if (httpParams != null) {
                    if (url.lastIndexOf("?") == -1) {
                        url.append('?');
                    } else {
                        url.append('&');
                    }
                    for (Iterator<Map.Entry<String, Object>> it = httpParams.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<String, Object> entry = it.next();
                        // Values are percent-encoded, and a null value appears as the text null.
                        url.append(entry.getKey()).append('=')
                                .append(Uri.encode(String.valueOf(entry.getValue())));
                        if (it.hasNext()) {
                            url.append('&');
                        }
                    }
                }
                requestBuilder.get();
        }
        //header
        Map<String, String> requestHeaders = context.getRequestHeaders();
        if (null != requestHeaders) {
            // Headers.of throws on a null header name or value.
            requestBuilder.headers(Headers.of(requestHeaders));
        }
        // Request.Builder.url throws for an api name that is not an http or https URL.
        return new OkHttpCall(context, client.newCall(requestBuilder.url(url.toString()).build()));
    }


    @Override
    public NetworkResponse execute() throws Exception {
        // Blocks until the response arrives; the body is read later by
        // OkHttpResponse.getContentType.
        Response response = call.execute();
        return new OkHttpResponse(response);
    }

    @Override
    protected void onPrepare() {

    }
}
