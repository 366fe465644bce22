/*
 * Computes an HMAC signature for the gateway requests of one bundle. sign joins these parts with
 * newlines: the HTTP method, the timestamp and nonce request headers, the path of the API URL, and
 * a sorted form of the request extras. It signs the resulting string with a key made of the
 * gateway secret followed by the bundle's plugin key. The caller sends the result under the header
 * name returned by getSignatureHeaderName.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 为网关请求加入身份信息
 */
public class GatewaySignatureSigner implements SignerStrategy{

    /**
     * Resolved when the signer is created, so building a signer also creates the
     * GatewayCredentials singleton if it does not exist yet.
     */
    private final GatewayCredentials credentials = GatewayCredentials.getInstance();

    private final String    bundleId;

    private static final String SIGNATURE_HEADER_NAME = "X-Hmac-Auth-Signature";

    public GatewaySignatureSigner(String bundleId) {

        this.bundleId = bundleId;
    }

    @Override
    public String sign(NetworkContext networkContext) {

        // getKeyById returns an empty string for an unknown bundle; the HMAC key is then the
        // gateway secret alone.
        String appSecretKey = PluginKeyManager.getInstance()
                                              .getKeyById(this.bundleId);
        String formEncodedString = canonicalQuery(networkContext.getExtras());

        // A request method not listed in the switch leaves this empty, so the string to sign then
        // begins with a bare newline.
        String method = "";
        switch (networkContext.getRequestConfig().getRequestMethod()) {
            case Get:
                method = "GET";
                break;
            case Post:
                method = "POST";
                break;
            case Put:
                method = "PUT";
                break;
            case Delete:
                method = "DELETE";
                break;
        }

        // 构造签名字符串，并进行签名
        String signature = this.buildStringToSign(appSecretKey, method,
                this.getTimestamp(networkContext), this.getNonce(networkContext),
                Uri.parse(networkContext.getRequestConfig().getApiName()).getPath(),
                formEncodedString);

        return signature;
    }

    /**
     * Joins the parts with newlines, for example GET, T, N, /a/b and x=1 for a GET with timestamp
     * T, nonce N, path /a/b and query x=1. When the query is empty its separating newline is
     * omitted, so the string ends with the path.
     */
    private String buildStringToSign(String appSecretKey, String method, String timestamp,
                                     String nonce, String canonicalURL, String formEncodedString) {

        StringBuilder       stringToSign  = new StringBuilder();
        stringToSign.append(method);
        stringToSign.append('\n');
        stringToSign.append(timestamp);
        stringToSign.append('\n');
        stringToSign.append(nonce);
        stringToSign.append('\n');
        stringToSign.append(canonicalURL);
        if (!TextUtils.isEmpty(formEncodedString)) {
            stringToSign.append('\n');
            stringToSign.append(formEncodedString);
        }
        return HmacUtil2.sign(stringToSign.toString(), this.credentials.apiSecret + appSecretKey);
    }

    /**
     * The signer does not create the timestamp and only reads it, so it must already be set among
     * the request headers before sign runs.
     */
    private String getTimestamp(NetworkContext networkContext) {

        return networkContext.getRequestHeaders().get("X-Hmac-Auth-Timestamp");
    }

    /**
     * Like the timestamp, the nonce is only read here; sign takes it from whatever the request
     * headers already hold.
     */
    private String getNonce(NetworkContext networkContext) {

        return networkContext.getRequestHeaders().get("X-Hmac-Auth-Nonce");
    }

    /**
     * 返回request中的query部分
     *
     * @param queries 请求参数
     * @return 返回query的字符串拼接
     */
    private static String canonicalQuery(Map<String, Object> queries) {

        // Iterate over the parameters and build the strings;
        if (queries == null || queries.size() <= 0) {
            // Null or empty extras give an empty string, and buildStringToSign then omits the
            // query part.
            return "";
        }

        StringBuilder formEncodedString = new StringBuilder();
        // get all parameters name & order by name.
        SortedMap<String, Object> sm = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

        // Keys are sorted case-insensitively. Keys that differ only in case fall into a single map
        // entry, so only one of their values is signed.
        sm.putAll(queries);
        for (Map.Entry<String, Object> entry : sm.entrySet()) {
            Object value = entry.getValue();
            // A null value is skipped together with its key.
            if (value == null) {
                continue;
            }
            // 参数值是数组
            if (value instanceof List) {
                List<Object> valueAry = (List<Object>) value;
                // An empty list adds nothing for its key.
                if (valueAry.size() <= 0) {
                    continue;
                }
                // 对数组中的每个元素进行排序
                List<String> sortingValues = new ArrayList<String>(valueAry.size());
                // Each non-null element becomes its own key=value pair, in natural string order;
                // for example, ids [b, a] gives ids=a&ids=b.
                for (Object element : valueAry) {
                    if (element == null) {
                        continue;
                    }
                    sortingValues.add(element.toString());
                }
                Collections.sort(sortingValues);
                for (String sortingValue : sortingValues) {
                    formEncodedString.append(entry.getKey());
                    formEncodedString.append("=");
                    formEncodedString.append(sortingValue);
                    // Every pair ends with &; the final substring removes the last one.
                    formEncodedString.append('&');
                }
            } else {
                // Non-list values are written in their toString form, for example page=2&size=10.
                formEncodedString.append(entry.getKey());
                formEncodedString.append("=");
                formEncodedString.append(value);
                formEncodedString.append('&');
            }
        }
        // remove the last &
        return formEncodedString.substring(0, formEncodedString.length() - 1);
    }

    @Override
    public String getSignatureHeaderName() {
        return SIGNATURE_HEADER_NAME;
    }
}
