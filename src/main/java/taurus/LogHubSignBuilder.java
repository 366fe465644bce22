/*
 * Computes the signature for a request. It flattens the request's extras into key-value pairs,
 * drops tagged keys, injects an access token when none is present, and sorts and joins the pairs
 * into a query string. It then signs the method, timestamp, nonce, path and that query with the
 * loaded secret. Credentials are loaded once at construction, and every failure path returns an
 * empty string rather than throwing.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LogHubSignBuilder implements SignerStrategy {
    private static final String logTag = "LogHubSignBuilder";
    /**
     * Both credentials stay empty strings when the key-value store service is unavailable at
     * construction.
     */
    String accessKey = "";
    String accessSecret = "";

    public LogHubSignBuilder() {
        loadCredentials();
    }

    public String getAccessKey() {
        return this.accessKey;
    }

    @Override
    public String getSignatureHeaderName() {
        return "signature";
    }

    @Override
    public String sign(NetworkContext request) {
        LogFacade.debug(logTag, "begin buildSignature *******");
        if (request == null) {
            return "";
        }
        Map<String, Object> extras = request.getExtras();
        ArrayList<Map.Entry<String, Object>> allPatameters = new ArrayList<Map.Entry<String, Object>>();
        // Records whether the caller already supplied an access token, so one is injected only
        // when it is absent.
        boolean isFoundToken = false;
        // put all queryMap to allPatameters
        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            if (MetaxKeys.accessTokenKey.equals(entry.getKey())) {
                isFoundToken = true;
            }
            //过滤掉不参与签名的字段
            if (request.getTags() != null && request.getTags().contains(entry.getKey())) {
                continue;
            }
            // A list value expands into one pair per element under the same key, so a under [3, 1]
            // yields a=3 and a=1.
            if (entry.getValue() instanceof List) {
                for (String value : new ArrayList<>(((List<String>) entry.getValue()))) {
                    allPatameters.add(new AbstractMap.SimpleEntry<String, Object>(entry.getKey(), value));
                }
            } else {
                allPatameters.add(new AbstractMap.SimpleEntry<String, Object>(entry.getKey(), entry.getValue()));
            }
        }
        // add token in signPrams
        if (!isFoundToken && !extras.containsKey("single-body")) {
            String accessToken = "";
            TokenProvider accountService = ServiceRegistry.getService(TokenProvider.class);
            if (accountService != null) {
                accessToken = accountService.getToken();
            } else {
                LogFacade.warn(logTag, "CommonAccountService is null");
            }
            extras.put(MetaxKeys.accessTokenKey, (StringHelper.isEmpty(accessToken) ? "" : accessToken));
            allPatameters.add(new AbstractMap.SimpleEntry<String, Object>(MetaxKeys.accessTokenKey, (StringHelper.isEmpty(accessToken) ? "" : accessToken)));
        }
        //当接口请求带有single-body字段时，请求参数不参与签名
        if (extras.containsKey("single-body")) {
            allPatameters.clear();
        }
        // sort queryMap
        this.sortEntries(allPatameters);
        StringBuilder queryBuilder = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : allPatameters) {
                queryBuilder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
            if (queryBuilder.length() > 0) {
                queryBuilder.deleteCharAt(queryBuilder.length() - 1);
            }
            String method = request.getRequestConfig().getRequestMethod().name().toUpperCase(Locale.ROOT);
            if (request.getRequestHeaders() != null) {
                // Uses the timestamp and nonce headers placed by the interceptor; only the URL
                // path, not the host, enters the string.
                return buildSignString(method, request.getRequestHeaders().get(MetaxKeys.timestampKey), request.getRequestHeaders().get(MetaxKeys.nonceKey), Uri.parse(request.getRequestConfig().getUrl()).getPath(), queryBuilder.toString(), this.accessSecret);
            } else {
                LogFacade.warn(logTag, "iRequest headers is null,return");
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Looks up the credentials under key names read from resources; when the store service is
     * missing, the fields keep their previous values.
     */
    public void loadCredentials() {
        KeyValueStore keyValueStore = ServiceRegistry.getService(KeyValueStore.class);
        String accessKeyFromTMS = AppContext2.getContext().getString(R.string.gateway_metax_api_key_name);
        String accessSecretFromTMS = AppContext2.getContext().getString(R.string.gateway_metax_api_secret_name);
        if (keyValueStore != null) {
            this.accessKey = keyValueStore.getValue(accessKeyFromTMS);
            this.accessSecret = keyValueStore.getValue(accessSecretFromTMS);
        }
    }

    /**
     * Joins the parts with newlines, so GET, ts, n, /p and a=1 give GET\nts\nn\n/p\na=1. An empty
     * query omits the last newline, and the result is then signed with the secret.
     */
    private String buildSignString(String method, String timestamp, String nonce, String path, String queryParams, String secret) {
        StringBuilder builder = new StringBuilder();
        builder.append(method).append('\n');
        builder.append(timestamp).append('\n');
        builder.append(nonce).append('\n');
        builder.append(path);
        if (!TextUtils.isEmpty(queryParams)) {
            builder.append('\n');
            builder.append(queryParams);
        }
        return HmacUtil2.sign(builder.toString(), secret);
    }

    private void sortEntries(ArrayList<Map.Entry<String, Object>> allPatameters) {
        Collections.sort(allPatameters, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> lhs, Map.Entry<String, Object> rhs) {
                int keyComp = lhs.getKey().compareTo(rhs.getKey());
                if (0 == keyComp) {
                    if (null == lhs.getValue() || null == rhs.getValue()) {
                        if (null == lhs.getValue() && null == rhs.getValue()) {
                            return 0;
                        } else if (null == lhs.getValue()) {
                            return -1;
                        } else {
                            return 1;
                        }
                    } else {
                        return lhs.getValue().toString().compareTo(rhs.getValue().toString());
                    }
                } else {
                    return keyComp;
                }
            }
        });
    }
}
