/*
 * Parses a server string into host and port and carries retry settings for that server. When the
 * string has no host part, the whole string becomes the host and port stays -1.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 服务端地址
 */
public class ServerEndpoint {
    public String host;
    public int port = -1;

    public int retryDelayMs;

    public int maxRetries;


    public ServerEndpoint(String urlString) {
        // Uri.getPort returns -1 when the authority has no explicit port, so port is -1 in that
        // case too. An authority with host h and port 8443 yields host h and port 8443.
        Uri uri = Uri.parse(urlString);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            this.host = urlString;
        } else {
            this.host = uri.getHost();
            this.port = uri.getPort();
        }
        this.maxRetries = 10; // 默认最大重试次数为10次
        this.retryDelayMs = 1000; // 默认重试延迟时间为1秒
    }

    /**
     * Parses the string the same way as the single-argument constructor, but the caller sets the
     * retry count and the delay in milliseconds.
     */
    public ServerEndpoint(String urlString, int maxRetries, int retryDelayMs) {
        Uri uri = Uri.parse(urlString);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            this.host = urlString;
        } else {
            this.host = uri.getHost();
            this.port = uri.getPort();
        }
        this.maxRetries = maxRetries;
        this.retryDelayMs = retryDelayMs;
    }


}
