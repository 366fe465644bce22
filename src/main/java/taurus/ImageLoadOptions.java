/*
 * Describes one image load: URL, request headers and parameters, enabled and progressive flags and
 * a tag, on top of the load-state holder. Equality compares URL, enabled flag, headers and params,
 * while hashing uses only URL and enabled flag; progressive, tag and load state never affect
 * either.
 */
package taurus;

import android.text.TextUtils;

import java.util.Map;

/**
 * Data holder used to store image url holder and its load state.
 */
public class ImageLoadOptions extends ImageStateHolder {
    private String url;
    private Map<String, String> headers;
    private Map<String, String> params;
    private boolean enabled;
    private boolean progressive;
    private String tag;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isProgressive() {
        return progressive;
    }

    public void setProgressive(boolean progressive) {
        this.progressive = progressive;
    }

    public String getTag() { return tag; }

    public void setTag(String tag) { this.tag = tag; }

    @Override
    public int hashCode() {
        // Options with the same URL and enabled flag hash the same whatever their headers or
        // params; with a null URL the identity hash is combined with the flag instead.
        int enableHashCode = HashUtils.hashBoolean(enabled);
        return url != null ?
                HashUtils.combineHash(url.hashCode(), enableHashCode)
                : HashUtils.combineHash(super.hashCode(), enableHashCode);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageLoadOptions)) {
            return false;
        }

        ImageLoadOptions options = (ImageLoadOptions)obj;
        // Null URLs compare equal through TextUtils.equals, and maps compare by content, a null
        // map matching only a null map.
        return TextUtils.equals(url, options.url)
                && enabled == options.enabled
                && (headers != null ? headers.equals(options.headers) : options.headers == null)
                && (params != null ? params.equals(options.params) : options.params == null);
    }
}
