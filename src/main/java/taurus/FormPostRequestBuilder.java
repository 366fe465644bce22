/*
 * Builds a form POST body by one of three paths, chosen by reserved keys in the parameter map. A
 * Base64 "bytes-body" is decoded and sent as raw bytes. Otherwise a String "single-body" is sent
 * as it is. Otherwise the remaining entries are URL-encoded as key=value pairs by encodeParams.
 * Only the last two paths set the form Content-Type and the request headers. In those paths the
 * body text is turned into bytes with the connection charset and given to both the Request and the
 * connection.
 */
package taurus;

import anetwork.channel.ConnectionRequest;

import android.util.Base64;
import android.util.Pair;

import anet.channel.request.ByteArrayEntry;
import anet.channel.strategy.utils.Utils;
import anet.channel.util.ALog;

import com.alibaba.doraemon.request.Request;
import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FormPostRequestBuilder implements RequestBuilder {

    @Override
    public boolean matches(RequestMethod method, ParamType paramType) {
        return RequestMethod.Post == method && ParamType.normal == paramType;
    }

    @Override
    public void build(ConnectionRequest connectionRequest, Request request, Map<String, String> requestHeader, Map<String, Object> params) {
        connectionRequest.setMethod("POST");
        request.setMethod(1);
        String body;
        // "bytes-body" takes priority over "single-body" and over every other key. Its value must
        // be a String, or the cast fails.
        if (params != null && params.get("bytes-body") != null) {
            body = (String)params.get("bytes-body");

            try {
                // Flag 2 is Base64.NO_WRAP. A decode failure is caught and logged, and no body is
                // set. This path sets neither the Content-Type nor the request headers.
                byte[] bytes = Base64.decode(body, 2);
                request.setRequestBody(bytes);
                connectionRequest.setBodyEntry(new ByteArrayEntry(bytes));
            } catch (Exception e) {
                e.printStackTrace();
                TaurusLog.logException("buildParams", "PostJsonCallBuilder setBodyEntry error", e);
            }

        } else {
            if (params != null && params.get("single-body") != null) {
                body = (String)params.get("single-body");
            } else {
                // postParams stays null for a null or empty map, which gives an empty body.
                List<Pair<String, String>> postParams = null;
                if (params != null && !params.isEmpty()) {
                    postParams = new ArrayList();
                    for(Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
                        Map.Entry<String, Object> entry = iterator.next();
                        Object innerValue = entry.getValue();
                        // A String value becomes one pair. A List value becomes one pair per
                        // element, under the same key. Values of any other type, and null values,
                        // are dropped.
                        if (innerValue != null & innerValue instanceof String) {
                            postParams.add(new Pair(entry.getKey(), (String)innerValue));
                        } else if (innerValue != null & innerValue instanceof List) {
                            for(Iterator valueIterator = ((List)innerValue).iterator(); valueIterator.hasNext(); ) {
                                // List elements are cast to String, so a non-String element throws
                                // ClassCastException.
                                String element = (String)valueIterator.next();
                                postParams.add(new Pair(entry.getKey(), element));
                            }
                        }
                    }
                }

                // Percent-encoding always uses UTF-8, while the bytes below use the connection
                // charset.
                body = postParams != null ? encodeParams(postParams, "UTF-8") : "";
            }

            connectionRequest.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=" + connectionRequest.getCharset());
            if (requestHeader != null) {
                requestHeader.put("Content-Type", "application/x-www-form-urlencoded; charset=" + connectionRequest.getCharset());
            }

            request.setRequestHeaders(requestHeader);

            try {
                // If the charset is not supported, only an error is logged and no body is set,
                // though the headers are already applied.
                byte[] bytes = body.getBytes(connectionRequest.getCharset());
                request.setRequestBody(bytes);
                connectionRequest.setBodyEntry(new ByteArrayEntry(bytes));
            } catch (UnsupportedEncodingException e) {
                TaurusLog.logError("buildParams", "PostFormCallBuilder setBodyEntry error");
            }

        }
    }

    /**
     * Joins pairs as k=v separated by '&'. For example, [("a","x y"),("b",null)] gives
     * "a=x%20y&b=". A null or empty list gives "".
     */
    public static String encodeParams(List<Pair<String, String>> params, String encoding) {
        if (params != null && !params.isEmpty()) {
            StringBuilder encodedParams = new StringBuilder(64);

            try {
                for (Pair<String, String> param : params) {
                    // A pair with a null key is skipped entirely, while a null value is written as
                    // empty.
                    if (param.first != null) {
                        encodedParams.append(URLEncoder.encode(param.first, encoding));
                        encodedParams.append("=");
                        String value = Utils.stringNull2Empty(param.second);
                        // URLEncoder turns spaces into '+', so values replace '+' with %20. Keys
                        // keep the '+' form.
                        encodedParams.append(URLEncoder.encode(value, encoding).replace("+", "%20"));
                        encodedParams.append("&");
                    }
                }
                // Removes the '&' left after the last pair.
                encodedParams.deleteCharAt(encodedParams.length() - 1);
            } catch (UnsupportedEncodingException e) {
                ALog.e("Request", "format params failed", (String)null, e, new Object[0]);
            }

            return encodedParams.toString();
        } else {
            return "";
        }
    }
}
