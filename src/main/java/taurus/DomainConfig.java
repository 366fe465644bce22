/*
 * One domain configuration of an exclusive (dedicated organisation) build: the domains it covers,
 * which the web view treats as trusted hosts, and per-URL values (such as whether a page opens
 * full screen) keyed by URL or host.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainConfig {

    private final List<String> domains = new ArrayList<>();
    private final Map<String, String> values = new HashMap<>();

    public DomainConfig(List<String> domains, Map<String, String> values) {
        if (domains != null) {
            this.domains.addAll(domains);
        }
        if (values != null) {
            this.values.putAll(values);
        }
    }

    public List<String> getDomains() {
        return domains;
    }

    /** The value for the URL itself, else for its host; null when neither is configured. */
    public String getValue(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String value = values.get(url);
        if (value == null) {
            String host = Uri.parse(url).getHost();
            value = host == null ? null : values.get(host);
        }
        return value;
    }
}
