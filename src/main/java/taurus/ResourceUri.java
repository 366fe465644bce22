/*
 * Wraps an Android Uri and caches its host and resourceId query value; the is* methods classify
 * the resource by host, and equality follows the URI's string form.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;

public class ResourceUri {
    private static final String RESOURCE_ID_PARAM = "resourceId";
    private static final String TEMPLATE_ID_PARAM = "templateId";
    private String host;
    private String resourceId;
    private Uri uri;

    public ResourceUri(Uri uri) {
        this.uri = uri;
        this.host = uri.getHost();
        // A URI without resourceId leaves this null; an opaque URI such as mailto:x makes
        // getQueryParameter throw.
        this.resourceId = uri.getQueryParameter(RESOURCE_ID_PARAM);
    }

    public boolean isNative() {
        // TextUtils.equals matches a null host against none of these names, so host-less URIs
        // classify as none of the kinds.
        return TextUtils.equals(this.host, "native");
    }

    public boolean isCdp() {
        return TextUtils.equals(this.host, "cdp");
    }

    public boolean isTiny() {
        return TextUtils.equals(this.host, "tiny");
    }

    public boolean isBirdnest() {
        return TextUtils.equals(this.host, "birdnest");
    }

    public boolean isDynamic() {
        return TextUtils.equals(this.host, "dynamic");
    }

    public String getHost() {
        return this.host;
    }

    public String getResourceId() {
        return this.resourceId;
    }

    public String getEncodedQuery() {
        return this.uri.getEncodedQuery();
    }

    /**
     * The card template id the URI names in its templateId query parameter, or null.
     */
    public String getTemplateId() {
        return getQueryParameter(TEMPLATE_ID_PARAM);
    }

    public String getQueryParameter(String key) {
        return this.uri.getQueryParameter(key);
    }

    public Set<String> getQueryParameterNames() {
        return this.uri.getQueryParameterNames();
    }

    @Override
    public int hashCode() {
        return this.uri.hashCode();
    }

    @Override
    public String toString() {
        return this.uri != null ? this.uri.toString() : super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Anything that is not a ResourceUri, including a plain Uri with the same text, is
        // unequal.
        if (o instanceof ResourceUri) {
            return toString().equals(o.toString());
        }
        return false;
    }
}
