/*
 * Stand-in for H5ContentProvider of the Alipay Nebula web container (outside code that no registry serves):
 * serves the resources of an installed offline app package. A URL under the package's virtual host is
 * answered from the file at the same path under the install directory; anything else, or a missing file,
 * gives null (the web view then loads it from the network).
 */
package dingtalk.alipay.mobile.nebula.appcenter.api;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class H5ContentProvider {
    public static class ResponseListen {
        public void onGetResponse(WebResourceResponse response) {
        }
    }

    private final String vhost;
    private final File installDir;

    /** vhost: the package's virtual host URL (e.g. "https://appid.h5app.example"); installPath: where it is unpacked. */
    public H5ContentProvider(String vhost, String installPath) {
        this.vhost = vhost;
        this.installDir = TextUtils.isEmpty(installPath) ? null : new File(installPath);
    }

    public WebResourceResponse getContent(String url, boolean fromJsApi) {
        return getContent(url);
    }

    public WebResourceResponse getContent(String url) {
        File file = resolve(url);
        if (file == null) {
            return null;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        try {
            return new WebResourceResponse(mime != null ? mime : "application/octet-stream", "UTF-8",
                    new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /** Answers through the listener (with null when the package does not hold the resource). */
    public void getContent(String url, ResponseListen listen) {
        WebResourceResponse response = getContent(url);
        if (listen != null) {
            listen.onGetResponse(response);
        }
    }

    private File resolve(String url) {
        if (installDir == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(vhost)) {
            return null;
        }
        Uri u = Uri.parse(url);
        Uri base = Uri.parse(vhost);
        if (u.getHost() == null || !u.getHost().equalsIgnoreCase(base.getHost())) {
            return null;
        }
        String path = u.getPath();
        if (TextUtils.isEmpty(path) || "/".equals(path)) {
            path = "/index.html";
        }
        try {
            File file = new File(installDir, path);
            String root = installDir.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(root) || !file.isFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
