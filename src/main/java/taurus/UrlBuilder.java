/*
 * Builds an API URL that carries a second page URL as its URL-encoded "page" parameter. Each
 * Builder grows the two strings separately, and build joins them.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Set;

public class UrlBuilder {

    public static UrlBuilder.Builder create(String apiUrl, String pageUrl) {
        return new UrlBuilder.Builder(apiUrl, pageUrl);
    }

    public static class Builder {
        private String url;
        private String pageUrl;
        /**
         * Each flag says whether the next parameter must start with "?" rather than "&". The first
         * append to that URL clears it.
         */
        private boolean firstUrlParam = true;
        private boolean firstPageParam = true;

        public Builder(String url, String pageUrl) {
            this.url = url;
            this.pageUrl = pageUrl;
            this.firstUrlParam = isQueryEmpty();
            // pageUrl must be non-null. Its flag comes from a plain "?" search, while url's flag
            // comes from the parsed query parameter names.
            this.firstPageParam = !pageUrl.contains("?");
        }

        public UrlBuilder.Builder appendParam(String key, String value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            // Key and value are appended as given, without encoding; an empty key is skipped.
            this.url = StringUtils2.concat(new String[]{this.url, this.firstUrlParam ? "?" : "&", key, "=", value});
            this.firstUrlParam = false;
            return this;
        }

        public UrlBuilder.Builder appendPageParam(String key, String value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            this.pageUrl = StringUtils2.concat(new String[]{this.pageUrl, this.firstPageParam ? "?" : "&", key, "=", value});
            this.firstPageParam = false;
            return this;
        }

        public String build() {
            return StringUtils2.concat(new String[]{this.url, this.firstUrlParam ? "?" : "&", "page=", URLEncoder.encode(this.pageUrl)});
        }

        private boolean isQueryEmpty() {
            Set<String> set = Uri.parse(url).getQueryParameterNames();
            if (set != null && set.size() > 0) {
                return false;
            }
            return true;
        }
    }
}
