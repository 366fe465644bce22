/*
 * Computes a request signature over the HTTP method, two auth headers, the URL path and the sorted
 * params, for the caller to send under X-Hmac-Auth-Signature. sign flattens list params, sorts the
 * entries with sortParams and joins them as key=value pairs. buildStringToSign then assembles the
 * newline-separated text and signs it with HmacUtil2, using the context's request id as the key.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * @Description: 根据请求参数计算HMAC签名
 */
public class HmacSigner implements SignerStrategy {

    @Override
    public String getSignatureHeaderName() {
        return "X-Hmac-Auth-Signature";
    }

    @Override
    public String sign(NetworkContext context) {
        RequestSpec config = context.getRequestConfig();
        ArrayList<Map.Entry<String, Object>> array = new ArrayList<>();
        // A list value expands to one entry per element under the same key, e.g. {ids=[b,a]} gives
        // ids=b and ids=a, which sorting then orders as ids=a, ids=b.
        for (Map.Entry<String, Object> entry : context.getExtras().entrySet()) {
            if (entry.getValue() instanceof List) {
                List<String> values = new ArrayList<>((List<String>) entry.getValue());
                for (String value : values) {
                    array.add(new AbstractMap.SimpleEntry<String, Object>(
                            entry.getKey(), value));
                }
            } else {
                array.add(new AbstractMap.SimpleEntry<String, Object>(
                        entry.getKey(), entry.getValue()));
            }

        }
        // Sorting makes the signed text independent of the map's iteration order.
        sortParams(array);
        StringBuilder paramBuilder = new StringBuilder();
        for (Map.Entry<String, Object> entry : array) {
            // Keys named in the context's tags are left out of the signed text.
            if (context.getTags().contains(entry.getKey())) {
                continue;
            }
            // A null value throws NullPointerException here.
            paramBuilder.append(entry.getKey())
                    .append('=')
                    .append(entry.getValue().toString())
                    .append('&');
        }
        if (paramBuilder.length() > 0) {
            paramBuilder.deleteCharAt(paramBuilder.length() - 1);
        }
        // headers
        String timestamp = context.getRequestHeaders().get("X-Hmac-Auth-Timestamp");
        // Both values are read from request headers; a missing header is appended as the text
        // null.
        String token = context.getRequestHeaders().get("X-Hmac-Auth-Nonce");
        // signature
        String signature = buildStringToSign(
                config.getRequestMethod().name().toUpperCase(),
                timestamp,
                token,
                Uri.parse(config.getApiName()).getPath(),
                paramBuilder.toString(),
                context.getRequestId());
        return signature;
    }

    private String buildStringToSign(String method, String timestamp, String
            token, String requestPath, String body, String secret) {
        StringBuilder content = new StringBuilder();
        // The lines are method, timestamp, nonce and path, with the param string as a fifth line
        // only when non-empty, e.g. POST, T, N, /api/x and then a=1.
        content.append(method).append('\n');
        content.append(timestamp).append('\n');
        content.append(token).append('\n');
        content.append(requestPath);
        if (!TextUtils.isEmpty(body)) {
            content.append('\n');
            content.append(body);
        }
        // The request id serves as the HMAC key.
        return HmacUtil2.hmac(content.toString(), secret);
    }

    private void sortParams(ArrayList<Map.Entry<String, Object>> array) {
        Collections.sort(array, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareEntries((Map.Entry<String, Object>) o1, (Map.Entry<String, Object>) o2);
            }

            public int compareEntries(Map.Entry<String, Object> entry1,
                                      Map.Entry<String, Object> entry2) {
                // Keys compare ignoring case, so B sorts between a and c. Equal keys fall back to
                // comparing values ignoring case, with a null value sorting first.
                int result = entry1.getKey().compareToIgnoreCase(entry2.getKey());
                if (result == 0) {
                    if (null == entry1.getValue() || null == entry2.getValue()) {
                        return null == entry1.getValue() && null == entry2.getValue() ? 0
                                : (null == entry1.getValue() ? -1 : 1);
                    } else {
                        return entry1.getValue().toString()
                                .compareToIgnoreCase(entry2.getValue().toString());
                    }
                }
                return result;
            }
        });
    }

}
